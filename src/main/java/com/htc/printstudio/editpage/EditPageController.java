/*
 * Contract for the page editor's data: per-page container backgrounds, block images with their
 * crop regions and lowest resolutions, block text messages, layout selection and switching, and
 * first-entry flags for the text and photo editors. Pages are addressed by string page keys, and
 * blocks by a container id or page key together with a block id.
 */
package com.htc.printstudio.editpage;

import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.htc.printstudio.datamodel.ImageItem;
import com.htc.printstudio.datamodel.template.Size;
import com.htc.printstudio.datamodel.template.TemplateCategory;
import com.htc.printstudio.datamodel.template.TemplateOption;

import java.util.List;

public interface EditPageController {
    Integer getContainerBackgroundColorById(String page, String containerId);

    Drawable getContainerBackgroundImageById(String page, String containerId);

    List<ImageItem> getImageCollection();

    int getEditablePageCount();

    String getSelectedLayoutId();

    TemplateCategory getSelectedLayout();

    void setCurrentPage(String strPage);

    void setCurrentMediaDataInfo(ImageItem mediaDataInfo);

    String getCurrentPage();

    void switchLayout(int layoutIndex);

    ImageItem getImageBlockInfo(String containerId, String blockId);

    Uri getBlockImage(String containerId, String blockId);

    String getBlockMessage(String strPage, String blockId);

    void setBlockMessage(String strPage, String blockId, List<CharSequence> text);

    void abandon();

    boolean isSameImageSource(String containerId, String blockId, ImageItem imageItem);

    ImageItem getCurrentMediaDataInfo();

    /**
     * Takes the crop region together with the image data and returns a Uri for the block's image.
     */
    Uri setBlockImage(String containerId, String blockId, ImageItem imageData, Rect cropRegion);

    boolean hasEmptyImageBlock();

    TemplateCategory[] getTemplateLayotPreview();

    boolean hasLowResolutionImage();

    /**
     * One overload takes a list of photo Uris and returns nothing; the other takes a single file
     * path with its width and height and returns the resulting ImageItem.
     */
    void appendImage(List<Uri> photoUris);

    Size getBlockImageLowestResolution(String containerId, String blockId);

    TemplateOption[] getEditablePages();

    Rect getBlockImageCropRegion(String containerId, String blockId);

    String getDefaultSelectedBlock(String page);

    String generateImageResPath();

    ImageItem appendImage(String containerId, String blockId, String Filepath, int width, int height);

    Integer getInputBlockFontColorById(Resources resources, String containerId, String blockId);

    int getInputBlockHintStyle(String containerId, String strBlockId);

    void setFirstEntryEditText(boolean firstEntry);

    boolean isFirstEntryEditText();

    boolean isFirstEntryPhotoEdit();

    void setEnteredPhotoEdit();

    boolean hasChangedText();

    int getTemplateName();

    boolean hasEmoji();
}
