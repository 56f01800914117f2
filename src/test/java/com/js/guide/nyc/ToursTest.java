/*
 * Tests tours. Menu row 2 first shows the overview of two tours with a map. A long click on a row
 * reverses that tour's node order in FavoriteStore, and opening row 2 again then lists the current
 * tour's nodes with its text. readRawSection returns a tour's section or null. With tourError set
 * to 1, the tour page gets no view and the next activity is the sites list.
 */
package com.js.guide.nyc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;

import java.util.Arrays;

/**
 * Tours: the overview, a tour reversed by a long click, the current tour's nodes with its text,
 * and the way back to the sites list after a tour error.
 */
public class ToursTest extends GuideTest {

    @Test
    public void overviewThenReversedTourThenItsNodesWithDescription() {
        JsGuideV menu = startApp();
        JsGuideV overview = (JsGuideV) open(menu, 2);
        ListView list = page(overview, 0);
        assertEquals(Arrays.asList("Midtown walk", "Downtown walk"), rows(list, "nom"));
        assertNotNull(((ImageView) overview.findViewById(R.id.map)).getDrawable());

        // A long click at position 0, with a null view and id 0, reverses tour 1, so its stored
        // nodes become 4, 3, 1, 2, 5.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertArrayEquals(new String[]{"4", "3", "1", "2", "5"}, FavoriteStore.getTourNodes(1));

        // The same menu row now opens the current tour's nodes instead of the overview, and shows
        // the five sites in the reversed order.
        JsGuideV nodes = (JsGuideV) open(menu, 2);
        assertEquals(Arrays.asList("Museum of Modern Art", "Rockefeller Center", "Times Square", "Empire State Building",
                "Grand Central Terminal"), rows(page(nodes, 0), "nom"));
        // its rows are sites: a long click there reverses no tour
        assertNull(page(nodes, 0).getOnItemLongClickListener());
        String text = ((TextView) nodes.findViewById(R.id.textViewVar)).getText().toString();
        // The text is passed as the failure message, so a mismatch shows what was displayed.
        assertTrue(text, text.contains("Midtown walk: from Grand Central Terminal"));
    }

    @Test
    public void readRawSectionFindsATourSectionOrNone() {
        JsGuideV tours = (JsGuideV) open(startApp(), 2);
        TitlesFragment page = (TitlesFragment) tours.getSupportFragmentManager().getFragments().get(0);
        // Section "2" of "tours" begins with a newline and then "Downtown walk"; an unknown id
        // such as "7" gives null.
        assertTrue(page.readRawSection("2", "tours").toString().startsWith("\nDowntown walk"));
        assertNull(page.readRawSection("7", "tours"));
    }

    @Test
    public void tourErrorGoesBackToTheSitesList() {
        JsGuideV menu = startApp();
        // tourError is set after the start and before the tours open, so the opening meets the
        // error.
        JsGuideV.tourError = 1;
        JsGuideV tours = (JsGuideV) open(menu, 2);
        Fragment failed = tours.getSupportFragmentManager().getFragments().get(0);
        // The failed fragment has built no view.
        assertNull(failed.getView());

        // The activity that follows the failed tours page is the sites list, with listType 1 and
        // the Midtown rows.
        JsGuideV sites = (JsGuideV) next(tours);
        assertEquals(1, JsGuideV.listType);
        assertEquals(Arrays.asList(ListsTest.MIDTOWN), rows(page(sites, 0), "nom"));
    }
}
