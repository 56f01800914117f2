package com.js.guide.nyc;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The guide's SQLite database, at the version Splash.db_version. It is created from res/raw/guide,
 * the schema and data that ship with the app, whose statements each end a line with ";".
 */
public class GuideSetup extends SQLiteOpenHelper {

    public static final String DB_NAME = "guide.db";
    private final Context context;

    public GuideSetup(Context context) {
        super(context, DB_NAME, null, Integer.parseInt(Splash.db_version));
        this.context = context;
    }

    /**
     * Makes sure the database exists: created, or rebuilt when older than db_version.
     */
    public void prepare() {
        getWritableDatabase().close();
    }

    /**
     * Builds the database anew from the shipped file (setupMode 5).
     */
    public void prepareAlternate() {
        SQLiteDatabase db = getWritableDatabase();
        onCreate(db);
        db.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d("JS", "GuideSetup_onCreate_" + Splash.db_version);
        String script;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = context.getResources().openRawResource(R.raw.guide)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            script = out.toString("UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException("res/raw/guide unreadable", e);
        }
        // the script drops each table before it creates it, so it also rebuilds
        for (String statement : script.split(";\\s*\n")) {
            if (!statement.trim().isEmpty()) db.execSQL(statement);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
