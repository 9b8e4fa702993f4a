/*
 * Builds the landing page view: app name, a tinted continue button wired to OOBEContinueListener,
 * a legal line with terms-of-use and privacy links, and a trademark separator. Once the activity
 * exists, it may open the discontinued-support dialog. markOobeShowed is the write side of the
 * preference flag that OOBELandingPageActivity.isPrintOOBEAlreadyShowed reads, and the continue
 * listener calls it before finishing the activity.
 */
package com.htc.printstudio.oobe;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.htc.lib1.cc.widget.HtcListItemSeparator;
import com.htc.lib1.cc.widget.HtcRimButton;
import com.htc.printstudio.R;
import com.htc.printstudio.base.ActionBarDialogFragment;
import com.htc.printstudio.util.PrintUtils;
import com.htc.printstudio.util.UiUtil;

import java.util.Locale;

public class OOBELandingPageFragment extends ActionBarDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.specific_print_oobe_page,
                container, false);

        TextView appName = (TextView) rootView.findViewById(R.id.print_oobe_app_name);
        appName.setText(com.htc.lib1.cc.d.a.a.a(rootView.getContext(), getResources().getString(R.string.app_name2)));

        HtcRimButton continueButton = (HtcRimButton) rootView.findViewById(R.id.print_oobe_btn);
        continueButton.setText(com.htc.lib1.cc.d.a.a.a(rootView.getContext(), getResources()
                .getString(R.string.oobe_landing_page_btn_content)));

        // SRC_ATOP paints the theme color over the existing pixels of the button background,
        // keeping its shape and transparency.
        continueButton.getBackground().setColorFilter(UiUtil.getThemeColor(getActivity()),
                PorterDuff.Mode.SRC_ATOP);
        continueButton.setOnClickListener(new OOBEContinueListener(this));
        continueButton.setTextAppearance(getActivity(),
                R.style.fixed_darklist_primary_xxs_bold);

        // The string form of the default locale picks the regional terms page. For example, a US
        // English locale gives en_US, and a language-only French locale gives fr. en_US is used
        // when no locale string is found.
        String country = null;
        Locale localeObj = java.util.Locale.getDefault();
        if (localeObj != null) {
            country = localeObj.toString();
        }
        if (null == country)
            country = Locale.US.toString(); // in this case, load en_US
                                            // legalURL

        String htmURL = String.format("http://legal.example/%s/legal/terms-of-use.html",
                country);
        StringBuilder termsOfUse = UiUtil.buildLink(htmURL, getResources().getString(
                R.string.oobe_landing_page_terms_of_use));

        String privacyPolicyURL = "http://www.legal.example/privacy/";
        StringBuilder privacyPolicy = UiUtil.buildLink(privacyPolicyURL, getResources().getString(
                R.string.oobe_landing_page_privacy_policy));

        // The legal resource is used as a format string. The terms link is passed as the first
        // argument and the privacy link as the second, and the result is then parsed as HTML.
        String legalStr = String.format(
                getResources().getString(R.string.oobe_landing_page_legal), termsOfUse.toString(),
                privacyPolicy.toString());
        TextView legalView = (TextView) rootView.findViewById(R.id.legal_text);
        legalView.setText(Html.fromHtml(legalStr));
        // LinkMovementMethod makes the anchors produced by Html.fromHtml respond to taps; without
        // it the links would render but not open.
        legalView.setMovementMethod(LinkMovementMethod.getInstance());
        UiUtil.applyLinkStyle(legalView, getActivity());

        HtcListItemSeparator sep = (HtcListItemSeparator) rootView
                .findViewById(R.id.print_pinhole_trademark);
        sep.setSeparatorWithPowerBy();
        sep.setIcon(0, R.drawable.icon_indicator_pinhole);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Activity activity = getActivity();
        if (null != activity) {
            // Past the cutoff, the discontinued dialog is always shown. Before it, the dialog
            // appears only while the do-not-show preference is unset, which defaults to false.
            if (PrintUtils.isPastCutoffDate()) {
                showSecondaryDialog(R.id.specific_discontinued_dialog, "");
            } else {
                SharedPreferences sharedPref = activity.getSharedPreferences(
                        "PRINT_PREFS", Context.MODE_PRIVATE);
                if (!sharedPref.getBoolean("PREF_KEY_DO_NOT_SHOW_DISCONTINUED_SUPPORT_DIALOG", false)) {
                    showSecondaryDialog(R.id.specific_discontinued_dialog, "");
                }
            }
        } else {
            Log.e("PrintStudio", "OOBELandingPageFragment onActivityCreated  getActivity is null");
        }
    }

    /**
     * Writes true under the shared key with apply, which updates the in-memory preferences at once
     * and writes to disk in the background. A check made right after this call therefore already
     * sees the flag. A null context is ignored.
     */
    void markOobeShowed(Context context) {
        if (context != null) {
            SharedPreferences preference = context.getSharedPreferences("PRINT_PREFS",
                    Context.MODE_PRIVATE);
            if (preference != null)
                preference.edit()
                        .putBoolean(OOBELandingPageActivity.PREF_KEY_HAS_OOBE_SHOWED, true).apply();
        }
    }
}
