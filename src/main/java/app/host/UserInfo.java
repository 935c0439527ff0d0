package app.host;

import app.messages.UserElement;

public interface UserInfo
{
	String getUserId();
	String getDisplayName();
	boolean isActive();
	Long getLastLogin();
	long getCreatedAt();
	String getPhone();
	String getAddress();
	UserElement getPreferences();
	void setDisplayName(String v);
	String getEmail();
	boolean isVerified();
}
