/*
 * Image variant of Element: it loads an image from a URI with a rectangle and exposes its
 * EditableImageView.
 */
package com.htc.printstudio.editor.element;

import android.graphics.Rect;
import android.net.Uri;

import com.htc.printstudio.widget.EditableImageView;

public abstract interface ImageElement extends Element
{
  public abstract void loadImage(Uri uri, Rect rect);

  public abstract EditableImageView getEditableElement();
}
