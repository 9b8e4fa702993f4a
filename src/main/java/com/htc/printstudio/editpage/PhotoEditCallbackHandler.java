/*
 * Turns editor events into PhotoEditFragment actions: quick-tip display and dismissal, one-time
 * dialogs and low-resolution checks. It shares tipAnchor and quickTipPending with the fragment,
 * which uses them to show a tip later for a block not yet laid out.
 */
package com.htc.printstudio.editpage;

import android.text.TextUtils;
import android.view.View;

import com.htc.printstudio.R;
import com.htc.printstudio.datamodel.template.Size;
import com.htc.printstudio.editor.element.EditorCallBack;
import com.htc.printstudio.util.UiUtil;

class PhotoEditCallbackHandler implements EditorCallBack
{

    final PhotoEditFragment owner;

    PhotoEditCallbackHandler (PhotoEditFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onEditStart ()
    {
        owner.checkEditorVersion();
    }

    @Override
    public void onEditEnd ()
    {
        owner.tipAnchor = null;
        owner.dismissQuickTip();
        // The printable-languages dialog appears only on the first text edit, because the flag is
        // cleared right after it is shown.
        if (owner.callbacks != null && owner.callbacks.isFirstEntryEditText())
        {
            owner.showDialog(R.id.alertdialog_id_printable_languages,
                    "EDITING_PHOTO_FRAGMENT");
            owner.callbacks.setFirstEntryEditText(false);
        }
    }

    @Override
    public void onElementSelected (final View block)
    {
        if (owner.quickTipPopup != null)
        {
            owner.quickTipPopup.dismiss();
        }
        if (PhotoEditFragment.shouldShowQuickTips(owner.getActivity()))
        {
            owner.tipAnchor = block;
            // A height of 0 means the view is not laid out yet. The tip waits in tipAnchor
            // with quickTipPending set.
            if (block.getHeight() > 0)
            {
                owner.showDelayedTip(block);
                owner.quickTipPending = false;
            }
            // if not laid out, will show while UI updated
            else
            {
                owner.quickTipPending = true;
            }
        }
    }

    @Override
    public void onEditCancel ()
    {
        owner.showDialog(R.id.alertdialog_id_photo_low_resoultion_indicator,
                "EDITING_PHOTO_FRAGMENT");
    }

    // for indicating low resolution of image
    @Override
    public boolean onElementAction (String pageKey, View image, int width, int height)
    {
        // True only when either given dimension is below the block's lowest resolution. For
        // example, a lowest size of 800x600 with 1024x500 gives true, since 500 < 600. An empty
        // page key, no callbacks, no image or no size all give false.
        boolean lowResolution = false;
        if (!TextUtils.isEmpty(pageKey) && owner.callbacks != null)
        {
            if (image != null)
            {
                String id = UiUtil.getBlockId(image, "ImageBlock");
                Size size = owner.callbacks.getBlockImageLowestResolution(pageKey, id);
                if (size != null)
                {
                    if (width < size.width || height < size.height)
                        lowResolution = true;
                }
            }
        }
        return lowResolution;
    }

    @Override
    public boolean canEdit ()
    {
        // Always false, whatever element is involved.
        return false;
    }
}
