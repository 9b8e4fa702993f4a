/*
 * Contract for one page element: it exposes its view, an integer type code, an edit-mode switch
 * and a hook for an EditorCallBack.
 */
package com.htc.printstudio.editor.element;

import android.view.View;

public abstract interface Element
{
  public abstract View getView();

  public abstract void setEditorCallBack(EditorCallBack callBack);

  public abstract int getElementType();

  public abstract void setEnableEditMode(boolean enable);

  public abstract boolean isInEditMode();
}
