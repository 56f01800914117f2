/*
 * Shows a splash screen with a progress bar and a long toast, checks photo preferences, then runs
 * InitTask and opens JsGuideV when that work reports completion. onCreate reads the default shared
 * preferences. If "photos" is on but, on API 23 or later, storage-write permission is missing, it
 * switches that preference off. It also copies "see_myphotos" into the current city's slot of
 * myPics_onoff. It then starts an InitTask with the progress bar and this activity as its
 * listener. onInitDone, the InitTask.OnInitListener callback, launches JsGuideV and closes the
 * splash.
 */
package com.js.guide.nyc;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class Splash extends Activity implements InitTask.OnInitListener {

	  static ArrayList<GuideEntry> entries = new ArrayList<GuideEntry>(); 
	  private static Splash instance;
	  public static int chaine_number=0,type_list=0;
	  public static String separateur = " ";
	  public static GuideState guidestate;

	  public static String state="0";
	  public static String db_version = "1";
	  public static String version_code = "1";
	  public static int start_count = 1;
	  public static SharedPreferences mySharedPreferences=null;  
	  static int init_flag=1;
	  /**
	   * One slot per JsGuideV.cityIndex value, filled from the see_myphotos preference in onCreate,
	   * so cityIndex must stay within 0..6.
	   */
	  public static int[] myPics_onoff = {0,0,0,0,0,0,0};
	  public static int photoPermissionOk  = 0;    // cette appli doit avoir la permission de lire les photos

	  public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        instance = this;
		     // The values from the string resources replace the "1" defaults, so these statics
		     // hold the defaults only until a splash has been created.
		     db_version = this.getString(R.string.db_version);
		     version_code = this.getString(R.string.app_code);
		     defaultTab=4;
		     
	        setContentView(R.layout.splash_screen);
	        progressBar = findViewById(R.id.activity_splash_progress_bar);
	        // Toast.LENGTH_LONG keeps the wait message up while InitTask runs.
	        Toast aToast = Toast.makeText(getApplicationContext(), this.getString(R.string.wait_init), Toast.LENGTH_LONG);
            aToast.setGravity(Gravity.TOP, 0, 100);
            View aView =  aToast.getView();
            aView.setBackgroundColor((Color.parseColor("#c5e1a5")));
            TextView tv = aView.findViewById(android.R.id.message);
            tv.setTextColor(Color.BLACK);
            aToast.show();                                              
	        
         // computing: mysharedpreferences : recherche la cle photos  
	        mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		    // The editor is only used when the permission check fails.
		    SharedPreferences.Editor editor = mySharedPreferences.edit();
		    boolean photos = mySharedPreferences.getBoolean("photos", false);
            if(photos) {
                // Below API 23 this branch is skipped, so the preference stays on and
                // photoPermissionOk keeps whatever value it already holds.
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
                    boolean permissionOk = hasStoragePermission();
                    if (permissionOk) {
                        Log.d("JS", "Splash - Photos and Permission ok");
                        photoPermissionOk = 1;
                    } else {
                        Log.d("JS", "Splash - Photos and Permission nok");
                        editor.putBoolean("photos", false);
                        // commit writes synchronously, so any later read of "photos" sees false.
                        editor.commit();
                    }
                }
            }

         // computing: mysharedpreferences : recupere photos si cela existe  
	        if (mySharedPreferences.getBoolean("see_myphotos", false)) myPics_onoff[JsGuideV.cityIndex] = 1;
	        else myPics_onoff[JsGuideV.cityIndex] = 0;
	       Log.d ("JS", "Splash - see_myphotos = "+mySharedPreferences.getBoolean("see_myphotos", false) +" myPics_onoff = "+myPics_onoff[JsGuideV.cityIndex]);

		    // instance was set to this at the top of onCreate, so the same activity is passed both
		    // as listener and as the last argument.
		    InitTask worker = new InitTask(progressBar, this, MyApplication.getAppContext(), instance);
	        worker.execute();
	 }
	 ProgressBar progressBar;
	 
     
     // menu (tab) selectionne par defaut
	   public static int defaultTab=4;

	private  boolean hasStoragePermission() {
		int permissionCheck = ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE);
		return permissionCheck == PackageManager.PERMISSION_GRANTED;
	}

	 private     void openJsGuideAndFinish(){
		  openJsGuide();
	  	  // finish drops the splash, so pressing Back in JsGuideV does not return here.
	  	  finish();
	  	  
	  }
	   private  void openJsGuide(){
			  Intent intent = new Intent(this,JsGuideV.class);
			  startActivity(intent);
		   }
	@Override
	public void onInitDone() {
		// Launch Main App
         openJsGuideAndFinish();

		
	}
}
