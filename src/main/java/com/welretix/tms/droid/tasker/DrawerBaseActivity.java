/*
 * Base activity that wraps a subclass's content in a DrawerLayout with a NavigationView and sends
 * menu selections to screens or app actions. The menu's styling and counts are refreshed as the
 * drawer starts to open. onCreate registers a dialog launcher and reads the data store before
 * super.onCreate, then setupDrawer builds the drawer around contentLayout. Menu visibility changes
 * go through runOnUiThread, so any thread may call them. The app's PauseState is shared by
 * startNewReport and runPendingSync, and both change it under that object's lock.
 */
package com.welretix.tms.droid.tasker;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.MetricAffectingSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.action.GotoAction;
import app.base.AppConfig;
import app.base.PermissionActivity;
import app.camera.capture.ThemeUtils;
import app.flow.StepDescriptor;
import app.res.ViewIds;
import app.selection.contract.DashboardStats;
import app.selection.contract.SelectionHost;
import app.ui.MessageDialog.MessageDialogLauncher;

import com.google.android.material.navigation.NavigationView;
import com.welretix.droid.settings.SettingsActivity;
import com.welretix.droid.views.ClickableTagButton;
import com.welretix.droid.views.callback.ViewActionListener;
import com.welretix.tms.droid.tasker.dashboard.MainActivity;
import com.welretix.tms.droid.tasker.dialog.ConfirmDialog;
import com.welretix.tms.droid.tasker.gis.MapActivity2;
import com.welretix.tms.droid.tasker.gis.MapLayersActivity;
import com.welretix.tms.droid.tasker.login.LoginActivity;
import com.welretix.tms.droid.tasker.management.AddLocationActivity;
import com.welretix.tms.droid.tasker.plnex.PlnexActivity;
import com.welretix.tms.droid.tasker.reports.ReportsActivity;
import com.welretix.tms.droid.tasker.settings.AdvancedMenu;

import java.util.HashMap;
import java.util.Map;

public class DrawerBaseActivity extends PermissionActivity implements NavigationView.OnNavigationItemSelectedListener
{
	/**
	 * Static and filled once: maps an exact activity class to the menu item marked checked while
	 * that activity shows.
	 */
	private static Map<Class, Integer> menuIdByClass = new HashMap<>();
	protected NavigationView navigationView;
	protected DrawerLayout drawerLayout;
	protected ActionBarDrawerToggle drawerToggle;
	/**
	 * Set in onCreate from the app's data store; updateNavCounts and the logout check read it, so
	 * it must be set before the drawer opens.
	 */
	private SelectionHost statsProvider;

	static
	{
		menuIdByClass.put(MainActivity.class, ResourceIds.nav_main);
		menuIdByClass.put(MapActivity2.class, ResourceIds.nav_map);
		menuIdByClass.put(PlnexActivity.class, ResourceIds.nav_tasks);
	}

	private MessageDialogLauncher messageDialogLauncher;

	/**
	 * Finds the secondary TextView inside a menu item's action view, sets its colour by checked
	 * state and returns it for the caller to fill. The item must have an action view containing
	 * secondTextView.
	 */
	private TextView getNavSecondaryTextView(int menuIdMap)
	{
		MenuItem item = navigationView.getMenu().findItem(menuIdMap);
		TextView tv = item.getActionView().findViewById(ResourceIds.secondTextView);
		int colorId = item.isChecked() ? AttrResourceIds.navSecondaryTextColorSelected : AttrResourceIds.navSecondaryTextColor;
		// The colour comes from a theme attribute resolved against the current theme, so the
		// secondary text follows the active theme.
		tv.setTextColor(ContextCompat.getColor(this, ThemeUtils.resolveResId(colorId, getTheme())));
		return tv;
	}

	private void hideTasksMenuItem()
	{
		// Only hides the tasks item; nothing in this class shows it again.
		if (TaskerApp.isTasksHidden) {
			navigationView.getMenu().findItem(ResourceIds.nav_tasks).setVisible(false);
		}
	}

