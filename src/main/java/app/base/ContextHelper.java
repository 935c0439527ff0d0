package app.base;

import android.content.Context;

import java.util.Arrays;

import app.res.StringIds;
import app.format.Logger;

import com.welretix.droid.settings.AppSettings;

public class ContextHelper {

	public static AppConfig getBaseApp(Context context) {
		// Throws ClassCastException if the application does not implement AppConfig.
		return (AppConfig) context.getApplicationContext();
	}

	public static int getLogLevel(Context context) {
		String prefLevel = AppSettings.getInstance().getString(StringIds.pref_log_level_id);
		// A stored value such as "WARN" passes; anything else, a part of a name included, falls
		// back to the resource default.
		if (prefLevel == null || !Arrays.asList(ALL.split(" ")).contains(prefLevel)) {
			prefLevel = context.getResources().getString(StringIds.pref_log_level_def);
		}
		return Logger.parseLevel(prefLevel);
	}

	public static String getLogTag(Context context, Class<?> clazz) {
		String tag = getBaseApp(context).getTag();
		// For example tag "App" and class Foo give "App.Foo".
		return tag + "." + clazz.getSimpleName();
	}

	private final static String ALL = "TRACE DEBUG INFO WARN ERROR WTF";

}
