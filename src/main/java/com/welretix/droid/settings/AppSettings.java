/*
 * A single process-wide instance reads and writes the app's default SharedPreferences, taking
 * integer string-resource ids and using each resource's text as the preference key. init must run
 * before any other method, since prefs and resources stay null until then. URL settings may be
 * absolute or relative; relative ones are joined onto the base URL setting.
 */
package com.welretix.droid.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import app.res.StringIds;
import app.base.AppConfig;
import app.base.ContextHelper;
import app.format.Logger;
import app.format.StringUtils;

public class AppSettings {

	private static AppSettings instance = new AppSettings();

	private SharedPreferences prefs;
	private Resources resources;
	private AppConfig config;

	
	private AppSettings() {
	}

	public static AppSettings getInstance() {
		return instance;
	}

	private String resolveString(int id){
		return resources.getString(id);
	}
	

	public String getBaseUrl(){
		return prefs.getString(resolveString(StringIds.pref_url_base_id), "");
	}
	
	public Boolean getBoolean(int key) {
		return prefs.getBoolean(resolveString(key), false);
	}
	
	public String getString(int key) {
		return prefs.getString(resolveString(key), null);
	}
	
	/**
	 * Retrieves a configured URL, building with base for relative URLS.
	 */
	public String getUrl(int key) {
		String result = prefs.getString(resolveString(key), null);
		// Null and empty values are handled the same way: they are logged under missingUrlLog and
		// returned as null instead of being passed to buildUrl.
		if (StringUtils.isEmpty(result)){
			Logger.error(UrlLogConstants.missingUrlLog, "Missing URL configuration for " + resolveString(key));
			return null;
		}
		else return buildUrl(result);
	}
	
	public String buildUrl(String url){
		if (url.startsWith("http")) return url;
		
		String urlBase = prefs.getString(resolveString(StringIds.pref_url_base_id), null);
		StringBuilder builder = new StringBuilder(urlBase);
		if (!urlBase.endsWith("/") && !url.startsWith("/"))
			builder.append("/");
		builder.append(url);
		return builder.toString();		
	}

	/**
	 * Set up preferences, and store state.
	 */
	public void init(Context ctx){
		config = ContextHelper.getBaseApp(ctx);
		// Loads defaults from the XML resource whose id config.getCacheDays() returns. The true
		// flag re-reads them on every init, and keys that already hold a value keep it.
		PreferenceManager.setDefaultValues(ctx, config.getCacheDays(), true); 
		prefs = PreferenceManager.getDefaultSharedPreferences(ctx);		
		resources = ctx.getResources();
	}

	public void putBoolean(int key, boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(resolveString(key), value);
		// apply() updates the in-memory values at once and writes to disk in the background, so a
		// read right after this call sees the new value.
		editor.apply();
	}

	public void putString(int key, String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(resolveString(key), value);
		editor.apply();
	}

	public void remove(int key) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove(resolveString(key));
		editor.apply();
	}
	
	public void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener){
		prefs.registerOnSharedPreferenceChangeListener(listener);
	}

	public void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener){
		prefs.unregisterOnSharedPreferenceChangeListener(listener);
	}
}
