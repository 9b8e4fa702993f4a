/*
 * Runnable that replaces the edit fragment in the activity's content area with a new
 * FinalizeProjectFragment, tagged FINALIZE_PROJECT_FRAGMENT and added to the back stack so Back
 * returns to editing.
 */
package com.htc.printstudio.editpage;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

class FinalizeProjectTask implements Runnable {
    final PhotoEditFragment editor;

    FinalizeProjectTask(PhotoEditFragment fragment) {
        this.editor = fragment;
    }

    @Override
    public void run() {
        Activity activity = this.editor.getActivity();
        // A posted task can run after the fragment has detached or the activity has begun
        // finishing, so it returns before touching the fragment manager.
        if ((activity == null) ||
                (activity.isFinishing())) {
            return;
        }
        FragmentManager fragmentManager = this.editor.getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        FinalizeProjectFragment finalizeFragment = new FinalizeProjectFragment();
        transaction.replace(android.R.id.content, finalizeFragment, "FINALIZE_PROJECT_FRAGMENT").addToBackStack(null).commit();
    }
}
