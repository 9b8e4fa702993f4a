/*
 * Watches touches on the photo editor's vertical scroll view. Each event goes first to the
 * fragment's gesture detector. On touch-up the listener clears scrolling, queues a reset after 200
 * ms when layoutChanged is set, and queues the vertical tip after 500 ms when tipShown is set.
 * During a move, a showing popup is dismissed only while tipShown is set. The horizontal listener
 * keys both of these on quickTipRequested instead. It always returns false, so the scroll view
 * keeps handling the touch.
 */
package com.htc.printstudio.editpage;

import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.htc.printstudio.util.AppConfig;

class VerticalScrollTouchListener implements View.OnTouchListener {

    final PhotoEditFragment photoFragment;
    VerticalScrollTouchListener(PhotoEditFragment parent) {
        this.photoFragment = parent;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        photoFragment.gestureDetector.onTouchEvent(event);
        switch(event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if(AppConfig.debugLog) {
                    Log.i("PrintStudio", "Vertical Scrol lView touch down");
                }
                break;
            case MotionEvent.ACTION_UP:
                //from scrolling to touch up
                photoFragment.scrolling = false;

                //check if the scroll view need auto position
                if (photoFragment.layoutChanged) {
                    Handler handle = new Handler();
                    // The reset reads layoutChanged when it runs, not now. If two are queued, the
                    // second calls adjustScroll with false.
                    handle.postDelayed(new VerticalScrollResetTask(this), 200);
                }

                //trigger tug hint
                if (photoFragment.tipShown) {
                    Handler tipHandle = new Handler();
                    tipHandle.postDelayed(new VerticalScrollHintTask(this), 500);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if(photoFragment.tipShown && photoFragment.quickTipPopup != null && photoFragment.quickTipPopup.isShowing()) {
                    photoFragment.quickTipPopup.dismiss();
                }
                break;
            default:
                break;
        }

        return false;
    }
}
