/*
 * Handles clicks on the template control of the photo edit page. On page 0 it shows the
 * alertdialog_id_cancel_editing_goto_template dialog, carrying the template name when known. On
 * later pages it clears focus and posts PreviousPageTask with the current page index.
 */
package com.htc.printstudio.editpage;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.htc.printstudio.R;

class TemplateClickListener implements View.OnClickListener
{
    TemplateClickListener (PhotoEditFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick (View v)
    {
        // Without callbacks the page stays 0, so the dialog path is taken.
        int page = 0;
        if (owner.callbacks != null)
            page = owner.getPageIndex(owner.callbacks.getCurrentPage());
        if (page == 0)
        {
            Bundle bundle = new Bundle();
            int nameId = owner.callbacks != null ? owner.callbacks.getTemplateName() : 0;
            // pass over template name,which used at popup text. refer to
            // cancel_editing_goto_template
            if (nameId > 0)
            {
                String name = owner.getResources().getString(nameId);
                bundle.putString("TEMPLATE_NAME", name);
            }
            owner.showDialog(R.id.alertdialog_id_cancel_editing_goto_template,
                    "EDITING_PHOTO_FRAGMENT", bundle);
        }
        else
        {
            owner.currentPageLayout.clearFocus();
            // new Handler() binds to the calling thread's Looper, so the page step runs after this
            // click returns.
            final Handler handler = new Handler();
            handler.post(new PreviousPageTask(this, page));
        }
    }

    final PhotoEditFragment owner;
}
