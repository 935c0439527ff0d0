/*
 * Shows a GPS status bar, made of an icon and a text, above a CachedLookupField list of items near
 * the current location. In onVisibility the screen reads the last known fix and subscribes
 * locationListener to the LocationMapView provider, and onEnter unsubscribes it. For each new fix
 * the listener computes the nearby selection and posts a LocationUpdateTask through runOnUiThread.
 * That task refreshes the status bar through updateLocation and then moves the panel's current
 * item. When the advanced edit preference is on, clicking the status text refreshes it from the
 * last known fix and shows the full status in a toast.
 */
package com.welretix.tms.droid.tasker.flow.widget;

import android.content.Context;
import android.location.LocationManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.camera.capture.DisplayUtils;
import app.convert.ExpressionContext;
import app.flow.ExecutionContext;
import app.flow.FlowStackTimer;
import app.flow.ScreenContainerBuilder;
import app.flow2.CachedLookupField;
import app.flow2.ListSelection;
import app.flow2.NeighborCache;
import app.form.element.CallElement;
import app.form.element.GroupMenuElement;
import app.form.element.TitledElement;
import app.format.Logger;
import app.format.NumberFormats;
import app.format.StringUtils;
import app.host.LocationMapView;
import app.host.LocationProvider;
import com.welretix.droid.settings.AppSettings;
import com.welretix.droid.views.TextViewTypeFaced;
import com.welretix.tms.droid.tasker.DrawableResources;
import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.flow.FlowActivity;
import geo.track.LocationFix;

public class LocationFlowView extends FormScreen
{
	protected ImageView gpsIcon;
	protected TextView locationText;
	protected CachedLookupField flowPanel;
	/**
	 * Holds the last status line that updateLocation built, and it is shown only in the click
	 * toast. It starts with the same placeholder that updateLocation uses when GPS is off or there
	 * is no fix.
	 */
	protected String statusText = "Lt: N/A, Ln: N/A, S: 0";

	/**
	 * For each fix, the listener asks the panel's neighbor cache for items near that fix, using
	 * the panel's data name, row layout and current item. It then hands both the fix and the
	 * result to the UI thread, because updateLocation and setCurrent change views.
	 */
	private LocationMapView.MapListener locationListener = new LocationMapView.MapListenerAdapter()
	{
		@Override
		public void onLocation(LocationFix fix)
		{
			try
			{
				NeighborCache cache = flowPanel.getNeighborCache();
				ExecutionContext context = getServices().getFlowContext();
				FlowStackTimer timer = new FlowStackTimer();
				ListSelection fixList = cache.nearbyItems(context, fix, flowPanel.getDataName(), 
						0, flowPanel.getRowLayout(), flowPanel.getCurrent(), timer);

				getListener().runOnUiThread(new LocationUpdateTask(fix, fixList));
			}
			catch (Exception error)
			{
				// On failure the fix is dropped after logging, so the status bar and the selection
				// keep their previous state.
				Logger.error(FlowErrorCodes.gpsLocation, "Error processing new location", error);
			}
		}
	};

	public LocationFlowView(FlowActivity activity, TitledElement element, ScreenContainerBuilder builder, int tabIndex)
	{
		super(activity, element, builder, tabIndex);
	}

	/**
	 * Carries one fix and its precomputed nearby selection to the UI thread, where run updates the
	 * status bar before changing the panel's current item.
	 */
	private class LocationUpdateTask implements Runnable
	{
		private LocationFix location;
		private ListSelection fix;

		public LocationUpdateTask(LocationFix location, ListSelection fix)
		{
			this.location = location;
			this.fix = fix;
		}

		@Override
		public void run()
		{
			updateLocation(this.location);
			flowPanel.setCurrent(this.fix);
		}
	}

	/**
	 * Picks the icon, title and status from three cases: the GPS provider is disabled (disabled
	 * icon, placeholder text), it is enabled with no fix (searching), or it is enabled with a fix.
	 * A fix is rated good above five satellites and medium otherwise, so 6 satellites gives
	 * ic_gps_connection with gps_good_acc, while 5 gives the medium icon with gps_available.
	 */
	private void updateLocation(LocationFix fix)
	{
		LocationManager locations = (LocationManager)getListener().getSystemService(Context.LOCATION_SERVICE);
		int icon = DrawableResources.ic_gps_connection_disabled;
		int title = StringIds.gps_disabled;
		String status = "Lt: N/A, Ln: N/A, S: 0";

		if (locations.isProviderEnabled(LocationManager.GPS_PROVIDER))
		{
			if (fix != null)
			{
				// More than five satellites counts as a good fix
				if (fix.getSatellites() > 5)
				{
					icon = DrawableResources.ic_gps_connection;
					title = StringIds.gps_good_acc;
				}
				else
				{
					icon = DrawableResources.ic_gps_medium_connection;
					title = StringIds.gps_available;
				}

				// The status gets a second line with the time elapsed between the fix's time and
				// the current system clock.
				status = "Lt: " + NumberFormats.formatFixedWithZeros(fix.getLatitude(), 0, 4, true)
						+ ", Ln: " + NumberFormats.formatFixedWithZeros(fix.getLongitude(), 0, 4, true)
						+ ", S: " + fix.getSatellites() + "\nTime since fix: "
						+ StringUtils.formatDuration(System.currentTimeMillis() - fix.getTime(), true, true, false);
			}
			else
			{
				icon = DrawableResources.ic_gps_no_connection;
				title = StringIds.gps_searching;
			}
		}
		// Only the title is written into locationText. The coordinates stay in statusText for the
		// toast, so after the first update the bar shows the title instead of the placeholder.
		gpsIcon.setBackgroundResource(icon);
		locationText.setText(title);
		statusText = status;
	}

