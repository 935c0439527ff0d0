/*
 * Holds GpsList alerts that callers can set, read, clear and check for.
 */
package app.host;

import app.plan.GpsList;

import java.util.ArrayList;

public interface AlertStore
{
	void setAlerts(ArrayList<GpsList> alerts);
	void clearAlerts();
	ArrayList<GpsList> getAlerts();
	boolean hasAlerts();
}
