/*
 * Static helpers for the promotion list: checking whether a package is installed, opening its
 * store page and building an image URL.
 */
package com.prirovex.mahads.tools;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class Utils {

    public static boolean checkPackageIfExists(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra details; only whether NameNotFoundException is thrown
            // matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void showMarket(Context context, String packageName) {
        // Needs an app that handles market: links; without one, startActivity throws
        // ActivityNotFoundException.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }

    public static String getUrlOfImage(String urlRootOnServer, String imageName) {
        // Plain concatenation, so the root must end with a slash: "root/dir/" + "a.png" gives
        // "root/dir/a.png", but "root/dir" would give "root/dira.png".
        return urlRootOnServer + imageName;
    }
}