	@Override
	public boolean isPanelSkipped(CallElement currentPage)
	{
		return ((GroupMenuElement)screen).isAllowedFor(currentPage);
	}
	
	@Override
	public void buildScreen(ExpressionContext context, FlowStackTimer timer)
	{
		super.buildLayout(false, context, timer);
		
		// The binder's default container is swapped for a vertical LinearLayout that fills the
		// root, so the status bar and the lookup list stack inside it.
		rootLayout.removeView(dataBinder.container);

		LinearLayout statusLayout;
		ViewGroup.LayoutParams params;

		statusLayout = new LinearLayout(getListener());
		statusLayout.setLayoutParams(new android.view.ViewGroup.LayoutParams(-1, -1));
		statusLayout.setOrientation(LinearLayout.VERTICAL);
		dataBinder.container = statusLayout;
		rootLayout.addView(statusLayout);

		// The status bar is a horizontal strip as wide as its parent and as tall as its content,
		// holding a 40dp square GPS icon and the status text.
		statusLayout = new LinearLayout(getListener());
		statusLayout.setBackgroundColor(0xff313131);
		statusLayout.setLayoutParams(new android.view.ViewGroup.LayoutParams(-1, -2));
		statusLayout.setOrientation(LinearLayout.HORIZONTAL);

		gpsIcon = new ImageView(getListener());
		int size = DisplayUtils.dpToPixels(getListener(), 40.0F);
		params = new android.view.ViewGroup.LayoutParams(size, size);
		gpsIcon.setLayoutParams(params);
		statusLayout.addView(gpsIcon);

		locationText = new TextViewTypeFaced(getListener(), StringIds.roboto_regular);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(-1, -1);
		textParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		textParams.leftMargin = textParams.rightMargin = DisplayUtils.dpToPixels(getListener(), 8.0F);
		locationText.setLayoutParams(textParams);
		locationText.setText("Lt: N/A, Ln: N/A, S: 0");
		locationText.setTextColor(0xffffffff);

		locationText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		// The text reacts to clicks only when this preference is set; onClick then handles the
		// refresh and the toast.
		if (AppSettings.getInstance().getBoolean(StringIds.pref_data_edit_advanced_id))
		{
			locationText.setClickable(true);
			locationText.setOnClickListener(this);
		}

		statusLayout.addView(locationText);
		dataBinder.container.addView(statusLayout);

		View contentView;
		GroupMenuElement menu = (GroupMenuElement)screen;
		// The lookup field is configured from optional menu attributes: max chars sets the
		// neighbor count, min rows the near radius, max rows the far radius, and update the limit.
		// A null attribute leaves that setting untouched.
		flowPanel = new CachedLookupField(this, dataBinder);

		Integer value = menu.getMaxChars();
		
		if (value != null)
		{
			flowPanel.setNeighborCount(value);
		}

		value = menu.getMinRows();
		
		if (value != null)
		{
			flowPanel.setNearRadius(value);
		}

		value = menu.getMaxRows();
		
		if (value != null)
		{
			flowPanel.setFarRadius(value);
		}

		value = menu.getUpdate();
		
		if (value != null)
		{
			flowPanel.setLimit(value);
		}

		// load runs only after those setters. The field's view is then set to a single column and
		// stretched to fill the container in both directions.
		flowPanel.load(screen, timer);
		flowPanel.setColumnCount(1);
		StretchGridLayout.LayoutParams layoutParams = new StretchGridLayout.LayoutParams(1);
		
		layoutParams.height = -1;
		layoutParams.width = -1;
		
		contentView = (View)flowPanel.getHandle();
		contentView.setLayoutParams(layoutParams);
		
		// List clicks are routed to this screen only when the field's handle is a ListView.
		if (contentView instanceof ListView)
		{
			((ListView)contentView).setOnItemClickListener(this);
		}

		if (pendingCommand != null)
		{
			flowPanel.resetValue(pendingCommand);
		}
		// The field is bound only after any pending command has been applied to it.
		bindComponent(flowPanel);
	}

	@Override
	public void onClick(View view)
	{
		// The status is refreshed from the last known fix, and a long toast of statusText is then
		// always shown. If reading the fix fails, the toast repeats the previous status.
		if (view == locationText)
		{
			try
			{
				LocationFix fix = getFactory().getLocationProvider().getLocationFix(LocationProvider.LocationMode.LAST_KNOWN);

				updateLocation(fix);
			}
			catch (Exception error)
			{
				Logger.error(FlowErrorCodes.gpsClick, error);
			}

			Context context = getListener().getApplicationContext();

			Toast.makeText(context, statusText, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onEnter()
	{
		// Stops fixes from reaching this screen; onVisibility subscribes the listener again.
		LocationMapView map = (LocationMapView)getFactory().getLocationProvider();
		map.removeListener(locationListener);
		super.onEnter();
	}

	@Override
	public void onVisibility(boolean visible)
	{
		try
		{
			// Shows the last known fix at once and then subscribes to new fixes, whatever the
			// visible flag says. Any failure is logged, and the base visibility handling still
			// runs.
			LocationFix fix = getFactory().getLocationProvider().getLocationFix(LocationProvider.LocationMode.LAST_KNOWN);

			updateLocation(fix);
			LocationMapView map = (LocationMapView)getFactory().getLocationProvider();
			map.addListener(locationListener);
		}
		catch (Exception error)
		{
			Logger.error(FlowErrorCodes.gpsShow, error);
		}

		super.onVisibility(visible);
	}
}
