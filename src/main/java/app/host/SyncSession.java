package app.host;

import app.flow.ScreenController;
import app.format.Connection;
import app.messages.SystemMessage;
import app.messages.consent.UserConsent;
import geo.track.Area;
import geometry.Coordinate;

public interface SyncSession
{
	public abstract void refresh();
	AlertStore getUserSession();
	MessageStore getMessageStore();
	boolean isBusy();
	void reset();
	public abstract ListScreen getMessageListView();
	public abstract String getUserName();
	public abstract FlowState getStateContainer();
	public abstract void applySettings(SystemMessage systemMessage);
	public abstract UserInfo getSettings();
	boolean isOnline();
	public abstract void setOnline(boolean online);
	public abstract LocationProvider getLocationProvider();
	public abstract String getToken();
	public abstract Connection getConnection();
	public abstract ScreenController getCallback();
	public abstract UserConsent getPreferences();
	public abstract void setToken(String token);
	public abstract RequestListener getRequestListener();
	public abstract String[] getCookies();
	public abstract DataUpdateListener getUpdateListener();
	public abstract String getServerUrl();

	public abstract Integer findIndex(String path, final String id, boolean i);
	public abstract Integer findIndexOf(String path, final String id, boolean b, String item, boolean i);
	public abstract Double parseSetting(String id);
	public abstract Coordinate getCoordinate(String f, Integer nr, String reference, Integer vk);

	public abstract Area.AreaUnit getStatus();
	public abstract String formatStatus(Area.AreaUnit vk);
	public abstract String formatValue(double value, Area.AreaUnit vk);
}
