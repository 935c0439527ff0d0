/*
 * Builds descriptive strings about the device, the Android release and the installed app version.
 * getUserAgent combines them with the screen size into one user-agent string whose parts are
 * separated by "//".
 */
package app.camera.capture;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import app.base.ContextHelper;

public class HeaderFactory {

    /**
     * The Android release the device runs, e.g. "14".
     */
    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Example: "MAN Maker, MOD Model, SDK 34, REL 14"; a release build reports the codename "REL".
     */
    public static String getDeviceInfo() {
        StringBuilder bld = new StringBuilder();
        bld.append("MAN ").append(Build.MANUFACTURER);
        bld.append(", MOD ").append(Build.MODEL);
        bld.append(", SDK ").append(Build.VERSION.SDK_INT);
        bld.append(", ").append(Build.VERSION.CODENAME);
        bld.append(" ").append(Build.VERSION.RELEASE);
        return bld.toString();
    }
    
    /**
     * Joins versionName and versionCode with a dot, so "2.1" and 57 give "2.1.57". If the package
     * can't be found, the error is logged and "N/A" is returned.
     */
    public static String getAppVersion(Context context) {
        String version;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            version = packageInfo.versionName + "." + packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(ContextHelper.getLogTag(context, HeaderFactory.class),
                    "Can't get PackageInfo of " + context, e);
            version = "N/A";
        }
        return version;
    }
    
    /**
     * Example result for product "Cam-Pro": "Cam&#8722;Pro-Droid//2.1.57//Maker
     * Model//14//1080x2340".
     */
    public static String getUserAgent(Context context, String productName) {
        // <product>-Droid//<version>//<manufacturer> <model>//<release>//<width>x<height>

        final String productNameConstant = "-Droid";
        final String separator = "//";

        // Replaces every '-' in the product name with the text "&#8722;", so no hyphen from it
        // comes before "-Droid". replaceAll takes a regex, and a lone '-' is literal.
        productName = productName.replaceAll("-", "&#8722;");

        // product name
        StringBuilder bld = new StringBuilder(productName);

        // product + platform
        bld.append(productNameConstant);

        // version
        bld.append(separator).append(HeaderFactory.getAppVersion(context));

        // device
        bld.append(separator);
        bld.append(Build.MANUFACTURER).append(" ").append(Build.MODEL);

        // android version
        bld.append(separator).append(Build.VERSION.RELEASE);

        // screen
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        // Width and height are those of the default display, in pixels.
        bld.append(separator).append(display.getWidth()).append("x").append(display.getHeight());

        return bld.toString();
    }
}
