package com.js.guide.nyc;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Static access to the guide's database that GuideSetup prepared: areas, sites, restaurants, shops
 * and tours. Sites, restaurants and shops are found by name, sites also by id.
 */
public class FavoriteStore {

    static SQLiteDatabase db;

    public static void openDatabase() {
        if (db == null || !db.isOpen()) {
            String path = MyApplication.getAppContext().getDatabasePath(GuideSetup.DB_NAME).getPath();
            db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
            Log.d("JS", "FavoriteStore_openDatabase_" + path);
        }
    }

    /**
     * Area names of a kind ("sites", "restaus" or "shops") in area order: index i is area i.
     */
    public static String[] getAreaNames(String kind) {
        return strings("SELECT name FROM areas WHERE kind = ? ORDER BY num", kind);
    }

    public static String[] getSiteTitles(int area, int choice) {
        return column("name", "sites", area, choice);
    }

    public static String[] getRestaurantTitles(int area, int choice) {
        return column("name", "restaus", area, choice);
    }

    public static String[] getShopTitles(int area, int choice) {
        return column("name", "shops", area, choice);
    }

    /**
     * The user's photo counts of the rows that the titles of the same kind, area and choice give,
     * in their order.
     */
    public static String[] getUserPhotoCounts(String kind, int area, int choice) {
        return column("photos", kind, area, choice);
    }

    /**
     * A site's id, found by its name or its id.
     */
    public static String getSiteId(String nameOrId) {
        return value("SELECT id FROM sites WHERE name = ? OR id = ?", nameOrId, nameOrId);
    }

    /**
     * A site's type (1 theme, 2 treasure, 3 sight), found by its name or its id.
     */
    public static int getSiteType(String nameOrId) {
        return number("SELECT type FROM sites WHERE name = ? OR id = ?", nameOrId, nameOrId);
    }

    public static int getSitePreference(String id) {
        return number("SELECT preference FROM sites WHERE id = ?", id);
    }

    public static String getNameById(String id) {
        return value("SELECT name FROM sites WHERE id = ?", id);
    }

    public static int getUserPhotoCount(String id) {
        return number("SELECT photos FROM sites WHERE id = ?", id);
    }

    public static String getRestaurantType(String name) {
        return value("SELECT type FROM restaus WHERE name = ?", name);
    }

    public static int getRestaurantPriceLevel(String name) {
        return number("SELECT price FROM restaus WHERE name = ?", name);
    }

    public static int getRestaurantPreference(String name) {
        return number("SELECT preference FROM restaus WHERE name = ?", name);
    }

    public static String getShopType(String name) {
        return value("SELECT type FROM shops WHERE name = ?", name);
    }

    public static int getShopPriceLevel(String name) {
        return number("SELECT price FROM shops WHERE name = ?", name);
    }

    public static int getShopPreference(String name) {
        return number("SELECT preference FROM shops WHERE name = ?", name);
    }

    public static String[] getSitesNearby(int choice, double latitude, double longitude, int metres) {
        return nearby("sites", latitude, longitude, metres);
    }

    public static String[] getRestaurantsNearby(int choice, double latitude, double longitude, int metres) {
        return nearby("restaus", latitude, longitude, metres);
    }

    public static String[] getShopsNearby(int choice, double latitude, double longitude, int metres) {
        return nearby("shops", latitude, longitude, metres);
    }

    public static String[] getTourTitles(int choice) {
        return strings("SELECT title FROM tours WHERE choice = ? ORDER BY id", String.valueOf(choice));
    }

    /**
     * Tour ids in the order of getTourTitles(choice).
     */
    public static String[] getTourIds(int choice) {
        return strings("SELECT id FROM tours WHERE choice = ? ORDER BY id", String.valueOf(choice));
    }

    public static String getTourId(String title) {
        return value("SELECT id FROM tours WHERE title = ?", title);
    }

    /**
     * The tour's nodes: site ids in the order of the walk.
     */
    public static String[] getTourNodes(int tour) {
        return value("SELECT nodes FROM tours WHERE id = ?", String.valueOf(tour)).split(",");
    }

    /**
     * Column n of the tour's row (8: its section in res/raw/tours_<language>).
     */
    public static String getTourField(int tour, int n) {
        try (Cursor c = db.rawQuery("SELECT * FROM tours WHERE id = ?", new String[]{String.valueOf(tour)})) {
            return c.moveToFirst() ? c.getString(n) : null;
        }
    }

    /**
     * Stores the tour's nodes, and beside them its column 23.
     */
    public static void updateTour(String id, String nodes, String field) {
        db.execSQL("UPDATE tours SET nodes = ?, direction = ? WHERE id = ?", new Object[]{nodes, field, id});
    }

    /**
     * A column of the rows of an area, by name: choice 0 keeps the favourites (preference not 0),
     * any other choice all the area.
     */
    private static String[] column(String column, String table, int area, int choice) {
        String favourites = choice == 0 ? " AND preference <> 0" : "";
        return strings("SELECT " + column + " FROM " + table + " WHERE area = ?" + favourites + " ORDER BY name",
                String.valueOf(area));
    }

    /**
     * Names within the distance of the point, nearest first, with JsGuideV.distances filled in the
     * same order in whole metres; null when none is that near.
     */
    private static String[] nearby(String table, double latitude, double longitude, int metres) {
        final List<Object[]> found = new ArrayList<Object[]>();
        float[] distance = new float[1];
        try (Cursor c = db.rawQuery("SELECT name, latitude, longitude FROM " + table, null)) {
            while (c.moveToNext()) {
                Location.distanceBetween(latitude, longitude, c.getDouble(1), c.getDouble(2), distance);
                if (distance[0] <= metres) found.add(new Object[]{c.getString(0), Math.round(distance[0])});
            }
        }
        Collections.sort(found, (a, b) -> Integer.compare((Integer) a[1], (Integer) b[1]));
        JsGuideV.distances.clear();
        String[] names = new String[found.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = (String) found.get(i)[0];
            JsGuideV.distances.add((Integer) found.get(i)[1]);
        }
        Log.d("JS", "FavoriteStore_nearby_" + table + "_" + names.length);
        return names.length == 0 ? null : names;
    }

    private static String[] strings(String sql, String... args) {
        try (Cursor c = db.rawQuery(sql, args)) {
            String[] result = new String[c.getCount()];
            for (int i = 0; c.moveToNext(); i++) result[i] = c.getString(0);
            return result;
        }
    }

    private static String value(String sql, String... args) {
        try (Cursor c = db.rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private static int number(String sql, String... args) {
        try (Cursor c = db.rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }
}
