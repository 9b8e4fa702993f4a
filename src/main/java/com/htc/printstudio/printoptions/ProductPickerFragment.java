/*
 * Retained fragment that builds the printable product templates and the editor intent. In
 * onCreate, templates come from the config loader's dynamic sequence when it has entries;
 * otherwise they are the printable templates among factory categories 0 to 6. The editor intent
 * targets EditPageActivity and carries the saved template type and any image URIs given to
 * newInstance. The type survives recreation through onSaveInstanceState. loadPnsMessages reads
 * push messages on a worker thread and reports back through the activity's PnsLoadCallback.
 */
package com.htc.printstudio.printoptions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.htc.printstudio.base.RetainedFragment;
import com.htc.printstudio.datamodel.template.Catalog;
import com.htc.printstudio.datamodel.template.Template;
import com.htc.printstudio.datamodel.template.TemplateConfigLoader;
import com.htc.printstudio.datamodel.template.TemplateFactory;
import com.htc.printstudio.editpage.EditPageActivity;
import com.htc.printstudio.pushnotificationservice.PushMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductPickerFragment extends RetainedFragment {
   PnsLoadCallback callback;
   
   private Template[] templates = null;
   private Intent editorIntent = new Intent();
   List<PushMessage> pnsMessages = null;
   
   public static ProductPickerFragment newInstance(ArrayList<Uri> imageUris) {
      ProductPickerFragment fragment = new ProductPickerFragment();
      Bundle args = new Bundle();
      args.putParcelableArrayList("android.intent.extra.STREAM", imageUris);
      fragment.setArguments(args);
      return fragment;
   }
   
   @Override
   public void onAttach(Activity activity) {
      super.onAttach(activity);
      try {
         callback = (PnsLoadCallback)activity;
      } catch (ClassCastException e) {
         throw new ClassCastException(activity.toString() + " must implement GetOrderHistoryFromDBDataCallbacks");
      }
   }
   
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Activity activity = getActivity();
      if (activity != null) {
         // Define all templates.
         TemplateConfigLoader configLoader = TemplateConfigLoader.getInstance(activity);
         if (configLoader != null) {
            // dynamic sequence
            JSONArray jsSequence = configLoader.getSequence(activity);
            if ((jsSequence != null) && (jsSequence.length() > 0)) {
               // The array length matches the sequence, so an entry with no category, or one that
               // fails to parse, leaves a null slot at its index. For a sequence of 3 whose second
               // entry lacks a category, templates is {t0, null, t2}.
               templates = new Template[jsSequence.length()];
               for (int i = 0; i < jsSequence.length(); i++) {
                  try {
                     JSONObject jsSeq = jsSequence.getJSONObject(i);
                     if ((jsSeq != null) && (jsSeq.has("category"))) {
                        int category = jsSeq.getInt("category");
                        Template template = TemplateFactory.getTemplate(category);
                        templates[i] = template;
                     }
                  } catch (JSONException e) {
                     e.printStackTrace();
                  }
               }
            } else {
               Log.d("PrintStudio", "there is no dynamic sequence json file or the json content is empty");
            }
         }
         
         // The fallback runs only when the sequence was missing or empty, not when its entries
         // produced null slots.
         if (templates == null){
            int count = 0;
            // each product
            for (int i = 0; i < 7; i++) {
               Template template = TemplateFactory.getTemplate(i);
               if ((template != null)  && (template.isPrintable())) {
                  count++;
               }
            }
            if (count > 0) {
               // At runtime this is a Catalog[], so storing any other Template type
               // throws ArrayStoreException.
               templates = new Catalog[count];
               for (int i = 0, j = 0; i < 7; i++) {
                  Template template = TemplateFactory.getTemplate(i);
                  if ((template != null)  && (template.isPrintable())) {
                     templates[j++] = template;
                  }
               }
            } else {
               // templates stays null here, so getTemplates returns null.
               Log.e("PrintStudio", "the number of visible template is zero");
            }
         }
         
         if (editorIntent != null) {
            editorIntent.setClass(activity, EditPageActivity.class);
         }
      }
      
      // from saved state
      if ((savedInstanceState != null) && savedInstanceState.containsKey("PRINT_TEMPLATE_TYPE_KEY")) {
         // Only a type that was saved is put on the intent.
         editorIntent.putExtra("PRINT_TEMPLATE_TYPE_KEY", savedInstanceState.getInt("PRINT_TEMPLATE_TYPE_KEY"));
      }
      
      Bundle arg = getArguments();
      if (arg != null) {
         try {
             // An unreadable URI list is logged and skipped, leaving the intent without images or
             // the create action.
             ArrayList<Uri> uris = arg.getParcelableArrayList("android.intent.extra.STREAM");
             if (uris != null) {
                 editorIntent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
                 // The action is set only when images were passed; otherwise the intent keeps no
                 // action.
                 editorIntent.setAction("com.htc.intent.action.printstudio_create_significant_product");
             }
         } catch (BadParcelableException e) {
             e.printStackTrace();
         }
      }
   }
   
   @Override
   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      if (editorIntent != null) {
         // -1 marks an intent with no type yet. Only non-negative types are saved, which matches
         // the containsKey check in onCreate.
         int type = editorIntent.getIntExtra("PRINT_TEMPLATE_TYPE_KEY", -1);
         if (type >= 0) {
            outState.putInt("PRINT_TEMPLATE_TYPE_KEY", type);
         }
      }
   }
   
   @Override
   public void onDetach() {
      super.onDetach();
      if (callback != null) {
         callback = null;
      }
   }
   
   public Template[] getTemplates() {
      return templates != null ? templates : null;
   }
   
   public Intent getEditorIntent() {
      return editorIntent;
   }
   
   public void loadPnsMessages(Activity activity) {
      if (activity != null) {
         // The handler binds to the calling thread's looper, so this must be called from a looper
         // thread, and the notifier runs there.
         Handler handler = new Handler();
         new Thread(new PnsLoaderTask(this, activity, handler)).start();
      }
   }
   
   public List<PushMessage> getPnsMessages() {
      return pnsMessages;
   }
}
