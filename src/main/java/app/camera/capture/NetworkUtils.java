/*
 * Asks the system ConnectivityManager about the active network, answering as a user-facing error
 * message, as a yes/no flag or as the network type name.
 */
package app.camera.capture;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.res.StringIds;

import app.format.Logger;

public class NetworkUtils {

    /**
     * Returns null when the active network is connected and the localized "not available" message
     * otherwise. An exception is logged and also yields null, so null alone does not prove
     * connectivity.
     */
    public static String checkConnectivity(Context context) {
        String error = null;
        try {
            ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = connManager != null ? connManager.getActiveNetworkInfo() : null;
            if(netInfo == null || !netInfo.isConnected()){
                error = context.getResources().getString(StringIds.utils_connectivity_not_available_error);
                
            }
        } catch (Exception e) {
            Logger.error(LogTags.connectivityError, e.getMessage(), e);
        }
        return error;
    }

    /**
     * Counts a network that is still connecting as available; any exception is logged and gives
     * false.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean res = false;
        try {
            ConnectivityManager cm = (ConnectivityManager)context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            res = networkInfo != null && networkInfo.isConnectedOrConnecting();
        } catch (Exception e) {
            Logger.error(LogTags.connectivityCheckError, e.getMessage(), e);
        }
        return res;
    }

    /**
     * The type name of the active network (e.g. "WIFI", "MOBILE"), or null without one.
     */
    public static String getNetworkName(Context context) {
        // Unlike the other two methods, nothing here catches exceptions.
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm != null ? cm.getActiveNetworkInfo() : null;
        return networkInfo != null ? networkInfo.getTypeName() : null;
    }
}
