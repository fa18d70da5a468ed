/*
 * Turns one JSON object of the downloaded list into an immutable entry that supplies the adapter
 * with its texts and an optional new label. Missing keys never throw: optString gives an empty
 * string and optBoolean gives false, so an entry with no uri has an empty one.
 */
package com.prirovex.mahads.types;

import android.content.Context;

import com.prirovex.mahads.R;

import org.json.JSONObject;

/**
 * One entry of the program list: uri is the package name, img the image's name under the
 * server root, and fresh marks a program that gets the "new" label.
 */
public class Program {

    private final String name;
    private final String desc;
    private final String uri;
    private final String img;
    private final boolean fresh;

    public Program(JSONObject json) {
        name = json.optString("name");
        desc = json.optString("desc");
        uri = json.optString("uri");
        img = json.optString("img");
        fresh = json.optBoolean("fresh");
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getUri() {
        return uri;
    }

    public String getImg() {
        return img;
    }

    /**
     * Gives null, not an empty string, for an entry that isn't fresh.
     */
    public String getFreshnestStr(Context context) {
        return fresh ? context.getString(R.string.mah_ads_freshnest_new) : null;
    }

    public int getFreshnestStrTextSizeInSP(Context context) {
        // The same size for every entry, read from resources; it doesn't depend on this program.
        return context.getResources().getInteger(R.integer.mah_ads_freshnest_text_size_sp);
    }
}
