/*
 * Holds shared helpers for dates, backend request headers, screen sizes, messages and download
 * folders. Dates are parsed against a list of accepted forms and rewritten into the API, display
 * or toolbar form. Header lists start from the Accept header and add fields of the signed-in user
 * that are present. applyDownloadLimit ties the parts together: it parses each downloaded
 * edition's modified date, and for old ones deletes the per-user issue folders and the database
 * row, then drops them from the list.
 */
package com.galsavik.media.jionewstab.jionewspdf.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.galsavik.media.framework.services.AppController;
import com.galsavik.media.framework.services.account.JioUser;
import com.galsavik.media.framework.services.external.request.NameValuePair2;
import com.galsavik.media.framework.services.observer.ObservableList;
import com.galsavik.media.framework.services.store.DeviceInfo;
import com.galsavik.media.jionewstab.jionewspdf.dashboard.model.Edition;
import com.galsavik.media.jionewstab.jionewspdf.database.DatabaseHelper;
import com.galsavik.media.mobile.apps.multirecycler.model.Row;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * App helpers: dates, request headers of the media backend, screen sizes, messages, and the
 * folders of clippings and downloaded issues.
 */
public class AppUtils {

    public static final String API_DATE = "yyyy-MM-dd";
    public static final String DISPLAY_DATE = "dd MMM yyyy";
    public static final String TOOLBAR_DATE = "EEE, dd MMM";

    // Forms a stored or received date may take; each format method reads any of them.
    private static final String[] DATE_FORMS = {API_DATE, DISPLAY_DATE, "dd-MM-yyyy", "yyyy-MM-dd HH:mm:ss",
            "dd/MM/yyyy", "dd MMM yyyy HH:mm"};

    /**
     * Tries each form in order, and the first that parses wins. Non-lenient parsing rejects
     * impossible dates instead of rolling them over. SimpleDateFormat.parse accepts a matching
     * prefix, so text with a trailing time is read by the first form it starts with. For example,
     * "05/03/2024" fails the first four forms at its "/" and is read by "dd/MM/yyyy".
     */
    private static Date parseDate(String date) {
        if (date == null) {
            return null;
        }
        for (String form : DATE_FORMS) {
            SimpleDateFormat format = new SimpleDateFormat(form, Locale.ENGLISH);
            format.setLenient(false);
            try {
                // Trimmed so that surrounding spaces do not make every form fail.
                return format.parse(date.trim());
            } catch (ParseException e) {
                // try the next form
            }
        }
        // Null when no form matches, so callers can tell unreadable input apart.
        return null;
    }

    /**
     * Unreadable input comes back unchanged, and null becomes "". "2024-05-01" with DISPLAY_DATE
     * gives "01 May 2024". The English locale keeps month and day names English whatever the
     * device locale.
     */
    private static String reformat(String date, String form) {
        Date parsed = parseDate(date);
        if (parsed == null) {
            return date == null ? "" : date;
        }
        return new SimpleDateFormat(form, Locale.ENGLISH).format(parsed);
    }

    /** The date as the app keeps and sends it, yyyy-MM-dd. */
    public static String formatDate(String date) {
        return reformat(date, API_DATE);
    }

    public static String formatApiDate(String date) {
        return reformat(date, API_DATE);
    }

    public static String formatDisplayDate(String date) {
        return reformat(date, DISPLAY_DATE);
    }

    public static String formatToolbarDate(String date) {
        return reformat(date, TOOLBAR_DATE);
    }

    public static String getTodayDate() {
        // Today in the device's default time zone.
        return new SimpleDateFormat(API_DATE, Locale.ENGLISH).format(new Date());
    }

    /** Headers of a media backend call: the app key of the signed-in user. */
    public static ArrayList<NameValuePair2> getRequestKey() {
        // A new list on each call, so callers may append their own headers.
        ArrayList<NameValuePair2> headers = new ArrayList<NameValuePair2>();
        headers.add(new NameValuePair2("Accept", "application/json"));
        JioUser user = AppController.getInstance().getScheduler().getJioUser();
        // The key header is left out when no user is signed in or the user has no key, and Accept
        // is still sent.
        if (user != null && user.getApiKey() != null) {
            headers.add(new NameValuePair2("Appkey", user.getApiKey()));
        }
        return headers;
    }

    /** The app key and the user's id on the media backend. */
    public static ArrayList<NameValuePair2> getRequestHeaders() {
        // Built on getRequestKey, so the order is Accept, Appkey, then jioid.
        ArrayList<NameValuePair2> headers = getRequestKey();
        JioUser user = AppController.getInstance().getScheduler().getJioUser();
        if (user != null && user.getUid() != null) {
            headers.add(new NameValuePair2("jioid", user.getUid()));
        }
        return headers;
    }

