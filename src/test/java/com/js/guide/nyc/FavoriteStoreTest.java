/*
 * Each test starts the app through GuideTest.startApp, so InitTask has opened FavoriteStore.db on
 * the shipped data before any query. The checks cover lookup by name or id, the nearby search with
 * its distances list, the match between photo counts and titles, and the rebuild that setupMode 5
 * forces.
 */
package com.js.guide.nyc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;

/**
 * The rules of the guide's data that the lists rest on, over the database that the start prepared.
 */
public class FavoriteStoreTest extends GuideTest {

    @Test
    public void siteIsFoundByNameOrById() {
        startApp();
        assertEquals("2", FavoriteStore.getSiteId("Empire State Building"));
        assertEquals("2", FavoriteStore.getSiteId("2"));
        assertEquals(2, FavoriteStore.getSiteType("8"));
        assertEquals("Charging Bull", FavoriteStore.getNameById("8"));
        // An unknown name matches no row, so value returns null.
        assertNull(FavoriteStore.getSiteId("Eiffel Tower"));
    }

    @Test
    public void nearbyKeepsWhatIsWithinTheDistanceNearestFirst() {
        startApp();
        // from the Charging Bull: the 9/11 Memorial lies about 656 m north
        String[] names = FavoriteStore.getSitesNearby(2, 40.7056, -74.0134, 700);
        assertArrayEquals(new String[]{"Charging Bull", "9/11 Memorial"}, names);
        assertEquals(0, (int) JsGuideV.distances.get(0));
        // Distances are rounded to whole metres, so the check allows 2 m either side of 656.
        assertTrue(Math.abs(JsGuideV.distances.get(1) - 656) <= 2);

        // At 600 m the memorial falls outside, while the Bull itself, at 0 m, stays.
        assertArrayEquals(new String[]{"Charging Bull"}, FavoriteStore.getSitesNearby(2, 40.7056, -74.0134, 600));
        // No shop lies within 1000 m of this point: the result is null, and distances is cleared
        // rather than kept from the call before.
        assertNull(FavoriteStore.getShopsNearby(2, 40.5795, -74.1502, 1000));
        assertTrue(JsGuideV.distances.isEmpty());
    }

    @Test
    public void photoCountsFollowTheTitlesOfTheSameChoice() {
        startApp();
        assertEquals(Arrays.asList("Empire State Building", "Times Square"), Arrays.asList(FavoriteStore.getSiteTitles(0, 0)));
        assertArrayEquals(new String[]{"3", "1"}, FavoriteStore.getUserPhotoCounts("sites", 0, 0));
    }

    @Test
    public void setupModeFiveRebuildsTheGuideFromTheShippedData() {
        startApp();
        FavoriteStore.updateTour("1", "3,1", "1");
        // Column 23 is the direction column that updateTour writes.
        assertEquals("1", FavoriteStore.getTourField(1, 23));

        // resetState runs only before each test, so setupMode is set here by hand; the restart
        // then rebuilds the tour's nodes and column 23 from the shipped data.
        leaveApp();
        JsGuideV.setupMode = 5;
        startApp();
        assertArrayEquals(new String[]{"5", "2", "1", "3", "4"}, FavoriteStore.getTourNodes(1));
        assertEquals("0", FavoriteStore.getTourField(1, 23));
    }
}
