/*
 * Hosts the print studio's main page. onCreate may launch the first-run landing page, attaches two
 * headless data fragments by tag so a recreated activity reuses them, picks the content fragment
 * from the launch intent, builds the custom action bar and the drawer menu, checks storage
 * permissions and registers two local broadcast receivers. Content fragments call back through
 * ActionBarListener, PrintOptionsHost and the order-history interfaces. The activity serves these
 * calls by delegating to the data fragments or to the action-bar views built in initActionBar, and
 * each call does nothing or returns null while its target is null. init() runs only from a
 * landing-page result when storage is already granted, or from a permission result that grants
 * both storage permissions.
 */
package com.htc.printstudio.mainpage;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.htc.lib1.cc.d.a_2;
import com.htc.lib1.cc.widget.ActionBarContainer;
import com.htc.lib1.cc.widget.ActionBarDropDown;
import com.htc.lib1.cc.widget.ActionBarExt;
import com.htc.lib1.cc.widget.HtcAlertDialog;
import com.htc.lib1.cc.widget.HtcListView;
import com.htc.lib1.cc.widget.SlidingMenu;
import com.htc.printstudio.PrintApplication;
import com.htc.printstudio.R;
import com.htc.printstudio.base.ActionBarDialogFragment;
import com.htc.printstudio.base.ActionBarListener;
import com.htc.printstudio.cloud.Analytics;
import com.htc.printstudio.datamodel.Order;
import com.htc.printstudio.datamodel.template.Template;
import com.htc.printstudio.oobe.OOBELandingPageActivity;
import com.htc.printstudio.printoptions.PnsLoadCallback;
import com.htc.printstudio.printoptions.PrintOptionsFragment;
import com.htc.printstudio.printoptions.PrintOptionsHost;
import com.htc.printstudio.printoptions.ProductPickerFragment;
import com.htc.printstudio.pushnotificationservice.PushMessage;
import com.htc.printstudio.util.AppConfig;
import com.htc.printstudio.util.ImageCache;
import com.htc.printstudio.util.PrintUtils;
import com.htc.printstudio.util.StorageUtils;
import com.htc.printstudio.util.UiUtil;
import com.htc.printstudio.widget.BubbleCountItemView;

import java.util.ArrayList;
import java.util.List;

