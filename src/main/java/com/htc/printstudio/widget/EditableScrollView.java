/*
 * A vertical scroll view whose scrolling can be switched off; while it is off, touches are passed
 * to the first child.
 */
package com.htc.printstudio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class EditableScrollView extends ScrollView {
	private boolean scrollingEnabled = true;

	public EditableScrollView(Context context) {
		super(context);
	}

	public EditableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EditableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public boolean isScrollingEnabled() {
		return scrollingEnabled;
	}

	public void setEnableScrolling(boolean isEnable) {
		this.scrollingEnabled = isEnable;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (this.isScrollingEnabled()) {
			return super.onTouchEvent(ev);
		} else {
			// With scrolling off, the first child receives the event directly and no scrolling
			// takes place.
			View childView = getChildAt(0);
			if (childView != null) {
				childView.dispatchTouchEvent(ev);
			}
		}
		// The event counts as consumed in both branches, even without a child.
		return true;
	}
}
