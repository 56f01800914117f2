/*
 * Builds the guide's list screen from the shared JsGuideV state. onCreateView reads listType,
 * currentChoice, tourState and cityIndex, draws a map header, calls one populate method and puts
 * the resulting SimpleAdapter on the ListView. Each populate method asks FavoriteStore for titles,
 * turns every title into a HashMap of display strings and drawable ids, and publishes the titles
 * in the static currentItems. The click handler then forwards the row position to the host through
 * TitleSelectionListener. The nearby variants first ask for location permission if needed, and
 * move the position to a default when it lies outside the city rectangles. FavoriteStore is opened
 * in onCreate and again in onCreateView, before any populate method runs.
 */
package com.js.guide.nyc;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import org.apache.commons.lang3.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Titles Fragment: displays the lists of sites, restaurants, shops and tours,
 * with or without price, with or without geolocation.
 */

public class TitlesFragment extends Fragment {

    /**
     * Area index this list shows, read from the "someInt" argument in onCreate. It indexes the
     * getAreaNames arrays, is part of the map overlay drawable names, and is passed to the host
     * when a row is clicked.
     */
    private int category = 0;
    /**
     * Only written to the saved state in onSaveInstanceState; nothing in this class changes it
     * from 0.
     */
    private int listPosition = 0;
    /**
     * Copy of JsGuideV.currentChoice taken in onCreateView; the area and tour populate methods
     * receive it as their filter, and the click handler logs it.
     */
    private int choice = 1;
    /**
     * Public and reassigned inside the site loops of populateTitles and populateTitlesMyPhotos;
     * the other populate methods use a local Resources variable instead.
     */
    public Resources resources;
    /**
     * Latest nearby result array from the site and restaurant proximity methods, including null
     * when the query found nothing; the shop proximity method does not write it.
     */
    public String[] currentEntries = null;
    /**
     * Static, so every instance shares it: the titles of the rows now shown, in row order.
     * onCreateView sets it to null first, the populate methods that produce rows set it again, and
     * the click handler ignores clicks while it is still null.
     */
    public static List<String> currentItems;
    private ListView listView;
    /**
     * Adapter chosen by onCreateView. It stays null when no branch applies or a proximity query
     * returns null, and then the list gets no adapter and stays empty.
     */
    private SimpleAdapter adapter = null;
    /**
     * Host activity, cast in onAttach; it receives onTitleSelected for clicks on site, restaurant
     * and shop rows.
     */
    TitleSelectionListener listener;
    /**
     * Default shared preferences, assigned at the start of onCreateView. updateTrackedLocation
     * reads "offline_map" from it, which works because the proximity methods only run later in
     * onCreateView.
     */
    SharedPreferences preferences = null;

    /**
     * Checks coarse location only; fine location is never tested. The proximity methods use the
     * result both to decide whether to ask and whether to enter their start-geolocation block
     * again.
     */
    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Stores the category in the arguments bundle under "someInt", the same key onCreate reads
     * back. Arguments are kept when the framework re-creates the fragment, which constructor
     * parameters would not be.
     */
    public static TitlesFragment newInstance(int category) {

        Log.d("JS", "TFS_newInstance____1____ok_choice___" +
                JsGuideV.currentChoice);

        TitlesFragment myFragment = new TitlesFragment();

        Bundle args = new Bundle();

        Log.d("JS", "TitlesFragment___newInstance___" + category);
        args.putInt("someInt", category);
        myFragment.setArguments(args);

        Log.d("JS", "TFS_newInstance____2____ok____" + category);

        return myFragment;

    }

