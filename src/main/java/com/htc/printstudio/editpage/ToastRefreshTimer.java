/*
 * Countdown timer that keeps the fragment's toast on screen by showing it again on each tick, then
 * cancels it and clears the field when the countdown ends.
 */
package com.htc.printstudio.editpage;

import android.os.CountDownTimer;

class ToastRefreshTimer extends CountDownTimer {
    final PhotoEditFragment editor;

    ToastRefreshTimer(PhotoEditFragment fragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.editor = fragment;
    }

    @Override
    public void onFinish() {
        if (this.editor.toast != null) {
            this.editor.toast.cancel();
            // Clearing the field makes any later tick or finish skip the toast.
            this.editor.toast = null;
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (this.editor.toast != null) {
            this.editor.toast.show();
            this.editor.toast.show();
            this.editor.toast.show();
        }
    }
}
