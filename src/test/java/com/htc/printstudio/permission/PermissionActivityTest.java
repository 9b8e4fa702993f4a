/*
 * Checks that denied storage permissions lead from the landing page to the permission page. That
 * page must name the storage group, and its button must open the app's system settings page and
 * finish the permission page. Robolectric's package manager knows no permission groups by default,
 * so the storage group and the read permission are registered first, letting the page find a label
 * for the denied permission.
 */
package com.htc.printstudio.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.provider.Settings;
import android.widget.TextView;

import com.htc.printstudio.R;
import com.htc.printstudio.oobe.OOBELandingPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    @Test
    public void deniedStorageOpensThePermissionPageWhoseButtonOpensTheAppSettings() {
        // the system's storage permission and its group
        PermissionGroupInfo group = new PermissionGroupInfo();
        group.name = "android.permission-group.STORAGE";
        group.nonLocalizedLabel = "Storage";
        PermissionInfo read = new PermissionInfo();
        read.name = Manifest.permission.READ_EXTERNAL_STORAGE;
        read.group = group.name;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPermissionGroupInfo(group);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPermissionInfo(read);

        OOBELandingPageActivity oobe = Robolectric.buildActivity(OOBELandingPageActivity.class).setup().get();
        // Calls the result callback directly with request code 2000 and both storage permissions
        // denied, as a refused prompt would.
        oobe.onRequestPermissionsResult(2000,
                new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        Intent next = shadowOf(oobe).getNextStartedActivity();
        // Skips intents without a component until the first one naming a class; if the queue runs
        // out, next is null and the loop throws.
        while (next.getComponent() == null) { // the system's permission prompt
            next = shadowOf(oobe).getNextStartedActivity();
        }
        assertEquals(PermissionActivity.class.getName(), next.getComponent().getClassName());

        PermissionActivity page = Robolectric.buildActivity(PermissionActivity.class, next).setup().get();
        // The text must contain the group's label registered above.
        assertTrue(((TextView) page.findViewById(R.id.permission_text)).getText().toString().contains("Storage"));
        page.findViewById(R.id.button).performClick();
        Intent settings = shadowOf(page).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data names this app's package, so settings opens on this app's own page.
        assertEquals(Uri.parse("package:com.htc.printstudio"), settings.getData());
        assertTrue(page.isFinishing());
    }
}
