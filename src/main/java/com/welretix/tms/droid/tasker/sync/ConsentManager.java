/*
 * Stores one user consent record as JSON in app settings and, while that record is not yet
 * accepted, shows a modal dialog asking the user to accept the privacy policy and terms of use.
 * showConsentDialog loads the record through loadConsent and parseConsent. Accepting marks the
 * record, writes it back through serializeConsent and saveConsent, and runs the caller's accept
 * callback, while declining only runs the decline callback. Two static fields, shared by every
 * caller, track whether a dialog is open and which activity opened it.
 */
package com.welretix.tms.droid.tasker.sync;

import android.app.Activity;
import android.view.Gravity;

import java.lang.ref.WeakReference;

import app.convert.ElementRegistry;
import app.messages.consent.ConsentVersion;
import app.messages.consent.UserConsent;

import com.welretix.droid.settings.AppSettings;
import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.dialog.ConfirmDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsentManager {
	
	/**
	 * Guards against stacking a second dialog; set only after show() and cleared by either button
	 * callback or once the activity that showed the dialog is gone, so it is shared across all activities.
	 */
	private static boolean consentShowing = false;
	
	/**
	 * Held weakly so a finished activity can be collected; a cleared reference is treated as the
	 * dialog being gone.
	 */
	private static WeakReference<Activity> consentActivity;
	
	// show dialog if neccessary and invoke runnable when complete.
	public static boolean showConsentDialog(final Activity activity, final Runnable onAccepted, final Runnable onDeclined) {
		// Drops a stale showing flag when the owning activity was collected, is finishing or is
		// destroyed, so a later activity can show the dialog again.
		if (consentShowing) {
			Activity owner = consentActivity != null ? consentActivity.get() : null;
			if (owner == null || owner.isFinishing() || owner.isDestroyed()) {
				consentShowing = false;
			}
		}
		if (consentShowing) {
			return true; // wait for it to finish
		}
		
		final UserConsent consent = loadConsent();
		
		// A missing, unparsable or already accepted record returns false, telling the caller that
		// no dialog was needed.
		if (consent == null || consent.isAccepted()) {
			return false; // accepted is true or nothing to accept => no need to show dialog
		}
		
		ConfirmDialog dialog = new ConfirmDialog(activity, new ConfirmDialog.Listener() {
			
			@Override
			public void onConfirmed() {
				// The record is saved as accepted before the flag clears and onAccepted runs, so a
				// callback that reloads the consent already sees it accepted.
				consent.accept();
				saveConsent(consent);				
				consentShowing = false;
				if (onAccepted != null) {
					onAccepted.run();
				}
			}

			@Override
			public void onCanceled() {
				consentShowing = false;
				if (onDeclined != null) {
					onDeclined.run();
				}
			}			
		});
		
		
		dialog.setTitle(StringIds.user_consent_title);
		 
		String pp = activity.getResources().getString(StringIds.privacy_policy);
		String tou = activity.getResources().getString(StringIds.terms_of_use);
		
		// The localized names are put into the message and then linkified by that same text, so
		// each name becomes a link to the URL of its own consent entry.
		dialog.setBodyText(activity.getResources().getString(StringIds.user_consent_message, pp, tou));
		dialog.linkify(pp, consent.getPrivacyConsent().getUrl());
		dialog.linkify(tou, consent.getTermsConsent().getUrl());
		dialog.setCompleteRes(StringIds.terms_of_use_confirm);
		dialog.setCancelText(StringIds.logout_button_text);
		// Back presses and outside touches cannot close the dialog, so only one of the two buttons
		// ends it.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setGravity(Gravity.CENTER);       
		dialog.show();
		consentActivity = new WeakReference<Activity>(activity);
		consentShowing = true;
        return true;		
	}
	
	private static UserConsent parseConsent(String json) {
		if (json == null) {
			return null;
		}
		
		try {
			JSONObject jo = new JSONObject(json);
			UserConsent consent = new UserConsent();
			ElementRegistry registry = new ElementRegistry();
			consent.setRegistry(registry);
			
			JSONArray versions = jo.getJSONArray("consentVersions");
			
			for (int i = 0; i < versions.length(); i++) {
				JSONObject cv = versions.getJSONObject(i);
				consent.addConsent(
					cv.getString("type"), 
					cv.getString("version"), 
					cv.getString("url"));
			}
			 
			consent.setBooleanAt("accepted", jo.getBoolean("accepted"), 0);
			return consent;
		}
		catch (JSONException ex) {
			return null;
		}
	}
	
	private static String serializeConsent(UserConsent consent) {
		try {
			JSONObject jo = new JSONObject();
			JSONArray versions = new JSONArray();
			
			for (ConsentVersion cv: consent.getConsents()) {
				versions.put(serializeConsentEntry(cv));
			}
			
			jo.put("consentVersions", versions);
			jo.put("accepted", consent.isAccepted());
			return jo.toString();
		}
		catch (JSONException ex) {
			return null;
		}
	}

	private static JSONObject serializeConsentEntry(ConsentVersion cv) {
		try {
			JSONObject jo = new JSONObject();
			// The entry's consent_type resource is written under the key type, the name
			// parseConsent reads back.
			jo.put("type", cv.getResourceByName("consent_type"));
			jo.put("version", cv.getResourceByName("version"));
			jo.put("url", cv.getResourceByName("url"));
			return jo;
		}
		catch (JSONException ex) {
			return null;
		}
	}

	public static UserConsent loadConsent() {
		AppSettings settings = AppSettings.getInstance(); 
		return parseConsent(settings.getString(StringIds.pref_user_consent));
	}
	
	/**
	 * Keeps a consent the user has still to give, so the consent dialog shows it; null drops a consent still to give.
	 */
	public static void setPendingConsent(UserConsent consent) {
		// Clearing with null removes only an unaccepted record; an accepted one stays stored.
		if (consent != null) {
			saveConsent(consent);
		}
		else {
			UserConsent stored = loadConsent();
			if (stored != null && !stored.isAccepted()) {
				saveConsent(null);
			}
		}
	}

	public static void saveConsent(UserConsent consent) {
		// A null consent, or one that serializeConsent cannot encode, writes null under the
		// consent preference.
		String json = consent != null ? serializeConsent(consent) : null;
		AppSettings settings = AppSettings.getInstance(); 
		settings.putString(StringIds.pref_user_consent, json);		
	}
}
