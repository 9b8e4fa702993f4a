/*
 * Declares how the edit page talks to a page's elements: touches and select calls decide the
 * active element, and image loads name no element themselves. The save and apply methods each take
 * a page key and an EditPageController, and they move block texts, backgrounds, images and font
 * colors between the page and that controller. Only the contract is declared; implementations
 * supply the behavior.
 */
package com.htc.printstudio.editor.element;

import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.htc.printstudio.editpage.EditPageController;

/**
 * Holds a page's elements. It finds an element at a touch event, routes touches, tracks the active
 * element and selection, and applies a page's backgrounds, images and texts.
 */
public abstract interface ElementManager {
    public abstract Element findElementAt(MotionEvent event);

    public abstract boolean hasSelection();

    public abstract boolean onTouchEvent(MotionEvent event);

    public abstract Point getActiveElementOffset();

    public abstract void setEditMode(boolean editMode);

    public abstract void setCallBack(EditorCallBack callBack);

    public abstract void clearElements();

    public abstract void propagateActiveElement(Element element);

    public abstract void setActiveElement(Element element);

    public abstract void selectElementOfView(View view);

    /**
     * Takes no element argument, so the target is whatever the manager holds as active; the crop
     * rectangle travels with the URI.
     */
    public abstract void loadImageIntoActiveElement(Uri uri, Rect cropRegion);

    public abstract void selectElementByTag(String tag);

    public abstract void saveBlockTexts(String pageKey, EditPageController ecp);

    public abstract void applyBackgroundsAndImages(String pageKey, EditPageController ecp);

    public abstract void applyBlockTexts(String pageKey, EditPageController ecp);

    public abstract void applyBackgroundsAndFontColors(String pageKey, EditPageController ecp);

    public abstract Element getActiveElement();
}
