/*
 * Gives the user's ids, names, email, and login and verification state; only the device id has a
 * setter.
 */
package app.host;

import app.messages.UserElement;

public interface UserInfo
{
	String getUserId();
	String getDeviceId();
	boolean isLoggedIn();
	Long getCompanyId();
	long getAccountId();
	String getFullName();
	String getUserName();
	UserElement getUserElement();
	void setDeviceId(String v);
	String getEmail();
	boolean isVerified();
}
