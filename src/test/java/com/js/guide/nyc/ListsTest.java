/*
 * Each test opens a list from the home menu through GuideTest.open (row 0 sites, 4 restaurants, 5
 * shops), then reads the values each page's adapter binds under keys such as nom, freq,
 * preference, prix, ico and nbUserPics. clickMenuItem picks the list choice (0 favourites, 2
 * nearby) and rebuilds the pager, so the main looper is idled before page() looks the new pages
 * up. The data checked is the shipped guide, except where a test edits the database first.
 */
package com.js.guide.nyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The lists of sites, restaurants and shops by area and of favourites, and a click on a row.
 */
public class ListsTest extends GuideTest {

    /**
     * The sites of area 0 in name order, as the area list (choice 1) sorts them.
     */
    static final String[] MIDTOWN = {"Empire State Building", "Grand Central Terminal", "Museum of Modern Art",
            "Rockefeller Center", "Times Square"};

    @Test
    public void sitesHaveOnePagePerAreaWithMapNameAndIcons() {
        JsGuideV sites = (JsGuideV) open(startApp(), 0);
        ViewPager pager = sites.findViewById(R.id.pager);
        // One page per area of the sites kind: three areas in the shipped data.
        assertEquals(3, pager.getAdapter().getCount());

        ListView list = page(sites, 0);
        View page = (View) list.getParent();
        assertEquals(Arrays.asList(MIDTOWN), rows(list, "nom"));
        // The page's map image is a LayerDrawable of three layers.
        assertEquals(3, ((LayerDrawable) ((ImageView) page.findViewById(R.id.map)).getDrawable()).getNumberOfLayers());
        assertEquals(string(R.string.quartier) + "Midtown", ((TextView) page.findViewById(R.id.textView2)).getText().toString());
        // Empire State Building: a sight and a favourite; Grand Central Terminal: a treasure, not one
        assertEquals(Arrays.asList(String.valueOf(R.drawable.sight_ico), String.valueOf(R.drawable.treasure_ico)),
                rows(list, "freq").subList(0, 2));
        assertEquals(Arrays.asList(String.valueOf(R.drawable.coeur_rouge_petit), String.valueOf(R.drawable.choix_petit_ico)),
                rows(list, "preference").subList(0, 2));

        // Page 2 is not beside page 0, so it exists only after the pager moves to it and the
        // looper runs.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rows(page(sites, 2), "nom").contains("Strawberry Fields"));
    }

    @Test
    public void favouritesKeepThePreferredAndSayWhenThereAreNone() {
        JsGuideV menu = startApp();
        JsGuideV sites = (JsGuideV) open(menu, 0);
        // Item 0 sets currentChoice to favourites, which keeps only rows whose preference is not
        // 0.
        shadowOf(sites).clickMenuItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Empire State Building", "Times Square"), rows(page(sites, 0), "nom"));

        // With every shop of area 0 set to preference 0, its favourites page has no rows, and the
        // list says so in a toast.
        FavoriteStore.db.execSQL("UPDATE shops SET preference = ? WHERE area = ?", new Object[]{0, 0});
        // The same menu activity opens the shops list.
        JsGuideV shops = (JsGuideV) open(menu, 5);
        shadowOf(shops).clickMenuItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, page(shops, 0).getAdapter().getCount());
        assertEquals(string(R.string.no_favorite), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sitesShowTheUsersPhotoCounts() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("see_myphotos", true).commit();
        JsGuideV sites = (JsGuideV) open(startApp(), 0);
        // With see_myphotos on, each row shows its photos count: the word stays singular for 0 and
        // 1 and takes an s above.
        assertEquals(Arrays.asList("3 Photos", "0 Photo", "0 Photo", "0 Photo", "1 Photo"), rows(page(sites, 0), "nbUserPics"));

        // Nearby (item 2) gives a single page ordered by distance from the current point, so its
        // first row differs from the area order.
        shadowOf(sites).clickMenuItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1 Photo", rows(page(sites, 0), "nbUserPics").get(0));
    }

    @Test
    public void restaurantsAndShopsShowPriceAndTypeIcon() {
        JsGuideV menu = startApp();
        ListView restaurants = page((JsGuideV) open(menu, 4), 0);
        assertEquals(Arrays.asList("Joe's Pizza", "Keens Steakhouse"), rows(restaurants, "nom"));
        assertEquals(Arrays.asList("$", "$$$$"), rows(restaurants, "prix"));
        assertEquals(String.valueOf(R.drawable.ic_pizza_ico), rows(restaurants, "ico").get(0));

        // Page 1 can be read at once: the pager builds the page beside the one shown.
        ListView shops = page((JsGuideV) open(menu, 5), 1);
        assertEquals(Arrays.asList("Century 21", "Strand Book Store"), rows(shops, "nom"));
        assertEquals(Arrays.asList("$$", "$"), rows(shops, "prix"));
        assertEquals(String.valueOf(R.drawable.ic_books_ico), rows(shops, "ico").get(1));
    }

    @Test
    public void rowClickShowsTheChosenItemOfItsPage() {
        JsGuideV sites = (JsGuideV) open(startApp(), 0);
        // the pager has built the next page too: the click must still name the first page's row
        page(sites, 0).performItemClick(null, 1, 1);
        // onTitleSelected reads the names of the clicked area again, so row 1 of page 0 gives its
        // second name.
        assertEquals("Grand Central Terminal", ShadowToast.getTextOfLatestToast());
        // The click also leaves the chosen row in JsGuideV.selectedPosition.
        assertEquals(1, JsGuideV.selectedPosition);
    }
}
