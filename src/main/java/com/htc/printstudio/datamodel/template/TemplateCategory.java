/*
 * Holds one category of template options: a plain name, an optional string resource for a
 * localized name, and its option array. getVisibleItems filters that array by each option's
 * package-visible enabled flag.
 */
package com.htc.printstudio.datamodel.template;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TemplateCategory {
    private final int id;
    private final TemplateOption[] items;
    private final String name;
    private final int nameResId;
    private final Size extra;
    private final JSONObject json;

    public TemplateCategory(int id, String name, int nameResId, TemplateOption[] items, JSONObject json, Size extra) {
        this.id = id;
        this.name = name;
        this.nameResId = nameResId;
        this.items = items;
        this.json = json;
        this.extra = extra;
    }

    public int getId(){
        return this.id;
    }

    public String getName(){
        return this.name;
    }

    /**
     * A resource id of 0 or below means there is no localized name, and null is returned. A null
     * Resources also yields null.
     */
    public String getLocalizedName(Resources resources){
        if(resources != null && nameResId > 0) {
            return resources.getString(this.nameResId);
        }
        return null;
    }

    public TemplateOption[] getItems(){
        return this.items;
    }

    /**
     * Returns null, not an empty array, when items is null or no option is enabled, so callers
     * must check for null. Enabled options keep their original order.
     */
    public TemplateOption[] getVisibleItems(){
        TemplateOption[] options = null;

        List<TemplateOption> list = new ArrayList<>();
        if (this.items != null) {
            for (TemplateOption option : this.items) {
                if(option.enabled) {
                    list.add(option);
                }
            }

            if(list.size() > 0) {
                options = new TemplateOption[list.size()];
                list.toArray(options);
            }
        }
        return options;
    }
}
