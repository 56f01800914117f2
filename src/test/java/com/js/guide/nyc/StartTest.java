/*
 * Tests the start. The launcher runs the splash, which shows a wait toast and prepares the guide's
 * counts and photo state, and then the home menu opens. The first test stores both photo settings
 * without storage permission, checks the toast's text, gravity and colour, and checks that the
 * photos setting is dropped. It also prints each menu row. The second test grants storage
 * permission and checks that the photos setting survives.
 */
package com.js.guide.nyc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: the launcher opens the splash, InitTask prepares the guide, the home menu follows.
 * It prints the menu's rows as they show on screen.
 */
public class StartTest extends GuideTest {

    @Test
    public void launcherStartsSplashThenHomeMenu() {
        // The preferences are written with commit before startApp, so Splash reads them.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("photos", true).putBoolean("see_myphotos", true).commit();

        JsGuideV menu = startApp();

        assertEquals(string(R.string.wait_init), ShadowToast.getTextOfLatestToast());
        assertEquals(Gravity.TOP, ShadowToast.getLatestToast().getGravity());
        // The toast has a view only because ShadowToastView inflates the standard one, and its
        // background must be this colour.
        assertEquals(0xffc5e1a5, ((ColorDrawable) ShadowToast.getLatestToast().getView().getBackground()).getColor());
        // without storage permission the photos setting is dropped
        assertFalse(Splash.mySharedPreferences.getBoolean("photos", true));
        // This start gives 1, while the second test, which grants storage and sets only photos,
        // expects 0.
        assertEquals(1, Splash.myPics_onoff[JsGuideV.cityIndex]);
        // For this city nombre holds 3, 13 and 2, the districts, sites and tours shown in the menu
        // descriptions in MenuTest.
        assertArrayEquals(new int[]{3, 13, 2}, JsGuideV.nombre[JsGuideV.cityIndex]);

        ListView rows = ((TF1) menu.getFragmentManager().findFragmentById(R.id.titles_frag)).getListView();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // getView with a null convertView inflates each row, including rows off screen, so
            // every title and description is printed.
            View row = rows.getAdapter().getView(i, null, rows);
            System.out.println(((TextView) row.findViewById(R.id.titre)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.description)).getText());
        }
        // There are ten rows, of which MenuTest clicks rows 0 to 6.
        assertEquals(10, rows.getAdapter().getCount());
    }

    @Test
    public void photosSettingStaysWithStoragePermission() {
        // The permission is granted before startApp, because the splash checks it at start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("photos", true).commit();
        startApp();
        assertTrue(Splash.mySharedPreferences.getBoolean("photos", false));
        assertEquals(1, Splash.photoPermissionOk);
        assertEquals(0, Splash.myPics_onoff[JsGuideV.cityIndex]);
    }
}
