/*
 * Text variant of Element that exposes its EditableTextView.
 */
package com.htc.printstudio.editor.element;

import com.htc.printstudio.widget.EditableTextView;

public abstract interface TextElement extends Element {
    public abstract EditableTextView getEditableElement();
}
