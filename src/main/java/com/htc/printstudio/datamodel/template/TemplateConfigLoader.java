/*
 * Reads the price and sequence JSON from app assets into one lazily created shared instance, then
 * uses them to fill the price data and the enabled flag of Catalog objects. applyTemplateInfo runs
 * applyPrice and then applySequence on the same object, which is changed in place and returned.
 * Each loader returns at once when its data is already held or the context is null. A load that
 * failed, or got no context, is therefore tried again by the next call that passes a context.
 */
package com.htc.printstudio.datamodel.template;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.htc.printstudio.util.AppConfig;
import com.htc.printstudio.util.FileUtil;
import com.htc.printstudio.util.PrintUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * TemplateConfigLoader loads price and sequence from JSONs.
 * <br>It will reset template settings according price and sequence JSONs after template API calling.
 *<br>
 * It loads JSONs in constructor.
 */
public class TemplateConfigLoader {

    private static final String PRINTSTUDIO = "PrintStudio";

    /**
     * Parsed price file. It is read for an optional currency string and a products array whose
     * entries carry category and price fields.
     */
    private JSONObject priceConfig;
    private JSONArray sequence;
    private static TemplateConfigLoader instance = null;

    /**
     * The context given to the first call drives both loads in the constructor. Later calls return
     * the same object and ignore their context here.
     */
    public static TemplateConfigLoader getInstance(Context context) {
        if (instance == null) {
            instance = new TemplateConfigLoader(context);
        }
        return instance;
    }

    /**
     * Price is loaded before sequence. Each load fails on its own and leaves only its own field
     * null.
     */
    private TemplateConfigLoader(Context context) {
        loadPrice(context);
        loadSequence(context);
    }

