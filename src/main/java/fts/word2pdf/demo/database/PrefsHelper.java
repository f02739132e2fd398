/*
 * Writes two values to the private "MyPrefs" preferences: the current time in milliseconds as
 * last_convert_time, and a first_time flag. Each method fetches the preferences again through
 * MainActivity.getActivity() and commits synchronously.
 */
package fts.word2pdf.demo.database;

import android.content.Context;
import android.content.SharedPreferences;

import fts.word2pdf.demo.MainActivity;
import fts.word2pdf.demo.util.TimeAgo;

public class PrefsHelper {

    /**
     * Reassigned on every call, so it holds whichever preferences were fetched last.
     */
    private static SharedPreferences prefs;

    public static void saveLastConvertTime() {
        prefs = MainActivity.getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("last_convert_time", TimeAgo.now().getTime());
        // commit writes to disk before returning, unlike apply.
        editor.commit();
    }

    public static void saveFirstTime(Boolean status) {

        prefs = MainActivity.getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("first_time", status);
        editor.commit();
    }
}
