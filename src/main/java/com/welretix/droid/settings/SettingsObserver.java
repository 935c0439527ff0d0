package com.welretix.droid.settings;

import android.content.SharedPreferences;

import app.service.base.Lifecycle;
import app.service.base.ObservableLifecycle;
import app.service.base.Observer;

import java.util.HashMap;
import java.util.Map;

/**
 * Gathers preference changes between start and stop, then on stop pushes the whole batch to each
 * attached target.
 */
public class SettingsObserver extends ObservableLifecycle implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	public interface SettingsTarget extends Observer {
		/**
		 * Checked before a started target is restarted after a settings change.
		 */
		boolean isReady();

		void applyValue(String key, Object value);
	}

	/**
	 * The one observer: the module that ServiceManager creates, or the first one asked for
	 * before it.
	 */
	private static SettingsObserver instance;

	private Map<String, Object> values;

	public SettingsObserver() {
		instance = this;
	}

	public static synchronized SettingsObserver getInstance() {
		if (instance == null) {
			instance = new SettingsObserver();
		}
		return instance;
	}

	@Override
	protected void dispatch(Observer o, Object data) {
		// Every observer must be a SettingsTarget, which attach enforces; anything added another
		// way fails this cast.
		SettingsTarget target = (SettingsTarget) o;

		// send all changed values to the target
		for (String key : values.keySet())
			target.applyValue(key, values.get(key));

		// restart the target if it is running
		if (target.isReady() && o instanceof Lifecycle) {
			Lifecycle lifecycle = (Lifecycle) o;
			if (lifecycle.isStarted()) {
				lifecycle.stop();
				lifecycle.start(getContext());
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		AppSettings.getInstance().registerListener(this);
		// The map is recreated on each start, so each stop delivers only the keys changed since
		// the matching start.
		values = new HashMap<String, Object>();
	}

	@Override
	protected void onStop() {
		super.onStop();
		AppSettings.getInstance().unregisterListener(this);
		// Targets are notified even when nothing changed, in which case they receive an empty map.
		notifyObservers(values);
	}

	public boolean attach(SettingsTarget target) {
		return super.addObserver(target);
	}

	public boolean detach(SettingsTarget target) {
		return super.removeObserver(target);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// A removed key is stored with a null value, so targets also see removals.
		Object value = sharedPreferences.getAll().get(key);
		values.put(key, value);
	}
}
