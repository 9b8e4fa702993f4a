package com.htc.printstudio.editor.element;

import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.htc.printstudio.editpage.EditPageController;

/**
 * Holds a page's elements. It finds an element at a touch event, routes touches, tracks the active
 * element and selection, and adds, replaces or removes images and text.
 */
public abstract interface ElementManager {
    public abstract Element findElementAt(MotionEvent event);

    public abstract boolean hasSelection();

    public abstract boolean onTouchEvent(MotionEvent event);

    public abstract Point getCenter();

    public abstract void setEditMode(boolean editMode);

    public abstract void setCallBack(EditorCallBack callBack);

    public abstract void clearElements();

    public abstract void removeElement(Element element);

    public abstract void addElement(Element element);

    public abstract void addView(View view);

    public abstract void addImage(Uri uri, Rect margin);

    public abstract void addText(String defaultText);

    /**
     * The text operations take the EditPageController they act for.
     */
    public abstract void updateText(String oldText, EditPageController ecp);

    public abstract void addTextElement(String text, EditPageController ecp);

    public abstract void replaceTextElement(String text, EditPageController ecp);

    public abstract void insertText(String text, EditPageController ecp);

    public abstract Element getActiveElement();
}
