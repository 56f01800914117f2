package com.js.guide.nyc;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

/**
 * The city's map: the base map that the lists draw under their layers. param1 is the listType of
 * the list that opened it, 0 from the home menu.
 */
public class MapActivityF extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("JS", "MapActivityF_param1_" + getIntent().getIntExtra("param1", 0));
        ImageView map = new ImageView(this);
        map.setImageResource(getResources().getIdentifier(
                JsGuideV.cityPrefixes[JsGuideV.cityIndex] + "map_sestieri_white", "drawable", getPackageName()));
        setContentView(map);
    }
}
