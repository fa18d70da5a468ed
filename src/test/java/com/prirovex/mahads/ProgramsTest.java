/*
 * Drives the promotion dialog end to end against the local server. It covers the list contents and
 * new label, the row images, clicks that open or install a program, the overflow menu, and the
 * controller's caching rules. Each test makes sure the server runs, clears its request log,
 * launches MainActivity and joins the download thread so the list is final, then presses back to
 * open the dialog. The controller is a process-wide singleton, so its thread field holds the last
 * download that was started.
 */
package com.prirovex.mahads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.briridor.fidgetspinnerwallpapershd.MainActivity;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

import promoserver.PromoServer;

@RunWith(RobolectricTestRunner.class)
public class ProgramsTest {

    /**
     * The server folder of this app's promotion files, used to check which paths were requested.
     */
    private static final String DIR = "/app_promotion/fidget_spinner_wallpapers_hd/";

    @Before
    public void startServer() throws Exception {
        PromoServer.start();
        // The server lives for the whole JVM, so only its log is reset between tests.
        PromoServer.requests.clear();
    }

    private static ActivityController<MainActivity> launch() throws InterruptedException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits for the version and list downloads; without the join the dialog could show the
        // cached or an empty list.
        MAHAdsController.getInstance().downloadThread.join();
        return controller;
    }

    /** Presses back and returns the rows of the programs dialog that opens. */
    private static List<View> openPrograms(MainActivity activity) {
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Lets the ListView lay out its rows; before that getChildCount is 0.
        ShadowLooper.idleMainLooper();
        // AlertDialog puts the view passed to setView inside the support library's custom frame,
        // so the ListView is that frame's first child.
        ListView list = (ListView) ((ViewGroup) dialog.findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0);
        List<View> rows = new ArrayList<View>();
        // Only rows that have been laid out are children, so a list taller than the window would
        // be counted short.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void backWithNetworkListsTheDownloadedProgramsWithFreshLabelOnTheMarkedOne() throws Exception {
        List<View> rows = openPrograms(launch().get());
        // The server's list has three entries, and only the first is marked fresh.
        assertEquals(3, rows.size());
        assertEquals("Spinner Clock", text(rows.get(0), R.id.tvProgramNameMAHAds));
        assertEquals("Spin colours on your screen", text(rows.get(1), R.id.tvProgramDescMAHAds));
        assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.tvNewText).getVisibility());
        assertEquals("NEW", text(rows.get(0), R.id.tvNewText));
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.tvNewText).getVisibility());
    }

    @Test
    public void rowImagesComeFromTheServerOrShowTheTintedErrorImage() throws Exception {
        List<View> rows = openPrograms(launch().get());
        ImageView loaded = (ImageView) rows.get(0).findViewById(R.id.ivProgramImgMAHAds);
        ImageView missing = (ImageView) rows.get(2).findViewById(R.id.ivProgramImgMAHAds);
        // Glide loads on background threads, so the loop polls for about five seconds, running
        // main-looper work, until both images have settled.
        for (int i = 0; i < 500 && !(loaded(loaded) && missing.getDrawable().getColorFilter() != null); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(loaded(loaded));
        // The third row's image doesn't load; a color filter on its drawable marks the tinted
        // error image.
        assertTrue(missing.getDrawable().getColorFilter() != null);
    }

    /** Glide shows the loaded image itself, or cross-fades to it from the placeholder. */
    private static boolean loaded(ImageView view) {
        Drawable drawable = view.getDrawable();
        // Layer 1 of the transition is the loaded image and layer 0 the placeholder.
        if (drawable instanceof TransitionDrawable) {
            drawable = ((TransitionDrawable) drawable).getDrawable(1);
        }
        return drawable instanceof GlideDrawable;
    }

    @Test
    public void rowClickLaunchesAnInstalledProgramOrOpensTheMarketAndBlankDoesNothing() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShadowPackageManager packages = shadowOf(context.getPackageManager());
        // Registers a launchable activity for the package that the second row's uri names, so that
        // row shows OPEN.
        ComponentName main = new ComponentName("com.example.colorfidget", "com.example.colorfidget.Main");
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);

        MainActivity activity = launch().get();
        List<View> rows = openPrograms(activity);
        assertEquals("INSTALL", text(rows.get(0), R.id.tvOpenInstallMAHAds));
        assertEquals("OPEN", text(rows.get(1), R.id.tvOpenInstallMAHAds));

        rows.get(1).performClick();
        Intent launched = shadowOf(activity).getNextStartedActivity();
        assertEquals(main, launched.getComponent());
        // Launches made from the list carry the internal_called extra set to true.
        assertTrue(launched.getBooleanExtra("internal_called", false));

        rows.get(0).performClick();
        // A program that isn't installed falls back to its market page, built from its uri.
        assertEquals("market://details?id=com.example.spinnerclock", shadowOf(activity).getNextStartedActivity().getDataString());

        rows.get(2).performClick();
        // The third row has a blank uri, so clicking it starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void overflowMarketItemOpensTheMarketPage() throws Exception {
        MainActivity activity = launch().get();
        List<View> rows = openPrograms(activity);
        rows.get(0).findViewById(R.id.btnOverflowMAHAds).performClick();
        ShadowLooper.idleMainLooper();
        // The popup menu is a window of its own, the last one added, and its ListView is found by
        // searching that window's view tree.
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        ListView menu = findList(windows.get(windows.size() - 1));
        // Item 0 is the market entry.
        menu.performItemClick(null, 0, 0);
        assertEquals("market://details?id=com.example.spinnerclock", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /**
     * Depth-first search that returns the first ListView found, or null when there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        ListView found = null;
        // A view that isn't a ViewGroup has no children, so the loop doesn't run for it.
        for (int i = 0; view instanceof ViewGroup && found == null && i < ((ViewGroup) view).getChildCount(); i++) {
            found = findList(((ViewGroup) view).getChildAt(i));
        }
        return found;
    }

    @Test
    public void recreationRestoresTheProgramsWithoutDownloading() throws Exception {
        ActivityController<MainActivity> controller = launch();
        int requests = PromoServer.requests.size();
        // recreate saves state into a bundle, so init restores the list from it and starts no
        // thread.
        controller.recreate();
        // downloadThread is still the first launch's finished thread, so this join returns at
        // once.
        MAHAdsController.getInstance().downloadThread.join();
        assertEquals(requests, PromoServer.requests.size());
        assertEquals(3, openPrograms(controller.get()).size());
    }

    @Test
    public void failedDownloadKeepsTheCachedPrograms() throws Exception {
        MainActivity activity = launch().get();
        // The server has no file at this path and answers 404, so the download fails and the three
        // programs cached by the first launch stay.
        MAHAdsController.getInstance().init(activity, null, "http://promo-host.example/gone/", "v.json", "l.json");
        MAHAdsController.getInstance().downloadThread.join();
        assertEquals(3, openPrograms(activity).size());
    }

    @Test
    public void unchangedVersionDownloadsNoList() throws Exception {
        // Seeds the cache as if an earlier run had stored version 3, the same version the server
        // reports.
        RuntimeEnvironment.getApplication().getSharedPreferences("mah_ads", Context.MODE_PRIVATE).edit()
                .putString("program_version", "3")
                .putString("program_list", "[{\"name\": \"Cached\", \"uri\": \"com.example.cached\"}]").commit();
        List<View> rows = openPrograms(launch().get());
        // The version file is requested on every launch that isn't restored.
        assertTrue(PromoServer.requests.contains(DIR + "program_version.json"));
        // Equal versions skip the list download, so the single cached entry is shown.
        assertFalse(PromoServer.requests.contains(DIR + "program_list.json"));
        assertEquals(1, rows.size());
        assertEquals("Cached", text(rows.get(0), R.id.tvProgramNameMAHAds));
    }
}
