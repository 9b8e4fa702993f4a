/*
 * Base activity that sets up the custom action bar and exposes it to fragments through the
 * ActionBarListener methods, keeps the window style and action bar background in step with
 * orientation, and recreates itself on resume when the font scale or theme changed. onCreate
 * builds the action bar through initActionBar; whenever the custom container is missing, the
 * end-view fields stay null and the show, hide and enable methods do nothing. The startActivity
 * variants swallow ActivityNotFoundException, so a missing target only logs instead of crashing.
 */
package com.htc.printstudio.base;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.htc.lib1.cc.d.a_2;
import com.htc.lib1.cc.widget.ActionBarContainer;
import com.htc.lib1.cc.widget.ActionBarDropDown;
import com.htc.lib1.cc.widget.ActionBarExt;
import com.htc.lib1.cc.widget.HtcAlertDialog;
import com.htc.lib2.configuration.HtcWrapConfiguration;
import com.htc.printstudio.R;
import com.htc.printstudio.util.StorageUtils;
import com.htc.printstudio.util.UiUtil;
import com.htc.printstudio.widget.BubbleCountItemView;

public class PrintStudioBaseActivity extends Activity implements ActionBarListener{
	/**
	 * Font scale recorded after the HTC font scale is applied; onResume compares the current scale
	 * against it to decide whether to recreate.
	 */
	private float mHtcFontScale = 0.0f;
	/**
	 * Read and cleared by onResume; when true it forces a recreate even if the font scale is
	 * unchanged.
	 */
	boolean mIsThemeChanged=false;
	/**
	 * Current action mode, kept so onConfigurationChanged can restyle it with the new
	 * orientation's background; null when none is active.
	 */
	private ActionMode mActionMode = null;
    /**
     * When true, Back goes to the ActionBarDialogFragment shown in android.R.id.content instead of
     * the default handling; toggled by the enable/disable methods below.
     */
    private boolean mIsBackPressedHandleByFragment = false;
	
	protected ActionBarContainer mActionBarcontainer;
	protected ActionBarDropDown mActionBarDropDown;
	private ActionBarExt mActionBar;	

	/**
	 * End-view items created in initActionBar; they stay null if the action bar has no custom
	 * container, which turns every method that uses them into a no-op.
	 */
	private BubbleCountItemView mRightActionBarItemViewInEndView;
	private BubbleCountItemView mLeftActionBarItemViewInEndView;
	private LinearLayout mActionBarItemTextWithButtonViewInEndView;

	/**
	 * Width given to the text-with-button touch area; computed at the end of onCreate, so it is 0
	 * until then.
	 */
	private int mControlWidth = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Applied before fontScale is read so the saved baseline already reflects the HTC font
		// scale.
		HtcWrapConfiguration.applyHtcFontscale(this);
		mHtcFontScale = getResources().getConfiguration().fontScale;
		com.htc.lib1.cc.d.e.a(this, 3);
		UiUtil.applyWindowStyle(getWindow());
		com.htc.lib1.cc.d.e.a(this, 1,mThemeChangeObserver);
		com.htc.lib1.cc.d.e.a(this, 0,mThemeChangeObserver);
		// initActionBar runs before mControlWidth is computed; nothing in it reads the width.
		initActionBar();
		mControlWidth = UiUtil.getControlWidth(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The font and theme check runs only when checkStorageOrWarn returns false.
		if (!StorageUtils.checkStorageOrWarn(this)) {
	        boolean isFontScaleChanged = HtcWrapConfiguration.checkHtcFontscaleChanged(this, mHtcFontScale);
	        if (isFontScaleChanged || mIsThemeChanged) {
	        	if(mIsThemeChanged){
	        		com.htc.lib1.cc.d.e.a(this, 4);
	        		mIsThemeChanged=false;
	        	}
	            // Recreate on the next animation frame so the new font scale or theme is applied
	            this.getWindow().getDecorView().postOnAnimation(new RecreateRunnable(this));
	            return;

	        }
		}
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Repeats the two observer calls made in onCreate, with the same keys 1 and 0 and the same
		// observer instance.
		com.htc.lib1.cc.d.e.a(1, mThemeChangeObserver);
		com.htc.lib1.cc.d.e.a(0, mThemeChangeObserver);
	}
	
