/*
 * Tests the nearby lists. moveTo feeds a network location to the shadow LocationManager. nearby
 * opens a list from a menu row and picks its options item 2, and grantLocation grants coarse
 * location. The tests cover a refused permission, which shows a toast and uses the default
 * location, and a granted one, which starts updates. They also cover rows sorted by distance, the
 * fallback outside the city with offline_map on, and an empty shop result that opens the map.
 * Permission and position are set before the list opens, because the list reads them when it
 * opens.
 */
package com.js.guide.nyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/**
 * Nearby sites, restaurants and shops: the location permission, the device's location, the default
 * location outside the city, rows by distance, and no result.
 */
public class NearbyTest extends GuideTest {

    /** The device reports a new location. */
    static void moveTo(double latitude, double longitude) {
        // The network provider matches the coarse permission, the only one granted here. The fix
        // is stamped with the current time.
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(location);
        // The main looper is drained so the location callbacks posted there have run when moveTo
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a list from the home menu and chooses nearby in its options menu. */
    static JsGuideV nearby(JsGuideV menu, int row) {
        JsGuideV list = (JsGuideV) open(menu, row);
        // clickMenuItem takes the id of the options item, here 2, not its position.
        shadowOf(list).clickMenuItem(2);
        // The looper is drained again so the work started by the choice, a permission request or
        // the list itself, finishes before the list is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void refusedPermissionIsToldAndTheListUsesTheDefaultLocation() {
        JsGuideV sites = nearby(startApp(), 0);
        // Opening nearby without permission asks for it with request code 1.
        ShadowActivity.PermissionsRequest request = shadowOf(sites).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        // The denial is delivered straight to the activity, since no system dialog answers in the
        // test.
        sites.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(string(R.string.geolocationrefused), ShadowToast.getTextOfLatestToast());

        ListView list = page(sites, 0);
        assertEquals("Times Square", rows(list, "nom").get(0));
        // Times Square comes first at "0 m", so the default location lies on that site, within the
        // rounding to whole metres.
        assertEquals("0 m", rows(list, "textView4").get(0));
    }

    @Test
    public void grantedAnswerStartsTheLocationUpdates() {
        JsGuideV sites = nearby(startApp(), 0);
        grantLocation();
        // The permission is granted before the answer, so the updates the answer starts can be
        // requested.
        sites.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        moveTo(40.7061, -73.9969);
        // A tolerance of 0 means the reported latitude must be stored exactly.
        assertEquals(40.7061, JsGuideV.latitude, 0);
    }

    @Test
    public void deviceLocationGivesTheNearestFirstWithDistances() {
        grantLocation();
        JsGuideV menu = startApp();
        // The position is set before the list opens, so the rows are sorted from it.
        moveTo(40.7484, -73.9857);

        // Menu row 4 is the restaurant list, whose rows carry a price field.
        ListView list = page(nearby(menu, 4), 0);
        assertEquals(Arrays.asList("Keens Steakhouse", "Joe's Pizza"), rows(list, "nom"));
        assertEquals(Arrays.asList("$$$$", "$"), rows(list, "prix"));
        List<String> metres = rows(list, "textView4");
        assertTrue(metres.get(0).endsWith(" m"));
        // The number before the space in each distance is parsed, and the first must be strictly
        // smaller, so the nearest comes first.
        assertTrue(Integer.parseInt(metres.get(0).split(" ")[0]) < Integer.parseInt(metres.get(1).split(" ")[0]));
    }

    @Test
    public void outsideTheCityOfflineMapFallsBackToTheDefaultLocation() {
        // commit writes at once, so the preference is in place before the app starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("offline_map", true).commit();
        grantLocation();
        JsGuideV menu = startApp();
        // Far from the city with offline_map on, the latitude falls back to defaultLatitude and a
        // "Fictive Location" toast shows.
        moveTo(48.8566, 2.3522);

        ListView list = page(nearby(menu, 0), 0);
        assertEquals(JsGuideV.defaultLatitude, JsGuideV.latitude, 0);
        assertEquals("Fictive Location", ShadowToast.getTextOfLatestToast());
        assertEquals("Times Square", rows(list, "nom").get(0));
    }

    @Test
    public void noShopNearbyOpensTheMap() {
        grantLocation();
        JsGuideV menu = startApp();
        moveTo(40.5795, -74.1502);

        JsGuideV shops = nearby(menu, 5);
        assertEquals(string(R.string.no_shops_proxi), ShadowToast.getTextOfLatestToast());
        // noProxiResults is left at 1 after the empty shop search.
        assertEquals(1, JsGuideV.noProxiResults);
        Intent map = shadowOf(shops).getNextStartedActivity();
        assertEquals(MapActivityF.class.getName(), map.getComponent().getClassName());
        // The map gets param1 4, the same value row 5 sets as listType in MenuTest.
        assertEquals(4, map.getIntExtra("param1", 0));
    }
}