public class PrintStudioMainPageActivity extends com.htc.lib1.cc.app.u implements
        ActionBarListener, PnsLoadCallback, PrintOptionsHost, OrderHistoryCallbacks, OrderHistoryProvider {
    private ActionBarContainer mActionBarcontainer = null;
    private ActionBarExt mActionBarExt = null;
    protected ActionBarDropDown mActionBarDropDown;
    private BubbleCountItemView mRightActionBarItemViewInEndView;
    private BubbleCountItemView mLeftActionBarItemViewInEndView;
    private LinearLayout mActionBarItemTextWithButtonViewInEndView;
    /**
     * When true, onBackPressed asks the current content fragment to hide instead of finishing.
     * Fragments switch it through enable/disableBackPressedHandleByFragment.
     */
    private boolean mIsBackPressedHandleByFragment = false;
    /**
     * Width for the touch area of the text-with-button end view. It is read once in onCreate,
     * after initActionBar.
     */
    private int mControlWidth = 0;
    /**
     * Package-visible flag consumed by onResume, which clears it and posts a RecreateRunnable.
     */
    boolean mIsThemeChanged = false;
    /**
     * Package-visible. While it is set, each onResume that passes the storage check reloads the
     * push messages.
     */
    boolean needRefreshPNSData = false;
    /**
     * Headless fragment that supplies templates, the editor intent and push messages. It is found
     * by TAG_PRINTOPTIONS_DATAFRAGMENT so that after recreation the restored instance is used
     * rather than a second one.
     */
    private ProductPickerFragment mPrintOptionsDataFragment;
    /**
     * Headless order-history store, found by TAG_ORDER_HISTORY_DATAFRAGMENT for the same reason.
     */
    OrderHistoryDataFragment mOrderHistoryDataFragment;

    /**
     * Kept in a field so onDestroy passes the same instance that onCreate passed.
     */
    com.htc.lib1.cc.d.h mThemeChangeObserver = new ThemeChangeListener(this);

    /**
     * Held as fields so the exact instances registered with LocalBroadcastManager in onCreate can
     * be unregistered in onDestroy. They listen for the terminate-edit action and the
     * promotion-notification action.
     */
    final BroadcastReceiver mEditProcessTerminateReceiver = new EditTerminateReceiver(this);
    final BroadcastReceiver mUpdatePNSMessageRcv = new PnsUpdateReceiver(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.htc.lib1.cc.d.e.a(this, 3);
        UiUtil.applyWindowStyle(getWindow());
        com.htc.lib1.cc.d.e.a(this, 1, mThemeChangeObserver);
        com.htc.lib1.cc.d.e.a(this, 0, mThemeChangeObserver);

        // A plain empty View is the window content. Visible pages are fragments placed into
        // android.R.id.content, and the drawer gets its own layout in initDrawerMenu.
        setContentView(new View(this));

        final FragmentManager mgr = getFragmentManager();

        boolean isOobeStarted = false;
        // Only on a fresh start (no saved state) and only when the landing page has not been
        // shown. isOobeStarted then suppresses the permission request below, because
        // onActivityResult handles the landing result and calls init().
        if (!OOBELandingPageActivity
                .isPrintOOBEAlreadyShowed(PrintStudioMainPageActivity.this)
                && savedInstanceState == null) {
            Intent intent = new Intent();
            intent.setClass(PrintStudioMainPageActivity.this,
                    OOBELandingPageActivity.class);
            startActivityForResult(intent, OOBELandingPageActivity.PRINT_OOBE_REQUEST_CODE);
            isOobeStarted = true;
        }

        // Added with a tag and no container, so it has no view. After recreation the
        // FragmentManager restores it and this lookup finds it, which avoids adding a duplicate.
        mOrderHistoryDataFragment = (OrderHistoryDataFragment)mgr.findFragmentByTag("TAG_ORDER_HISTORY_DATAFRAGMENT");
        if( mOrderHistoryDataFragment==null ){
            mOrderHistoryDataFragment = new OrderHistoryDataFragment();
            mgr.beginTransaction()
                .add(mOrderHistoryDataFragment, "TAG_ORDER_HISTORY_DATAFRAGMENT")
                .commit();
        }

        mPrintOptionsDataFragment = (ProductPickerFragment) mgr.findFragmentByTag("TAG_PRINTOPTIONS_DATAFRAGMENT");
        if (mPrintOptionsDataFragment == null) {
            // URIs shared into the app arrive as EXTRA_STREAM. The value stays null when the
            // intent lacks that extra and is passed to newInstance as is.
            ArrayList<Uri> streams = null;
            Intent intent = getIntent();
            if (intent != null) {
                streams = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            }
            mPrintOptionsDataFragment = ProductPickerFragment.newInstance(streams);
            mgr.beginTransaction()
                .add(mPrintOptionsDataFragment, "TAG_PRINTOPTIONS_DATAFRAGMENT")
                .commit();
        }

        Intent intent = getIntent();
        // A content fragment is chosen only when none was restored into android.R.id.content. The
        // order-detail action opens order history and starts both a local load and a sync. An
        // empty or any other action opens the print options page.
        if (mgr.findFragmentById(android.R.id.content) == null && intent != null) {
            String intentAction = intent.getAction();
            if (TextUtils.isEmpty(intentAction)) {
                initTemplatePickerFragment(savedInstanceState);
            } else if (intentAction.equals("com.htc.intent.action.PRINTSTUDIO_ORDER_DETAIL_TO_MAIN_PAGE")) {
                OrderHistoryFragment fragment = new OrderHistoryFragment();
                mgr.beginTransaction().replace(android.R.id.content, fragment, "TAG_ORDER_HISTORY_FRAGMENT").commit();
                if (mOrderHistoryDataFragment != null) {
                    mOrderHistoryDataFragment.loadOrderHistory();
                    mOrderHistoryDataFragment.syncOrderHistory();
                }
            } else {
                initTemplatePickerFragment(savedInstanceState);
            }
        }
        // Runs on every creation, including recreation, so push messages are requested even when
        // the data fragment was restored rather than newly made.
        mPrintOptionsDataFragment.loadPnsMessages(this);

        initActionBar();
        initDrawerMenu();
        // Needs to be set before any text-with-button end view is shown, because that view's
        // touch-area width comes from this field.
        mControlWidth = UiUtil.getControlWidth(this);

        // Skipped while the landing page runs. Otherwise either the rationale dialog is shown
        // first, or both storage permissions are requested under code 2000, which
        // onRequestPermissionsResult matches.
        if(!PrintUtils.hasStoragePermissions(this) && !isOobeStarted){
            if (PrintUtils.shouldShowStorageRationale(this)) {
                showStoragePermissionDescriptionDB();
            } else {
                requestPermissions(new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, 2000);
            }
        }

        // Registered last, after the fragments and the UI exist; onDestroy unregisters the same
        // two receivers.
        IntentFilter intentEditProcessTerminateIntentFilter = new IntentFilter();
        intentEditProcessTerminateIntentFilter.addAction("com.htc.intent.action.PRINTSTUDIO_TERMINATE_EDIT_PROCESS");
        LocalBroadcastManager.getInstance(this).registerReceiver(mEditProcessTerminateReceiver, intentEditProcessTerminateIntentFilter);

        IntentFilter updatePNSIntentFilter = new IntentFilter();
        updatePNSIntentFilter.addAction("com.htc.intent.action.GET_PROMOTION_NOTI");
        LocalBroadcastManager.getInstance(this).registerReceiver(mUpdatePNSMessageRcv, updatePNSIntentFilter);
    }

    @Override
    public void onResume () {
        super.onResume();
        // The body runs only when StorageUtils.checkStorageOrWarn returns false.
        if( !StorageUtils.checkStorageOrWarn(this) ){
            if( mIsThemeChanged ){
                //The case which need to detect Theme changes
                com.htc.lib1.cc.d.e.a((Context) PrintStudioMainPageActivity.this, 4);
                mIsThemeChanged = false;
                // Recreation is posted to the next animation frame instead of running inside
                // onResume. The flag is cleared first, so a second resume before the runnable runs
                // posts nothing more.
                getWindow().getDecorView().postOnAnimation(new RecreateRunnable(this));
            }

            if(needRefreshPNSData && mPrintOptionsDataFragment != null) {
                mPrintOptionsDataFragment.loadPnsMessages(this);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        com.htc.lib1.cc.d.e.a(1, mThemeChangeObserver);
        com.htc.lib1.cc.d.e.a(0, mThemeChangeObserver);

        // Evicts cache kind 1 while holding the cache instance's monitor, so the eviction does not
        // interleave with other code that synchronizes on the same instance.
        synchronized (ImageCache.getInstance()) {
            ImageCache.getInstance().evictKind( 1 );
        }

        LocalBroadcastManager.getInstance(this).unregisterReceiver(mEditProcessTerminateReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mUpdatePNSMessageRcv);
    }

    @Override
    public void onBackPressed() {
        // When a fragment has claimed Back, only an ActionBarDialogFragment in the content
        // container receives onHidden(). With any other fragment, or none, the press is dropped
        // and the activity stays open.
        if ( mIsBackPressedHandleByFragment ){
            Fragment fragment = getFragmentManager().findFragmentById(android.R.id.content);
            if (fragment != null && fragment instanceof ActionBarDialogFragment) {
                ActionBarDialogFragment dialogFragment = (ActionBarDialogFragment) fragment;
                dialogFragment.onHidden();
            }
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void enableBackPressedHandleByFragment() {
        mIsBackPressedHandleByFragment = true;
    }

    @Override
    public void disableBackPressedHandleByFragment() {
        mIsBackPressedHandleByFragment = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Cancelling the landing page closes the main page as well. Otherwise init() runs only
            // if storage is already granted, because onCreate skipped the permission request while
            // the landing page was up.
            case OOBELandingPageActivity.PRINT_OOBE_REQUEST_CODE: {
                if (resultCode == RESULT_CANCELED) {
                    finish();
                } else {
                    if(PrintUtils.hasStoragePermissions(this)) {
                        init();
                    } else {
                        Log.e("PrintStudio", "No permission in Landing page");
                    }

                }
                break;
            }
            case 2:
            {
                // Results for request code 2 go to the print options fragment found by its tag. If
                // that fragment is gone, the result is dropped.
                Fragment fragment = getFragmentManager().findFragmentByTag(PrintOptionsFragment.printOptionsFragmentTag);
                if (fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Adds PrintOptionsFragment under its shared tag when the content container is empty, then
     * reports browser analytics. The two upload branches never both fire: a fresh start (null
     * state) uploads once, a restore uploads only if the intent has a non-empty key_picker_action
     * and the container was empty, and a restore without that extra uploads nothing.
     */
    private void initTemplatePickerFragment(Bundle savedInstanceState) {
        final FragmentManager mgr = this.getFragmentManager();
        if (mgr.findFragmentById(android.R.id.content) == null){
            PrintOptionsFragment fragment = new PrintOptionsFragment();
            FragmentTransaction ft = mgr.beginTransaction();
            ft.add(android.R.id.content, fragment, PrintOptionsFragment.printOptionsFragmentTag);
            ft.commit();
            String launchingSource = null;
            Intent intent = getIntent();
            if (intent != null) {
                launchingSource = intent.getStringExtra("key_picker_action");
            }
            if (!TextUtils.isEmpty(launchingSource) && savedInstanceState != null) {
                Analytics.uploadBrowserData(getApplicationContext());
            }
        }
        if (savedInstanceState == null) {
            Analytics.uploadBrowserData(getApplicationContext());
        }
    }

    private void init() {
        // The listener is bound to this activity, so PrintApplication.initialize receives a
        // callback tied to the current instance.
        PrintApplication.initialize(new OrderHistoryRefreshListener(this));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2000: {
                // Results come back in request order, read first and then write, matching the
                // array in onCreate. A result with fewer than two entries, such as the empty array
                // of an interrupted request, does nothing.
                if (grantResults != null && grantResults.length > 1) {
                    boolean isReadPermissionGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean isWritePermissionGranted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    if (isReadPermissionGranted) {
                        if (AppConfig.debugLog) {
                            Log.d("PrintStudio",
                                    "[PrintStudioMainPageActivity]read external permission granted");
                        }
                    } else {
                        Log.e("PrintStudio", "[PrintStudioMainPageActivity]No read external permission!!");
                    }

                    if (isWritePermissionGranted) {
                        if (AppConfig.debugLog) {
                            Log.d("PrintStudio",
                                    "[PrintStudioMainPageActivity]write external permission granted");
                        }
                    } else {
                        Log.e("PrintStudio", "[PrintStudioMainPageActivity]No write external permission!!");

                    }
                    // check again.
                    if (isReadPermissionGranted && isWritePermissionGranted) {
                        init();
                    }
                    else{
                        PrintUtils.openPermissionActivity(this);
                    }
                }
                break;
            }

            default:
                break;
        }
    }

    private void showStoragePermissionDescriptionDB(){
        // The storage description fills the format placeholder in the general permission text. The
        // dialog cannot be cancelled, so the only way on is the OK button and its
        // PermissionDialogClickListener.
        String dbMessage = String.format(getResources().getString(R.string.permission_main_dialog_content), getResources().getString(R.string.permission_storage_description));
        HtcAlertDialog.Builder builderDB = new HtcAlertDialog.Builder(this);
        builderDB
                .setTitle(getResources().getString(R.string.app_name2))
                .setMessage(dbMessage)
                .setPositiveButton(getResources().getString(R.string.va_ok),new PermissionDialogClickListener(this))
                .setCancelable(false)
                .show();
    }

    private void initActionBar() {
        // The background comes from the current orientation. If the custom container is null, the
        // drop-down and all end-view fields stay null and every action-bar method below does
        // nothing.
        mActionBarExt = new ActionBarExt(getWindow(), getActionBar());
        mActionBarExt.setBackgroundDrawable(UiUtil.getActionBarBackground(this, getResources().getConfiguration().orientation));
        mActionBarcontainer = mActionBarExt.getCustomContainer();
        if (mActionBarcontainer != null) {
            mActionBarDropDown = new ActionBarDropDown(this);
            mActionBarcontainer.addCenterView(mActionBarDropDown);

            LayoutInflater inflater = LayoutInflater.from(this);
            LinearLayout drawerButton = (LinearLayout) inflater.inflate(R.layout.specific_drawer_button, null);
            Drawable bgDrawable = a_2.a(PrintStudioMainPageActivity.this);
            drawerButton.setBackground(bgDrawable);
            drawerButton.setClickable(true);
            drawerButton.setFocusable(true);
            // The drawer button opens and closes the drawer through MenuToggleListener, which
            // calls toggle().
            drawerButton.setOnClickListener(new MenuToggleListener(this));

            mActionBarcontainer.addStartView(drawerButton);
            mRightActionBarItemViewInEndView = new BubbleCountItemView(this);
            mLeftActionBarItemViewInEndView = new BubbleCountItemView(this);
            mActionBarItemTextWithButtonViewInEndView = (LinearLayout)inflater.inflate(R.layout.specific_actionbarstyle_text_with_button, null);
            // All three end views are created and added once here. Fragments later fill, show and
            // hide them through the show/hide methods instead of adding new views.
            mActionBarcontainer.addEndView(mRightActionBarItemViewInEndView);
            mActionBarcontainer.addEndView(mLeftActionBarItemViewInEndView);
            mActionBarcontainer.addEndView(mActionBarItemTextWithButtonViewInEndView);
        } else {
            Log.e("PrintStudio", "Action container is Null");
        }
    }

    private void initDrawerMenu() {
        SlidingMenu sm = getSlidingMenu();
        int orientation= getResources().getConfiguration().orientation;
        // Sets the drawer width before the rest of the sliding menu is configured; see
        // setBehindWidthByOrientation.
        setBehindWidthByOrientation(orientation);
        sm.setMode(0);
        sm.setTouchModeAbove(0);
        // Must come before the findViewById calls below. drawer_menu, drawer_title and listview
        // exist only in the drawer layout, because the main content is just an empty View.
        setBehindContentView(R.layout.specific_drawer_menu_title);
        LinearLayout drawerMenu = (LinearLayout) findViewById(R.id.drawer_menu);
        LayoutInflater.from(this).inflate(R.layout.common_htc_listview, drawerMenu);
        LinearLayout drawerTitle = (LinearLayout) findViewById(R.id.drawer_title);
        drawerTitle.setBackgroundColor(getResources().getColor(R.color.dark_secondaryfont_color));
        drawerTitle.setMinimumHeight( a_2.b(this, false));
        // This listview is the one inflated into drawer_menu just above.
        HtcListView listView = (HtcListView) findViewById(R.id.listview);
        listView.setAdapter(new DrawerMenuAdapter(this, this));
        listView.setDividerController(new ActivityDividerController(this));
        listView.setOnItemClickListener(new DrawerItemClickListener(this));
        // The environment check runs only when the debug alias flag is on.
        if (AppConfig.debugAlias)
            setDebugControll(listView);
    }

    private void setDebugControll(HtcListView listView) {
        // The flag is checked again so that a direct call without it does nothing.
        if (AppConfig.debugAlias && listView != null) {
            // A Handler made with no arguments binds to the calling thread's Looper, here the UI
            // thread, so the background PrintEnvCheckTask holds a way back to that thread.
            Handler mHandler = new Handler();
            new Thread(new PrintEnvCheckTask(this, mHandler, listView)).start();
        }
    }

    /**
     * The drawer is 80% of the dimension that is short in that orientation, truncated to int. On a
     * 1080x1920 screen, portrait gives 1080*0.8=864 px; landscape metrics report 1920x1080, so
     * heightPixels again gives 864. Any other orientation value leaves the width unchanged.
     */
    private void setBehindWidthByOrientation(int orientation){
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        SlidingMenu sm = getSlidingMenu();
        if(orientation==Configuration.ORIENTATION_LANDSCAPE){
            sm.setBehindWidth((int)(dm.heightPixels*0.8));
        }
        else if(orientation==Configuration.ORIENTATION_PORTRAIT){
            sm.setBehindWidth((int)(dm.widthPixels*0.8));
        }
    }

    /**
     * The PrintOptionsHost getters read from the print options data fragment and return null while
     * it is missing.
     */
    @Override
    public Template[] getTemplate() {
        return mPrintOptionsDataFragment != null ? mPrintOptionsDataFragment.getTemplates() : null;
    }

    @Override
    public Intent getLaunchEditorIntent() {
        return mPrintOptionsDataFragment != null ? mPrintOptionsDataFragment.getEditorIntent() : null;
    }

    @Override
    public List<PushMessage> getLatestPNSMessage() {
        return mPrintOptionsDataFragment != null ? mPrintOptionsDataFragment.getPnsMessages() : null;
    }

    @Override
    public void getLatestPNSMessageFromDB(Activity activity) {
        if (mPrintOptionsDataFragment != null) {
            // Loads the messages for the activity the caller passes, not necessarily this one.
            mPrintOptionsDataFragment.loadPnsMessages(activity);
        }
    }

    /**
     * Called when push messages are ready. It refreshes the print options page only if that
     * fragment is attached, so nothing happens while another page is showing.
     */
    @Override
    public void getPNSFromDBReady(){
        PrintOptionsFragment fragment  = (PrintOptionsFragment)getFragmentManager()
                .findFragmentByTag(PrintOptionsFragment.printOptionsFragmentTag);
        if (fragment != null) {
            fragment.showLatestMessages();
        }
    }

    /**
     * Each action-bar setter does nothing when initActionBar found no custom container.
     */
    @Override
    public void setActionBarPrimaryText(String text) {
        if (mActionBarDropDown != null) {
            mActionBarDropDown.setPrimaryText(text);
        }
    }

    @Override
    public void setActionBarSecondaryText(String text) {
        if (mActionBarDropDown != null) {
            mActionBarDropDown.setSecondaryText(text);
        }
    }

    @Override
    public void enableBackupKey(View.OnClickListener listener) {
        if (mActionBarcontainer != null) {
            mActionBarcontainer.setBackUpEnabled(true);
            mActionBarcontainer.setBackUpOnClickListener(listener);
        }
    }

    @Override
    public void disableBackupKey(){
        if (mActionBarcontainer != null) {
            mActionBarcontainer.setBackUpEnabled(false);
            mActionBarcontainer.setBackUpOnClickListener(null);
        }
    }

    @Override
    public void setActionBarBackground(Drawable drawable){
        if (mActionBarExt != null) {
            mActionBarExt.setBackgroundDrawable(drawable);
        }
    }

    @Override
    public void showRightActionBarItemViewInEndView(int iconId, int textId, View.OnClickListener listener){
        if( mRightActionBarItemViewInEndView!=null ){
            mRightActionBarItemViewInEndView.setIcon(iconId);
            mRightActionBarItemViewInEndView.setTitle( getResources().getString(textId) );
            mRightActionBarItemViewInEndView.setOnClickListener(listener);
            mRightActionBarItemViewInEndView.setVisibility(View.VISIBLE);
        }
    }

    public void hideRightActionBarItemViewInEndView(){
        if( mRightActionBarItemViewInEndView!=null ){
            // Hiding refreshes the item before setting GONE.
            mRightActionBarItemViewInEndView.refresh();
            mRightActionBarItemViewInEndView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setRightActionBarItemViewBubbleCountInEndView(int count){
        if( mRightActionBarItemViewInEndView!=null ){
            mRightActionBarItemViewInEndView.setBubbleCount( count );
        }
    }

    @Override
    public void showLeftActionBarItemViewInEndView(int iconId, int textId, View.OnClickListener listener){
        if( mLeftActionBarItemViewInEndView!=null ){
            mLeftActionBarItemViewInEndView.setIcon(iconId);
            mLeftActionBarItemViewInEndView.setTitle(getResources().getString(textId));
            mLeftActionBarItemViewInEndView.setOnClickListener( listener );
            mLeftActionBarItemViewInEndView.setVisibility(View.VISIBLE);
        }
    }

    public void hideLeftActionBarItemViewInEndView(){
        if( mLeftActionBarItemViewInEndView!=null ){
            mLeftActionBarItemViewInEndView.refresh();
            mLeftActionBarItemViewInEndView.setVisibility(View.GONE);
        }
    }

    public void setLeftActionBarItemViewBubbleCountInEndView(int count){
        if( mLeftActionBarItemViewInEndView != null ){
            mLeftActionBarItemViewInEndView.setBubbleCount(count);
        }
    }

    /**
     * Resolves the string id and delegates. Because the delegate call sits in finally, a missing
     * resource is printed and the view is still shown with empty text.
     */
    public void showActionBarItemTextWithButtonViewInEndView(int stringId, int buttonId, View.OnClickListener listener){
        String text = "";
        try {
            text = getResources().getString(stringId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } finally {
            showActionBarItemTextWithButtonViewInEndView(text, buttonId,
                    listener);
        }

    }

    @Override
    public void showActionBarItemTextWithButtonViewInEndView(String text, int buttonId, View.OnClickListener listener){
        if( mActionBarItemTextWithButtonViewInEndView!=null ){
            TextView textView = (TextView)mActionBarItemTextWithButtonViewInEndView.findViewById(R.id.actionbar_left_text);
            textView.setText( text );
            LinearLayout touchArea = (LinearLayout)mActionBarItemTextWithButtonViewInEndView.findViewById(R.id.actionbar_right_button_touch_area);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)touchArea.getLayoutParams();
            lp.width = mControlWidth;
            lp.height = a_2.b(this, false);
            touchArea.setLayoutParams(lp);
            Drawable bgDrawable = a_2.a(PrintStudioMainPageActivity.this);
            touchArea.setBackground(bgDrawable);
            touchArea.setClickable(true);
            touchArea.setFocusable(true);
            touchArea.setOnClickListener(listener);

            ImageButton buttonView = (ImageButton)mActionBarItemTextWithButtonViewInEndView.findViewById(R.id.actionbar_right_button);
            buttonView.setImageResource(buttonId);
            mActionBarItemTextWithButtonViewInEndView.setVisibility(View.VISIBLE);
            setEnableActionBarItemTextWithButtonViewInEndView(true);
        }
    }

    @Override
    public void changeIconInActionBarItemTextWithButtonViewInEndView(int buttonId){
        if( mActionBarItemTextWithButtonViewInEndView!=null ){
            ImageButton buttonView = (ImageButton)mActionBarItemTextWithButtonViewInEndView.findViewById(R.id.actionbar_right_button);
            buttonView.setImageResource(buttonId);
        }
    }

    @Override
    public void setEnableActionBarItemTextWithButtonViewInEndView(boolean isEnable){
        if( mActionBarItemTextWithButtonViewInEndView!=null ){
            TextView textView = (TextView)mActionBarItemTextWithButtonViewInEndView.findViewById(R.id.actionbar_left_text);
            LinearLayout touchArea = (LinearLayout)mActionBarItemTextWithButtonViewInEndView.findViewById(R.id.actionbar_right_button_touch_area);
            ImageButton button = (ImageButton)mActionBarItemTextWithButtonViewInEndView.findViewById(R.id.actionbar_right_button);

            // Only the touch area's enabled state changes. Text, touch area and button are dimmed
            // to 40% opacity, and set back to full opacity when enabled.
            if( !isEnable ){
                touchArea.setEnabled(false);
                textView.setAlpha(0.4f);
                touchArea.setAlpha(0.4f);
                button.setAlpha(0.4f);
            }else{
                touchArea.setEnabled(true);
                textView.setAlpha(1f);
                touchArea.setAlpha(1f);
                button.setAlpha(1f);
            }
        }
    }

    public void hideActionBarItemTextWithButtonViewInEndView(){
        if( mActionBarItemTextWithButtonViewInEndView!=null ){
            mActionBarItemTextWithButtonViewInEndView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides all three end views. The drop-down titles and the back-up key stay as they are.
     */
    @Override
    public void clearActionBarEndView() {
        hideRightActionBarItemViewInEndView();
        hideLeftActionBarItemViewInEndView();
        hideActionBarItemTextWithButtonViewInEndView();
    }

    @Override
    public void getOrderHistoryFromDBReady() {
        OrderHistoryFragment fragment  = (OrderHistoryFragment)getFragmentManager()
                .findFragmentByTag("TAG_ORDER_HISTORY_FRAGMENT");
        if (fragment != null) {
            fragment.refreshOrderList();
        }
    }

    @Override
    public List<Order> getOrderHistory() {
        // Like the PrintOptionsHost getters, these calls go to the order history data fragment and
        // do nothing, or return null, while it is missing.
        return mOrderHistoryDataFragment != null ? mOrderHistoryDataFragment.getOrderHistory() : null;
    }

    @Override
    public void getOrderHistoryFromDB() {
        if (mOrderHistoryDataFragment != null) {
            mOrderHistoryDataFragment.loadOrderHistory();
        }
    }

    @Override
    public void uploadImage(String orderId) {
        if (mOrderHistoryDataFragment != null) {
            mOrderHistoryDataFragment.uploadImage(orderId);
        }
    }

    /**
     * Starts the main page with FLAG_ACTIVITY_CLEAR_TOP, which clears any activities above an
     * existing instance in the task, and then finishes the caller. A null activity does nothing.
     * The intent has no action, so a newly created page opens the print options content.
     */
    public static void launchTopLevel(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent();
            intent.setClass(activity, PrintStudioMainPageActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            activity.finish();
        }
    }
}
