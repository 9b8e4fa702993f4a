/*
 * Shows the printable products in a list and starts a photo picker or the editor when one is
 * tapped. The host activity must implement PrintOptionsHost, which supplies the templates, the
 * editor intent and the latest push messages; onAttach casts the host and onDetach clears it. On
 * resume it asks the host to reload push messages and, if a checkout or edit page is still alive,
 * shows a dialog. Dismissing that dialog reopens the open screen, and pressing its button
 * broadcasts termination of both processes. A picker result returns through onActivityResult with
 * request code 2 and is passed to the editor with the chosen URIs.
 */
package com.htc.printstudio.printoptions;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.htc.lib1.cc.widget.HtcListView;
import com.htc.printstudio.R;
import com.htc.printstudio.base.PrintingCartFragment;
import com.htc.printstudio.datamodel.template.Template;
import com.htc.printstudio.editpage.EditPageActivity;
import com.htc.printstudio.editpage.EditPageDataFragment;
import com.htc.printstudio.oobe.OOBELandingPageActivity;
import com.htc.printstudio.printingcart.order.CheckoutFragment;
import com.htc.printstudio.printingcart.order.OrderActivity;
import com.htc.printstudio.pushnotificationservice.PushMessage;
import com.htc.printstudio.util.AppConfig;
import com.htc.printstudio.util.PrintUtils;
import com.htc.printstudio.widget.TranslucentLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PrintOptionsFragment extends PrintingCartFragment {
   /**
    * Tag used by launchEditor to find this fragment again for the photo picker; it is also passed
    * to showDialog for the in-progress dialogs.
    */
   public static String printOptionsFragmentTag = "TAG_PRINTOPTIONS_FRAGMENT";
   
   PrintOptionsAdapter adapter;
   PrintOptionsHost callbacks;
   private HtcListView listView;
   private IntentFilter timeFormatFilter = null;
   
   /**
    * Set through setShouldCheckOobe; when false, onActivityCreated skips the discontinued-support
    * dialog check.
    */
   private boolean shouldCheckOobe = true;
   /**
    * Static, so it serializes BitmapLoaderTask passes across every adapter instance.
    */
   static final Object templateLock = new Object();
   
   private FragmentStateProvider fragmentState = new FragmentStateChecker(this); 

   private BroadcastReceiver timeFormatReceiver = new TimeFormatReceiver(this);
   
   @Override
   public void onAttach(Activity activity) {
      super.onAttach(activity);
      
      if ((timeFormatFilter == null) && (activity != null)) {
         timeFormatFilter = new IntentFilter();
         timeFormatFilter.addAction("com.htc.intent.action.TIMEFORMAT_CHANGED");
         // A non-null filter marks the receiver as registered, so registration happens once per
         // attach. Senders must hold the named permission.
         activity.registerReceiver(timeFormatReceiver, timeFormatFilter, "com.htc.permission.APP_PLATFORM", null);
      }
      
      try {
         // A host that does not implement PrintOptionsHost makes attachment fail with a
         // ClassCastException naming the activity.
         callbacks = (PrintOptionsHost) activity;
      } catch (ClassCastException e) {
         throw new ClassCastException(activity.toString() + " must implement PrintOptionsCallbacks");
      }
   }
   
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      if (actionBarListener != null) {
         actionBarListener.setActionBarPrimaryText(getResources().getString(R.string.app_name2));
      }
      
      View rootView = inflater.inflate(R.layout.specific_print_options, container, false);
      // initListView calls callbacks.getTemplate, so it relies on onAttach having set callbacks
      // before the view is created.
      this.initListView(rootView);
      return rootView;
   }
   
   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      Activity activity = getActivity();
      if (activity != null) {
         TranslucentLayout overlapLayout = (TranslucentLayout) activity.findViewById(R.id.htcoverlaplayout);
         if (overlapLayout != null) {
            overlapLayout.setInsetStatusBar(false);
            overlapLayout.setInsetActionbarTop(true);
         }
         
         // The dialog appears only after the first-run landing page was shown. Past the cutoff
         // date it always appears; before that, only until the do-not-show preference is set.
         if ((shouldCheckOobe) && (OOBELandingPageActivity.isPrintOOBEAlreadyShowed(activity))) {
            if (PrintUtils.isPastCutoffDate()) {
               showSecondaryDialog(R.id.specific_discontinued_dialog, "");
            } else {
               SharedPreferences pref = activity.getSharedPreferences("PRINT_PREFS", 0);
               if (!pref.getBoolean("PREF_KEY_DO_NOT_SHOW_DISCONTINUED_SUPPORT_DIALOG", false)) {
                  showSecondaryDialog(R.id.specific_discontinued_dialog, "");
               }
            }
         }
      } else {
         Log.e("PrintStudio", "PrintOptionsFragment onActivityCreated  getActivity is null");
      }
      
   }
   
   @Override
   public void onResume() {
      super.onResume();
      Activity activity = getActivity();
      if ((activity != null) && (callbacks != null)) {
         callbacks.getLatestPNSMessageFromDB(activity);
      }
      
      // An open checkout takes precedence over an open editor, so at most one of the two dialogs
      // is shown.
      if (CheckoutFragment.activeCount > 0) {
         showDialog(R.id.alertdialog_id_another_product_is_ordering, printOptionsFragmentTag);
      } else if (EditPageDataFragment.liveInstanceCount > 0) {
         showDialog(R.id.alertdialog_id_another_product_is_editng, printOptionsFragmentTag);
      }
   }
   
   @Override
   public void onPause() {
      super.onPause();
      dismissDialog();
   }
   
   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      switch (requestCode) {
      // Code 2 matches both startActivityForResult and openPhotoPicker in launchEditor.
      case 2:
         // A cancelled pick does nothing. With a result, the chosen URIs go onto the host's editor
         // intent, the editor starts, and broadcasts ask running order and edit flows to
         // terminate.
         if (resultCode == Activity.RESULT_OK) {
            Intent intent = callbacks.getLaunchEditorIntent();
            ArrayList<Uri> uris = PrintUtils.getSharedUris(data);
            if (uris != null) {
               Log.e("PrintStudio", "User picker photos, counts:" + uris.size());

               intent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
               startActivity(intent);
               
               LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
               localBroadcastManager.sendBroadcast(new Intent("com.htc.intent.action.PRINTSTUDIO_TERMINATE_ORDER_PROCESS"));
               localBroadcastManager.sendBroadcast(new Intent("com.htc.intent.action.PRINTSTUDIO_TERMINATE_EDIT_PROCESS"));
            } else {
                Log.e("PrintStudio", "failed to get photo data from Gallery or Google picker");
                return;
            }
         }
         break;
      }
   }
   
   @Override
   public void onDetach() {
      super.onDetach();
      Activity activity = getActivity();
      if ((timeFormatFilter != null) && (activity != null)) {
         // Cleared before unregistering so a later onAttach registers the receiver again.
         timeFormatFilter = null;
         activity.unregisterReceiver(timeFormatReceiver);
      }
      callbacks = null;
   }
   
   /////////////////////////////////////////////////////////////
   //  ListView
   protected void initListView(View rootView) {
      listView = ((HtcListView) rootView.findViewById(R.id.listview));
      if (listView != null) {
         // The adapter receives fragmentState, which answers isDetached and isVisible from this
         // fragment.
         adapter = new PrintOptionsAdapter(rootView.getContext(), callbacks.getTemplate(), fragmentState);
         listView.setAdapter(adapter);
         // The divider controller reads the adapter's view types, so it is installed only after
         // the adapter is set.
         installDividerController();
         listView.setOnItemClickListener(new PrintOptionsItemClickListener(this));
      }
   }
   
   /////////////////////////////////////////////////////////////
   //  launch editor
   @SuppressLint({ "SdCardPath", "NewApi" })
   void launchEditor(Template template) {
      Intent intent = callbacks.getLaunchEditorIntent();
      if ((template != null) && (intent != null)) {
         // The catalog id is stored under the template type key.
         intent.putExtra("PRINT_TEMPLATE_TYPE_KEY", template.getCatalogId());
         
         String action = intent.getAction();
         Activity activity;
         // An intent that already has an action is started directly. Otherwise a picker intent is
         // built from the activity's launch extras, and its result returns through
         // onActivityResult.
         if (!TextUtils.isEmpty(action)) {
            startActivity(intent);
         } else {
            Bundle bundle = null;
            Bundle extras = null;
            activity = getActivity();
            if ((activity != null) && ((intent = activity.getIntent()) != null)) {
               action = intent.getStringExtra("key_picker_action");
               bundle = intent.getBundleExtra("key_bundle_collection");
               extras = intent.getBundleExtra("key_gallery_extras");
            }
            
            // From here, intent names a new picker intent; the template type extra stays on the
            // editor intent obtained above.
            intent = new Intent();
            // If the launch intent names no picker action, the multiple-item collection picker
            // action is used.
            if (TextUtils.isEmpty(action)) {
               action = "com.htc.HTCAlbum.action.MULTIPLE_ITEMS_PICKER_FROM_COLLECTIONS";
            }
            intent.setAction(action);
            intent.setType("image/*");
            if (bundle != null) {
               intent.putExtra("key_bundle_collection", bundle);
            }
            if (extras != null) {
               intent.putExtras(extras);
            }
            
            // In debug builds, the test properties file in the app cache pins the picker to the
            // test package.
            if (AppConfig.debugLog) {
               try {
                  File props = new File("/data/data/com.htc.printstudio/cache/print_test_env.props");
                  if ((props != null) && (props.exists())) {
                     intent.setPackage("com.htc.printstudio.test");
                  }
               } catch (SecurityException e) {
                  Log.e("PrintStudio", "No permission");
                  e.printStackTrace();
               }
            }
            
            // If no activity resolves the picker intent, the fallback photo picker is opened for
            // this fragment with the same request code 2.
            if (PrintUtils.canResolveActivity(activity, intent)) {
               // A resolvable intent is dropped without starting anything when there is no
               // activity.
               if (activity != null) {
                  startActivityForResult(intent, 2);
               }
               return;
            } 
               
            if (activity != null) {
               FragmentManager fm = activity.getFragmentManager();
               PrintOptionsFragment printOptionsFragment = (PrintOptionsFragment)fm.findFragmentByTag(printOptionsFragmentTag);
               PrintUtils.openPhotoPicker(printOptionsFragment, 2);
            }
         }
      }
   }
   
   /////////////////////////////////////////////////////////////
   //  PrintingCartFragment
   private void installDividerController() {
      if ((listView != null) && (adapter != null)) {
         listView.setDividerController(new PrintOptionsDividerController(this));
      }
   }
   
   @Override
   public void onDialogButtonClickWithData(int whichDialog, DialogInterface dialog, int action, Bundle data) {
      // Both in-progress dialogs send the same two termination broadcasts, whichever button was
      // pressed.
      switch (whichDialog) {
      case R.id.alertdialog_id_another_product_is_editng:
      case R.id.alertdialog_id_another_product_is_ordering:
         Activity activity = getActivity();
         if (activity != null) {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(activity);
            localBroadcastManager.sendBroadcast(new Intent("com.htc.intent.action.PRINTSTUDIO_TERMINATE_ORDER_PROCESS"));
            localBroadcastManager.sendBroadcast(new Intent("com.htc.intent.action.PRINTSTUDIO_TERMINATE_EDIT_PROCESS"));
         }
         break;
      }
   }

   @Override
   public void onDialogCancelWithData(int whichDialog, DialogInterface dialog, int reason, Bundle data) {}

   
   @Override
   public void onDialogDismissWithData(int whichDialog, DialogInterface dialog, int reason, Bundle data) {
      // Dismissing reopens the screen still in use, either the editor with the keep-product action
      // or the order screen, and finishes this activity.
      Intent intent = new Intent();
      switch (whichDialog) {
      case R.id.alertdialog_id_another_product_is_editng:
         intent.setAction("com.htc.intent.action.PRINTSTUDIO_EDITOR_PAGE_KEEP_PRODUCT");
         intent.setClass(getActivity(), EditPageActivity.class);
         startActivity(intent);
         getActivity().finish();
         break;
      case R.id.alertdialog_id_another_product_is_ordering:
         intent.setClass(getActivity(), OrderActivity.class);
         startActivity(intent);
         getActivity().finish();
         break;
      }
   }

   @Override
   public void onDialogCancel(int whichDialog, DialogInterface dialog) {
      // Cancelling either dialog only finishes the activity, without the termination broadcasts.
      switch (whichDialog) {
      case R.id.alertdialog_id_another_product_is_editng:
      case R.id.alertdialog_id_another_product_is_ordering:
         getActivity().finish();
         break;
      }
   }
      
   /**
    * Called once the host has fresh push messages. It hands them to the adapter and redraws, and
    * does nothing before attach or before the list exists.
    */
   public void showLatestMessages() {
      if (callbacks != null) {
         List<PushMessage> messages = callbacks.getLatestPNSMessage();
         if (adapter != null) {
            adapter.setLatestMessages(messages);
            adapter.notifyDataSetChanged();
         }
      }
   }
   
   /**
    * Returns this so the call can be chained after construction, before onActivityCreated reads
    * the flag.
    */
   public PrintOptionsFragment setShouldCheckOobe(boolean shouldCheck) {
      shouldCheckOobe = shouldCheck;
      return this;
   }
}
