/*
 * Walks the app's launch path under Robolectric on a 360 by 640 dp xhdpi screen with native
 * graphics. start resolves the launcher intent, builds and sets up that activity, and idles the
 * main looper so its start-up work runs. It then follows the next activity that one started, and
 * stops when no intent remains or none of the app's activities resolves it. The last activity
 * reached and the latest dialog are then dumped: print walks the visible views for text, and
 * screenshot measures, lays out and draws them into a bitmap saved as a PNG.
 */
package com.htc.printstudio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as the launcher would: the activity of the manifest's MAIN/LAUNCHER intent, then
 * each activity it starts in turn. Prints the texts of the screen that shows (with its dialog) and
 * saves the screen as target/start.png. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        // setPackage limits resolution to the app's own activities.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity top = null;
        ResolveInfo info;
        // an intent that no activity of the app takes (e.g. the system's permission prompt) ends it
        while (intent != null
                && (info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0)) != null) {
            // The activity class is loaded by name from the resolve info, because buildActivity
            // needs a Class.
            Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            top = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // This is the intent the activity just started; null ends the loop.
            intent = shadowOf(top).getNextStartedActivity();
        }
        // This is the latest dialog created during the run, whichever activity made it; it is
        // printed and drawn only while it is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("Screen: " + top.getClass().getName());
        print(top.getWindow().getDecorView(), "  ");
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            print(dialog.getWindow().getDecorView(), "  ");
        }
        File png = new File("target/start.png").getAbsoluteFile();
        screenshot(top, dialog, png);
        System.out.println("Screenshot: " + png);
    }

    private static void print(View view, String indent) {
        // INVISIBLE and GONE views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children print at the same indent, so the output is a flat list of texts in
                // child order.
                print(group.getChildAt(i), indent);
            }
        }
    }

    /** The window, dimmed under the dialog's window, which is centred as Android places it. */
    private static void screenshot(Activity activity, Dialog dialog, File png) throws Exception {
        // At xhdpi's density of 2, the 360 dp width is 720 pixels.
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(activity.getWindow().getDecorView(), canvas, width, height, View.MeasureSpec.EXACTLY);
        if (dialog != null && dialog.isShowing()) {
            // An alpha of 0x99 (153 of 255, about 60%) in black over the whole bitmap dims the
            // activity beneath the dialog.
            canvas.drawColor(0x99000000);
            View decor = dialog.getWindow().getDecorView();
            // Nine tenths of the width, e.g. 720 * 9 / 10 = 648.
            int dialogWidth = width * 9 / 10;
            canvas.save();
            // AT_MOST lets the decor take only the height its content needs, up to the screen's;
            // the null canvas means measure and layout only.
            draw(decor, null, dialogWidth, height, View.MeasureSpec.AT_MOST);
            // This centres the dialog, e.g. (720 - 648) / 2 = 36 pixels in from the left and half
            // of the leftover height down from the top.
            canvas.translate((width - dialogWidth) / 2f, (height - decor.getMeasuredHeight()) / 2f);
            decor.draw(canvas);
            canvas.restore();
        }
        // mkdirs creates target/ when it is missing.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void draw(View view, Canvas canvas, int width, int height, int heightMode) {
        // The width is always EXACTLY; the caller picks the height mode, EXACTLY so the activity
        // fills the screen.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, heightMode));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        if (canvas != null) {
            view.draw(canvas);
        }
    }
}
