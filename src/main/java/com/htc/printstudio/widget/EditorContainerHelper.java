/*
 * Implements ElementManager over one ViewGroup. Each direct child counts as a nested container, an
 * image element or a text element, depending on which view tag it carries, and the tags are
 * checked in that order. Most operations walk the children once and recurse into nested helpers,
 * so a tree of containers acts as one editor. The helper keeps the active element and the editor
 * callback. Touches and the select methods go through selectElement, which swaps the active
 * element, pushes it into nested helpers, disables the previous element, enables the new one and
 * informs the callback.
 */
package com.htc.printstudio.widget;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.htc.printstudio.R;
import com.htc.printstudio.editor.element.Element;
import com.htc.printstudio.editor.element.ElementManager;
import com.htc.printstudio.editor.element.EditorCallBack;
import com.htc.printstudio.editor.element.ImageElement;
import com.htc.printstudio.editor.element.TextElement;
import com.htc.printstudio.editpage.EditPageController;
import com.htc.printstudio.util.UiUtil;

public class EditorContainerHelper implements ElementManager {

    /**
     * The view group whose direct children are scanned; deeper views are reached only through the
     * helpers tagged on nested child containers.
     */
    private ViewGroup container;
    private EditorCallBack callback;
    /**
     * Null until the first selection; set either by selectElement or from outside through
     * setActiveElement.
     */
    private Element currentElement = null;

    public EditorContainerHelper(ViewGroup container) {
        this.container = container;
    }

    // find Element
    @Override
    public Element findElementAt(MotionEvent event) {
        // One Rect is reused for every child; getHitRect fills it in the container's coordinates,
        // which the event is expected to use as well.
        Rect hitRect = new Rect();

        int count = this.container.getChildCount();
        // Children are tried in index order and the first hit decides, so where children overlap
        // the lowest index wins; a hit child with none of the three tags is passed over and the
        // search goes on.
        for (int i = 0; i < count; i++) {
            View child = this.container.getChildAt(i);

            child.getHitRect(hitRect);

            if (hitRect.contains((int) event.getX(), (int) event.getY())) {
                ElementManager element = (ElementManager) child.getTag(R.id.ieditor_container_helper_key);
                ImageElement img = (ImageElement) child.getTag(R.id.ieditable_image_operator_key);
                TextElement txt = (TextElement) child.getTag(R.id.ieditable_text_operator_key);
                if (element != null) { // for multiple container
                    // The event is shifted into the nested container's coordinates for the call
                    // and restored afterwards.
                    float dx = child.getScrollX() - child.getLeft();
                    float dy = child.getScrollY() - child.getTop();
                    // Example: a nested child at left 100, top 50 with no scroll gives dx -100, dy
                    // -50, so a touch at (130, 70) reaches the nested helper as (30, 20); the
                    // second offset restores the caller's event.
                    event.offsetLocation(dx, dy);
                    Element found = element.findElementAt(event);
                    event.offsetLocation(-dx, -dy);
                    // The nested result is returned even when it is null, so no later sibling is
                    // tried once a nested container is hit.
                    return found;
                }
                else if (img != null) {
                    return img.getEditableElement();
                }
                else if (txt != null) {
                    return txt.getEditableElement();
                }

            }
        }

        return null;
    }

    // set active Element
    @Override
    public void setActiveElement(Element element) {
        // Only stores the element; edit mode, callbacks and nested helpers are left as they are,
        // unlike selectElement.
        this.currentElement = element;
    }

