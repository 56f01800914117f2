/*
 * Runs off the main thread: GuideSetup first builds or rebuilds the database file, then
 * FavoriteStore opens its shared connection, and the home menu counts are written into
 * JsGuideV.nombre for the current city. onProgressUpdate and onPostExecute run on the main thread,
 * so the bar reaches 50 once the database is open and 100 after the counts, and the listener fires
 * only after both.
 */
package com.js.guide.nyc;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ProgressBar;

/**
 * Start-up work behind the splash: prepares and opens the guide's database, counts what the home
 * menu shows, moves the progress bar, then calls onInitDone on the listener.
 */
public class InitTask extends AsyncTask<Void, Integer, Void> {

    public interface OnInitListener {
        void onInitDone();
    }

    private final ProgressBar progressBar;
    private final Context context;
    private final OnInitListener listener;

    public InitTask(ProgressBar progressBar, Activity activity, Context context, OnInitListener listener) {
        this.progressBar = progressBar;
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... params) {
        GuideSetup guideSetup = new GuideSetup(context);
        // Mode 5 reruns onCreate even when the version already matches, so rows changed since,
        // such as by updateTour, go back to the shipped data.
        if (JsGuideV.setupMode == 5) {
            guideSetup.prepareAlternate();
        } else {
            guideSetup.prepare();
        }
        // Must come after the prepare step, since it opens the file GuideSetup wrote and every
        // query below uses it.
        FavoriteStore.openDatabase();
        publishProgress(50);

        // home menu counts: districts, sites, tours
        String[] areas = FavoriteStore.getAreaNames("sites");
        int sites = 0;
        // Choice 1 takes every site of the area, not only favourites, so the sum counts all sites.
        for (int area = 0; area < areas.length; area++) sites += FavoriteStore.getSiteTitles(area, 1).length;
        JsGuideV.nombre[JsGuideV.cityIndex] = new int[]{areas.length, sites, FavoriteStore.getTourTitles(1).length};
        Log.d("JS", "InitTask_nombre_" + areas.length + "_" + sites + "_" + JsGuideV.nombre[JsGuideV.cityIndex][2]);
        publishProgress(100);
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        progressBar.setProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Void result) {
        listener.onInitDone();
    }
}
