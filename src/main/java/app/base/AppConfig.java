/*
 * Application-wide values an activity reads from its Application object, such as theme ids.
 */
package app.base;

import app.host.UserInfo;

public interface AppConfig {
	public String getTag();
	public int getThemeId();
	public int getCacheDays();
	public int getThemeVariant();
	public UserInfo getSettings();
}
