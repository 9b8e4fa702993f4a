/*
 * Contract for the activity hosting PreviewFragment, which calls it to get the page, generate
 * previews, release the cache and cancel tasks.
 */
package com.htc.printstudio.editpage;

import com.htc.printstudio.datamodel.PersonalizedProductPage;

public interface ProductPreviewController {
    int getTemplateType();
    PersonalizedProductPage getPersonalizedProductPage();
    int getPreviewLayoutResId();

    void genPreviewImages();
    void releasePreviewCache();

    void cancelPrepareProductTask();
    void cancelPreviewTask();
}
