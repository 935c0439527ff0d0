/*
 * Holds an activity type's id, display name and code, and finds a type within an array by exact
 * code match.
 */
package com.welretix.tms.droid.tasker.plnex.scouting;

import app.ui.NamedItem;

public class ActivityType implements NamedItem {
	private final long id;
	private final String name;
	private final String code;
	
	public ActivityType(long id, String name, String code) {
		this.id = id;
		this.name = name;
		this.code = code;
	}

	public String getCode() {
		return code;
	}
	
	/**
	 * Linear scan that returns the first type whose code equals the argument, or null when none
	 * matches; a type with a null code throws NullPointerException.
	 */
	public static ActivityType findByCode(ActivityType[] types, String code) {
		ActivityType result = null;
		for (int i = 0; i < types.length; i++) {
			if (types[i].code.equals(code)) {
				result = types[i];
				break;
			}
		}
		return result;
	}

	@Override
	public long getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