	/**
	 * Toggles the drawer when the menu button reports menuButtonId; other action ids are ignored.
	 */
	private ViewActionListener actionListener = new ViewActionListener()
	{
		@Override
		public void onActionSelected(ClickableTagButton view, int actionId)
		{
			if (actionId == menuButtonId) {
				if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
					drawerLayout.closeDrawer(GravityCompat.START);
				} else {
					Point p = new Point();
					getWindow().getWindowManager().getDefaultDisplay().getSize(p);
					drawerLayout.openDrawer(GravityCompat.START);
				}
			}
		}
	};

	/**
	 * Order matters: the menu button is created first, then the drawer layout becomes the real
	 * content view with the subclass's content inserted at index 0. DrawerLayout expects its main
	 * content as the first child.
	 */
	private void setupDrawer()
	{
		attachDrawerListener();

		DrawerLayout fullLayout = (DrawerLayout) getLayoutInflater().inflate(Layouts.activity_with_drawer_navigation,
				null);
		super.setSuperContentView(fullLayout);
		fullLayout.addView(contentLayout, 0);
		drawerLayout = (DrawerLayout) fullLayout.findViewById(ResourceIds.drawer_layout);

		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, StringIds.navigation_drawer_open,
				StringIds.navigation_drawer_close) {
			@Override
			public void onDrawerStateChanged(int newState)
			{
				// Settling while the drawer is still closed means it is animating open, or a
				// partial drag is settling back. Items and counts are refreshed before they can be
				// seen.
				if (newState == DrawerLayout.STATE_SETTLING) {
					if (!drawerLayout.isDrawerOpen(GravityCompat.START)) {
						styleNavigationItems();
						updateNavCounts();
					}
				}
				// The toggle's own handling still runs so its indicator state stays in step.
				super.onDrawerStateChanged(newState);
			}
		};

		drawerLayout.addDrawerListener(drawerToggle);
		// Aligns the toggle indicator with the drawer's current open or closed state.
		drawerToggle.syncState();

		// Visibility changes made later through runOnUiThread rely on this field being set here.
		navigationView = (NavigationView) findViewById(ResourceIds.nav_view);

		//disable the coloring of the colors in menu icons
		navigationView.setItemIconTintList(null);

		// getClass() is the runtime subclass, so only an exact entry in menuIdByClass checks an
		// item; otherwise none is checked.
		Integer sectionMenuId = menuIdByClass.get(getClass());
		if (sectionMenuId != null) {
			navigationView.setCheckedItem(sectionMenuId);
		}

		navigationView.setNavigationItemSelectedListener(this);
		// The add-location item is only ever made visible here and in onResume; nothing in this
		// class hides it.
		if (TaskerApp.getInstance().isLocationTrackingActive()) {
			showAddLocationMenuItem();
		}

		setMapLayersVisible(TaskerApp.getInstance().isOfflineMapLayers());
	}

	/**
	 * Fills the secondary texts of the map and tasks items from current stats. For the map item,
	 * the total count both picks the plural form and is formatted in, so 1 selects the singular
	 * form. The tasks text formats completed over flow count, for example 3 and 10.
	 */
	private void updateNavCounts()
	{
		DashboardStats stats = statsProvider.getHost();
		getNavSecondaryTextView(ResourceIds.nav_map).setText(getResources().getQuantityString(PluralResources.main_buttons_plot_visits,
				stats.getTotalCount(), stats.getTotalCount()));
		getNavSecondaryTextView(ResourceIds.nav_tasks).setText(getResources().getString(StringIds.nav_tasks_complete,
				stats.getCompletedCount(), stats.getFlowCount()));
	}

	@Override
	protected void onActionBarUpdated()
	{
		// Locking closed blocks opening by swipe; the menu button's openDrawer call still opens
		// it.
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
	}

	@Override
	public void applyTheme()
	{
		super.setTheme(TaskerApp.getInstance().resolveNoActionBarTheme());
	}

	public void showAddLocationMenuItem()
	{
		runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				navigationView.getMenu().findItem(ResourceIds.add_location).setVisible(true);
			}
		});
	}

	/**
	 * Runs the base back behaviour and skips the drawer check in onBackPressed.
	 */
	public void callSuperOnBackPressed()
	{
		super.onBackPressed();
	}

	/**
	 * Under the PauseState lock, clears the pause and runs a deferred resync only if one was
	 * marked pending while paused. When not paused, nothing changes, and a pending flag stays as
	 * it is.
	 */
	protected void runPendingSync()
	{
		TaskerApp.PauseState pauseState = ((TaskerApp)getApplication()).getPauseState();
		synchronized (pauseState)
		{
			if (pauseState.paused)
			{
				pauseState.paused = false;
				if (pauseState.pending)
				{
					pauseState.pending = false;
					resyncData();
				}
			}
		}
	}

	public void openMapActivity()
	{
		TaskerApp app = (TaskerApp)getApplication();
		app.openMap(false);
	}

	/**
	 * Needs a current flow: without one it shows a centred toast and returns without pausing.
	 * Otherwise it pauses under the lock, so runPendingSync can later resume. It then detaches the
	 * flow's listener and navigates to the root step.
	 */
	public void startNewReport()
	{
		TaskerApp taskerApplication = (TaskerApp)getApplication();
		TaskerApp.PauseState pauseState = taskerApplication.getPauseState();
		synchronized (pauseState) {
			if (taskerApplication.currentFlow == null) {
				Toast toast = Toast.makeText(DrawerBaseActivity.this, StringIds.sync_in_progress_alert, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			pauseState.setPaused(true);
		}

		taskerApplication.currentFlow.setListener(null);
		taskerApplication.navigateToNode(new StepDescriptor(new GotoAction(".def.sRoot")), this);
	}

	public void openTasks()
	{
		TaskerApp app = TaskerApp.getInstance();
		app.openPlnex(this);
	}

	protected void resyncData()
	{
		TaskerApp app = (TaskerApp)getApplication();
		app.reset();
	}

	protected void navigateToLogin()
	{
		Intent intent = new Intent(this, LoginActivity.class);

		// NEW_TASK with CLEAR_TASK starts login in a fresh task with nothing beneath it.
		// finishAffinity then finishes this activity and those below it in its task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivityForResult(intent, 1);
		finishAffinity();
	}


	public void setMapLayersVisible(final boolean visible)
	{
		runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				navigationView.getMenu().findItem(ResourceIds.nav_map_layers).setVisible(visible);
			}
		});
	}

	/**
	 * An open drawer takes the back press; only a closed drawer lets the activity handle it.
	 */
	@Override
	public void onBackPressed()
	{
		// close the drawer first if it is open
		if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
			drawerLayout.closeDrawer(GravityCompat.START);
		} else {
			callSuperOnBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The launcher and statsProvider are set before super.onCreate. setupDrawer runs after it,
		// and hideTasksMenuItem runs last because it uses the navigationView that setupDrawer
		// assigns.
		TaskerApp app = (TaskerApp) getApplication();
		addLifecycleListener(messageDialogLauncher = new MessageDialogLauncher(app));
		statsProvider = app.getDataStore();
		super.onCreate(savedInstanceState);

		setupDrawer();
		hideTasksMenuItem();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Removes the same launcher instance added in onCreate, keeping registration balanced.
		removeLifecycleListener(messageDialogLauncher);
	}

	@Override
	protected void onResume()
	{
		// Menu visibility is reapplied on each resume because the tracking and map-layer flags may
		// change while away. A sync deferred by a pause then runs.
		super.onResume();

		if (TaskerApp.getInstance().isLocationTrackingActive()) {
			showAddLocationMenuItem();
		}

		setMapLayersVisible(TaskerApp.getInstance().isOfflineMapLayers());
		runPendingSync();
	}

	public void refreshMainActivity()
	{
		TaskerApp app = (TaskerApp) getApplication();
		// Acts only when this activity is MainActivity and a flow exists; otherwise it does
		// nothing.
		if (app.getCurrentFlow() != null && this instanceof MainActivity) {
			MainActivity activity = (MainActivity) this;
			activity.updateMainButtons();
			activity.updateSyncView();
		}
	}

	/**
	 * Restyles every menu title through spans, and returns at once when not logged in. Group-one
	 * items get 18dp regular text, others 14dp light, and a checked item switches to medium with
	 * the selected colour. For example, a checked group-one item becomes 18dp medium in
	 * navTextColorSelected. The header's name view is filled if present.
	 */
	protected void styleNavigationItems()
	{
		AppConfig config = (AppConfig) getApplication();
		if (!config.getSettings().isLoggedIn()) {
			return;
		}

		NavigationView navigationView = (NavigationView) findViewById(ResourceIds.nav_view);

		//disable the coloring of the colors in menu icons
		navigationView.setItemIconTintList(null);
		View header = navigationView.getHeaderView(0);
		Menu menu = navigationView.getMenu();
		for (int i = 0; i < menu.size(); i++) {
			MenuItem menuItem = menu.getItem(i);

			int textSize;
			if (menuItem.getGroupId() == ResourceIds.dNavGroupOne) {
				textSize = 18;
			} else {
				textSize = 14;
			}

			int textColorId =
					menuItem.isChecked() ?
							AttrResourceIds.navTextColorSelected : AttrResourceIds.navTextColor;
			int textColor = ThemeUtils.resolveResId(textColorId, this.getTheme());

			SpannableString s = new SpannableString(menuItem.getTitle());
			// true makes the size dip-based, so 18 means 18dp rather than 18px.
			s.setSpan(new AbsoluteSizeSpan(textSize, true), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			s.setSpan(new ForegroundColorSpan(getResources().getColor(textColor)), 0, s.length(), Spanned
					.SPAN_EXCLUSIVE_EXCLUSIVE);

			int fontResourceId = menuItem.getGroupId() == ResourceIds.dNavGroupOne ?
					FontResources.roboto_regular :
					FontResources.roboto_light;
			fontResourceId = menuItem.isChecked() ? FontResources.roboto_medium : fontResourceId;
			Typeface typeface = ResourcesCompat.getFont(this, fontResourceId);
			// The font is applied through the local TypefaceSpan, since a Typeface object from
			// ResourcesCompat.getFont is what it takes.
			s.setSpan(new TypefaceSpan(typeface), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			menuItem.setTitle(s);
		}

		TextView userNamePlateView = (TextView) header.findViewById(ViewIds.userFullNameDrawer);
		if (userNamePlateView != null) {
			userNamePlateView.setText(config.getSettings().getFullName());
		}
	}

	/**
	 * Closes the drawers before dispatching on the item id. Returning false leaves the
	 * NavigationView's checked item unchanged. A RuntimeException is printed and then rethrown
	 * unchanged.
	 */
	@Override public boolean onNavigationItemSelected(MenuItem menuItem)
	{
		try {
			drawerLayout.closeDrawers();

			TaskerApp taskerApplication = (TaskerApp) getApplication();

			int itemId = menuItem.getItemId();
			if (itemId == ResourceIds.nav_main) {
				Intent mainIntent = new Intent(this, MainActivity.class);
				startActivity(mainIntent);
			} else if (itemId == ResourceIds.nav_map) {
				openMapActivity();
			} else if (itemId == ResourceIds.nav_new_report) {
				startNewReport();
			} else if (itemId == R.id.nav_reports) {
				startActivity(new Intent(this, ReportsActivity.class));
			} else if (itemId == ResourceIds.nav_tasks) {
				openTasks();
			} else if (itemId == ResourceIds.nav_settings) {
				Intent intent = new Intent(this, SettingsActivity.class);
				startActivity(intent);
			} else if (itemId == ResourceIds.add_location) {
				// From the map screen, the map activity is finished first so it is not left
				// beneath the add-location screen.
				if (this instanceof MapActivity2) {
					finish();
				}

				Intent addLocationIntent = new Intent(this, AddLocationActivity.class);
				startActivity(addLocationIntent);
			} else if (itemId == ResourceIds.nav_resync) {
				resyncData();
			} else if (itemId == ResourceIds.nav_advanced) {
				Intent advancedIntent = new Intent(this, AdvancedMenu.class);
				startActivity(advancedIntent);
			} else if (itemId == ResourceIds.nav_map_layers) {
				Intent mapIntent = new Intent(this, MapLayersActivity.class);
				startActivity(mapIntent);
			} else if (itemId == ResourceIds.nav_logout) {
				// With pending work, logout waits for confirmation and cancel leaves everything as
				// is. Confirming, or having no pending work, resets the component and then opens
				// login.
				if (statsProvider.getHost().hasPendingWork()) {
					ConfirmDialog.showFull(this, StringIds.logout_confirm_title, StringIds.logout_confirm_text,
							StringIds.logout_confirm_button_text, StringIds.logout_cancel_button_text, new ConfirmDialog.Listener()
							{
								@Override
								public void onConfirmed() {
									taskerApplication.resetComponent();
									navigateToLogin();
								}

								@Override
								public void onCanceled()
								{
								}
							});
				} else {
					taskerApplication.resetComponent();
					navigateToLogin();
				}
			}
		}
		catch (RuntimeException e) {
			e.printStackTrace();
			throw e;
		}

		return false;
	}

	/**
	 * As a MetricAffectingSpan, it swaps the paint's typeface for both measuring and drawing, so
	 * text width is computed with the same font that is drawn.
	 */
	private static class TypefaceSpan extends MetricAffectingSpan
	{
		private final Typeface typeface;

		public TypefaceSpan(Typeface typeface)
		{
			this.typeface = typeface;
		}

		@Override public void updateDrawState(TextPaint textPaint)
		{
			applyTypeface(textPaint, typeface);
		}

		@Override public void updateMeasureState(TextPaint paint)
		{
			applyTypeface(paint, typeface);
		}

		private static void applyTypeface(Paint paint, Typeface typeface)
		{
			Typeface oldTypeface = paint.getTypeface();
			int oldStyle = oldTypeface != null ? oldTypeface.getStyle() : 0;
			paint.setTypeface(typeface);
		}
	}

	/**
	 * Creates the toolbar menu button wired to actionListener; setupDrawer calls it first.
	 */
	public void attachDrawerListener()
	{
		createMenuButton(actionListener);
	}
}