    /**
     * Requests coarse location with request code 1, the code onRequestPermissionsResult handles.
     * Both branches send the same request. When the platform reports that a rationale should be
     * shown, because the user declined once before, a long toast is displayed first. The request
     * is asynchronous, so the caller carries on before the user answers.
     */
    private void requestLocationPermission() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(
                getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)) {

            // the user has already refused once and selected the geoloc button again
            Toast.makeText(
                    getActivity(), getString(R.string.geolocationasked), Toast.LENGTH_LONG
            ).show();
            Log.d("JS", "Permission not asked   1");

            ActivityCompat.requestPermissions(
                    getActivity(), new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION
            }, 1
            );


        } else {

            Log.d("JS", "Permission asked   1");
            ActivityCompat.requestPermissions(
                    getActivity(), new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION
            }, 1
            );
        }

    }


    /**
     * Checks whether the current JsGuideV position falls inside one of the fixed rectangles of the
     * active city. If it does not, and the planning flag is not already set, the position is
     * replaced with the city's default and two toasts are shown. Nothing happens at all unless the
     * "offline_map" preference is true.
     */
    public void updateTrackedLocation() {

        if(!preferences.getBoolean("offline_map", false)) return;

        // Each RectF is (left, top, right, bottom) with longitude as x and latitude as y, so "top"
        // is the southern edge here. RectF.contains accepts a point when left <= x < right and top
        // <= y < bottom, so points on the eastern or northern edge fall outside.
        RectF zone1 = new RectF(12.3060f, 45.2228f, 12.3675f, 45.4500f);
        RectF zone2 = new RectF(12.3430f, 45.4500f, 12.3612f, 45.4663f);
        RectF zone3 = new RectF(12.3080f, 45.3300f, 12.4000f, 45.4350f);
        RectF zone4 = new RectF(12.4000f, 45.4830f, 12.4240f, 45.5000f);
        RectF zone5 = new RectF(11.8540f, 45.3844f, 12.2694f, 45.4552f);
        RectF zone6 = new RectF(2.2289f, 48.8137f, 2.480f, 48.904f);
        RectF zone7 = new RectF(-74.267685f, 40.486233f, -73.673180f, 40.917664f);
        RectF zone8 = new RectF(-0.216f, 51.4523f, 0.04f, 51.5722f);
        RectF zone9 = new RectF(-0.38f, 51.3f, -0.05f, 51.7f);
        RectF zone10 = new RectF(-0.61f, 51.47f, -0.59f, 51.49f);

        RectF zone11 = new RectF(12.112f, 41.7f, 12.956f, 42.05f);
        RectF zone12 = new RectF(11.1950f, 43.7550f, 11.2999f, 43.8108f);

        // Records which rectangle matched, 0 for none. Only r != 0 changes state below; the exact
        // value appears only in the logs.
        int r = 0;

        // The tests run in sequence without else, so the last matching rectangle wins, and zone1
        // is tested last. A point at longitude 12.35, latitude 45.40 lies in both zone3 and zone1,
        // so r goes 3 then 1 and ends as 1.
        if (JsGuideV.cityIndex == 1) {

            // The double coordinates are cast to float for RectF, so points within float rounding
            // of an edge may land on either side.
            if (zone5.contains((float) JsGuideV.longitude, (float) JsGuideV.latitude)) {
                r = 5;
            }
            if (zone3.contains((float) JsGuideV.longitude, (float) JsGuideV.latitude)) {
                r = 3;
            }
            if (zone2.contains((float) JsGuideV.longitude, (float) JsGuideV.latitude)) {
                r = 2;
            }
            if (zone4.contains((float) JsGuideV.longitude, (float) JsGuideV.latitude)) {
                r = 4;
            }
            if (zone1.contains((float) JsGuideV.longitude, (float) JsGuideV.latitude)) {
                r = 1;
            }

        }

        if (JsGuideV.cityIndex == 2) {

            if (zone6.contains((float) JsGuideV.longitude, (float) JsGuideV.latitude)) {
                r = 1;
            }

        }

        if (JsGuideV.cityIndex == 3) {

            if (zone7.contains((float) JsGuideV.longitude, (float) JsGuideV.latitude)) {
                r = 1;
            }
        }

        if (JsGuideV.cityIndex == 4) {

            // zone9 and zone10 give the same result. zone8 is tested afterwards, so a point inside
            // both zone8 and zone9 ends with r = 2.
            if (zone9.contains((float) JsGuideV.longitude, (float) JsGuideV.latitude) || zone10.contains((float) JsGuideV.longitude, (float) JsGuideV.latitude)) {
                r = 1;
            }
            if (zone8.contains((float) JsGuideV.longitude, (float) JsGuideV.latitude)) {
                r = 2;
            }
        }

        if (JsGuideV.cityIndex == 5) {

            if (zone11.contains((float) JsGuideV.longitude, (float) JsGuideV.latitude)) {
                r = 1;
            }

        }

        if (JsGuideV.cityIndex == 6) {

            // This city's single rectangle yields 2 rather than 1; since only r != 0 matters
            // below, the value affects nothing but the log.
            if (zone12.contains((float) JsGuideV.longitude, (float) JsGuideV.latitude)) {
                r = 2;
            }

        }

        Log.d("JS", "MapFrag_TF_isItPlanningPhase__" + JsGuideV.isItPlanningPhase + "__" + (float) JsGuideV.latitude + "__" + (float) JsGuideV.longitude + "_r=_" + r);

        // The flag is only raised here, never lowered. Once it is true it stays true for later
        // calls, and the block below is skipped even when r is 0.
        if (r != 0) JsGuideV.isItPlanningPhase = true;

        Log.d("JS", "MapFrag_TF_isItPlanningPhase_1__" + JsGuideV.isItPlanningPhase);

        // Diagnostic log only; it changes no state.
        if (JsGuideV.latitude == JsGuideV.defaultLatitude)
            Log.d("JS", "MapFrag_TF_isItPlanningPhase__2___" + (float) JsGuideV.latitude + "__" + (float) JsGuideV.defaultLatitude + "_r=_" + r);

        // outside of the known areas: fall back to the default location
        if (!JsGuideV.isItPlanningPhase) {

            // This overwrites the shared JsGuideV coordinates. The nearby query that the proximity
            // methods run right after this method therefore searches around the default point
            // instead of the device position.
            JsGuideV.latitude = JsGuideV.defaultLatitude;
            JsGuideV.longitude = JsGuideV.defaultLongitude;
            Log.d("JS", "TF MapFrag_TF_trackingLoc_me_apres__3___" + (float) JsGuideV.latitude + "__" + JsGuideV.isItPlanningPhase + "_r=_" + r);

            // Two short toasts follow each other: the localized no-geolocation message, then an
            // untranslated label.
            Toast.makeText(
                    getActivity(), getString(R.string.no_geolocation), Toast.LENGTH_SHORT
            ).show();

            Toast.makeText(
                    getActivity(), "Fictive Location", Toast.LENGTH_SHORT
            ).show();

        }

        Log.d("JS", "TF_MapFrag_trackingLoc_me_fix___"
                + JsGuideV.isItPlanningPhase);

    }

    /**
     * Builds the area list of sites for category cat and filter choi. Each title becomes one row
     * with the name, the site's own icon, a type badge under "freq" and a preference marker, bound
     * to affiche_item_entries_sites. Unlike the restaurant and shop versions, it sets
     * JsGuideV.currentCategory at the start and never updates this.category.
     */
    public SimpleAdapter populateTitles(int cat, int choi) {

        JsGuideV.currentCategory = cat;

        Log.d("JS", "populateTitles__category" + cat + "choice_" + choi);

        String[] tit = FavoriteStore.getSiteTitles(cat, choi);

        int num = tit.length;

        Log.d("JS", "TitleFrag2____getEntry__" + Arrays.toString(tit));

        // The empty-favorites toast needs all three conditions: the global JsGuideV.currentChoice
        // (not the choi argument) is 0, nothing was found, and cat is 0. An empty result in any
        // other case just gives an empty list.
        if (JsGuideV.currentChoice == 0 && tit.length == 0 && cat == 0)
            Toast.makeText(
                    getActivity(), getString(R.string.no_favorite), Toast.LENGTH_LONG
            ).show();

        // Arrays.asList wraps tit, so currentItems has the same order as the rows, and the click
        // position indexes both.
        currentItems = Arrays.asList(tit);
        String r = "";
        String ico = "";
        int typ = 1;

        ArrayList<HashMap<String, String>> list = new ArrayList();

        // Every map must carry each key listed in from below, or SimpleAdapter leaves the matching
        // view unchanged; "freq" and "preference" are always set, so each row has both badges.
        for (int i = 0; i < num; i++) {

            HashMap<String, String> item = new HashMap<String, String>();

            // NFD splits accented letters into a base letter plus a combining mark, and every
            // U+0092 is then turned into an apostrophe. The normalized text goes under "nom".
            r = Normalizer.normalize(tit[i], Normalizer.Form.NFD);
            r = r.replaceAll("\\x92", "'");
            item.put("nom", r);

            // r is reused here: from now on it holds the site id, which builds the icon name and
            // is the key for getSitePreference further down.
            r = FavoriteStore.getSiteId(tit[i]);

            // The icon name is city prefix + site id + "_ico". getIdentifier returns 0 when no
            // drawable has that name, and the row then carries "0" as its icon id.
            ico = JsGuideV.cityPrefixes[JsGuideV.cityIndex] + r + "_ico";

            resources = getResources();
            item.put(
                    "ico",
                    String.valueOf(resources
                            .getIdentifier(
                                    ico, "drawable", "com.js.guide.nyc"
                            ))
            );
            // getSiteType is looked up by title. Types 1, 2 and 3 pick theme_ico, treasure_ico and
            // sight_ico, and any other value keeps the heart drawable set first.
            typ = FavoriteStore.getSiteType(tit[i]);

            item.put("freq", String.valueOf(R.drawable.coeur_rouge_petit));

            if (typ == 1)
                item.put("freq", String.valueOf(R.drawable.theme_ico));

            if (typ == 2)
                item.put("freq", String.valueOf(R.drawable.treasure_ico));
            if (typ == 3)
                item.put("freq", String.valueOf(R.drawable.sight_ico));

            // Looked up by the site id in r, not by the title. A result of 0 shows
            // choix_petit_ico, and any other value keeps coeur_rouge_petit.
            typ = FavoriteStore.getSitePreference(r);

            item.put( "preference", String.valueOf(R.drawable.coeur_rouge_petit));

            if (typ == 0)
                item.put( "preference", String.valueOf(R.drawable.choix_petit_ico));

            list.add(item);

        }

        // In the adapter built next, SimpleAdapter copies from[k] of each row map into the view
        // with id to[k]. An ImageView gets the string parsed as a drawable resource id, and a
        // TextView gets it as text, which is why drawable ids are stored with String.valueOf.
        Log.d("JS", "TitleFrag2____create listitem ok");

        // Valeurs à afficher
        String[] from = new String[]{"ico", "nom", "freq", "preference"};
        // Liste de widget, dans lesquels afficher les valeurs de notre from
        int[] to = new int[]{R.id.ico, R.id.nom, R.id.freq, R.id.preference};
        // Création de l'adapter
        SimpleAdapter adapter = new SimpleAdapter(
                this.getActivity(), list, R.layout.affiche_item_entries_sites, from, to
        );

        Log.d("JS", "TitleFrag2____adapter ok_" );

        return adapter;
    }

    /**
     * Builds the restaurant list of an area for category cat and filter choi. Rows show the name,
     * an icon chosen by restaurant type, a price string and a preference marker, bound to
     * affiche_item_entries. After the adapter is built, it records cat both in this.category and
     * in JsGuideV.currentCategory.
     */
    public SimpleAdapter populateTitlesRest(int cat, int choi) {

        Log.d("JS", "populateTitlesRest__" + cat + "____" + choi);

        String[] tit = FavoriteStore.getRestaurantTitles(cat, choi);

        int num = tit.length;
        Log.d("JS", "TitleFrag2____getEntry__" + Arrays.toString(tit));
        String r = "";
        String ico = "";
        String typ = "";
        int h = 1;
        String price = "";
        currentItems = Arrays.asList(tit);

        if (JsGuideV.currentChoice == 0 && tit.length == 0 && cat == 0)
            Toast.makeText(
                    getActivity(), getString(R.string.no_favorite), Toast.LENGTH_LONG
            ).show();

        ArrayList<HashMap<String, String>> list = new ArrayList();
        for (int i = 0; i < num; i++) {

            // A local Resources is used here, so the public resources field stays as the site
            // methods left it.
            Resources resources = getResources();

            HashMap<String, String> item1 = new HashMap<String, String>();

            r = Normalizer.normalize(tit[i], Normalizer.Form.NFD);
            r = r.replaceAll("\\x92", "'");
            item1.put("nom", r);

            Log.d("JS", "TitleFrag2____adapter ok_" + r);

            typ = FavoriteStore.getRestaurantType(tit[i]);
            // The type string is inserted directly into the drawable name, so type "x" looks up
            // "ic_x_ico"; an unknown type resolves to id 0.
            ico = "ic_" + typ + "_ico";

            Log.d("JS", "TitleFrag2____adapter ok_" + ico);
            item1.put("ico", String.valueOf(resources.getIdentifier(ico, "drawable", "com.js.guide.nyc")));

            h = FavoriteStore.getRestaurantPriceLevel(tit[i]);
            // The literal euro sign is the value for every level outside 1 to 4, including 0,
            // whatever currencySymbol holds. Levels 1 to 4 repeat currencySymbol that many times,
            // so level 3 gives three copies of it.
            price = "€";
            if (h == 1) price = JsGuideV.currencySymbol;
            if (h == 2) price = JsGuideV.currencySymbol + JsGuideV.currencySymbol;
            if (h == 3) price = JsGuideV.currencySymbol + JsGuideV.currencySymbol + JsGuideV.currencySymbol;
            if (h == 4) price = JsGuideV.currencySymbol + JsGuideV.currencySymbol + JsGuideV.currencySymbol + JsGuideV.currencySymbol;

            item1.put("prix", price);

            // Unlike the site lists, the restaurant preference is looked up by title; 0 selects
            // choix_petit_ico.
            h = FavoriteStore.getRestaurantPreference(tit[i]);

            item1.put("preference", String.valueOf(R.drawable.coeur_rouge_petit));

            if (h == 0)
                item1.put("preference", String.valueOf(R.drawable.choix_petit_ico));

            list.add(item1);

        }

        Log.d("JS", "TitleFrag2____create listitem ok");

        // Valeurs à afficher
        String[] from = new String[]{"ico", "nom", "prix", "preference"};
        // Liste de widget, dans lesquels afficher les valeurs de notre from
        int[] to = new int[]{R.id.ico, R.id.nom, R.id.prix, R.id.preference};
        // Création de l'adapter
        SimpleAdapter adapter = new SimpleAdapter(
                this.getActivity(), list, R.layout.affiche_item_entries, from, to
        );

        Log.d("JS", "TitleFrag2____adapter ok_" );
        // Updated so that a click on these rows reports this category to the host.
        this.category = cat;
        JsGuideV.currentCategory = cat;

        return adapter;

    }

    /**
     * Builds the list of restaurants near the current position for filter choi. It first makes
     * sure geolocation has been started or asked for, then adjusts the position with
     * updateTrackedLocation and asks FavoriteStore for matches within
     * JsGuideV.restaurantProximity. On an empty result it returns null; otherwise it builds rows
     * like populateTitlesRest plus a distance column.
     */
    public SimpleAdapter populateTitlesRestProxi(int choi) {

        Log.d("JS", "populateTitlesRestProxi______" + choi);


        // The block runs on first use, or whenever coarse permission is missing. geolocStarted is
        // set to 1 at its end, so later calls that hold the permission skip it.
        if (JsGuideV.geolocStarted == 0 || !hasLocationPermission()) {

            // Below API 23, permissions are granted at install time, so there is nothing to ask
            // and only a log is written.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (hasLocationPermission()) {

                    Log.d("JS", "Permission not asked 0");
                } else {

                    Log.d("JS", "Permission asked   0");
                    requestLocationPermission();
                }
            } else {
                Log.d("JS", "Permission not asked sdk inf 23");
            }

            // This toast is shown every time the block runs, including when permission is already
            // held but geolocation had not been flagged as started.
            Toast.makeText(
                    getActivity(), getString(R.string.start_geoloc), Toast.LENGTH_LONG
            ).show();

            JsGuideV.geolocStarted = 1;

        }

        // Must run before the query: it may replace the shared coordinates with the city default
        // that the query then uses.
        updateTrackedLocation();

        String[] tit = FavoriteStore.getRestaurantsNearby(choi, JsGuideV.latitude, JsGuideV.longitude, JsGuideV.restaurantProximity);

        // Both this field and JsGuideV.proxiEntries get the raw result, so a null result clears
        // what the previous query left there.
        currentEntries = tit;

        JsGuideV.proxiEntries = tit;

        // A null result means nothing nearby. The method sets noProxiResults, opens MapActivityF
        // when the restaurant list type 2 is active, shows a toast and returns null, so
        // onCreateView sets no adapter.
        if (tit == null) {

            JsGuideV.noProxiResults = 1;

            if (JsGuideV.listType == 2) {

                Intent intent = new Intent(getActivity(), MapActivityF.class);
                intent.putExtra("param1", JsGuideV.listType);
                startActivity(intent);

            }

            Toast.makeText(
                    getActivity(), getString(R.string.no_restaus_proxi), Toast.LENGTH_LONG

            ).show();

            return null;
        }


        int num = tit.length;
        // proxiItems and currentItems refer to the same list view over tit, so their order matches
        // the rows and the click positions.
        JsGuideV.proxiItems = Arrays.asList(tit);
        currentItems = JsGuideV.proxiItems;
        Log.d("JS", "TitleFragRest____getSitesChoice__" +
                currentItems);

        String r = "";
        int h = 1;
        String typ = "";

        ArrayList<HashMap<String, String>> list = new ArrayList();
        for (int i = 0; i < num; i++) {

            Resources resources = getResources();

            HashMap<String, String> item1 = new HashMap<String, String>();

            // A distance is shown only when JsGuideV.distances holds exactly one value per entry,
            // so the i-th distance belongs to the i-th title. Any other size leaves every row
            // without the distance text.
            if (JsGuideV.distances.size() == currentEntries.length) {
                Log.d("JS", "TitleFragSites____getSitesChoice_3_" +
                        JsGuideV.distances.get(
                                i)
                );
                // Distances are shown with a plain " m" suffix, so a stored value of 250 is shown
                // as "250 m".
                item1.put("textView4", JsGuideV.distances.get(i) + " m");
            }

            r = Normalizer.normalize(currentEntries[i], Normalizer.Form.NFD);
            r = r.replaceAll("\\x92", "'");
            item1.put("nom", r);

            typ = FavoriteStore.getRestaurantType(currentEntries[i]);
            item1.put("ico", String.valueOf(resources.getIdentifier("ic_" +
                    typ + "_ico", "drawable", "com.js.guide.nyc")));

            h = FavoriteStore.getRestaurantPriceLevel(currentEntries[i]);
            String price = "€";
            if (h == 1) price = JsGuideV.currencySymbol;
            if (h == 2) price = JsGuideV.currencySymbol + JsGuideV.currencySymbol;
            if (h == 3) price = JsGuideV.currencySymbol + JsGuideV.currencySymbol + JsGuideV.currencySymbol;
            if (h == 4) price = JsGuideV.currencySymbol + JsGuideV.currencySymbol + JsGuideV.currencySymbol + JsGuideV.currencySymbol;

            item1.put("prix", price);

            h = FavoriteStore.getRestaurantPreference(currentEntries[i]);

            item1.put("preference", String.valueOf(R.drawable.coeur_rouge_petit));

            if (h == 0)
                item1.put( "preference", String.valueOf(R.drawable.choix_petit_ico));

            list.add(item1);

        }

        Log.d("JS", "TitleFrag2____create listitem ok");

        // Valeurs à afficher
        String[] from = new String[]{"ico", "nom", "textView4", "prix", "preference"};
        // Liste de widget, dans lesquels afficher les valeurs de notre from
        int[] to = new int[]{R.id.ico, R.id.nom, R.id.textView4, R.id.prix, R.id.preference};
        // Création de l'adapter
        SimpleAdapter adapter = new SimpleAdapter(
                this.getActivity(), list, R.layout.affiche_item_entries, from, to
        );

        Log.d("JS", "TitleFrag2____adapter ok_");

        // Emptied after use so these values cannot be paired with the rows of a later list.
        if (JsGuideV.distances != null && !JsGuideV.distances.isEmpty()) JsGuideV.distances.clear();


        return adapter;
    }

    /**
     * Builds the shop list of an area, following the same steps as populateTitlesRest but with the
     * shop lookups of FavoriteStore. Rows are bound to affiche_item_entries, and cat is recorded
     * in this.category and JsGuideV.currentCategory at the end.
     */
    public SimpleAdapter populateTitlesShops(int cat, int choi) {

        Log.d("JS", "TFjs populateTitlesShops__" + cat + "____" + choi);

        String[] tit = FavoriteStore.getShopTitles(cat, choi);

        int num = tit.length;
        Log.d("JS", "tf TitleFrag2____getEntry__" + tit.length);
        String r = "";
        String ico = "";
        String typ = "";
        int h = 1;
        String price = "";

        currentItems = Arrays.asList(tit);

        // The empty-favorites toast uses the same three conditions as the site and restaurant
        // lists: global choice 0, no results and category 0.
        if (JsGuideV.currentChoice == 0 && tit.length == 0 && cat == 0)
            Toast.makeText(
                    getActivity(), getString(R.string.no_favorite), Toast.LENGTH_LONG
            ).show();

        ArrayList<HashMap<String, String>> list = new ArrayList();
        for (int i = 0; i < num; i++) {

            Resources resources = getResources();

            HashMap<String, String> item1 = new HashMap<String, String>();

            r = Normalizer.normalize(tit[i], Normalizer.Form.NFD);
            r = r.replaceAll("\\x92", "'");
            item1.put("nom", r);

            Log.d("JS", "TitleFrag2____adapter ok_" + r);

            typ = FavoriteStore.getShopType(tit[i]);
            ico = "ic_" + typ + "_ico";

            Log.d("JS", "TitleFrag2____adapter ok_" + ico);
            item1.put("ico", String.valueOf(resources.getIdentifier(ico, "drawable", "com.js.guide.nyc")));

            // Same price rule as for restaurants: levels 1 to 4 repeat currencySymbol, and
            // anything else shows the euro sign.
            h = FavoriteStore.getShopPriceLevel(tit[i]);
            price = "€";
            if (h == 1) price = JsGuideV.currencySymbol;
            if (h == 2) price = JsGuideV.currencySymbol + JsGuideV.currencySymbol;
            if (h == 3) price = JsGuideV.currencySymbol + JsGuideV.currencySymbol + JsGuideV.currencySymbol;
            if (h == 4) price = JsGuideV.currencySymbol + JsGuideV.currencySymbol + JsGuideV.currencySymbol + JsGuideV.currencySymbol;

            item1.put("prix", price);

            h = FavoriteStore.getShopPreference(tit[i]);

            item1.put("preference", String.valueOf(R.drawable.coeur_rouge_petit));

            if (h == 0)
                item1.put("preference", String.valueOf(R.drawable.choix_petit_ico));

            list.add(item1);

        }

        Log.d("JS", "TitleFrag2____create listitem ok");

        // Valeurs à afficher
        String[] from = new String[]{"ico", "nom", "prix", "preference"};
        // Liste de widget, dans lesquels afficher les valeurs de notre from
        int[] to = new int[]{R.id.ico, R.id.nom, R.id.prix, R.id.preference};
        // Création de l'adapter
        SimpleAdapter adapter = new SimpleAdapter(
                this.getActivity(), list, R.layout.affiche_item_entries, from, to
        );

        Log.d("JS", "TitleFrag2____adapter ok_");
        this.category = cat;
        JsGuideV.currentCategory = cat;

        return adapter;

    }

    /**
     * Builds the list of shops near the current position within JsGuideV.shopProximity, following
     * the restaurant proximity steps. currentEntries is not written here, and the map activity is
     * opened on an empty result only when list type 4 is active.
     */
    public SimpleAdapter populateTitlesShopsProxi( int choi) {

        Log.d("JS", "populateTitlesShopsProxi______" + choi);


        if (JsGuideV.geolocStarted == 0 || !hasLocationPermission()) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (hasLocationPermission()) {

                    Log.d("JS", "Permission not asked 0");
                } else {

                    Log.d("JS", "Permission asked   0");
                    requestLocationPermission();
                }
            } else {
                Log.d("JS", "Permission not asked sdk inf 23");
            }

            Toast.makeText(
                    getActivity(), getString(R.string.start_geoloc), Toast.LENGTH_LONG
            ).show();

            JsGuideV.geolocStarted = 1;

        }

        updateTrackedLocation();

        String[] tit = FavoriteStore.getShopsNearby(choi, JsGuideV.latitude, JsGuideV.longitude, JsGuideV.shopProximity);

        // Only proxiEntries is updated; currentEntries keeps whatever an earlier site or
        // restaurant proximity query left.
        JsGuideV.proxiEntries = tit;

        if (tit == null) {

            JsGuideV.noProxiResults = 1;

            if (JsGuideV.listType == 4) {

                Intent intent = new Intent(getActivity(), MapActivityF.class);
                intent.putExtra("param1", JsGuideV.listType);
                startActivity(intent);

            }

            Toast.makeText(
                    getActivity(), getString(R.string.no_shops_proxi), Toast.LENGTH_LONG
            ).show();

            return null;
        }

        int num = tit.length;
        Log.d("JS", "TitleFrag____getShopsChoice__" +
                num);

        JsGuideV.proxiItems = Arrays.asList(tit);
        currentItems = JsGuideV.proxiItems;
        Log.d("JS", "TitleFrag____getSitesChoice__" +
                currentItems);
        String r = "";
        int h = 1;
        String price = "";
        String typ = "";

        ArrayList<HashMap<String, String>> list = new ArrayList();

        for (int i = 0; i < num; i++) {

            Resources resources = getResources();
            HashMap<String, String> item2 = new HashMap<String, String>();

            r = Normalizer.normalize(tit[i], Normalizer.Form.NFD);
            r = r.replaceAll("\\x92", "'");

            item2.put("nom", r);

            // Here the distance guard compares with tit.length, since this method does not go
            // through currentEntries.
            if (JsGuideV.distances.size() == tit.length) {
                Log.d("JS", "TitleFragSites____getSitesChoice_3_" +
                        JsGuideV.distances.get(i));
                item2.put("textView4", JsGuideV.distances.get(i) + " m");
            }
            typ = FavoriteStore.getShopType(tit[i]);
            item2.put("ico",
                    String.valueOf(resources.getIdentifier("ic_" +
                            typ + "_ico", "drawable", "com.js.guide.nyc"))
            );

            price = "€";
            h = FavoriteStore.getShopPriceLevel(tit[i]);
            if (h == 1) price = JsGuideV.currencySymbol;
            if (h == 2) price = JsGuideV.currencySymbol + JsGuideV.currencySymbol;
            if (h == 3) price = JsGuideV.currencySymbol + JsGuideV.currencySymbol + JsGuideV.currencySymbol;
            if (h == 4) price = JsGuideV.currencySymbol + JsGuideV.currencySymbol + JsGuideV.currencySymbol + JsGuideV.currencySymbol;

            item2.put("prix", price);

            h = FavoriteStore.getShopPreference(tit[i]);

            item2.put(
                    "preference", String.valueOf(R.drawable.coeur_rouge_petit)
            );

            if (h == 0)
                item2.put(
                        "preference", String.valueOf(R.drawable.choix_petit_ico)
                );

            list.add(item2);

        }

        Log.d("JS", "TitleFrag2____create listitem ok");

        // Valeurs à afficher
        String[] from = new String[]{"ico", "nom", "textView4", "prix", "preference"};
        // Liste de widget, dans lesquels afficher les valeurs de notre from
        int[] to = new int[]{R.id.ico, R.id.nom, R.id.textView4, R.id.prix, R.id.preference};
        // Création de l'adapter
        SimpleAdapter adapter = new SimpleAdapter(
                this.getActivity(), list, R.layout.affiche_item_entries, from, to
        );

        Log.d("JS", "TitleFrag2____adapter ok_" + tit);

        if (JsGuideV.distances != null && !JsGuideV.distances.isEmpty()) JsGuideV.distances.clear();

        return adapter;
    }

    /**
     * Builds the list of sites near the current position within JsGuideV.siteProximity. Each row
     * carries the distance, name, site icon, type badge and preference marker, bound to
     * affiche_item_entries_proxy. An empty result sets noProxiResults, opens MapActivityF when
     * list type 1 is active, and returns null.
     */
    public SimpleAdapter populateTitlesSitesProxi( int choi) {

        Log.d("JS", "populateTitlesSitesProxi______" + choi);


        if (JsGuideV.geolocStarted == 0 || !hasLocationPermission()) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (hasLocationPermission()) {

                    Log.d("JS", "Permission not asked 0");
                } else {

                    Log.d("JS", "Permission asked   0");
                    requestLocationPermission();
                }
            } else {
                Log.d("JS", "Permission not asked sdk inf 23");
            }

            Toast.makeText(
                    getActivity(), getString(R.string.start_geoloc), Toast.LENGTH_LONG
            ).show();

            JsGuideV.geolocStarted = 1;

        }

        Log.d("JS", "TFT proxy after geoloc________" + JsGuideV.latitude + "____" + JsGuideV.longitude);

        updateTrackedLocation();

        // choi is passed through as the filter; onCreateView calls this method with
        // JsGuideV.currentChoice.
        String[] tit = FavoriteStore.getSitesNearby(choi, JsGuideV.latitude, JsGuideV.longitude, JsGuideV.siteProximity);
        currentEntries = tit;
        JsGuideV.proxiEntries = tit;

        if (tit == null) {

            Toast.makeText(
                    getActivity(), getString(R.string.no_sites_proxi), Toast.LENGTH_LONG
            ).show();

            JsGuideV.noProxiResults = 1;

            if (JsGuideV.listType == 1) {

                Intent intent = new Intent(getActivity(), MapActivityF.class);
                intent.putExtra("param1", JsGuideV.listType);
                startActivity(intent);

            }

            return null;
        }


        int num = tit.length;

        Log.d("JS", "TitleFragSites____getSitesChoice__" + num);
        Log.d("JS", "TitleFragSites____getSitesChoice_clear_");

        // currentEntries and tit are the same array at this point, so proxiItems and currentItems
        // follow the row order.
        JsGuideV.proxiItems = Arrays.asList(currentEntries);
        currentItems = JsGuideV.proxiItems;


        String r = "";

        Log.d("JS", "TitleFragSites____getSitesChoice_3_" +
                currentItems + "___" + JsGuideV.distances.size());

        ArrayList<HashMap<String, String>> list = new ArrayList();

        for (int i = 0; i < num; i++) {

            Resources resources = getResources();
            HashMap<String, String> item2 = new HashMap<String, String>();

            if (JsGuideV.distances.size() == currentEntries.length) {
                Log.d("JS", "TitleFragSites____getSitesChoice_3_" +
                        JsGuideV.distances.get(i));
                item2.put("textView4", JsGuideV.distances.get(i) + " m");
            }

            r = Normalizer.normalize(currentEntries[i], Normalizer.Form.NFD);
            r = r.replaceAll("\\x92", "'");

            item2.put("nom", r);

            String ico = "";

            // r changes from the normalized name to the site id. The icon name and the
            // getSitePreference key below both depend on that.
            r = FavoriteStore.getSiteId(currentEntries[i]);

            ico = JsGuideV.cityPrefixes[JsGuideV.cityIndex] + r + "_ico";

            item2.put(
                    "ico",
                    String.valueOf(resources
                            .getIdentifier(
                                    ico, "drawable", "com.js.guide.nyc"
                            ))
            );

            int typ = FavoriteStore.getSiteType(currentEntries[i]);

            // default icon
            item2.put(
                    "freq", String.valueOf(R.drawable.coeur_rouge_petit)
            );

            if (typ == 1)
                item2.put( "freq", String.valueOf(R.drawable.theme_ico));
            if (typ == 2)
                item2.put( "freq", String.valueOf(R.drawable.treasure_ico));
            if (typ == 3)
                item2.put( "freq", String.valueOf(R.drawable.sight_ico));

            // The preference is looked up by site id, as in populateTitles.
            typ = FavoriteStore.getSitePreference(r);

            item2.put(
                    "preference", String.valueOf(R.drawable.coeur_rouge_petit)
            );

            if (typ == 0)
                item2.put(
                        "preference", String.valueOf(R.drawable.choix_petit_ico)
                );

            list.add(item2);

        }

        Log.d("JS", "TitleFrag2____create listitem ok");

        // Valeurs à afficher
        String[] from = new String[]{"ico", "nom", "textView4", "freq", "preference"};
        // Liste de widget, dans lesquels afficher les valeurs de notre from
        int[] to = new int[]{R.id.ico, R.id.nom, R.id.textView4, R.id.freq, R.id.preference};
        // Création de l'adapter
        SimpleAdapter adapter = new SimpleAdapter(
                this.getActivity(), list, R.layout.affiche_item_entries_proxy, from, to
        );

        Log.d("JS", "TitleFrag2____adapter ok_" );

        if (JsGuideV.distances != null && !JsGuideV.distances.isEmpty()) JsGuideV.distances.clear();

        return adapter;
    }


    /**
     * Variant of populateTitlesSitesProxi used when the user-photo feature is switched on for the
     * city: each row also shows how many photos the user holds for the site, in textView5. On an
     * empty result it only shows the toast and returns null; it neither sets noProxiResults nor
     * opens the map.
     */
    public SimpleAdapter populateTitlesSitesProxiWithPics( int choi) {

        Log.d("JS", "populateTitlesSitesProxi______" + choi);


        if (JsGuideV.geolocStarted == 0 || !hasLocationPermission()) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (hasLocationPermission()) {

                    Log.d("JS", "Permission not asked 0");
                } else {

                    Log.d("JS", "Permission asked   0");
                    requestLocationPermission();
                }
            } else {
                Log.d("JS", "Permission not asked sdk inf 23");
            }

            Toast.makeText(
                    getActivity(), getString(R.string.start_geoloc), Toast.LENGTH_LONG
            ).show();

            JsGuideV.geolocStarted = 1;

        }

        Log.d("JS", "TFT proxy after geoloc________" + JsGuideV.latitude + "____" + JsGuideV.longitude);

        updateTrackedLocation();

        String[] tit = FavoriteStore.getSitesNearby(choi, JsGuideV.latitude, JsGuideV.longitude, JsGuideV.siteProximity);
        currentEntries = tit;
        JsGuideV.proxiEntries = tit;

        if (tit == null) {

            Toast.makeText(
                    getActivity(), getString(R.string.no_sites_proxi), Toast.LENGTH_LONG
            ).show();

            return null;
        }


        int num = tit.length;

        Log.d("JS", "TitleFragSites____getSitesChoice__" + num);
        Log.d("JS", "TitleFragSites____getSitesChoice_clear_");

        JsGuideV.proxiItems = Arrays.asList(currentEntries);
        currentItems = JsGuideV.proxiItems;


        String r = "";

        Log.d("JS", "TitleFragSites____getSitesChoice_3_" +
                currentItems + "___" + JsGuideV.distances.size());

        ArrayList<HashMap<String, String>> list = new ArrayList();


        for (int i = 0; i < num; i++) {

            Resources resources = getResources();
            HashMap<String, String> item2 = new HashMap<String, String>();

            if (JsGuideV.distances.size() == currentEntries.length) {
                Log.d("JS", "TitleFragSites____getSitesChoice_3_" +
                        JsGuideV.distances.get(i));
                item2.put("textView4", JsGuideV.distances.get(i) + " m");
            }

            r = Normalizer.normalize(currentEntries[i], Normalizer.Form.NFD);
            r = r.replaceAll("\\x92", "'");

            item2.put("nom", r);

            String ico = "";

            r = FavoriteStore.getSiteId(currentEntries[i]);

            ico = JsGuideV.cityPrefixes[JsGuideV.cityIndex] + r + "_ico";

            item2.put(
                    "ico",
                    String.valueOf(resources
                            .getIdentifier(
                                    ico, "drawable", "com.js.guide.nyc"
                            ))
            );


            // number of the user's pictures for this site
            String nbuserpics = "";
            // The count is looked up by site id, since r was just set to it above.
            int pix = FavoriteStore.getUserPhotoCount(r);
            // The singular label covers 0 and 1, so 0 gives "0 Photo", 1 gives "1 Photo" and 3
            // gives "3 Photos".
            if (pix < 2) {
                nbuserpics = pix + " Photo";
            } else {
                nbuserpics = pix + " Photos";
            }

            int typ = FavoriteStore.getSiteType(currentEntries[i]);


            item2.put(
                    "nbUserPics",nbuserpics);

            // default icon
            item2.put(
                    "freq", String.valueOf(R.drawable.coeur_rouge_petit)
            );

            if (typ == 1)
                item2.put( "freq", String.valueOf(R.drawable.theme_ico));
            if (typ == 2)
                item2.put( "freq", String.valueOf(R.drawable.treasure_ico));
            if (typ == 3)
                item2.put( "freq", String.valueOf(R.drawable.sight_ico));

            typ = FavoriteStore.getSitePreference(r);

            item2.put(
                    "preference", String.valueOf(R.drawable.coeur_rouge_petit)
            );

            if (typ == 0)
                item2.put(
                        "preference", String.valueOf(R.drawable.choix_petit_ico)
                );

            list.add(item2);

        }

        Log.d("JS", "TitleFrag2____create listitem ok");

        // Valeurs à afficher
        String[] from = new String[]{"ico", "nom", "textView4", "freq", "nbUserPics", "preference"};
        // Liste de widget, dans lesquels afficher les valeurs de notre from
        int[] to = new int[]{R.id.ico, R.id.nom, R.id.textView4, R.id.freq, R.id.textView5, R.id.preference};
        // Création de l'adapter
        SimpleAdapter adapter = new SimpleAdapter(
                this.getActivity(), list, R.layout.affiche_item_entries_proxy, from, to
        );

        Log.d("JS", "TitleFrag2____adapter ok_" );

        if (JsGuideV.distances != null && !JsGuideV.distances.isEmpty()) JsGuideV.distances.clear();

        return adapter;
    }

    /**
     * Lists the stops of the tour in JsGuideV.currentTour. FavoriteStore returns node identifiers,
     * each resolved to a display name, and the rest of the row is built like the site lists (site
     * icon, type badge, preference marker) with affiche_item_entries_sites. currentItems is not
     * changed here, so it stays null after onCreateView resets it.
     */
    public SimpleAdapter populateTitlesTourNodes( int choi) {

        Log.d("JS", "populateTitlesTourNodes______" + choi + "__" + JsGuideV.listType + "__" + JsGuideV.currentChoice + "_" + JsGuideV.tourState + "_" + JsGuideV.tourStep + "_" + JsGuideV.currentTour + "_");

        // These are node identifiers, not titles. Name, site id and type are all derived from them
        // in the loop.
        String[] tit = FavoriteStore.getTourNodes(JsGuideV.currentTour);

        int num = tit.length;

        Log.d("JS", "TitleFragToursNodes____getEntry__" + Arrays.toString(tit));
        String r = "";

        ArrayList<HashMap<String, String>> list = new ArrayList();

        String ico = "";

        Log.d("JS", "populateTitlesTourNodes______" + JsGuideV.currentTour);

        for (int i = 0; i < num; i++) {

            HashMap<String, String> item1 = new HashMap<String, String>();

            Log.d("JS", "populateTitlesTourNodes__getNfrById init____" + JsGuideV.currentTour);

            // The name is normalized the same way as titles elsewhere, so accented names appear in
            // NFD form with the U+0092 character replaced.
            String name = FavoriteStore.getNameById(tit[i]);

            r = Normalizer.normalize(name, Normalizer.Form.NFD);
            r = r.replaceAll("\\x92", "'");
            item1.put("nom", r);

            r = FavoriteStore.getSiteId(tit[i]);

            ico = JsGuideV.cityPrefixes[JsGuideV.cityIndex] + r + "_ico";

            item1.put("ico", String.valueOf(getResources().getIdentifier(ico, "drawable", "com.js.guide.nyc")));

            int typ = FavoriteStore.getSiteType(tit[i]);

            // default icon
            item1.put(
                    "freq", String.valueOf(R.drawable.coeur_rouge_petit)
            );

            if (typ == 1)
                item1.put( "freq", String.valueOf(R.drawable.theme_ico));

            if (typ == 2)
                item1.put( "freq", String.valueOf(R.drawable.treasure_ico));

            if (typ == 3)
                item1.put( "freq", String.valueOf(R.drawable.sight_ico));

            typ = FavoriteStore.getSitePreference(r);

            item1.put(
                    "preference", String.valueOf(R.drawable.coeur_rouge_petit)
            );

            if (typ == 0)
                item1.put(
                        "preference", String.valueOf(R.drawable.choix_petit_ico)
                );

            list.add(item1);

        }

        Log.d("JS", "TitleFrag2____create listitem ok");

        // Valeurs à afficher
        String[] from = new String[]{"ico", "nom", "freq", "preference"};
        // Liste de widget, dans lesquels afficher les valeurs de notre from
        int[] to = new int[]{R.id.ico, R.id.nom, R.id.freq, R.id.preference};
        // Création de l'adapter
        SimpleAdapter adapter = new SimpleAdapter(
                this.getActivity(), list, R.layout.affiche_item_entries_sites, from, to
        );


        Log.d("JS", "TitleFrag2____adapter ok_" );

        return adapter;

    }

    /**
     * Lists the tours for filter choi. Every row uses the same parcours_ico icon and the refresh
     * drawable in the preference slot, bound to affiche_item_entries. currentItems is not set, so
     * it stays null after onCreateView and plain clicks are not forwarded anyway.
     */
    public SimpleAdapter populateTitlesTours( int choi) {

        Log.d("JS", "populateTitlesTours___in TFT___" + choi);

        String[] tit = FavoriteStore.getTourTitles(choi);

        int num = tit.length;

        Log.d("JS", "TitleFragTours____getEntry_in TFT_" + num);
        String r = "";
        String ico = "";

        ArrayList<HashMap<String, String>> list = new ArrayList();
        for (int i = 0; i < num; i++) {

            Resources resources = getResources();

            HashMap<String, String> item1 = new HashMap<String, String>();

            r = Normalizer.normalize(tit[i], Normalizer.Form.NFD);
            r = r.replaceAll("\\x92", "'");
            item1.put("nom", r);

            ico = "parcours_ico";

            // The icon name is constant, so the same id is resolved on every pass; a missing
            // parcours_ico would give 0 for every row.
            item1.put("ico", String.valueOf(resources.getIdentifier(ico, "drawable", "com.js.guide.nyc")));

            item1.put("preference", String.valueOf(R.drawable.refresh));

            list.add(item1);

        }

        Log.d("JS", "TitleFrag2____create listitem ok");

        // Valeurs à afficher
        String[] from = new String[]{"ico", "nom","preference"};
        // Liste de widget, dans lesquels afficher les valeurs de notre from
        int[] to = new int[]{R.id.ico, R.id.nom, R.id.preference};
        // Création de l'adapter
        SimpleAdapter adapter = new SimpleAdapter(
                this.getActivity(), list, R.layout.affiche_item_entries, from, to
        );

        Log.d("JS", "TitleFrag2____adapter ok_" );

        // Building the tour overview moves tourState to 1, so the next tours screen shows the
        // nodes of the current tour.
        JsGuideV.tourState = 1;

        return adapter;

    }

    /**
     * Builds the area list of sites with the user's photo count in each row. The counts come from
     * a second FavoriteStore array that runs parallel to the titles, and the count text is bound
     * to textView4 of affiche_item_entries_proxy. The other columns match populateTitles.
     */
    public SimpleAdapter populateTitlesMyPhotos(int cat, int choi) {

        // favorite sites together with the number of the user's pictures

        JsGuideV.currentCategory = cat;

        Log.d("JS", "populateTitles_myphotos__category" + cat + "choice_" + choi);

        String[] tit = FavoriteStore.getSiteTitles(cat, choi);

        if (JsGuideV.currentChoice == 0 && tit.length == 0 && cat == 0)
            Toast.makeText(
                    getActivity(), getString(R.string.no_favorite), Toast.LENGTH_LONG
            ).show();

        // Element i is the count for tit[i] as a decimal string. The array must be at least as
        // long as tit, and each element must parse as an int.
        String[] nbuserpics = FavoriteStore.getUserPhotoCounts("sites", cat, choi);
        Log.d("JS", "TitleFrag2____getEntry_0_" + Arrays.toString(nbuserpics));

        int num = tit.length;

        Log.d("JS", "TitleFrag2____getEntry_1_" + Arrays.toString(tit));
        String r = "";
        String ico = "";

        int typ = 1;

        currentItems = Arrays.asList(tit);

        ArrayList<HashMap<String, String>> list = new ArrayList();

        for (int i = 0; i < num; i++) {

            HashMap<String, String> item = new HashMap<String, String>();

            r = Normalizer.normalize(tit[i], Normalizer.Form.NFD);
            r = r.replaceAll("\\x92", "'");
            item.put("nom", r);

            // parseInt throws NumberFormatException for a non-numeric element, which would end the
            // whole list build.
            int pix = Integer.parseInt(nbuserpics[i]);
            String nbupics = "";
            if (pix < 2) {
                nbupics = pix + " Photo";
            } else {
                nbupics = pix + " Photos";
            }
            item.put( "nbUserPics", nbupics);

            r = FavoriteStore.getSiteId(tit[i]);

            ico = JsGuideV.cityPrefixes[JsGuideV.cityIndex] + r + "_ico";

            resources = getResources();
            item.put(
                    "ico",
                    String.valueOf(resources.
                            getIdentifier(
                                    ico, "drawable", "com.js.guide.nyc"
                            ))
            );

            typ = FavoriteStore.getSiteType(tit[i]);

            // default icon
            item.put(
                    "freq", String.valueOf(R.drawable.coeur_rouge_petit)
            );

            if (typ == 1)
                item.put( "freq", String.valueOf(R.drawable.theme_ico));
            if (typ == 2)
                item.put( "freq", String.valueOf(R.drawable.treasure_ico));
            if (typ == 3)
                item.put( "freq", String.valueOf(R.drawable.sight_ico));

            typ = FavoriteStore.getSitePreference(r);

            item.put(
                    "preference", String.valueOf(R.drawable.coeur_rouge_petit)
            );

            if (typ == 0)
                item.put(
                        "preference", String.valueOf(R.drawable.choix_petit_ico)
                );

            list.add(item);

        }

        Log.d("JS", "TitleFrag2____create listitem ok");

        // Valeurs à afficher
        String[] from = new String[]{"ico", "nom", "nbUserPics", "freq", "preference"};
        // Liste de widget, dans lesquels afficher les valeurs de notre from
        int[] to = new int[]{R.id.ico, R.id.nom, R.id.textView4, R.id.freq, R.id.preference};
        // Création de l'adapter
        SimpleAdapter adapter = new SimpleAdapter(
                this.getActivity(), list, R.layout.affiche_item_entries_proxy, from, to
        );

        Log.d("JS", "TitleFrag2____adapter ok_");

        return adapter;
    }

    /**
     * The host activity must implement TitleSelectionListener. A failed cast is rethrown as a
     * ClassCastException that names the activity, so the failure shows at attach time rather than
     * at the first click.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (TitleSelectionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement TitleSelectionListener");
        }
    }

    /**
     * Reads the category from the arguments set by newInstance. It then prepares the guide data,
     * using the alternate preparation when setupMode is 5, and opens the FavoriteStore database.
     * onCreateView repeats the preparation and the database opening.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is non-null only when the fragment was created through newInstance or
        // given arguments another way.
        category = getArguments().getInt("someInt");
        Log.d("JS", "TFS_onCreate___0_");
        GuideSetup guideSetup = new GuideSetup(MyApplication.getAppContext());

        if (JsGuideV.setupMode == 5) {
            guideSetup.prepareAlternate();
        } else {
            guideSetup.prepare();
        }
        FavoriteStore.openDatabase();

    }

    /**
     * Inflates titles_frag, then branches on JsGuideV.listType. Type 1 gives sites, 2 restaurants,
     * 3 tours and 4 shops, and currentChoice picks between an area list with a layered map and a
     * nearby list. The method then sets the header texts, attaches the adapter and installs the
     * click handlers. It returns null after launching JsGuideV when a tour error is pending.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Assigned first because updateTrackedLocation, reached through the proximity branches
        // below, reads it.
        this.preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        View view = inflater.inflate(R.layout.titles_frag, container, false);

        GuideSetup guideSetup = new GuideSetup(MyApplication.getAppContext());


        Log.d("JS", "TFS_onCreate_view__0_" + JsGuideV.currentChoice);

        if (JsGuideV.setupMode == 5) {
            guideSetup.prepareAlternate();
        } else {
            guideSetup.prepare();
        }

        FavoriteStore.openDatabase();


        // A pending tour error resets the list state to site list, choice 1, tour state 0, clears
        // the error and restarts the JsGuideV activity. Returning null here means this fragment
        // shows no view.
        if (JsGuideV.tourError == 1) {

            // back to the default list
            Log.d("JS", "TitleFrag2____populateTitlesTours error 1");

            JsGuideV.listType = 1;
            JsGuideV.currentChoice = 1;
            JsGuideV.tourState = 0;
            JsGuideV.tourError = 0;

            Intent intent = new Intent(getActivity(), JsGuideV.class);

            getActivity().startActivity(intent);
            return null;
        }

        // Cleared so that clicks do nothing until a populate method below publishes new rows.
        currentItems = null;

        final ActionBar actionBar = this.getActivity().getActionBar();
        // The action bar is set up on every view creation: no up arrow, app name plus " - Guide"
        // as title, the logo as icon and a fixed pale background.
        actionBar.setDisplayHomeAsUpEnabled(false);
        setHasOptionsMenu(true);
        actionBar.setTitle(this.getString(R.string.app_name) + " - " + "Guide");
        // Show App Icon in the Actionbar when set to true
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        // Set the Icon for the Actionbar
        actionBar.setIcon(R.drawable.logo);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffeeb7")));

        // Captured once per view creation; the click handler logs this value even if the global
        // changes later.
        this.choice = JsGuideV.currentChoice;

        Log.d("JS", "TF___init____________" + this.choice);
        Log.d("JS", "TF___init_____xxxx_______" + JsGuideV.listType);

        ImageView map;
        TextView texte;

        ImageView arrowsleft;
        ImageView arrowsright;

        TextView areaText;

        // Sites: currentChoice 2 means nearby sites; any other value shows the area list for
        // category.
        if (JsGuideV.listType == 1) {

            if (JsGuideV.currentChoice != 2) {

                // The global category is set before populateTitles or populateTitlesMyPhotos runs;
                // both also set it themselves.
                JsGuideV.currentCategory = category;
                map = view.findViewById(R.id.map);

                /**
                 * Creates a new layer drawable from an array of drawables: white
                 * background with yellows sestieros
                 * */

                int a = getResources().
                        getIdentifier(
                                JsGuideV.cityPrefixes[JsGuideV.cityIndex] + "map_sestieri_white", "drawable", getActivity().getPackageName()
                        );
                // The overlay drawable name joins city prefix, "map_sestiero_" and the category
                // number, so category 3 looks up prefix + "map_sestiero_3". getDrawable with id 0
                // throws Resources.NotFoundException, so every category needs its drawable.
                int b = getResources().
                        getIdentifier(JsGuideV.cityPrefixes[JsGuideV.cityIndex] + "map_sestiero_" + category, "drawable",
                        getActivity().getPackageName());
                int c = getResources().getIdentifier(
                        "ic_sestiero_arrows", "drawable", getActivity().getPackageName());

                // LayerDrawable draws its array in order, index 0 at the bottom: white base map,
                // then the area highlight, then the arrow overlay on top.
                Drawable layers[] = new Drawable[3];

                layers[0] = getResources().getDrawable(a);
                layers[1] = getResources().getDrawable(b);
                layers[2] = getResources().getDrawable(c);

                LayerDrawable layerDrawable = new LayerDrawable(layers);

                Log.d("JS", "TFpager_map symbol_0__type 1__" + category);

                map.setImageDrawable(layerDrawable);

                Log.d("JS", "TFpager_map symbol_1__type 1__" + category);

                texte = view.findViewById(R.id.textView2);
                // getAreaNames("sites") is indexed by category, so category must be below the
                // array's length.
                texte.setText(getString(R.string.quartier) +
                        FavoriteStore.getAreaNames(
                                "sites"
                        )[category]);

                // list with the user's pictures
                if (Splash.myPics_onoff[JsGuideV.cityIndex]==1) {

                    Log.d("JS","TFpager_myPicsSites_see_myphotos_on_" + Splash.myPics_onoff[JsGuideV.cityIndex] + "__choice_" + this.choice);

                    // This branch runs when Splash.myPics_onoff holds 1 for the current city; it
                    // switches the area list to the variant with photo counts.
                    adapter = populateTitlesMyPhotos(category, this.choice);

                } else {

                    adapter = populateTitles(category, this.choice);
                }

                map.setScaleType(ImageView.ScaleType.FIT_XY);

            }

            // Nearby sites: plain base map, both arrow images replaced by the empty arrow
            // drawable, and a header with the current time.
            if (JsGuideV.currentChoice == 2) {

                map = view.findViewById(R.id.map);
                int a = getResources().
                        getIdentifier(
                                JsGuideV.cityPrefixes[JsGuideV.cityIndex] + "map_sestieri_white", "drawable", getActivity().getPackageName()
                        );

                map.setImageDrawable(getResources().getDrawable(a));

                Log.d("JS", "TF_init____sites___choix=2_____" + category);

                arrowsleft = view.findViewById(R.id.arrows_left);
                arrowsright = view.findViewById(R.id.arrows_right);
                arrowsleft.setImageResource(R.drawable.ic_sight_arrows_none);
                arrowsright.setImageResource(R.drawable.ic_sight_arrows_none);

                texte = view.findViewById(R.id.textView2);
                // The "h:mm" pattern is a 12-hour clock without AM or PM, so 14:05 is shown as
                // "2:05". The time is also stored in JsGuideV.currentTime.
                JsGuideV.currentTime = new SimpleDateFormat("h:mm").format(
                        Calendar.getInstance()
                                .getTime()
                );

                texte.setText(getString(R.string.sites_proxi) + "  " + getString(R.string.a) + "  " + JsGuideV.currentTime);

                // The same per-city switch as in the area branch picks the proximity list with
                // photo counts.
                if (Splash.myPics_onoff[JsGuideV.cityIndex]==1) {

                    Log.d("JS","TFpager_myPicsSites_onoff__" + Splash.myPics_onoff[JsGuideV.cityIndex] + "__choice_" + this.choice);

                    adapter = populateTitlesSitesProxiWithPics(this.choice);

                } else {

                    adapter = populateTitlesSitesProxi(JsGuideV.currentChoice);
                }

            }
        }

        // Restaurants: currentChoice up to 1 shows the area list, and 2 or more shows the nearby
        // list.
        if (JsGuideV.listType == 2) {
            if (JsGuideV.currentChoice <= 1) {

                JsGuideV.currentCategory = category;
                map = view.findViewById(R.id.map);

                /*********
                 * Creates a new layer drawable from an array of drawables: white
                 * background with restaus
                 ********************/

                int i = 0;

                // The overlay id b stays 0 if neither naming rule below applies, but the two
                // conditions together cover every cityIndex.
                int a = 0;
                int b = 0;
                a = getResources().
                        getIdentifier(
                                JsGuideV.cityPrefixes[JsGuideV.cityIndex] + "map_sestieri_white", "drawable", getActivity().getPackageName()
                        );
                // For cityIndex 6, b is first set from the "map_sestiero_" name and then replaced
                // by the "map_restiero_" name below. cityIndex 4 uses only the second rule, and
                // every other city keeps the first.
                if (JsGuideV.cityIndex != 4) {

                    b = getResources().
                            getIdentifier(
                                    JsGuideV.cityPrefixes[JsGuideV.cityIndex] + "map_sestiero_" + category, "drawable", getActivity().getPackageName()
                            );

                }

                if (JsGuideV.cityIndex == 4 || JsGuideV.cityIndex == 6) {
                    b = getResources().
                            getIdentifier(
                                    JsGuideV.cityPrefixes[JsGuideV.cityIndex] + "map_restiero_" + category, "drawable", getActivity().getPackageName()
                            );
                }


                i = getResources().
                        getIdentifier(
                                "ic_sestiero_arrows", "drawable", getActivity().getPackageName()
                        );

                Drawable layers[] = new Drawable[3];

                layers[0] = getResources().getDrawable(a);
                layers[1] = getResources().getDrawable(b);
                layers[2] = getResources().getDrawable(i);

                LayerDrawable layerDrawable = new LayerDrawable(layers);

                Log.d("JS", "TFpager_map symbol_0__type 1__" + category);

                map.setImageDrawable(layerDrawable);

                Log.d("JS", "TFpager_map symbol_1__type 1__" + category);

                texte = view.findViewById(R.id.textView2);
                texte.setText(getString(R.string.quartier) +
                        FavoriteStore.getAreaNames(
                                "restaus"
                        )[category]);

                // Called after the header is drawn; it sets this.category and the global category
                // again from the same value.
                adapter = populateTitlesRest(category, this.choice);

            }

            // With currentChoice >= 2, the choice value itself is passed to
            // populateTitlesRestProxi as the query filter.
            if (JsGuideV.currentChoice >= 2) {

                map = view.findViewById(R.id.map);
                int a = getResources().
                        getIdentifier(
                                JsGuideV.cityPrefixes[JsGuideV.cityIndex] + "map_sestieri_white", "drawable", getActivity().getPackageName()
                        );

                map.setImageDrawable(getResources().getDrawable(a));


                arrowsleft = view.findViewById(R.id.arrows_left);
                arrowsright = view.findViewById(R.id.arrows_right);
                arrowsleft.setImageResource(R.drawable.ic_sight_arrows_none);
                arrowsright.setImageResource(R.drawable.ic_sight_arrows_none);

                texte = view.findViewById(R.id.textView2);
                JsGuideV.currentTime = new SimpleDateFormat("h:mm").format(
                        Calendar.getInstance()
                        .getTime()
                );
                texte.setText(getString(R.string.sites_proxi) + "  " + getString(R.string.a) + "  " + JsGuideV.currentTime);

                Log.d("JS", "TF_init____view___choix>=1_____" + category);

                adapter = populateTitlesRestProxi(JsGuideV.currentChoice);

            }
        }

        // Shops: same split as restaurants, on currentChoice up to 1 or at least 2.
        if (JsGuideV.listType == 4) {

            if (JsGuideV.currentChoice <= 1) {

                JsGuideV.currentCategory = category;
                map = view.findViewById(R.id.map);

                /**Creates a new layer drawable from an array of drawables: white
                 * background with shops*/

                int i = 0;


                int a = 0;
                int b = 0;



                a = getResources().
                        getIdentifier(
                                JsGuideV.cityPrefixes[JsGuideV.cityIndex] + "map_sestieri_white", "drawable", getActivity().getPackageName()
                        );
                if (JsGuideV.cityIndex != 4) {

                    b = getResources().
                            getIdentifier(
                                    JsGuideV.cityPrefixes[JsGuideV.cityIndex] + "map_sestiero_" + category, "drawable", getActivity().getPackageName()
                            );

                }


                // Cities 4, 5 and 6 use the "map_shstiero_" overlay; for 5 and 6 it replaces the
                // "map_sestiero_" id set just above.
                if (JsGuideV.cityIndex == 4 || JsGuideV.cityIndex == 5 || JsGuideV.cityIndex == 6) {
                    b = getResources().
                            getIdentifier(
                                    JsGuideV.cityPrefixes[JsGuideV.cityIndex] + "map_shstiero_" + category, "drawable", getActivity().getPackageName()
                            );
                }

                i = getResources().
                        getIdentifier(
                                "ic_sestiero_arrows", "drawable", getActivity().getPackageName()
                        );

                Drawable layers[] = new Drawable[3];

                layers[0] = getResources().getDrawable(a);
                layers[1] = getResources().getDrawable(b);
                layers[2] = getResources().getDrawable(i);

                LayerDrawable layerDrawable = new LayerDrawable(layers);


                Log.d("JS", "TFpager_map symbol_0__type 1__" + category);

                map.setImageDrawable(layerDrawable);

                Log.d("JS", "TFpager_map symbol_1__type 1__" + category);

                texte = view.findViewById(R.id.textView2);
                texte.setText(getString(R.string.quartier) +
                        FavoriteStore.getAreaNames(
                                "shops"
                        )[category]);

                adapter = populateTitlesShops(category, this.choice);

            }

            if (JsGuideV.currentChoice >= 2) {

                map = view.findViewById(R.id.map);
                int a = getResources().
                        getIdentifier(
                                JsGuideV.cityPrefixes[JsGuideV.cityIndex] + "map_sestieri_white", "drawable", getActivity().getPackageName()
                        );
                map.setImageDrawable(getResources().getDrawable(a));


                arrowsleft = view.findViewById(R.id.arrows_left);
                arrowsright = view.findViewById(R.id.arrows_right);
                arrowsleft.setImageResource(R.drawable.ic_sight_arrows_none);
                arrowsright.setImageResource(R.drawable.ic_sight_arrows_none);

                texte = view.findViewById(R.id.textView2);
                JsGuideV.currentTime = new SimpleDateFormat("h:mm").format(
                        Calendar.getInstance()
                        .getTime()
                );
                texte.setText(getString(R.string.sites_proxi) + "  " + getString(R.string.a) + "  " + JsGuideV.currentTime);

                Log.d("JS", "TF_init____view___choix>=1_____" + category);


                adapter = populateTitlesShopsProxi(JsGuideV.currentChoice);
            }
        }

        // The overview is built while tourState is 0: its rows are the tours.
        boolean tourOverview = JsGuideV.listType == 3 && JsGuideV.tourState == 0;

        // Tours: tourState 0 shows the overview of all tours for the current choice; any other
        // state shows the stops of JsGuideV.currentTour with its description.
        if (JsGuideV.listType == 3) {

            Log.d("JS", "TF_init____listTours____" + JsGuideV.listType + "__" + JsGuideV.currentChoice + "_" + JsGuideV.tourState + "_" + JsGuideV.tourStep + "_" + JsGuideV.currentTour + "_");

            if (JsGuideV.tourState == 0) {

                // Looked up in the activity, not in the freshly inflated view, so this branch acts
                // on the host layout's map view.
                map = this.getActivity().findViewById(R.id.map);

                // The overview map name ends in the choice number, so choice 2 loads prefix +
                // "map_tours_all_2".
                int i = getResources().
                        getIdentifier(
                                JsGuideV.cityPrefixes[JsGuideV.cityIndex] + "map_tours_all_" + JsGuideV.currentChoice, "drawable", getActivity().getPackageName()
                        );

                map.setImageDrawable(getResources().getDrawable(i));

                adapter = populateTitlesTours(this.choice);

            } else {

                map = this.getActivity().findViewById(R.id.map);

                int i = getResources().
                        getIdentifier(
                                JsGuideV.cityPrefixes[JsGuideV.cityIndex] + "map_tours", "drawable", getActivity().getPackageName()
                        );

                // The tour overlay name is prefix + "_n" + tour number, layered on the tours base
                // map.
                int b = getResources().
                        getIdentifier(JsGuideV.cityPrefixes[JsGuideV.cityIndex] + "_n" + JsGuideV.currentTour, "drawable", getActivity().getPackageName());

                Drawable layers[] = new Drawable[2];


                layers[0] = getResources().getDrawable(i);
                layers[1] = getResources().getDrawable(b);

                LayerDrawable layerDrawable = new LayerDrawable(layers);

                map.setImageDrawable(layerDrawable);

                // The tour passed as argument is LesTours.tourChoice, but the nodes listed come
                // from JsGuideV.currentTour.
                adapter = populateTitlesTourNodes(LesTours.tourChoice);

                Log.d("JS", "TF_init____listTours__0__");

                // description of the current tour, read from the raw resource
                String id = FavoriteStore.getTourField(JsGuideV.currentTour,8);

                // Field 8 of the current tour supplies the section id that readRawSection looks
                // for in the "tours" text of the current language. A missing section gives null,
                // which setText shows as empty text.
                CharSequence text = readRawSection(id, "tours");

                // Also taken from the activity layout; its height is then set to 10 pixels through
                // its RelativeLayout parameters.
                texte = this.getActivity().findViewById(R.id.textViewVar);
                texte.setText(text);

                // Get the LayoutParams of the TextView
                RelativeLayout.LayoutParams layoutParams =
                        (RelativeLayout.LayoutParams) texte.getLayoutParams();

                // Change the height of the TextView
                layoutParams.height = 10;

                // Apply the layout parameters to TextView widget
                texte.setLayoutParams(layoutParams);


                Log.d("JS", "TF_init____listTours__2__");

                // The list frame's top margin and the map's height are both set to 0, which gives
                // the list the space the header used; this assumes both views sit in a
                // RelativeLayout.
                FrameLayout listFrame = this.getActivity().findViewById(R.id.titles_frag);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listFrame.getLayoutParams();
                params.topMargin = 0;

                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) map.getLayoutParams();
                params2.height = 0;

                System.out.println(text);

                Log.d("JS", "TF_init____listTours__1__" + text);
            }
        }

        // Each list type writes an area name into textViewVar of the inflated view. The proximity
        // checks further down run after these and replace the text for nearby lists.
        if (JsGuideV.listType == 1) {

            String[] content = FavoriteStore.getAreaNames(
                    "sites"
            );

            areaText = view.findViewById(R.id.textViewVar);
            areaText.setText(content[category]);
        }

        // Tour lists also read the sites area names, indexed by category.
        if (JsGuideV.listType == 3) {

            String[] content = FavoriteStore.getAreaNames(
                    "sites"
            );
            areaText = view.findViewById(R.id.textViewVar);
            areaText.setText(content[category]);
        }

        if (JsGuideV.listType == 2) {
            String[] content = FavoriteStore.getAreaNames(
                    "restaus"
            );

            areaText = view.findViewById(R.id.textViewVar);
            areaText.setText(content[category]);
        }

        if (JsGuideV.listType == 4) {
            String[] content = FavoriteStore.getAreaNames(
                    "shops"
            );

            areaText = view.findViewById(R.id.textViewVar);
            areaText.setText(content[category]);
        }

        // This must come after the area text above to replace it. For sites only choice 2 counts,
        // while restaurants and shops use choice >= 2.
        if (JsGuideV.listType == 1 && JsGuideV.currentChoice == 2) {
            ((TextView) view.findViewById(R.id.textViewVar)).setText(getString(R.string.sites_proxi));
        }

        if (JsGuideV.listType == 2 && JsGuideV.currentChoice >= 2) {
            ((TextView) view.findViewById(R.id.textViewVar)).setText(getString(R.string.restaus_proxi));
        }

        if (JsGuideV.listType == 4 && JsGuideV.currentChoice >= 2) {
            ((TextView) view.findViewById(R.id.textViewVar)).setText(getString(R.string.shops_proxi));
        }

        // The list view is set up even when adapter is null, so the listeners below can always be
        // attached.
        listView = view.findViewById(R.id.list);

        if (adapter != null) {
            Log.d("JS", "TFS____ adapter not null");

            listView.setAdapter(adapter);
            listView.setFocusable(true);
            Log.d("JS", "TFS____fin create lv with adapter");

            // A white cache color hint matching the background keeps the list from drawing the
            // default dark hint while scrolling.
            listView.setCacheColorHint(Color.WHITE);
            listView.setBackgroundColor(Color.WHITE);
        }

        Log.d("JS", "TF_init3____view____ok____");

        // The click handler reads category and choice from the fragment, and currentItems from the
        // shared static field.
        AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position,
                                    long id) {
                Log.d(
                        "JS", "TF_onClich lv__gen_pos=_" + position + "cat=_" + category + "choice=_" + choice
                );

                // Set on every click, before the list type is checked, so a click on a tour row
                // also moves tourState to 1 without notifying the host.
                JsGuideV.tourState = 1;

                JsGuideV.currentCategory = category;

                if (JsGuideV.listType == 1 ||
                        JsGuideV.listType == 2 ||
                        JsGuideV.listType == 4) {

                    // Lists that never set currentItems, or whose query returned null, ignore
                    // clicks here.
                    if (TitlesFragment.currentItems == null) {
                        return;
                    }

                    // The position is stored globally before the host is called, so the host can
                    // read JsGuideV.selectedPosition while handling onTitleSelected.
                    JsGuideV.selectedPosition = position;

                    // Update the host
                    JsGuideV.tourState = 1;
                    // The host gets the area category and the row position; the row's title is
                    // currentItems.get(position).
                    listener.onTitleSelected(category, position);

                }
            }
        };


        listView.setOnItemClickListener(clickListener);

        // The long click reverses the tour of the clicked row, so it is installed for the tour
        // overview alone: populateTitlesTours has already set tourState to 1, and the rows of the
        // node list are sites, not tours.
        if (tourOverview) {
            // Single-choice mode keeps the last touched tour highlighted in the overview.
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            Log.d("JS", "TF_init4____mdual________");
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                    Toast.makeText(getActivity(), "Inversion du sens du parcours", Toast.LENGTH_LONG).show();
                    // The row position indexes the ids from getTourIds(currentChoice). This
                    // matches the rows only if that list has the same order as
                    // getTourTitles(choice), which built them.
                    String tourId = FavoriteStore.getTourIds(JsGuideV.currentChoice)[position];
                    int tour = Integer.parseInt(tourId);
                    // Field 23 is read and passed back unchanged to updateTour, so only the node
                    // order changes.
                    String field = FavoriteStore.getTourField(tour, 23);
                    String[] nodes = FavoriteStore.getTourNodes(tour);
                    // reverse the direction of the tour and store it
                    Collections.reverse(Arrays.asList(nodes));
                    // Arrays.asList is backed by nodes, so the reversal above already changed the
                    // array itself. Nodes "4","7","9" are joined as "9,7,4" and stored for the
                    // tour.
                    FavoriteStore.updateTour(tourId, StringUtils.join(nodes, ","), field);
                    // Returning true consumes the long click, so the normal click handler does not
                    // also run for it.
                    return true;
                }
            });
        }

        return view;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Code 1 is the code requestLocationPermission uses. Either outcome only logs or shows a
        // toast, and no list is rebuilt here.
        switch (requestCode) {

            case 1: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Log.d("JS", "Permission Granted, Geolocation .");

                } else {

                    Log.d("JS", "Permission Denied, You cannot use local drive .");

                    Toast.makeText(

                            getActivity(), getString(R.string.geolocationrefused), Toast.LENGTH_LONG

                    ).show();

                }
                return;
            }

        }

    }

    /**
     * Saves listPosition and category. onCreate takes category from the arguments, not from this
     * bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("listPosition", listPosition);
        outState.putInt("category", category);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Returns the text of one section from the raw resource named source + "_" +
     * JsGuideV.language, for example "tours_" plus the language code. The whole resource is read
     * into memory and decoded, and the text after the section marker is returned.
     */
    public CharSequence readRawSection(String currentID, String source) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        String content = "";

        // getIdentifier returns 0 when no raw resource has that name, and openRawResource then
        // throws Resources.NotFoundException.
        int resId = getResources().getIdentifier(source + "_" + JsGuideV.language, "raw", "com.js.guide.nyc");

        InputStream inputstr = getResources().openRawResource(resId);

        int nextByte;
        try {
            // The resource is read one byte at a time into the buffer; an IOException stops
            // reading, and the bytes read so far are still decoded.
            nextByte = inputstr.read();
            while (nextByte != -1) {
                baos.write(nextByte);
                nextByte = inputstr.read();
            }
            inputstr.close();
        } catch (IOException e) {
            e.printStackTrace();

        }
        try {
            // The bytes are decoded as Windows-1252. If that charset is unavailable, content stays
            // empty and the method returns null.
            content = baos.toString("Windows-1252");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // the section of the id lies between "______<id>" and the next "______"
        Pattern p;

        // The marker text is quoted, so the id is matched literally. The non-greedy group with
        // DOTALL stops at the first following "______", even across line breaks. Content
        // "______12Intro______13More" with id "12" yields "Intro".
        p = Pattern.compile(
                Pattern.quote(
                        "______" + currentID)
                        + "(.*?)" + Pattern.quote("______"), Pattern.DOTALL
        );

        String result = null;
        Matcher m = p.matcher(content);

        // Only the first occurrence is used; with no match the result stays null.
        if (m.find()) {
            System.out.println(m.group(1));
            result = m.group(1);
        }

        Log.d("JS", "TF1.04");

        return result;

    }

    /**
     * Implemented by the host activity. It receives the list's area category as id and the clicked
     * row index as position.
     */
    public interface TitleSelectionListener {
        /**
         * Called by TitlesFragment when a list item is selected
         */
        void onTitleSelected(int id, int position);
    }

}
