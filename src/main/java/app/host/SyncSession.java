/*
 * Gives sync code access to the host: its alert and message stores, list and screen controllers,
 * listeners, location provider, user settings and consent, plus the session token, connection, URL
 * base, language, theme modes and online state. It also answers lookups by path, plot, value id
 * and point name, and formats area values and units.
 */
package app.host;

import app.flow.ScreenController;
import app.format.Connection;
import app.messages.SystemMessage;
import app.messages.consent.UserConsent;
import geo.track.Area;
import geometry.Coordinate;

public interface SyncSession
{
	public abstract void showLocationSaved();
	AlertStore getAlertStore();
	MessageStore getMessageStore();
	boolean useNonGpsCoordinates();
	void reset();
	public abstract ListScreen getListScreen();
	public abstract String getLanguage();
	public abstract FlowState getFlowState();
	public abstract void onSystemMessage(SystemMessage systemMessage);
	public abstract UserInfo getSettings();
	boolean isOnline();
	public abstract void startPrepFlow(boolean force);
	public abstract LocationProvider getLocationProvider();
	public abstract String getToken();
	public abstract Connection getConnection();
	public abstract ScreenController getScreenController();
	public abstract UserConsent getUserConsent();
	public abstract void openUrl(String url);
	public abstract RequestListener getRequestListener();
	public abstract String[] getThemeModes();
	public abstract DataUpdateListener getDataUpdateListener();
	public abstract String getUrlBase();

	public abstract Integer countPaths(String pathType, String pathId, boolean byId);
	public abstract Integer countMatchingPlots(String pathType, String pathId, boolean byId, String flowName, boolean locationOnly);
	public abstract Double resolveValue(String id);
	public abstract Coordinate findPointByName(String locationName, Integer section, String unp, Integer row);

	/**
	 * getAreaUnit supplies a unit that formatUnit and formatValue accept as their unit argument.
	 */
	public abstract Area.AreaUnit getAreaUnit();
	public abstract String formatUnit(Area.AreaUnit unit);
	public abstract String formatValue(double value, Area.AreaUnit vk);
}
