/*
 * The length recorded in beforeTextChanged is compared with the edited length in afterTextChanged.
 * Only a crossing of the zero boundary notifies the listener.
 */
package com.htc.printstudio.printingcart.order;

import android.text.Editable;
import android.text.TextWatcher;

/** Reports when the watched text switches between empty and non-empty. */
public class EmptyTextWatcher implements TextWatcher {
    EmptyTextListener listener;
    /**
     * Length of the text before the current edit. It keeps its last value when beforeTextChanged
     * receives null.
     */
    int textLength = 0;

    EmptyTextWatcher(EmptyTextListener emptyTextListener) {
        this.listener = emptyTextListener;
    }

    public void beforeTextChanged(CharSequence cs, int start, int count, int after) {
        if (cs != null) {
            this.textLength = cs.length();
        }
    }

    public void afterTextChanged(Editable editable) {
        if (editable != null) {
            // Going from "" to "a" gives 0 then 1 and calls onTextNotEmpty. Going from "ab" to "a"
            // gives 2 then 1 and calls nothing.
            if (this.textLength <= 0 && editable.length() > 0) {
                if (this.listener != null) {
                    this.listener.onTextNotEmpty();
                }
            } else if (this.textLength > 0 && editable.length() <= 0 && this.listener != null) {
                this.listener.onTextEmpty();
            }
        }
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