    private void loadSequence(Context context) {
        if (context == null) {
            return;
        }

        if (this.sequence != null) {
            return;
        }

        InputStream inputStream = null;
        try {
            long startTime = System.currentTimeMillis();
            if (AppConfig.perfLog) Log.d("PrintStudioPerf", "Init sequence start");
            // An empty result leaves sequence null, so the later getters and applySequence try to
            // load it again.
            String sequenceStr = FileUtil.readAssetFile(context, "templates" + File.separator + "Sequence.json");
            if (!TextUtils.isEmpty(sequenceStr)) {
                this.sequence = new JSONArray(sequenceStr);
            } else {
                Log.e(PRINTSTUDIO, "Load sequence info fail, No sequence content, It will use default sequence in Java files");
            }
            if (AppConfig.perfLog) Log.d("PrintStudioPerf", "Init sequence End: " + (System.currentTimeMillis() - startTime));
        } catch (JSONException e){
            e.printStackTrace();
            Log.e(PRINTSTUDIO, "Load sequence info fail");
        }finally {
            if(inputStream != null){
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Loads on demand and may still return null if the asset is empty or cannot be parsed.
     */
    public JSONArray getSequence(Context context) {
        if (this.sequence == null) {
            loadSequence(context);
        }
        return this.sequence;
    }

    /**
     * Returns 0 when the sequence could not be loaded, so callers get a count instead of a null
     * check.
     */
    public int getSequenceLength(Context context) {
        int length = 0;
        if (this.sequence == null) {
            loadSequence(context);
        }
        if (this.sequence != null) {
            length = sequence.length();
        }
        return length;
    }

    /**
     * Picks a country-specific price file when one exists, otherwise the default file, and parses
     * it into priceConfig.
     */
    private void loadPrice(Context context) {
        if(context == null) return;

        if(this.priceConfig != null){
            return;
        }
        InputStream inputStream = null;
        try {
            long startTime = System.currentTimeMillis();
            if (AppConfig.perfLog) Log.d("PrintStudioPerf", "Init price start");
            String country = PrintUtils.getDefaultCountry(context);
            // Default file path. It is replaced below only when a country-specific file appears in
            // the assets folder listing.
            String fileName = "templates/TemplatePrice" + File.separator + "DefaultPrice.json";
            if(!TextUtils.isEmpty(country)) {
                // For a country value of US the name is Price_US.json. It must match an entry in
                // the templates/TemplatePrice listing exactly, or DefaultPrice.json is kept.
                String countryPlisPriceFile = "Price_" + country + ".json";
                // Listing the asset folder can throw IOException, which is caught below like a
                // read failure.
                String[] stringArrayinfolder = context.getResources().getAssets().list("templates/TemplatePrice");
                if (stringArrayinfolder != null && stringArrayinfolder.length > 0) {
                    if (Arrays.asList(stringArrayinfolder).contains(countryPlisPriceFile)) {
                        fileName = "templates/TemplatePrice" + File.separator + countryPlisPriceFile;
                    }
                }
            }
            String priceStr = FileUtil.readAssetFile(context, fileName);
            if(!TextUtils.isEmpty(priceStr)) {
                this.priceConfig = new JSONObject(priceStr);
            }else {
                Log.e(PRINTSTUDIO, "Load price info fail, No price content, It will use default price in Java files");
            }
            if (AppConfig.perfLog) Log.d("PrintStudioPerf","Init price End: "+ (System.currentTimeMillis() - startTime));
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(PRINTSTUDIO, "Load price info fail");
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(PRINTSTUDIO, "Load price info fail");
        }finally {
            if(inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs price and then sequence on the same object and returns it. A null context or template
     * returns the template as given.
     */
    public Catalog applyTemplateInfo(Context context, Catalog template){

        if(context == null || template == null) return template;

        Catalog t = applyPrice(context, template);
        t = applySequence(context, t);

        return t;
    }

    /**
     * A missing or empty sequence leaves the template's enabled state as it was. A loaded sequence
     * always sets it to true or false.
     */
    public Catalog applySequence(Context context, Catalog template) {

        if(context == null || template == null) return template;

        if (this.sequence == null) {
            loadSequence(context);
        }

        if(this.sequence == null || this.sequence.length() <= 0){
            Log.e(PRINTSTUDIO, "Error: No dynamic template sequence");
            return template;
        }

        // A template is enabled only if its category appears in the sequence
        boolean enabled = false;
        for (int i = 0; i < this.sequence.length(); i++) {
            try {
                JSONObject tmpJSONobject = this.sequence.getJSONObject(i);
                // The sequence's category value is matched against the template's catalog id.
                // Malformed entries are skipped and the scan continues.
                if (tmpJSONobject != null && tmpJSONobject.has("category") && tmpJSONobject.getInt("category") == template.getCatalogId()) {
                    enabled = true;
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Set to false when no entry matches, so a catalog id absent from the sequence turns off a
        // template that was enabled before.
        template.setEnabled(enabled);
        return template;
    }


    /**
     * Fills currency, price range and price list from products whose category equals the
     * template's catalog id. Missing or empty products leave prices untouched.
     */
    public Catalog applyPrice(Context context, Catalog template) {

        if(context == null || template == null) return template;

        int catalogId = template.getCatalogId();

        if(this.priceConfig == null){
            loadPrice(context);
        }

        JSONObject config = this.priceConfig;
        if(config != null){
            try {
                // Currency is set even when the products array is missing or none of its entries
                // match.
                if(config.has("currency")) {
                    template.setCurrencySymbol(config.getString("currency"));
                }
                if(config.has("products")) {
                    JSONArray products = config.getJSONArray("products");
                    if(products != null && products.length() > 0){
                        // Zero marks basePrice as not yet set, so the first price found always
                        // becomes the base.
                        float maxPrice = 0;
                        float basePrice = 0;
                        JSONArray priceList = new JSONArray();
                        for(int i = 0; i < products.length(); i++){
                            JSONObject product = products.getJSONObject(i);
                            if(product != null && product.has("category") && product.getInt("category") == catalogId){
                                // Every product of this category goes into the list, including
                                // products with no price_type or an unknown one, which add nothing
                                // to the range.
                                priceList.put(product);
                                if(product.has("price_type")){
                                    String priceType = product.getString("price_type");
                                    if(priceType.equals("flat") && product.has("flat_price")){
                                        // Example: a flat product at 5.0 and a tiered one with 8.0
                                        // and 3.0 give basePrice 3.0 and maxPrice 8.0.
                                        float flatPrice = (float) product.getJSONObject("flat_price").getDouble("price");
                                        if(0 == basePrice || flatPrice < basePrice) basePrice = flatPrice;
                                        if(flatPrice > maxPrice) maxPrice = flatPrice;
                                    }else if(priceType.equals("tiered") && product.has("tiered_price")){
                                        JSONArray tieredPrice = product.getJSONArray("tiered_price");
                                        for(int j = 0; j < tieredPrice.length(); j++){
                                            float price = (float) tieredPrice.getJSONObject(j).getDouble("price");
                                            if(0 == basePrice || price < basePrice) basePrice = price;
                                            if(price > maxPrice) maxPrice = price;
                                        }
                                    }else{
                                        Log.e(PRINTSTUDIO, "Error price type");
                                    }
                                }
                            }
                        }
                        // Written whenever products is non-empty, so a catalog with no matching
                        // products gets 0, 0 and an empty list, replacing earlier values.
                        template.setMaxPrice(maxPrice);
                        template.setBasePrice(basePrice);
                        template.setPriceList(priceList);
                    }
                }
            } catch (JSONException e) {
                // A JSON error inside the loop skips the three setters and leaves the prices as
                // they were, though the currency may already be set.
                e.printStackTrace();
            }
        }else{
            Log.e(PRINTSTUDIO, "No price info");
        }

        return template;
    }
}
