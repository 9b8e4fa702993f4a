package com.htc.printstudio.widget;

import android.text.Editable;
import android.text.Layout;
import android.text.TextWatcher;

class TextChangeWatcher implements TextWatcher {

    final EditableTextView editor;
    private String lastText;

    TextChangeWatcher(EditableTextView editableTextView) {
        this.editor = editableTextView;
    }

    @Override
    public void onTextChanged(CharSequence seq, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence seq, int start, int count, int after) {
        // A snapshot is taken before each edit so a rejected edit can be rolled back.
        lastText = seq.toString();
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The watcher is removed while it rewrites text so setText does not re-enter it; it is
        // re-added at the end.
        editor.removeTextChangedListener(this);

        int lineCount = editor.getLineCount();
        int maxWidth = editor.getMeasuredWidth() - editor.widthPadding;
        Layout layout = editor.getLayout();
        // An edit whose last line exceeds the available width, or which goes past initialMaxLines
        // lines, is reverted and the cursor moved to the end.
        if (editor.initialMaxLines == 1 && layout != null && layout.getLineRight(0) > maxWidth) {
            editor.setText(lastText);
            editor.setSelection(lastText.length());
        } else if (layout != null && layout.getLineRight(lineCount - 1) > maxWidth) {
            editor.setText(lastText);
            editor.setSelection(lastText.length());
        } else if (lineCount > editor.initialMaxLines) {
            editor.setText(lastText);
            editor.setSelection(lastText.length());
        } else if (lastText != null && editable != null) {
            // textUnsaved is set only for accepted edits that actually change the text.
            if (!lastText.equals(editable.toString())) {
                editor.textUnsaved = true;
            }
        }
        editor.addTextChangedListener(this);
    }

}
