/*
 * Follows a first launch without the first-run preference set, in which the main page starts the
 * landing page for a result. The landing page shows its name, button and legal text together with
 * a discontinued notice dialog, and that dialog's positive button finishes the landing page. Its
 * result is then handed back to the main page by hand. The main page must then finish, and the
 * first-run flag must still be unset.
 */
package com.htc.printstudio.oobe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.htc.printstudio.R;
import com.htc.printstudio.mainpage.PrintStudioMainPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OOBELandingPageActivityTest {

    @Test
    public void firstRunShowsTheDiscontinuedDialogWhoseButtonClosesTheApp() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        PrintStudioMainPageActivity main = Robolectric
                .buildActivity(PrintStudioMainPageActivity.class, launch).setup().get();
        // The main page started the landing page for a result; its intent is used both to build
        // the landing page and to deliver that result back.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(OOBELandingPageActivity.class.getName(), started.intent.getComponent().getClassName());

        OOBELandingPageActivity oobe = Robolectric
                .buildActivity(OOBELandingPageActivity.class, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("PRINT STUDIO", ((TextView) oobe.findViewById(R.id.print_oobe_app_name)).getText().toString());
        assertEquals("CONTINUE", ((TextView) oobe.findViewById(R.id.print_oobe_btn)).getText().toString());
        assertTrue(((TextView) oobe.findViewById(R.id.legal_text)).getText().toString().contains("Terms of Use"));

        // getLatestDialog returns the most recently shown dialog, here the notice the landing page
        // opens on start.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView notice = dialog.findViewById(R.id.discontinued_dialog_content1);
        assertTrue(notice.getText().toString().contains("discontinued"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(oobe.isFinishing());

        // Robolectric does not route the finished page's result back, so it is delivered here with
        // the landing page's result code and no data.
        shadowOf(main).receiveResult(started.intent, shadowOf(oobe).getResultCode(), null);
        assertTrue(main.isFinishing());
        // Closing through the notice must not record the first run as done.
        assertFalse(OOBELandingPageActivity.isPrintOOBEAlreadyShowed(main));
    }
}
