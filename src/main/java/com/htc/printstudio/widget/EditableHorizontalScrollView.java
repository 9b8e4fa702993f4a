/*
 * Adds a switch that stops horizontal scrolling while still passing touches on to the first child.
 */
package com.htc.printstudio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

public class EditableHorizontalScrollView extends HorizontalScrollView {
	private boolean scrollingEnabled = true;

	public EditableHorizontalScrollView(Context context) {
		super(context);
	}

	public EditableHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EditableHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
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
			// With scrolling off, the event goes straight to the first child instead of the scroll
			// logic.
			View childView = getChildAt(0);
			if (childView != null) {
				childView.dispatchTouchEvent(ev);
			}
		}
		// The event is reported as consumed in both branches, including when there is no child.
		return true;
	}
}
