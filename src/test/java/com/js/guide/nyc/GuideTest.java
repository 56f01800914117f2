package com.js.guide.nyc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Starts the guide as the launcher does and follows it from screen to screen. The guide keeps its
 * state in statics, which live on from one test to the next: they are set back first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GuideTest {

    static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @Before
    public void resetState() {
        JsGuideV.menuStart = 1;
        screens.clear();
        JsGuideV.listType = 1;
        JsGuideV.currentChoice = 1;
        JsGuideV.setupMode = 0;
        JsGuideV.tourState = 0;
        JsGuideV.tourError = 0;
        JsGuideV.currentTour = 1;
        JsGuideV.deviceLanguage = "en";
        JsGuideV.latitude = JsGuideV.defaultLatitude;
        JsGuideV.longitude = JsGuideV.defaultLongitude;
        JsGuideV.isItPlanningPhase = false;
        JsGuideV.geolocStarted = 0;
        JsGuideV.noProxiResults = 0;
        if (FavoriteStore.db != null) FavoriteStore.db.close();
    }

    /** Launches the splash from the launcher intent, lets InitTask finish and opens the home menu. */
    static JsGuideV startApp() {
        PausedExecutorService executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.js.guide.nyc");
        Splash splash = Robolectric.buildActivity(Splash.class, launch).setup().get();
        executor.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        return (JsGuideV) next(splash);
    }

    /** Closes the screens opened, last first, as the user who leaves the guide does. */
    static void leaveApp() {
        for (int i = screens.size() - 1; i >= 0; i--) screens.get(i).pause().stop().destroy();
        screens.clear();
    }

    /** Starts the activity that the given one started last. */
    @SuppressWarnings("unchecked")
    static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
            screens.add(screen);
            return screen.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Clicks a row of the home menu and opens what it starts. */
    static Activity open(JsGuideV menu, int row) {
        ListView list = ((TF1) menu.getFragmentManager().findFragmentById(R.id.titles_frag)).getListView();
        list.performItemClick(null, row, row);
        return next(menu);
    }

    /** The list of the page of the given area. */
    static ListView page(JsGuideV guide, int area) {
        for (Fragment fragment : guide.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments().getInt("someInt") == area) return fragment.getView().findViewById(R.id.list);
        }
        throw new AssertionError("no page " + area);
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** One field of every row of a list, as its adapter binds it. */
    static List<String> rows(ListView list, String key) {
        List<String> values = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            values.add(String.valueOf(((Map<?, ?>) list.getAdapter().getItem(i)).get(key)));
        }
        return values;
    }
}
