/*
 * Turns a LinearLayout into a container whose editable children are managed by one ElementManager
 * per instance. That manager is stored as a view tag so other code can fetch it from the view.
 * Page-level calls pass a page key and controller to the manager, which loads images and
 * backgrounds, binds or saves block texts, or restores font colors. Touches pass through a
 * GestureDetector while still reaching the children, unless the layout is disabled.
 */
package com.htc.printstudio.widget;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.htc.printstudio.R;
import com.htc.printstudio.editor.element.Element;
import com.htc.printstudio.editor.element.ElementManager;
import com.htc.printstudio.editor.element.EditorCallBack;
import com.htc.printstudio.editpage.EditPageController;
import com.htc.printstudio.util.UiUtil;

public class EditableContainerLinearLayout extends LinearLayout {
	private GestureDetector gestureDetector;
	/**
	 * Created by a field initializer, which runs before the constructor body, so it already exists
	 * when setTag stores it.
	 */
	ElementManager editorHelper = new EditorContainerHelper(this);

	public EditableContainerLinearLayout(Context context) {
		this(context, null);
	}

	public EditableContainerLinearLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EditableContainerLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Publishes the helper under this key so code holding only the view can reach it.
		setTag(R.id.ieditor_container_helper_key, editorHelper);
		gestureDetector = new GestureDetector(context, new LinearGestureListener(this));
	}

	public void setEditorCallBack(EditorCallBack callBack){
		editorHelper.setCallBack(callBack);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event){
		if (!isEnabled()) {
			// Returning true routes the whole gesture to this layout instead of its children, so a
			// disabled container blocks editing of its elements.
			return true;
		}
		if (gestureDetector != null) {
			// The detector only observes the event; returning false below lets the children still
			// receive it.
			gestureDetector.onTouchEvent(event);
		}
		return false;
	}

	public void loadPage(String pageKey, EditPageController controller) {
		// A null controller or empty pageKey is silently ignored. The same rule applies to the
		// other text methods.
		if (controller == null || TextUtils.isEmpty(pageKey)) {
			return;
		}
		editorHelper.applyBackgroundsAndImages(pageKey, controller);
	}

	public void clearEditingFocus(){
		editorHelper.clearElements();
	}

	/**
	 * Guarded like loadPage, but this calls the helper's block-text step instead of the
	 * background-and-image step.
	 */
	public void bindPage(String pageKey, EditPageController controller) {
		if (controller == null || TextUtils.isEmpty(pageKey)) {
			return;
		}
		editorHelper.applyBlockTexts(pageKey, controller);
	}

	public void restorePage(String pageKey, EditPageController controller) {
		if (controller == null || TextUtils.isEmpty(pageKey)) {
			return;
		}
		editorHelper.applyBackgroundsAndFontColors(pageKey, controller);
	}

	public Element getEditingElement() {
		return editorHelper.getActiveElement();
	}

	public void setEditableElement(Element element) {
		editorHelper.setActiveElement(element);
	}

	public void savePage(String pageKey, EditPageController controller) {
		if (controller == null || TextUtils.isEmpty(pageKey)) {
			return;
		}
		// Text goes from the elements into the controller here, which is the reverse direction of
		// bindPage.
		editorHelper.saveBlockTexts(pageKey, controller);
	}

	public void addImageFromUri(Uri uri, Rect rect){
		editorHelper.loadImageIntoActiveElement(uri, rect);
	}

	@Override
	public boolean isInEditMode() {
		// Answers from the helper's selection state, so any framework code calling isInEditMode on
		// this view gets that answer too.
		return editorHelper.hasSelection();
	}

	public void selectBlock(String blockKey) {
		editorHelper.selectElementByTag(blockKey);
	}

	public void selectElementView(View view) {
		editorHelper.selectElementOfView(view);
	}

	public void setEnabledAllEditableElementByPage(boolean enable) {
		editorHelper.setEditMode(enable);
	}

	public Point getFocusedEditableElementPosition() {
		return editorHelper.getActiveElementOffset();
	}

	public String getPageKey() {
		// The key is derived from this view by UiUtil and is not stored in this class.
		return UiUtil.getPageKey(this);
	}

}
