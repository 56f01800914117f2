package com.js.guide.nyc;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings: the switches that the guide reads (photos, see_myphotos, offline_map).
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
