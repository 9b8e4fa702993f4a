/*
 * Holds one push message, whether stored or just received, and resolves its display parts when
 * they are asked for. Title, content and icon each come from a prepared id mapped to a bundled
 * resource when the id is positive. Otherwise they come from inline data: JSON objects keyed by
 * locale strings for the text, and a Base64 image for the icon. Action data is kept as JSON text
 * and queried by key. Nothing is cached, so every getter parses or decodes again on each call.
 */
package com.htc.printstudio.pushnotificationservice;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.htc.printstudio.R;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessage {

    /**
     * The type that PNSMessageReceiver assigns to every message it parses from a "Notification"
     * object.
     */
    public static final int MESSAGE_TYPE_PROMOTION = 2;

    private long rowId;
    private long hash;
    private int type;
    private long publishDate;
    private String action;
    private int iconId;
    /**
     * Base64-encoded image bytes, used only when iconId is not positive.
     */
    private String icon;
    private int titleId;
    /**
     * JSON text mapping locale strings such as "en_US" to titles; content uses the same form.
     */
    private String title;
    private int contentId;
    private String content;
    private long receivedTime;
    /**
     * Kept in seconds and converted to milliseconds only by getExpirationDateMillis.
     */
    private long expirationDate;
    private String actionData;

    public PushMessage(long rowId, long hash, int type, long publishDate, String action,
            int iconId, String icon, int preparedTitleId, String title, int contentId, String content,
            long recievedTime, long expirationDate) {
        this.rowId = rowId;
        this.hash = hash;
        this.type = type;
        this.publishDate = publishDate;
        this.action = action;
        this.iconId = iconId;
        this.icon = icon;
        this.titleId = preparedTitleId;
        this.title = title;
        this.contentId = contentId;
        this.content = content;
        // A received time of zero or less is replaced by the current epoch time in whole seconds;
        // for example, currentTimeMillis 5,500 gives 5.
        this.receivedTime = recievedTime > 0 ? recievedTime : System.currentTimeMillis() / 1000;
        this.expirationDate = expirationDate;
    }
    
    public long getHash() {
        return hash;
    }
    
    public String getAction() {
        return action;
    }

    /**
     * Any positive iconId selects a bundled drawable: ids 2 and 3 give the status icon and every
     * other id gives the promotion icon. Otherwise the inline Base64 is decoded. Invalid Base64
     * throws IllegalArgumentException, which is caught, and bytes that are not an image make
     * decodeByteArray return null, so both cases give null.
     */
    public Bitmap getIconBitmap(Resources resources) {
        Bitmap iconBitmap = null;
        if (iconId > 0) {
            int iconResourceId;
            switch (iconId) {
                case 2:
                case 3:
                    iconResourceId = R.drawable.stat_notify_printstudio;
                    break;
                default:
                    iconResourceId = R.drawable.print_icon_promotion;
                    break;
            }
            if (iconResourceId > 0) {
                Drawable drawable = resources.getDrawable(iconResourceId);
                // Only a BitmapDrawable can hand back a Bitmap; any other drawable type leaves the
                // result null.
                if (drawable != null && drawable instanceof BitmapDrawable) {
                    iconBitmap = ((BitmapDrawable) drawable).getBitmap();
                }
            } else {
                Log.e("PrintStudio", "Can't find predefine icon");
            }
        } else if (!TextUtils.isEmpty(icon)) {
            try {
                byte[] decodedString = Base64.decode(icon, Base64.DEFAULT);
                if (decodedString != null && decodedString.length > 0) {
                    iconBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return iconBitmap;
    }
    
    /**
     * A positive titleId of 1, 3, 4 or 5 gives a string resource. Any other positive id logs an
     * error and returns null without trying the inline title. The inline lookup tries the exact
     * key from Locale.toString() and then "en_US". For example, on de_DE the JSON {"en_US":"Sale"}
     * gives "Sale", while {"de":"x"} gives null because language-only keys are never tried.
     */
    public String getTitle(Resources resources) {
        String title = null;
        if (titleId > 0) {
            int titleResourceId = -1;
            switch (titleId) {
                case 1:
                    titleResourceId = R.string.promotion_banner_title;
                    break;
                case 3:
                    titleResourceId = R.string.promotion_notification_title1;
                    break;
                case 4:
                    titleResourceId = R.string.promotion_notification_title2;
                    break;
                case 5:
                    titleResourceId = R.string.promotion_notification_title3;
                    break;
                default:
                    break;
            }
            if (titleResourceId > 0) {
                title = resources.getString(titleResourceId);
            } else {
                Log.e("PrintStudio", "Can't find predefine title");
            }
        } else if (this.title != null) {
            Locale locale = Locale.getDefault();
            String localString = locale.toString();
            Log.d("PrintStudio", "Current locale:" + localString);
            try {
                JSONObject json = new JSONObject(this.title);
                if (json.has(localString)) {
                    title = json.getString(localString);
                } else if (!Locale.US.equals(locale) && json.has(Locale.US.toString())) {
                    title = json.getString(Locale.US.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return title;
    }
    
    /**
     * Resolves content the same way getTitle resolves titles, using contentId, the same prepared
     * ids 1, 3, 4 and 5, and the same locale fallback.
     */
    public String getContent(Resources resources) {
        String content = null;
        if (contentId > 0) {
            Log.d("PrintStudio", "mPreparedContentId: " + contentId);
            int contentResourceId = -1;
            switch (contentId) {
                case 1:
                    contentResourceId = R.string.promotion_banner_content;
                    break;
                case 3:
                    contentResourceId = R.string.promotion_notification_content1;
                    break;
                case 4:
                    contentResourceId = R.string.promotion_notification_content2;
                    break;
                case 5:
                    contentResourceId = R.string.promotion_notification_content3;
                    break;
                default:
                    break;
            }
            if (contentResourceId > 0) {
                String parameter = null;
                // no prepared content currently takes a format parameter
                if (false) {
                    Log.d("PrintStudio", "param: " + parameter);
                    parameter = parameter + "%";
                    content = String.format(resources.getString(contentResourceId), parameter);
                } else {
                    content = resources.getString(contentResourceId);
                }
            } else {
                Log.e("PrintStudio", "Can't find predefine content");
            }
        } else if (this.content != null) {
            Locale locale = Locale.getDefault();
            String localString = locale.toString();
            Log.d("PrintStudio", "Current locale:" + localString);
            try {
                JSONObject json = new JSONObject(this.content);
                if (json.has(localString)) {
                    content = json.getString(localString);
                } else if (!Locale.US.equals(locale) && json.has(Locale.US.toString())) {
                    content = json.getString(Locale.US.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return content;
    }

    /**
     * Converts seconds to milliseconds; for example, 86,400 becomes 86,400,000.
     */
    public long getExpirationDateMillis() {
        return expirationDate * 1000;
    }

    public void setActionData(String actionData) {
        this.actionData = actionData;
    }
    
    /**
     * Returns null when no action data is set, when the key is absent, or when the text is not
     * valid JSON. getString returns numbers and booleans as their text form.
     */
    public String getActionDataValue(String key) {
        String data = null;
        if (actionData == null) {
            return data;
        }
        try {
            JSONObject json = new JSONObject(actionData);
            if (json.has(key)) {
                data = json.getString(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
}