	@Override
	public void onBackPressed() {
		// With fragment handling on, Back never reaches super: if the content fragment is not an
		// ActionBarDialogFragment, the press is dropped.
		if(mIsBackPressedHandleByFragment){
            Fragment fragment = getFragmentManager().findFragmentById(android.R.id.content);
            if(fragment != null && fragment instanceof ActionBarDialogFragment)
            	((ActionBarDialogFragment)fragment).onHidden();
		}else{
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
	public void onActionModeStarted(ActionMode mode) {
		mActionMode = mode;
        // Passes the new mode to a_2.a together with the background for the current orientation,
        // before the platform's own handling runs.
        a_2.a(this, mode, UiUtil.getActionBarBackground(this, getResources().getConfiguration().orientation));
		super.onActionModeStarted(mode);
	}
	
	@Override
	public void onActionModeFinished(ActionMode mode) {
		// Cleared so onConfigurationChanged stops restyling a finished mode.
		mActionMode = null;
		super.onActionModeFinished(mode);
	}
	
	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		// Resets the baseline that onResume compares against to the scale in the new
		// configuration.
		mHtcFontScale = getResources().getConfiguration().fontScale;
		com.htc.lib1.cc.d.e.a(this);
		UiUtil.applyWindowStyle(getWindow());
		// One background, chosen by the new orientation, is shared by the action bar and any
		// active action mode so both match.
		final Drawable stateDrawable = UiUtil.getActionBarBackground(this, config.orientation);
		if(mActionBar != null){
			mActionBar.setBackgroundDrawable(stateDrawable);
		}
		if(mActionMode != null)
            a_2.a(this, mActionMode, stateDrawable);
	}

	private void initActionBar() {
		final ActionBar actionBar = getActionBar();
		// Wraps the platform action bar; the custom container below comes from this wrapper and
		// may be null.
		mActionBar = new ActionBarExt(getWindow(), actionBar);
		mActionBar.setBackgroundDrawable(UiUtil.getActionBarBackground(this, getResources().getConfiguration().orientation));
		mActionBarcontainer = mActionBar.getCustomContainer();
		// The drop-down is created even without a container, so the title setters still have a
		// target, though it is then never added to the bar.
		mActionBarDropDown = new ActionBarDropDown(this);

		if(mActionBarcontainer != null){
			mActionBarcontainer.addCenterView(mActionBarDropDown);
			mRightActionBarItemViewInEndView = new BubbleCountItemView(this);
			mLeftActionBarItemViewInEndView = new BubbleCountItemView(this);
			mActionBarItemTextWithButtonViewInEndView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.specific_actionbarstyle_text_with_button, null);

			// End views are added in a fixed order: right item, left item, then the
			// text-with-button layout.
			mActionBarcontainer.addEndView(mRightActionBarItemViewInEndView);
			mActionBarcontainer.addEndView(mLeftActionBarItemViewInEndView);
			mActionBarcontainer.addEndView(mActionBarItemTextWithButtonViewInEndView);
		}else{
			Log.e("PrintStudio","Action container is Null");
		}
	}
	
	@Override
	public void setActionBarPrimaryText(String title) {
		if(mActionBarDropDown != null)
			mActionBarDropDown.setPrimaryText(title);
	}
	
	@Override
	public void setActionBarSecondaryText(String subTitle) {
		if(mActionBarDropDown != null){
			// A null or empty subtitle hides the second line, e.g. setActionBarSecondaryText("")
			// leaves only the primary text; any other value sets the text and makes it visible.
			if(TextUtils.isEmpty(subTitle))
				mActionBarDropDown.setSecondaryVisibility(View.GONE);
			else{
				mActionBarDropDown.setSecondaryText(subTitle);
				mActionBarDropDown.setSecondaryVisibility(View.VISIBLE);
			}	
		}
	}
	
	@Override
	public void setActionBarBackground(Drawable drawable) {
		if(mActionBar != null){
			mActionBar.setBackgroundDrawable(drawable);
		}
	}


	@Override
	public void enableBackupKey(OnClickListener listener) {
		if(mActionBarcontainer != null){
			// Enabling back-up also installs the listener; disableBackupKey clears both.
			mActionBarcontainer.setBackUpEnabled(true);
			mActionBarcontainer.setBackUpOnClickListener(listener);
		}
	}
	
