/*
 * Helpers that return an empty string and report whether the active network is available, using
 * the app-wide context.
 */
package co.ralrelio;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    public static String getEmptyValue() {
        return "";
    }
    
    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager)AppInitializer.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and a missing active network both count as unavailable.
        NetworkInfo netWorkInfo = cm != null ? cm.getActiveNetworkInfo() : null;
        return netWorkInfo != null && netWorkInfo.isAvailable();
    }
    
}
