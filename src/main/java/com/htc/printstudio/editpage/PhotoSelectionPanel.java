/*
 * Receives picked images, null after an add-cell tap, and reports expansion.
 */
package com.htc.printstudio.editpage;

import com.htc.printstudio.datamodel.ImageItem;

/**
 * Selection panel callback 
 */
public interface PhotoSelectionPanel 
{
    public boolean isExpanded();

    public void onImagePicked(ImageItem image);
}
