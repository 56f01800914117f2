package com.js.guide.nyc;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Main screen: the home menu (TF1) when started from the splash, else the list pages of listType,
 * one TitlesFragment per area. The static fields hold the guide's state that the fragments read.
 */
public class JsGuideV extends FragmentActivity implements TF1.OnPositionSelectedListener,
        TitlesFragment.TitleSelectionListener, LocationListener {

    // the city: 3 is New York in every table of the seven cities
    public static int cityIndex = 3;
    public static String[] cityPrefixes = {"", "", "", "ny_", "", "", ""};
    // home menu counts per city: districts, sites, tours (InitTask fills them)
    public static int[][] nombre = new int[7][3];
    // deviceLanguage the device's language, language the one of the texts in res/raw
    public static String deviceLanguage = Locale.getDefault().getLanguage();
    public static String language = "en";
    // version in use: 0 free
    public static int used_zz = 0, left_days = 0;
    public static String left_days_message = "";
    // menuStart 1: the next start shows the home menu (none is open), 0 the list
    public static int menuStart = 1, t1 = 0, t2 = 0, t3 = 0, t4 = 0, tabPosition = 0;

    // listType 1 sites, 2 restaurants, 3 tours, 4 shops; currentChoice 0 favourites, 1 areas, 2 nearby
    public static int listType = 1, currentChoice = 1, currentCategory = 0, selectedPosition = 0, setupMode = 0;
    public static int tourState = 0, tourStep = 0, currentTour = 1, tourError = 0;
    public static String currentTime = "";

    // location: the default is Times Square, inside the New York zone
    public static double defaultLatitude = 40.7580, defaultLongitude = -73.9855;
    public static double latitude = defaultLatitude, longitude = defaultLongitude;
    public static boolean isItPlanningPhase = false;
    public static int geolocStarted = 0, noProxiResults = 0;
    // proximities in metres
    public static int siteProximity = 1000, restaurantProximity = 1000, shopProximity = 1000;
    public static String currencySymbol = "$";
    public static List<Integer> distances = new ArrayList<Integer>();
    public static String[] proxiEntries;
    public static List<String> proxiItems;

    private static final String[] KINDS = {"", "sites", "restaus", "", "shops"};
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jsguide);
        Log.d("JS", "JsGuideV_onCreate_menuStart_" + menuStart + "_listType_" + listType + "_choice_" + currentChoice);
        if (hasLocationPermission()) startLocationUpdates();
        if (menuStart == 1) {
            menuStart = 0;
            getFragmentManager().beginTransaction().add(R.id.titles_frag, new TF1()).commit();
        } else {
            showList();
        }
    }

    /**
     * The list pages: one per area of the kind, one for nearby and for tours.
     */
    private void showList() {
        // counted once: the statics change while the pages are built (a tour error, say)
        final int pages = listType == 3 || currentChoice >= 2 ? 1 : FavoriteStore.getAreaNames(KINDS[listType]).length;
        pager = findViewById(R.id.pager);
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                return pages;
            }

            @Override
            public Fragment getItem(int area) {
                return TitlesFragment.newInstance(area);
            }
        });
    }

    @Override
    public void onPositionSelected(int position) {
        Log.d("JS", "JsGuideV_onPositionSelected_" + position);
        // menu rows 0 sites, 2 tours, 4 restaurants, 5 shops open the list of listType 1, 3, 2, 4
        int[] types = {1, 0, 3, 0, 2, 4};
        if (position == 3) {
            startActivity(new Intent(this, MapActivityF.class));
        } else if (position == 6) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else if (position < types.length && types[position] != 0) {
            listType = types[position];
            currentChoice = 1;
            startActivity(new Intent(this, JsGuideV.class));
        }
    }

    @Override
    public void onTitleSelected(int area, int position) {
        // currentItems holds the rows of the page built last, and the pager builds the pages
        // beside the one shown: the clicked area's names are read again
        String[] names = currentChoice >= 2 ? proxiEntries
                : listType == 2 ? FavoriteStore.getRestaurantTitles(area, currentChoice)
                : listType == 4 ? FavoriteStore.getShopTitles(area, currentChoice)
                : FavoriteStore.getSiteTitles(area, currentChoice);
        Log.d("JS", "JsGuideV_onTitleSelected_" + area + "_" + position + "_" + names[position]);
        Toast.makeText(this, names[position], Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // the list's choice for sites, restaurants and shops: the item id is the currentChoice
        if (pager != null && listType != 3) {
            menu.add(Menu.NONE, 0, 0, R.string.choice_favorites);
            menu.add(Menu.NONE, 1, 1, R.string.choice_areas);
            menu.add(Menu.NONE, 2, 2, R.string.choice_nearby);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        currentChoice = item.getItemId();
        showList();
        return true;
    }

    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @SuppressLint("MissingPermission")
    private void startLocationUpdates() {
        ((LocationManager) getSystemService(LOCATION_SERVICE)).requestLocationUpdates(
                LocationManager.NETWORK_PROVIDER, 10000, 10, this);
    }

    /**
     * The fragments ask for the location through the activity, so the answer comes here: it is
     * handed to them, and the location updates start once permitted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if (hasLocationPermission()) startLocationUpdates();
    }

    @Override
    public void onLocationChanged(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        Log.d("JS", "JsGuideV_onLocationChanged_" + latitude + "_" + longitude);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pager == null) menuStart = 1;
        ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(this);
    }
}
