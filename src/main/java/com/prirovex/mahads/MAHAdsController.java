/*
 * Keeps one program list for the whole process. init loads the list from the saved-state bundle or
 * from the preferences cache. Only when nothing was restored does it start a background thread,
 * which fetches a version file and fetches the list itself only when that version differs from the
 * cached one. setPrograms parses a JSON array into Program objects and swaps in both the parsed
 * list and its raw text. onSaveInstanceState writes that text out, and callProgramsDialog shows
 * the list through an adapter. The volatile fields let the main thread see what the download
 * thread stored. init must run before the dialog so that the server root is set.
 */
package com.prirovex.mahads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.ListView;

import com.prirovex.mahads.types.Program;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the program list from the promotion server, caches it with its version in the
 * SharedPreferences, and shows it in the programs dialog.
 */
public class MAHAdsController {

    private static final String TAG = "mah_ads_log";
    private static final String PREFS_NAME = "mah_ads";
    private static final String KEY_VERSION = "program_version";
    private static final String KEY_LIST = "program_list";

    /**
     * Created lazily by getInstance under the class lock, so every activity shares one controller.
     */
    private static MAHAdsController instance;

    private String urlRootOnServer;
    /**
     * The raw JSON of the current list, kept so onSaveInstanceState can store it without building
     * it again from the Program objects.
     */
    private volatile String programList = "[]";
    private volatile List<Object> programs = new ArrayList<Object>();
    /**
     * Package-private so tests can join it; a restoring init leaves it pointing at the previous
     * thread.
     */
    Thread downloadThread;

    public static synchronized MAHAdsController getInstance() {
        if (instance == null) {
            instance = new MAHAdsController();
        }
        return instance;
    }

    /**
     * With the bundle that onSaveInstanceState filled, the programs are restored and nothing is
     * downloaded. Otherwise the cached list is shown until a newer version has been downloaded.
     */
    public void init(Activity activity, Bundle savedInstanceState, final String urlRootOnServer,
                     final String programVersionPath, final String programListPath) {
        this.urlRootOnServer = urlRootOnServer;
        final SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String savedList = savedInstanceState == null ? null : savedInstanceState.getString(KEY_LIST);
        try {
            // A list in the bundle wins over the preferences. With neither, "[]" gives an empty
            // list.
            setPrograms(savedList != null ? savedList : prefs.getString(KEY_LIST, "[]"));
        } catch (JSONException e) {
            Log.w(TAG, "stored program list unreadable", e);
        }
        // A restored list means no thread is started and no request is made.
        if (savedList != null) {
            return;
        }

        downloadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String version = new JSONObject(download(urlRootOnServer + programVersionPath)).getString("version");
                    // On the first run there is no cached version, so null never equals the
                    // server's and the list is always fetched. With "3" cached and "3" on the
                    // server, only the version file is fetched.
                    if (!version.equals(prefs.getString(KEY_VERSION, null))) {
                        String list = download(urlRootOnServer + programListPath);
                        // Parsing happens before saving: a list that fails to parse throws, so
                        // neither the list nor the version is stored, and the next start tries
                        // again.
                        setPrograms(list);
                        prefs.edit().putString(KEY_LIST, list).putString(KEY_VERSION, version).apply();
                    }
                } catch (IOException | JSONException e) {
                    // The cached list stays.
                    Log.w(TAG, "programs not downloaded", e);
                }
            }
        });
        downloadThread.start();
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_LIST, programList);
    }

    public void callProgramsDialog(Activity activity) {
        ListView listView = new ListView(activity);
        // The adapter gets the current list object; a later download swaps in a new object, so an
        // open dialog keeps the rows it was given.
        listView.setAdapter(new ProgramItmAdptPrograms(activity, programs, urlRootOnServer, null));
        new AlertDialog.Builder(activity).setView(listView).show();
    }

    /**
     * A malformed list throws before anything is replaced.
     */
    private void setPrograms(String list) throws JSONException {
        JSONArray array = new JSONArray(list);
        List<Object> parsed = new ArrayList<Object>();
        for (int i = 0; i < array.length(); i++) {
            parsed.add(new Program(array.getJSONObject(i)));
        }
        // The reference is replaced whole and the old list is never changed.
        programs = parsed;
        programList = list;
    }

    /**
     * Reads the whole response body as UTF-8. An error status such as 404 makes getInputStream
     * throw an IOException, which the download thread catches.
     */
    private static String download(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at end of stream, and only the n bytes read each time are copied.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
