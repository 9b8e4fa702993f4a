/*
 * Stand-in for HTC's Sense UI library (com.htc.lib1.cc): the Sense alert dialog, on the stock
 * AlertDialog. The Builder gives it the title, message, buttons, custom view, single-choice items
 * and a check box below them.
 */
package com.htc.lib1.cc.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ActionMode;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.htc.lib1.cc.app.t;

/**
 * Wraps the stock AlertDialog. The Builder makes its dialog at once and applies the title,
 * message, buttons and cancel settings to it directly. Views, single-choice lists and check boxes
 * stack in a vertical body, which create() sets as the dialog's view only when it holds a child.
 * Each create() or show() returns that same dialog, and a started action mode is passed on to the
 * listener set on it.
 */
public class HtcAlertDialog extends AlertDialog {
    private t actionModeListener;

    protected HtcAlertDialog(Context context) {
        super(context);
    }

    public void setOnActionModeChangedListener(t listener) {
        actionModeListener = listener;
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        super.onActionModeStarted(mode);
        if (actionModeListener != null) {
            actionModeListener.a(mode);
        }
    }

    public static class Builder {
        private final Context context;
        private final HtcAlertDialog dialog;
        private final LinearLayout body;

        public Builder(Context context) {
            this.context = context;
            dialog = new HtcAlertDialog(context);
            body = new LinearLayout(context);
            body.setOrientation(LinearLayout.VERTICAL);
        }

        public Builder setTitle(CharSequence title) {
            dialog.setTitle(title);
            return this;
        }

        public Builder setTitle(int titleId) {
            return setTitle(context.getText(titleId));
        }

        public Builder setMessage(CharSequence message) {
            dialog.setMessage(message);
            return this;
        }

        public Builder setMessage(int messageId) {
            return setMessage(context.getText(messageId));
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_POSITIVE, text, listener);
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getText(textId), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_NEGATIVE, text, listener);
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getText(textId), listener);
        }

        public Builder setView(View view) {
            if (view != null) {
                body.addView(view);
            }
            return this;
        }

        /** A list of items with one checked; a tap reports its index to the listener. */
        public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem,
                DialogInterface.OnClickListener listener) {
            ListView list = new ListView(context);
            list.setAdapter(new ArrayAdapter<>(context,
                    android.R.layout.simple_list_item_single_choice, items));
            list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            list.setItemChecked(checkedItem, true);
            list.setSelection(checkedItem);
            list.setOnItemClickListener((parent, view, position, id) -> listener.onClick(dialog, position));
            body.addView(list);
            return this;
        }

        public Builder setSingleChoiceItems(int itemsId, int checkedItem,
                DialogInterface.OnClickListener listener) {
            return setSingleChoiceItems(context.getResources().getTextArray(itemsId), checkedItem, listener);
        }

        /** A check box with its text below the message and view; the last flag is Sense's layout choice. */
        public Builder setCheckBox(CharSequence text, boolean checked,
                CompoundButton.OnCheckedChangeListener listener, boolean alignStart) {
            CheckBox box = new CheckBox(context);
            box.setText(text);
            box.setChecked(checked);
            box.setOnCheckedChangeListener(listener);
            body.addView(box);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            dialog.setOnCancelListener(listener);
            return this;
        }

        public Builder setOnKeyListener(DialogInterface.OnKeyListener listener) {
            dialog.setOnKeyListener(listener);
            return this;
        }

        public HtcAlertDialog create() {
            if (body.getChildCount() > 0) {
                dialog.setView(body);
            }
            return dialog;
        }

        public HtcAlertDialog show() {
            create().show();
            return dialog;
        }
    }
}