	@Override
	public void disableBackupKey() {
		if(mActionBarcontainer != null){
			mActionBarcontainer.setBackUpEnabled(false);
			mActionBarcontainer.setBackUpOnClickListener(null);
		}		
	}	
	
	@Override
	public void showRightActionBarItemViewInEndView(int icon, int titleId, OnClickListener listener){
		if(mRightActionBarItemViewInEndView != null){
			mRightActionBarItemViewInEndView.setIcon(icon);
			
			// getString throws Resources.NotFoundException for an unknown titleId; unlike the
			// text-with-button variant there is no fallback here.
			final String title = getResources().getString(titleId);
			mRightActionBarItemViewInEndView.setTitle(title);
			mRightActionBarItemViewInEndView.setOnClickListener(listener);
			mRightActionBarItemViewInEndView.setVisibility(View.VISIBLE);
		}
	}
	
	public void hideRightActionBarItemViewInEndView(){
		if(mRightActionBarItemViewInEndView != null){
			mRightActionBarItemViewInEndView.refresh();
			mRightActionBarItemViewInEndView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void setRightActionBarItemViewBubbleCountInEndView(int value){
		if(mRightActionBarItemViewInEndView != null)
			mRightActionBarItemViewInEndView.setBubbleCount(value);
	}
	
	@Override
	public void showLeftActionBarItemViewInEndView(int icon, int titleId, OnClickListener listener){
		if(mLeftActionBarItemViewInEndView != null){
			mLeftActionBarItemViewInEndView.setIcon(icon);
			
			final String title = getResources().getString(titleId);
			mLeftActionBarItemViewInEndView.setTitle(title);
			mLeftActionBarItemViewInEndView.setOnClickListener(listener);
			mLeftActionBarItemViewInEndView.setVisibility(View.VISIBLE);
		}
	}
	
	public void hideLeftActionBarItemViewInEndView(){
		if(mLeftActionBarItemViewInEndView != null){
			mLeftActionBarItemViewInEndView.refresh();
			mLeftActionBarItemViewInEndView.setVisibility(View.GONE);
		}
	}
	
	public void setLeftActionBarItemViewBubbleCountInEndView(int value){
		if(mLeftActionBarItemViewInEndView != null)
			mLeftActionBarItemViewInEndView.setBubbleCount(value);
	}

	
	public void showActionBarItemTextWithButtonViewInEndView(int textId, int icon, OnClickListener listener){
		// Falls back to an empty label when textId has no string resource, so a bad id yields a
		// visible button with no text.
		String text = "";
		try{
			text = getResources().getString(textId);
		}catch( Resources.NotFoundException e){
			e.printStackTrace();
		}
		finally{
			// Because it sits in finally, this also runs when a different exception is thrown,
			// before that exception propagates.
			showActionBarItemTextWithButtonViewInEndView(text,icon,listener);
		}
	}

	@Override
	public void showActionBarItemTextWithButtonViewInEndView(String text,int icon ,OnClickListener listener){
		if(mActionBarItemTextWithButtonViewInEndView != null){
			// The inflated layout is expected to hold these three ids; if one is missing,
			// findViewById returns null and the next call on it throws NullPointerException.
			TextView textView = (TextView) mActionBarItemTextWithButtonViewInEndView.findViewById(R.id.actionbar_left_text);
			textView.setText(text);
			LinearLayout touchArea = (LinearLayout) mActionBarItemTextWithButtonViewInEndView.findViewById(R.id.actionbar_right_button_touch_area);
			LinearLayout.LayoutParams touchAreaParams = (LinearLayout.LayoutParams) touchArea.getLayoutParams();
			// The touch area, not the ImageButton, gets the click listener; it is sized to
			// mControlWidth wide with a height from a_2.b.
			touchAreaParams.width = mControlWidth;
			touchAreaParams.height = a_2.b(this, false);
			touchArea.setLayoutParams(touchAreaParams);
			touchArea.setBackground(a_2.a(this));
			touchArea.setClickable(true);
			touchArea.setFocusable(true);
			touchArea.setOnClickListener(listener);

			ImageButton imageButton =(ImageButton) mActionBarItemTextWithButtonViewInEndView.findViewById(R.id.actionbar_right_button);
			imageButton.setImageResource(icon);
			mActionBarItemTextWithButtonViewInEndView.setVisibility(View.VISIBLE);
			// Every show re-enables the item, undoing an earlier
			// setEnableActionBarItemTextWithButtonViewInEndView(false).
			setEnableActionBarItemTextWithButtonViewInEndView(true);
		}
	}
	
    @Override
    public void changeIconInActionBarItemTextWithButtonViewInEndView(int iconId) {
        if(mActionBarItemTextWithButtonViewInEndView != null){
            ImageButton imageButton=(ImageButton)mActionBarItemTextWithButtonViewInEndView.findViewById(R.id.actionbar_right_button);
            imageButton.setImageResource(iconId);
        }
    }
    
	@Override
	public void setEnableActionBarItemTextWithButtonViewInEndView(boolean isEnabled){
		if(mActionBarItemTextWithButtonViewInEndView != null){
			TextView textView = (TextView) mActionBarItemTextWithButtonViewInEndView.findViewById(R.id.actionbar_left_text);
			LinearLayout touchArea = (LinearLayout) mActionBarItemTextWithButtonViewInEndView.findViewById(R.id.actionbar_right_button_touch_area);
			ImageButton imageButton =(ImageButton) mActionBarItemTextWithButtonViewInEndView.findViewById(R.id.actionbar_right_button);
			// Disabling turns off only the touch area, which holds the click listener; text, touch
			// area and button are dimmed to 0.4 alpha and restored to 1 when re-enabled.
			if(isEnabled == false){
				touchArea.setEnabled(false);
				textView.setAlpha(0.4f);
				touchArea.setAlpha(0.4f);
				imageButton.setAlpha(0.4f);
			}else{
				touchArea.setEnabled(true);
				textView.setAlpha(1f);
				touchArea.setAlpha(1f);
				imageButton.setAlpha(1f);
			}
		}
		
	}
	
	public void hideActionBarItemTextWithButtonViewInEndView(){
		if(mActionBarItemTextWithButtonViewInEndView != null)
			mActionBarItemTextWithButtonViewInEndView.setVisibility(View.GONE);
	}

	@Override
	public void clearActionBarEndView(){
		hideRightActionBarItemViewInEndView();
		hideLeftActionBarItemViewInEndView();
		hideActionBarItemTextWithButtonViewInEndView();
	}

	/**
	 * This and the three overrides below catch ActivityNotFoundException, log it and return
	 * normally, so callers cannot tell from the call that nothing was started.
	 */
	@Override
    public void startActivity(Intent intent, Bundle options) {
		try{
			super.startActivity(intent, options);
		}
		catch (ActivityNotFoundException e){
			e.printStackTrace();
            Log.e("PrintStudio", "startActivity: packageName not found");
        }
	}

	@Override
	public void startActivity(Intent intent) {
		try{
			super.startActivity(intent);
		}
		catch (ActivityNotFoundException e){
			e.printStackTrace();
            Log.e("PrintStudio", "startActivity: packageName not found");
        }
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
		// When no activity is found, nothing is launched, so no result arrives for requestCode.
		try{
			super.startActivityForResult(intent, requestCode, options);
		}
		catch (ActivityNotFoundException e){
			e.printStackTrace();
            Log.e("PrintStudio", "startActivityForResult: packageName not found");
        }
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		try{
			super.startActivityForResult(intent, requestCode);
		}
		catch (ActivityNotFoundException e){
			e.printStackTrace();
            Log.e("PrintStudio", "startActivityForResult: packageName not found");
        }
	}	
	
	/**
	 * Initialized at construction, so it already exists when onCreate passes it on, and the same
	 * instance is passed again in onDestroy.
	 */
	com.htc.lib1.cc.d.h mThemeChangeObserver = new ThemeChangeListener(this);

	/**
	 * Shows a non-cancelable dialog titled app_name2; Back and outside touches cannot dismiss it,
	 * and its one button is handled by PermissionRequestListener.
	 */
	public void showStoragePermissionDescriptionDB() {
		// permission_main_dialog_content is used as a format pattern, so it must contain a
		// placeholder for the storage description to appear in the message.
		String description = String.format(
				getResources().getString(R.string.permission_main_dialog_content),
				getResources().getString(R.string.permission_storage_description)
		);
		new HtcAlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.app_name2))
				.setMessage(description)
				.setPositiveButton(getResources().getString(R.string.va_ok),
						new PermissionRequestListener(this))
				.setCancelable(false).show();
	}
}
