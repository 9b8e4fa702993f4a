package com.htc.printstudio.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.htc.lib1.cc.widget.HtcFooter;
import com.htc.printstudio.R;

import java.util.Date;

/**
 * Static helpers for the look of the screens: theme colours and sizes, window and action bar
 * style, dates, links, and the keys that tie editor views to the blocks of a template page.
 */
public class UiUtil {

    private static int themeColor(Context context, int attr, int defaultColor) {
        TypedArray a = context.obtainStyledAttributes(new int[] {attr});
        int color = a.getColor(0, defaultColor);
        a.recycle();
        return color;
    }

    /**
     * The theme's accent: buttons, icons, highlights and highlighted text take it.
     */
    public static int getThemeColor(Context context) {
        return themeColor(context, android.R.attr.colorAccent, 0xFF0097A7);
    }

    /** Tint of icons, which stand both on the theme colour and on the page's background. */
    public static int getIconColor(Context context) {
        return themeColor(context, android.R.attr.colorPrimary, 0xFF37474F);
    }

    public static int getWarningColor(Context context) {
        return context.getResources().getColor(R.color.warning_text_color, context.getTheme());
    }

    public static int getPanelBackgroundColor(Context context) {
        return themeColor(context, android.R.attr.colorBackground, 0xFFFFFFFF);
    }

    public static int getOutlineColor(Context context) {
        return themeColor(context, android.R.attr.colorControlNormal, 0xFF808080);
    }

    /**
     * The hint colour of an input block's hint style (template JSON "HintStyle"): the
     * textColorHint of that style resource. A block without one (-1) gets the theme's hint colour.
     */
    public static int getHintColor(Context context, int hintStyle) {
        int themeHint = themeColor(context, android.R.attr.textColorHint, 0x61000000);
        try {
            if ("style".equals(context.getResources().getResourceTypeName(hintStyle))) {
                TypedArray a = context.obtainStyledAttributes(hintStyle, new int[] {android.R.attr.textColorHint});
                int color = a.getColor(0, themeHint);
                a.recycle();
                return color;
            }
        } catch (Resources.NotFoundException e) {
            // no hint style: the theme's hint colour
        }
        return themeHint;
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Width of the touch area of an icon button, in the action bar or in a list row: one action
     * bar high.
     */
    public static int getControlWidth(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[] {android.R.attr.actionBarSize});
        int width = a.getDimensionPixelSize(0, 0);
        a.recycle();
        return width;
    }

    /**
     * Left and right margin of a screen's content.
     */
    public static int getHorizontalPadding(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.M2);
    }

    /**
     * Whether the theme shows button labels in capitals.
     */
    public static boolean useUpperCaseLabels(Context context) {
        TypedArray a = context.obtainStyledAttributes(null, new int[] {android.R.attr.textAllCaps},
                android.R.attr.buttonStyle, 0);
        boolean allCaps = a.getBoolean(0, false);
        a.recycle();
        return allCaps;
    }

    /**
     * 1 = regular, 2 = light, 3 = bold.
     */
    public static Typeface getTypeface(Context context, int style) {
        switch (style) {
        case 2:
            return Typeface.create("sans-serif-light", Typeface.NORMAL);
        case 3:
            return Typeface.create("sans-serif", Typeface.BOLD);
        default:
            return Typeface.create("sans-serif", Typeface.NORMAL);
        }
    }

    /**
     * The action bar's (and an action mode's) background for the orientation.
     */
    public static Drawable getActionBarBackground(Context context, int orientation) {
        return new ColorDrawable(themeColor(context, android.R.attr.colorPrimary, 0xFF424242));
    }

    /**
     * The screens' window style: an opaque status bar in the theme's dark colour.
     */
    public static void applyWindowStyle(Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(themeColor(window.getContext(), android.R.attr.colorPrimaryDark, 0xFF212121));
    }

    public static void setStatusBarTranslucent(Window window, boolean translucent) {
        if (translucent) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * The footer sits at the right side in landscape, so its buttons stack there.
     */
    public static void adjustFooterForOrientation(HtcFooter footer, int orientation) {
        if (footer != null) {
            footer.setOrientation(orientation == Configuration.ORIENTATION_LANDSCAPE
                    ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        }
    }

    public static String formatDate(Context context, Date date) {
        return DateFormat.getDateFormat(context).format(date);
    }

    public static String formatDate(Context context, long millis) {
        return formatDate(context, new Date(millis));
    }

    public static String formatDateTime(Context context, Date date) {
        return formatDate(context, date) + " " + DateFormat.getTimeFormat(context).format(date);
    }

    /**
     * An HTML anchor to url showing text, for Html.fromHtml.
     */
    public static StringBuilder buildLink(String url, String text) {
        return new StringBuilder("<a href=\"").append(url).append("\">").append(text).append("</a>");
    }

    public static void applyLinkStyle(TextView textView, Context context) {
        textView.setLinkTextColor(getThemeColor(context));
    }

    /**
     * The key of the template block that the view stands for: its tag, when that starts with the
     * kind ("ImageBlock", "InputBlock", "Background"); otherwise null.
     */
    public static String getBlockId(View view, String kind) {
        Object tag = view != null ? view.getTag() : null;
        return tag instanceof String && ((String) tag).startsWith(kind) ? (String) tag : null;
    }

    /**
     * The block key that the model uses: the id itself when it already starts with the kind, the
     * kind followed by the id when it is only the block's number ("1" → "ImageBlock1").
     */
    public static String toBlockId(String id, String kind) {
        return TextUtils.isEmpty(id) || id.startsWith(kind) ? id : kind + id;
    }

    /**
     * The page that the view is on: the tag of the outermost editor container holding it (or of
     * the view itself, when that is the outermost container).
     */
    public static String getPageKey(View view) {
        View page = view;
        ViewParent parent = view.getParent();
        while (parent instanceof View && ((View) parent).getTag(R.id.ieditor_container_helper_key) != null) {
            page = (View) parent;
            parent = page.getParent();
        }
        Object tag = page.getTag();
        return tag instanceof String ? (String) tag : null;
    }
}
