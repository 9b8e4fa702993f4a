/*
 * Stand-in for HTC's Sense UI library (com.htc.lib1.cc): the Sense list, a stock ListView. With a
 * divider controller, each row gets a line below it only where the controller gives a type other
 * than 0.
 */
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class HtcListView extends ListView {
    private IDividerController dividerController;
    private final Paint dividerPaint = new Paint();

    public HtcListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dividerPaint.setColor(0x33000000);
    }

    public void setDividerController(IDividerController controller) {
        dividerController = controller;
        setDivider(null);
        setDividerHeight(0);
    }

    /** Sense's item animations; the stock list has none. */
    public void enableAnimation(int type, boolean enabled) {
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dividerController == null) {
            return;
        }
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (dividerController.getDividerType(first + i) != 0) {
                canvas.drawRect(child.getLeft(), child.getBottom() - 1, child.getRight(), child.getBottom(), dividerPaint);
            }
        }
    }
}
