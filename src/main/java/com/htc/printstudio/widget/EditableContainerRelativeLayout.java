/*
 * Turns a RelativeLayout into an editing container with its own ElementManager, stored as a view
 * tag so other code can fetch it from the view. It offers the same touch handling and selection
 * methods as the linear container, but has no page load, bind, restore or save calls. A disabled
 * container takes every touch away from its children; an enabled one feeds touches to a
 * GestureDetector and lets the children receive them.
 */
package com.htc.printstudio.widget;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.htc.printstudio.R;
import com.htc.printstudio.editor.element.Element;
import com.htc.printstudio.editor.element.ElementManager;
import com.htc.printstudio.editor.element.EditorCallBack;
import com.htc.printstudio.util.UiUtil;

public class EditableContainerRelativeLayout extends RelativeLayout {
	private GestureDetector gestureDetector;
	/**
	 * Created before the constructor body runs, so it is ready for setTag.
	 */
	ElementManager editorHelper = new EditorContainerHelper(this);

	public EditableContainerRelativeLayout(Context context) {
		this(context, null);
	}

	public EditableContainerRelativeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EditableContainerRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setTag(R.id.ieditor_container_helper_key, editorHelper);
		gestureDetector = new GestureDetector(context, new RelativeGestureListener(this));
	}

	public void setEditorCallBack(EditorCallBack callBack) {
		editorHelper.setCallBack(callBack);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			// Returning true sends the gesture to this layout instead of its children, blocking
			// element editing while disabled.
			return true;
		}
		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(event);
		}
		// False keeps the children receiving the event after the detector has seen it.
		return false;
	}

	public Element getEditingElement() {
		return editorHelper.getActiveElement();
	}

	public void setEditableElement(Element element) {
		editorHelper.setActiveElement(element);
	}

	@Override
	public boolean isInEditMode() {
		// Reports the helper's selection, not design-time state, to any caller of isInEditMode.
		return editorHelper.hasSelection();
	}

	public void setEnabledAllEditableElementByPage(boolean enable) {
		editorHelper.setEditMode(enable);
	}

	public Point getFocusedEditableElementPosition() {
		return editorHelper.getActiveElementOffset();
	}

	public String getPageKey() {
		return UiUtil.getPageKey(this);
	}

}
