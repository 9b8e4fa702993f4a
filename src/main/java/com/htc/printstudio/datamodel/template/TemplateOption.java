/*
 * Describes one selectable template option: a name, a layout resource id, and optional string and
 * icon resource ids that are resolved on demand against a supplied Resources.
 */
package com.htc.printstudio.datamodel.template;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import org.json.JSONObject;

public class TemplateOption {
    private final String name;
    private final int layoutResId;
    private final int nameResId;
    private final int iconResId;
    private final JSONObject json;
    /**
     * Package-visible so that TemplateCategory.getVisibleItems can filter on it directly.
     */
    final boolean enabled;

    TemplateOption(String name, int nameResId, int layoutResId, JSONObject json, int iconResId, boolean enabled) {
        this.name = name;
        this.nameResId = nameResId;
        this.layoutResId = layoutResId;
        this.json = json;
        this.iconResId = iconResId;
        this.enabled = enabled;
    }

    public String getName() {
        return this.name;
    }

    public String getLocalizedName(Resources resources) {
        if(resources != null && nameResId > 0) {
            return resources.getString(nameResId);
        }
        return null;
    }

    public int getLayoutResId() {
        return this.layoutResId;
    }

    /**
     * An icon id of 0 or below, or null resources, returns null instead of looking up a drawable.
     */
    public Drawable getIcon(Resources resources){
        if(resources != null && iconResId > 0) {
            return resources.getDrawable(iconResId);
        }
        return null;
    }
}