    /** The app key and the user's session tokens. */
    public static ArrayList<NameValuePair2> getUserToken() {
        // Each token is added only when present, after the key headers.
        ArrayList<NameValuePair2> headers = getRequestKey();
        JioUser user = AppController.getInstance().getScheduler().getJioUser();
        if (user != null) {
            if (user.getSsoToken() != null) {
                headers.add(new NameValuePair2("ssotoken", user.getSsoToken()));
            }
            if (user.getLbCookie() != null) {
                headers.add(new NameValuePair2("lbcookie", user.getLbCookie()));
            }
        }
        return headers;
    }

    public static int dpToPx(int dp) {
        // Uses the system display density, not a context's. 10 dp at density 2.75 gives 27.5,
        // which rounds to 28.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenWidthDp(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // 1080 px at density 2.625 gives about 411.4, which rounds to 411 dp.
        return Math.round(metrics.widthPixels / metrics.density);
    }

    public static boolean isTablet(Context context) {
        return DeviceInfo.isTablet(context);
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** The app's folder on a removable card, or "" when there is none. */
    public static String getExternalPath(Context context) {
        File[] dirs = ContextCompat.getExternalFilesDirs(context, null);
        // Entry 0 of getExternalFilesDirs is the primary storage and later entries are secondary
        // volumes. Entry 1 can be null while the card is unmounted.
        if (dirs != null && dirs.length > 1 && dirs[1] != null) {
            return dirs[1].getAbsolutePath();
        }
        return "";
    }

    public String getDeviceId(Context context) {
        return DeviceInfo.getDeviceId(context);
    }

    /** Folder of the saved clippings, ending with a separator. */
    public String getStoragePath(Context context) {
        File dir = new File(context.getFilesDir(), "clippings");
        // Makes the folder on every call. The result of mkdirs is ignored, and an existing folder
        // is fine.
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    public String getImageDirectory(Context context) {
        return getStoragePath(context);
    }

    public String getClipPath(Context context) {
        return getStoragePath(context);
    }

    public void logScreenTime(String screenName, long openedAtMillis) {
        Log.i("AppUtils", screenName + " shown for " + (System.currentTimeMillis() - openedAtMillis) / 1000 + " s");
    }

    /** Deletes a clipping's image. */
    public void deleteDownloadedFile(Context context, String name) {
        // The name is given without an extension, and ".jpg" is appended.
        new File(getStoragePath(context) + name + ".jpg").delete();
    }

    /**
     * Deletes a downloaded issue's folder (<root>/<user>/<issueId>) from internal and external
     * storage.
     */
    public void deleteIssueFiles(Context context, int issueId) {
        String user = getUserFolder();
        String[] roots = {String.valueOf(context.getExternalFilesDir(null)), getExternalPath(context)};
        for (String root : roots) {
            // An empty root, meaning no removable card, is skipped.
            if (root.length() > 0) {
                deleteRecursive(new File(root + File.separator + user + File.separator + issueId));
            }
        }
    }

    public void deleteIssueFile(Context context, int issueId) {
        deleteIssueFiles(context, issueId);
    }

    /**
     * Auto-clear: deletes the downloads last changed more than days ago (files and rows) and
     * takes them off the list.
     */
    public void applyDownloadLimit(Activity activity, ObservableList<Row> downloads, int days) {
        // 24L makes the product long, so large day counts do not overflow int. 7 days is
        // 604,800,000 ms.
        long limit = System.currentTimeMillis() - days * 24L * 3600 * 1000;
        Iterator<Row> iterator = downloads.iterator();
        ArrayList<Row> cleared = new ArrayList<Row>();
        while (iterator.hasNext()) {
            Row row = iterator.next();
            if (row instanceof Edition) {
                // Rows that are not editions, and editions whose date is missing or unreadable,
                // are never cleared.
                Date modified = parseDate(((Edition) row).getLastModifiedDate());
                if (modified != null && modified.getTime() < limit) {
                    deleteIssueFiles(activity, ((Edition) row).getEditionId());
                    new DatabaseHelper().deleteIssue(activity, ((Edition) row).getEditionId());
                    cleared.add(row);
                }
            }
        }
        // Matches are collected and removed in one removeAll after the loop, not while iterating.
        downloads.removeAll(cleared);
    }

    private static String getUserFolder() {
        // The folder name under each storage root is the signed-in user's id.
        return AppController.getInstance().getScheduler().getUser().getUserId();
    }

    private static void deleteRecursive(File file) {
        // listFiles gives null for a plain file or a missing path, which ends the recursion.
        // Children go first because a folder must be empty to be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }
}
