/*
 * Callback contract through which an element reports actions, the start, end or cancel of an edit
 * and selection to its host, and asks whether editing is allowed.
 */
package com.htc.printstudio.editor.element;

import android.view.View;

public abstract interface EditorCallBack {
    public abstract boolean onElementAction(String action, View view, int page, int index);

    public abstract void onEditStart();

    public abstract void onEditEnd();

    public abstract void onEditCancel();

    public abstract void onElementSelected(View view);

    public abstract boolean canEdit();
}
