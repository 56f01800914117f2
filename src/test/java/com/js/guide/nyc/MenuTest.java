/*
 * Tests the home menu under Robolectric. startApp gives the menu activity, and menuList reaches
 * its ListView through the TF1 fragment held in titles_frag. The first test reads the row
 * descriptions, deletes rows in FavoriteStore.db, then restarts to see the counts change. The
 * second clicks each row and checks the screen that starts and the static list state left on
 * JsGuideV.
 */
package com.js.guide.nyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceActivity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;

import java.util.List;

/**
 * The home menu: its rows, and what a click on each opens (the map and the settings screens too).
 */
public class MenuTest extends GuideTest {

    /**
     * The fragment in titles_frag must be a TF1, or the cast throws ClassCastException.
     */
    static ListView menuList(JsGuideV menu) {
        return ((TF1) menu.getFragmentManager().findFragmentById(R.id.titles_frag)).getListView();
    }

    @Test
    public void rowsShowCountsFromTheDataVersionAndClipboardNote() {
        // The language is set before the start. With "de", the first row ends with the
        // clipboard_trans note, while the "it" start below expects no note.
        JsGuideV.deviceLanguage = "de";
        List<String> descriptions = rows(menuList(startApp()), "description");
        // The counts 3 districts and 13 sites match the nombre array {3, 13, 2} checked in
        // StartTest.
        assertEquals(string(R.string.subtitle_sites) + " (3 districts, 13 sites)" + string(R.string.clipboard_trans),
                descriptions.get(0));
        assertEquals(string(R.string.subtitle_parcours) + " (2 tours)", descriptions.get(2));
        assertEquals("Version in use: Free", descriptions.get(6));

        // the counts follow the data at the next start
        FavoriteStore.db.execSQL("DELETE FROM tours WHERE id = ?", new Object[]{2});
        // Removing area 2 takes the sites from 13 to 9, so area 2 held 4 of them; the district
        // count stays 3.
        FavoriteStore.db.execSQL("DELETE FROM sites WHERE area = ?", new Object[]{2});
        JsGuideV.deviceLanguage = "it";
        // The counts are read at start, so the app is left and started again before the
        // descriptions are read anew.
        leaveApp();
        descriptions = rows(menuList(startApp()), "description");
        assertEquals(string(R.string.subtitle_sites) + " (3 districts, 9 sites)", descriptions.get(0));
        // Only the count suffix is checked. Two tours minus id 2 leaves one.
        assertTrue(descriptions.get(2).endsWith("(1 tours)"));
    }

    @Test
    public void clicksOpenTheirScreens() {
        JsGuideV menu = startApp();
        // Each pair is {menu row, expected listType}: row 0 gives 1, row 2 gives 3, row 4 gives 2
        // and row 5 gives 4. Row 3 opens the map, row 6 the settings, and row 1 nothing.
        int[][] rowToListType = {{0, 1}, {2, 3}, {4, 2}, {5, 4}};
        for (int[] pair : rowToListType) {
            assertTrue(open(menu, pair[0]) instanceof JsGuideV);
            assertEquals(pair[1], JsGuideV.listType);
            // Every list opened from the menu resets currentChoice to 1.
            assertEquals(1, JsGuideV.currentChoice);
        }

        // The first child of the map screen's content root must be an ImageView that holds a
        // drawable.
        ViewGroup mapScreen = ((MapActivityF) open(menu, 3)).findViewById(android.R.id.content);
        assertNotNull(((ImageView) mapScreen.getChildAt(0)).getDrawable());
        PreferenceActivity settings = (PreferenceActivity) open(menu, 6);
        assertEquals(3, settings.getPreferenceScreen().getPreferenceCount());
        for (String key : new String[]{"photos", "see_myphotos", "offline_map"}) {
            assertNotNull(settings.findPreference(key));
        }

        // A click on row 1, with a null view and id 1, must start no activity.
        menuList(menu).performItemClick(null, 1, 1);
        assertNull(shadowOf(menu).getNextStartedActivity());
    }
}
