/*
 * Builds the guide's home menu as a list of ten fixed rows and reports taps back to the host
 * activity by row position. onAttach casts the host to OnPositionSelectedListener.
 * onActivityCreated calls populateTitles, which fills one map per row with "img", "titre" and
 * "description" and binds them through a SimpleAdapter. Row text depends on static state in
 * JsGuideV: cityIndex, deviceLanguage, the nombre counts, used_zz and left_days. Because only the
 * position is passed on, the order of rows in populateTitles is what the host relies on to tell
 * them apart.
 */
package com.js.guide.nyc;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.app.ListFragment;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class TF1 extends ListFragment implements ActionBar.TabListener {
	private Resources resources;
	/**
	 * Set in onAttach and null before that, so selectPosition and onListItemClick need the
	 * fragment to be attached.
	 */
	OnPositionSelectedListener listener; 
    private String extratext="";
    private int category = 0;
    /**
     * Holds the last tapped row and is written to the saved bundle.
     */
    private int listPosition = 0;
    /**
     * When true, selectPosition also marks the row as checked. Otherwise it only forwards the
     * position.
     */
    private boolean selectionEnabled = false;
    private int iconId=1;
    
  
	/**
	 * Call back: l'interface OnPositionSelectedListener
	 */

	public interface OnPositionSelectedListener {
		public void onPositionSelected(int position);
	}

	ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		public void onGlobalLayout() {
		}
	};

	@Override
	public void onSaveInstanceState(Bundle saved) { 
		super.onSaveInstanceState(saved);
		// The keys "listPosition" and "category" are the names under which these values sit in the
		// saved bundle.
		saved.putInt("listPosition", listPosition);
		saved.putInt("category", category);
		
	}
	
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// This tab callback only logs JsGuideV state. The unselect and reselect callbacks do
		// nothing.
		Log.d("JS", "TFT1_onTabSelected___"+JsGuideV.t1+"__"+JsGuideV.t2+"_"+JsGuideV.t3+"_"+JsGuideV.tabPosition+"_"+JsGuideV.menuStart+"_");
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
	
	
	@Override
	public void onDestroyView() { 
		super.onDestroyView();
		// The same listener object has to be removed, which is why it is kept in a field.
		getListView().getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
		
	}

    
	 /**
	  * The calls to getString and getResources need an attached fragment, so this runs from
	  * onActivityCreated.
	  */
	 public void populateTitles(){   // liste Items
			Log.d("JS","TF1____populateTitles_"); 
	        
			 
		    ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
		    // The clipboard translation note goes only on the sites row. It is added for any device
		    // language other than en, it or fr, and for it when cityIndex is 4. extratext is a field
		    // that is never cleared, so once set it stays for later calls on the same instance.
		    if(!(JsGuideV.deviceLanguage.equals("en")) && !(JsGuideV.deviceLanguage.equals("it")) && !(JsGuideV.deviceLanguage.equals("fr")) )
		    {extratext = getString(R.string.clipboard_trans);}
		    if(JsGuideV.deviceLanguage.equals("it") && (JsGuideV.cityIndex == 4))
		    {extratext = getString(R.string.clipboard_trans);}


	        HashMap<String, String> map = new HashMap<String, String>();
	        map.put("titre", getString(R.string.title_sites));
	        // nombre[cityIndex] holds counts: [0] districts, [1] sites, [2] tours. For example, {5,
	        // 120, 8} gives " (5 <districts>, 120 <sites>)" here and " (8 <tours>)" on the tours row.
	        map.put("description", this.getString(R.string.subtitle_sites)+" ("+JsGuideV.nombre[JsGuideV.cityIndex][0]+" "+ this.getString(R.string.districts)+", " +JsGuideV.nombre[JsGuideV.cityIndex][1]+" "+  this.getString(R.string.sites)+")"+extratext);
			resources = getResources();
	        // The icon is looked up by name with the city prefix. getIdentifier returns 0 when
	        // no drawable matches, and "0" is then stored as the image.
	        iconId = resources.getIdentifier(JsGuideV.cityPrefixes[JsGuideV.cityIndex]+"monuments_tous_ico", "drawable", "com.js.guide.nyc");			
	        map.put("img", String.valueOf(iconId));        
	        listItem.add(map);

	        map = new HashMap<String, String>();  // les extras
	        map.put("titre", getString(R.string.title_extras));
	        map.put("description", getString(R.string.subtitle_extras));
	       map.put("img", String.valueOf(R.drawable.ic_extra_ico));  
	        listItem.add(map);

	        map = new HashMap<String, String>();  // tours          
	        map.put("titre", getString(R.string.title_parcours));
	        map.put("description",getString(R.string.subtitle_parcours)+" ("+JsGuideV.nombre[JsGuideV.cityIndex][2]+" "+this.getString(R.string.tours)+")");
	        map.put("img", String.valueOf(R.drawable.ic_parcours_ico));
	        listItem.add(map);
      
            map = new HashMap<String, String>();   // map
	        map.put("titre", getString(R.string.title_map));
	        map.put("description", getString(R.string.subtitle_map));
	        map.put("img", String.valueOf(R.drawable.map70_ico));
	        listItem.add(map);
     
	        map = new HashMap<String, String>();      // choix restaus
	        map.put("titre", getString(R.string.title_restaus));
	        map.put("description", getString(R.string.subtitle_restaus));
	        map.put("img", String.valueOf(R.drawable.restaus_ico));
	        listItem.add(map);
     
	        map = new HashMap<String, String>();       // shopping
	        map.put("titre", getString(R.string.title_shops));
	        map.put("description", getString(R.string.subtitle_shops));
	        map.put("img", String.valueOf(R.drawable.shopping_ico));
	        listItem.add(map);
         
	        map = new HashMap<String, String>();   // settings
	        map.put("titre", getString(R.string.title_app_settings)); 
	        // For example, used_zz 0 with left_days 10 gives the free-version text followed by a
	        // new line and left_days_message. With any other left_days value only the free-version
	        // text is shown. Any used_zz outside 0 to 3 gets a single space.
	        switch (JsGuideV.used_zz) {
				 case 3:  map.put("description",  getString(R.string.version_inuse)+" " +getString(R.string.version_plus)); break; 			
	         	 case 2:  map.put("description",  getString(R.string.version_inuse)+" " +getString(R.string.version_plus_offerte)+" "+getString(R.string.give5stars)); break; 			
	         	 case 0:	
			  		 if (JsGuideV.left_days == 10) map.put("description", getString(R.string.version_inuse)+" " +getString(R.string.version_free)+"\n"+ JsGuideV.left_days_message);
	         		 else map.put("description", getString(R.string.version_inuse)+" " +getString(R.string.version_free));
	         	 break;
	         	 case 1:map.put("description", getString(R.string.version_inuse)+" " +getString(R.string.version_trial_1day_city));break;
	         	 default: map.put("description", " ");
	         }
	         	
	        map.put("img", String.valueOf(R.drawable.ic_settings_ico));
	        listItem.add(map);
	        
	        map = new HashMap<String, String>();      // support
	        map.put("titre", getString(R.string.title_support_us)); 
	        map.put("description", this.getString(R.string.subtitle_support_us)); 
	        map.put("img", String.valueOf(R.drawable.ic_atlas_ico));
	        listItem.add(map);
	        // This row has empty text and only a separator image, but it still takes a position.
	        // The row after it is therefore position 9.
	        map = new HashMap<String, String>();  // vide - separateur
	        map.put("titre", "" );
	        map.put("description", "");
	        map.put("img", String.valueOf( R.drawable.ic_separateur_ico));        
	        listItem.add(map);
	        
	        map = new HashMap<String, String>();      
	        map.put("titre", this.getString(R.string.title_pub_jsguide)); 
	        map.put("description", this.getString(R.string.subtitle_pub_jsguide)); 
	        // As with the sites icon, this holds 0 if no drawable with that name exists.
	        iconId = resources.getIdentifier("ic_selfy_ico", "drawable", "com.js.guide.nyc");	        
	        map.put("img", String.valueOf(iconId));        
	        listItem.add(map);
	        
	        
	             
	        // The "from" keys map to the view ids in order. Each "img" value is a resource id
	        // written as a string, and SimpleAdapter parses it as an image resource for the
	        // ImageView.
	        SimpleAdapter affiche =new SimpleAdapter(this.getActivity(),listItem,R.layout.affichageitem,
	        		new String[]{"img","titre","description"}, new int[]{R.id.img,R.id.titre,R.id.description});
	         
	        setListAdapter(affiche);
	        Log.d("JS","TF1____populateTitles_end");
	    }
	 
	  public void selectPosition(int position) {
		  Log.d("JS","TitleFragTours___selectPosition_"+selectionEnabled);
		  

		    if (selectionEnabled) {
		      getListView().setPressed(true);
		      getListView().setItemChecked(position, true);
		    }

		    // The listener is called even when selectionEnabled is false.
		    listener.onPositionSelected(position);

	  }
	 
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
     	Log.d("JS","TF1_____init_"+JsGuideV.t1+"__"+JsGuideV.t2+"_"+JsGuideV.t3+"_"+JsGuideV.tabPosition+"_"+JsGuideV.menuStart+"_");

        JsGuideV.t4 = 0;
        populateTitles();

        ListView view = getListView();
        view.setFocusable(false);
        // Single-choice mode lets setItemChecked in selectPosition keep just one row checked.
        view.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE); 
        // The cache colour hint matches the white background, so the list does not flash a
        // different colour while it scrolls.
        view.setCacheColorHint(Color.WHITE);
        view.setBackgroundColor(Color.WHITE);	
        Log.d("JS","TF_init3____view____ok____");
	} 
    
   	public void onAttach(Activity activity) {
		  super.onAttach(activity);
		  try {
		      listener = (OnPositionSelectedListener) activity;
		    } catch (ClassCastException e) {
		      // The exception is thrown again with a message that names the host activity, so a
		      // host that does not implement the interface fails at attach time.
		      throw new ClassCastException(activity.toString() + " must implement OnPositionSelectedListener");
		    }
		}  
   	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
    	Log.d("JS","TF1____on click_");
		// The host is notified before listPosition changes, so the new position is already
		// reported when the state is saved.
		listener.onPositionSelected(position);
		listPosition = position;

	} 

}