    // pass the active Element down to nested containers
    @Override
    public void propagateActiveElement(Element element) {
        // This helper's own active element is not changed; helpers at every depth receive the
        // element because each one recurses in turn.
        int count = this.container.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = this.container.getChildAt(i);
            ElementManager tmp = (ElementManager) child.getTag(R.id.ieditor_container_helper_key);
            if (tmp != null) {
                tmp.setActiveElement(element);
                tmp.propagateActiveElement(element);
            }
        }
    }

    // set CallBack
    @Override
    public void setCallBack(EditorCallBack callback) {
        this.callback = callback;
        // The callback reaches only children present now; views added later get it only when this
        // is called again.
        int count = this.container.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = this.container.getChildAt(i);
            ElementManager tmp = (ElementManager) child.getTag(R.id.ieditor_container_helper_key);
            ImageElement img = (ImageElement) child
                    .getTag(R.id.ieditable_image_operator_key);
            TextElement txt = (TextElement) child.getTag(R.id.ieditable_text_operator_key);
            if (tmp != null) {
                tmp.setCallBack(callback);
            }
            else if (img != null) {
                img.setEditorCallBack(callback);
            }
            else if (txt != null) {
                txt.setEditorCallBack(callback);
            }

        }
    }

    // get active Element
    @Override
    public Element getActiveElement() {
        return currentElement;
    }

    // select the element of the view carrying the given tag
    @Override
    public void selectElementByTag(String tag) {
        // findViewWithTag also checks the container itself and all descendants, so the match may
        // sit inside a nested container.
        View target = this.container.findViewWithTag(tag);
        if (target != null) {
            ImageElement img = (ImageElement) target
                    .getTag(R.id.ieditable_image_operator_key);
            TextElement txt = (TextElement) target.getTag(R.id.ieditable_text_operator_key);
            if (img != null) {
                selectElement(img);
            }
            else if (txt != null) {
                selectElement(txt);
            }
            // Focus is requested even when the found view carries no element tag.
            target.requestFocus();
        }
    }

    // select the element of the given view
    @Override
    public void selectElementOfView(View view) {
        // Same tag lookup as selectElementByTag, but on a view already in hand, with no tree
        // search and no focus request.
        if (view != null) {
            ImageElement img = (ImageElement) view.getTag(R.id.ieditable_image_operator_key);
            TextElement txt = (TextElement) view.getTag(R.id.ieditable_text_operator_key);
            if (img != null) {
                selectElement(img);
            }
            else if (txt != null) {
                selectElement(txt);
            }
        }
    }

    // check if the active element is in edit mode
    @Override
    public boolean hasSelection() {
        Element element = this.getActiveElement();
        if (element != null) {
            // True only when an element is active and that element is in edit mode.
            return element.isInEditMode();
        }
        return false;
    }

    // load an image into the active image element
    @Override
    public void loadImageIntoActiveElement(Uri imageUri, Rect cropRegion) {
        Element element = this.getActiveElement();
        if (element != null) {
            // Only type 1, the type cast to ImageElement here, is handled; for any other active
            // element the call does nothing.
            if (1 == element.getElementType()) {
                ImageElement image = (ImageElement) element;
                image.loadImage(imageUri, cropRegion);
            }
        }
    }

    // apply theme backgrounds and block images
    @Override
    public void applyBackgroundsAndImages(String pageKey, EditPageController controller) {
        if (controller == null || TextUtils.isEmpty(pageKey)) {
            return;
        }

        // The container's own background is applied first, then each direct child's, so a nested
        // container's view is styled here as a child and again by its own helper as that helper's
        // container.
        applyContainerBackground(this.container, pageKey, controller);
        
        int count = this.container.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = this.container.getChildAt(i);
            applyContainerBackground(child, pageKey, controller);
            ElementManager tmp = (ElementManager) child.getTag(R.id.ieditor_container_helper_key);
            ImageElement img = (ImageElement) child.getTag(R.id.ieditable_image_operator_key);
            if (tmp != null) {
                tmp.applyBackgroundsAndImages(pageKey, controller);
            }
            else if (img != null) {
                EditableImageView imgView = img.getEditableElement();
                if (imgView == null) {
                    continue;
                }
                // The block id read from the image view keys both the image URI and its crop
                // region; when the controller has no image, the view keeps what it already shows.
                String imgBlockCode = UiUtil.getBlockId(imgView, "ImageBlock");
                Uri imgUri = controller.getBlockImage(pageKey, imgBlockCode);

                if (imgUri == null) { continue; }

                Rect cropRect = controller.getBlockImageCropRegion(pageKey, imgBlockCode);
                imgView.loadImage(imgUri, cropRect);
            }
        }
    }

    @Override
    public void clearElements() {
        // Releases image bitmaps across the whole container tree; text children are not touched.
        int count = this.container.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = this.container.getChildAt(i);
            ElementManager tmp = (ElementManager) child.getTag(R.id.ieditor_container_helper_key);
            ImageElement img = (ImageElement) child.getTag(R.id.ieditable_image_operator_key);
            
            if (tmp != null) {
                tmp.clearElements();
            }
            else if (img != null) {
                EditableImageView imgView = img.getEditableElement();
                if (imgView == null) {
                    continue;
                }
                
                Drawable drawable = imgView.getDrawable();
                // Only bitmap drawables are released; other drawable kinds stay on the view.
                if (drawable != null && drawable instanceof BitmapDrawable) {
                    // set image view to null first then recycle its bitmap
                    BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
                    // Clearing the view before recycling keeps it from drawing a recycled bitmap,
                    // which the canvas rejects with an exception.
                    imgView.setImageBitmap(null);
                    Bitmap bitmap = bitmapDrawable.getBitmap();
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                }
            }
        }
    }
    
    @Override
    public void applyBlockTexts(String pageKey, EditPageController templateController) {
        // With no controller or an empty page key nothing happens; every template method here uses
        // the same guard.
        if (templateController == null || TextUtils.isEmpty(pageKey)) { return; }

        int count = this.container.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = this.container.getChildAt(i);
            ElementManager tmp = (ElementManager) child.getTag(R.id.ieditor_container_helper_key);
            TextElement txt = (TextElement) child.getTag(R.id.ieditable_text_operator_key);
            if (tmp != null) {
                tmp.applyBlockTexts(pageKey, templateController);
            }
            else if (txt != null) {
                EditableTextView editText = txt.getEditableElement();
                // The text view's block id selects its default message, hint color index and font
                // color from the template.
                String editTxtCode = UiUtil.getBlockId(editText, "InputBlock");
                String defaultString = templateController.getBlockMessage(pageKey, editTxtCode);
                // A null message keeps the current text, while the hint is always replaced.
                if (defaultString != null) {
                    editText.setText(defaultString);
                }

                // set hint string and its color
                editText.setHint(this.container.getResources().getString(
                        R.string.nn_message));
                int idx = templateController.getInputBlockHintStyle(pageKey, editTxtCode);
                editText.setHintTextColor(UiUtil.getHintColor(this.container.getContext(),
                        idx));

                // set text color
                Integer color = templateController.getInputBlockFontColorById(editText
                        .getResources(), pageKey, editTxtCode);
                if (color != null) {
                    editText.setTextColor(color);
                }
            }
        }
    }


    @Override
    public void applyBackgroundsAndFontColors(String pageKey, EditPageController templateController) {
        // Both inputs are checked first, so nothing is restyled when either one is missing.
        if (templateController == null || TextUtils.isEmpty(pageKey)) { return; }

        // Unlike applyBlockTexts, this leaves text and hints alone and only restyles
        // backgrounds and font colors.
        applyContainerBackground(this.container, pageKey, templateController);
        
        int count = this.container.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = this.container.getChildAt(i);
            applyContainerBackground(child, pageKey, templateController);
            
            ElementManager tmp = (ElementManager) child.getTag(R.id.ieditor_container_helper_key);
            TextElement txt = (TextElement) child.getTag(R.id.ieditable_text_operator_key);
            if (tmp != null) {
                tmp.applyBackgroundsAndFontColors(pageKey, templateController);
            }

            else if (txt != null) {
                EditableTextView editText = txt.getEditableElement();
                // Same block lookup as applyBlockTexts; a null color keeps the current text color.
                String editTxtCode = UiUtil.getBlockId(editText, "InputBlock");
                Integer color = templateController.getInputBlockFontColorById(editText
                        .getResources(), pageKey, editTxtCode);
                if (color != null) { editText.setTextColor(color); }
            }
        }
    }
    

    @Override
    public void saveBlockTexts(String pageKey, EditPageController templateController) {
        if (templateController == null || TextUtils.isEmpty(pageKey)) { return; }

        // Recursion reaches text views in every nested container, so one call saves the whole tree
        // for the page.
        int count = this.container.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = this.container.getChildAt(i);
            ElementManager tmp = (ElementManager) child.getTag(R.id.ieditor_container_helper_key);
            TextElement txt = (TextElement) child.getTag(R.id.ieditable_text_operator_key);
            if (tmp != null) {
                tmp.saveBlockTexts(pageKey, templateController);
            }
            else if (txt != null) {
                EditableTextView editText = txt.getEditableElement();
                // Only views whose text changed since the last save are saved.
                if (editText != null && editText.isTextUnsaved()) {
                    editText.saveBlockText(pageKey, templateController);
                }
            }
        }
    }

    // switch edit/view mode
    @Override
    public void setEditMode(boolean enable) {
        // Only the active element's edit mode changes; every other element keeps its current mode.
        Element element = getActiveElement();
        if (element != null) {
            element.setEnableEditMode(enable);
        }
        this.container.setEnabled(enable);
        int count = this.container.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = this.container.getChildAt(i);

            ElementManager recur = (ElementManager) child
                    .getTag(R.id.ieditor_container_helper_key);
            ImageElement img = (ImageElement) child
                    .getTag(R.id.ieditable_image_operator_key);
            TextElement et = (TextElement) child.getTag(R.id.ieditable_text_operator_key);
            if (recur != null) {
                recur.setEditMode(enable);
            }
            else if (img == null && et != null) {
                EditableTextView editText = et.getEditableElement();
                if (editText != null) {
                    editText.setCursorVisible(enable);
                    editText.setDrawFrameColor(enable);
                    if (enable) {
                        // The hint is shown only while editing, so view mode shows no placeholder
                        // text.
                        editText.setHint(this.container.getResources().getString(
                                R.string.nn_message));
                    }
                    else {
                        editText.setHint(null);
                    }
                }
            }
        }
    }

    // position of the active element's view, summed up through nested containers
    @Override
    public Point getActiveElementOffset() {
        // The top-left offset, not a center. It stays (0, 0) when nothing is active.
        Point point = new Point(0, 0);

        if (this.currentElement != null) {
            View view = currentElement.getView();
            point.x = view.getLeft();
            point.y = view.getTop();

            ViewParent parent = view.getParent();
            // Only ancestors tagged as nested containers add their positions, and the walk stops
            // at the first untagged one. Example: a view at (10, 20) inside a nested container at
            // (100, 200), whose parent is untagged, gives (110, 220).
            while (parent != null) {
                ElementManager recur = (ElementManager) ((View) parent)
                        .getTag(R.id.ieditor_container_helper_key);
                if (recur != null) {
                    view = (View) parent;
                    parent = view.getParent();
                    point.x += view.getLeft();
                    point.y += view.getTop();
                }
                else {
                    parent = null;
                }
            }
        }

        return point;
    }

    // select the touched element; the event is always consumed
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch on empty space leaves the current selection unchanged.
        Element target = findElementAt(event);
        if (target != null) {
            // Touching the active element again only reports onEditStart, and only for type 1, the
            // image type; a repeated touch on a text element does nothing here.
            if (target == this.currentElement) {
                if (this.callback != null) {
                    if (1 == target.getElementType()) {
                        this.callback.onEditStart();
                    }
                }
            }
            else {
                selectElement(target);
            }
        }
        // Returning true claims the whole gesture, including touches that hit nothing.
        return true;
    }

    // finish the last editing element and start editing the new one
    private void selectElement(Element newElement) {
        if (newElement != null) {
            // save the last editing Element
            Element lastElement = this.currentElement;
            this.currentElement = newElement;

            View curView = this.currentElement.getView();
            ViewParent parent = curView.getParent();
            // Climbs to the outermost ancestor tagged as a nested container; with no tagged
            // ancestor, curView stays the element's own view.
            while (parent != null) {
                ElementManager recur = (ElementManager) ((View) parent)
                        .getTag(R.id.ieditor_container_helper_key);
                if (recur != null) {
                    curView = (View) parent;
                    parent = curView.getParent();
                }
                else {
                    parent = null;
                }
            }

            ElementManager recur = (ElementManager) curView
                    .getTag(R.id.ieditor_container_helper_key);
            // The outermost nested helper and every helper below it learn the new active element;
            // this helper's own field was already set above.
            if (recur != null) {
                recur.setActiveElement(this.currentElement);
                recur.propagateActiveElement(this.currentElement);
            }

            if (lastElement != null) {
                final int CUR_TYPE = newElement.getElementType();
                final int LAST_TYPE = lastElement.getElementType();

                // Type 2, whose view is cast to EditableTextView below, ends any running edit;
                // type 1 reports the selected view instead. The branch with no previous element
                // follows the same rule.
                if (2 == CUR_TYPE) {
                    if (this.callback != null) {
                        this.callback.onEditEnd();
                    }
                }
                else if (1 == CUR_TYPE) {
                    if (this.callback != null) {
                        this.callback.onElementSelected(newElement.getView());
                    }
                }

                // The previous element is disabled before the new one is enabled. Reselecting the
                // same element, which selectElementByTag can do, therefore still leaves it in edit
                // mode.
                lastElement.setEnableEditMode(false);
                if (2 == LAST_TYPE) {
                    ((EditableTextView) lastElement.getView()).setCursorVisible(false);
                }

            }
            else {
                final int CUR_TYPE = newElement.getElementType();

                if (2 == CUR_TYPE) {
                    if (this.callback != null) {
                        this.callback.onEditEnd();
                    }
                }
                else if (1 == CUR_TYPE) {
                    if (this.callback != null) {
                        this.callback.onElementSelected(newElement.getView());
                    }
                }
            }

            this.currentElement.setEnableEditMode(true);

            if (2 == this.currentElement.getElementType()) {
                EditableTextView editText = (EditableTextView) this.currentElement.getView();
                // The cursor is shown and focus requested so the selected text view is ready for
                // input.
                editText.setCursorVisible(true);

                editText.requestFocus();
            }
        }
    }
    
    private void applyContainerBackground(View container, String pageKey, EditPageController templateController) {
        if (container != null && templateController != null && !TextUtils.isEmpty(pageKey)) {
            // The view's Background block id keys both lookups. A drawable wins over a color, and
            // with neither the view keeps its current background.
            String imgBlockCode = UiUtil.getBlockId(container, "Background");
            Drawable drawable = templateController.getContainerBackgroundImageById(pageKey, imgBlockCode);
            if (drawable != null) {
                container.setBackground(drawable);
            } else {
                // if background drawable is not available then consider background color
                Integer color = templateController.getContainerBackgroundColorById(pageKey, imgBlockCode);
                if (color != null) {
                    container.setBackgroundColor(color);
                }
            }
        }
    }
}
