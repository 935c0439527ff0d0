/*
 * Shows a full-screen, non-cancelable dialog after a location has been added, with a syncing or
 * offline message chosen from network state. It registers itself as a refresher on the app's list
 * screen, and refresh() later swaps the text to a completed message and enables the go-to-location
 * link. Dismissing fades the dialog out, then finishes the host activity and, if the user picked
 * go-to-location, starts the map activity with the added point or polygons.
 */
package com.welretix.tms.droid.tasker.management;

import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;

import app.camera.capture.NetworkUtils;
import app.host.ListScreen;

import com.google.android.m4b.maps.model.LatLng;
import com.welretix.droid.views.TextViewTypeFaced;
import com.welretix.droid.views.animation.AnimationEndListener;
import com.welretix.droid.views.animation.AnimationLoader;
import com.welretix.tms.droid.tasker.R;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.gis.MapActivity2;
import com.welretix.tms.droid.tasker.gis.layers.DefinePointLayer;
import com.welretix.tms.droid.tasker.gis.layers.DefinePolygonLayer;

import java.util.ArrayList;

public class AddLocationCompletedDialog extends Dialog implements View.OnClickListener,
        ListScreen.ScreenRefresher {

    /**
     * Cleared in finishAndLaunch, so refresh must not run after that; dismiss unregisters the
     * refresher first for this reason.
     */
    private AddLocationActivity activity;
    private final String locationName;
    private final boolean singleLocation;
    /**
     * Each inner list is one shape; a first list of exactly one point is treated as a single
     * point, otherwise all lists are sent as polygons.
     */
    private final ArrayList<ArrayList<LatLng>> locations;
    /**
     * Set only by openLocationOnMap and launched after the fade-out, so the map opens once the
     * dialog and activity are gone.
     */
    private Intent pendingIntent = null;

    public AddLocationCompletedDialog(AddLocationActivity activity, boolean singleLocation,
                                      ArrayList<ArrayList<LatLng>> locations) {
        super(activity);
        this.activity = activity;
        this.locationName = activity.getLocationType();
        this.singleLocation = singleLocation;
        this.locations = locations;

        // Registered before the views exist; refresh posts to the UI thread and looks up views, so
        // it relies on setupViews having already run.
        TaskerApp.getInstance().getListScreen().addRefresher(this);
        setupViews();
        TaskerApp.getInstance().reset();

        // Hides the map link when there is nothing to show or the result is a single point;
        // refresh uses the inverse test, so the two conditions must stay in step.
        if ((locations == null) || (singleLocation && locations.get(0).size() == 1)) {
            findViewById(R.id.go_to_location).setVisibility(View.GONE);
        }
    }

    private void openLocationOnMap() {
        // Only builds the intent here; onClick falls through to dismiss, which launches it when
        // the fade-out ends.
        pendingIntent = MapActivity2.createIntent(activity, null);
        if (locations.get(0).size() == 1) {
            DefinePointLayer.putPoint(locations.get(0).get(0), pendingIntent);
        } else {
            DefinePolygonLayer.putPolygons(locations, pendingIntent);
        }
    }

    private void setupViews() {
        // Android requires the title feature to be set before setContentView, so this call must
        // stay first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.drawable.ic_transparent_bg_color);
        setCancelable(false);
        setContentView(R.layout.add_location_completed_dialog_layout);
        findViewById(R.id.close).setOnClickListener(this);
        String title;
        String content;
        // Online shows the syncing title; offline shows the offline title plus the failure icon,
        // and its format string takes the lower-cased type name twice.
        if (NetworkUtils.isNetworkAvailable(activity)) {
            content = String.format(activity.getResources().getString(R.string.location_will_be_available),
                    locationName.toLowerCase());
            title = activity.getResources().getString(R.string.statusSyncing);
        } else {
            content = String.format(activity.getResources().getString(R.string.you_are_offline_content_ii),
                    locationName.toLowerCase(), locationName.toLowerCase());
            title = activity.getResources().getString(R.string.you_are_offline);

            View icon = findViewById(R.id.icon);
            icon.setVisibility(View.VISIBLE);
            icon.setBackgroundResource(R.drawable.add_location_failed_icon);
        }
        ((TextViewTypeFaced) findViewById(R.id.title)).setText(title);
        ((TextViewTypeFaced) findViewById(R.id.content)).setText(content);

        // Stretches the window to the whole screen with no margins, so the layout's own root draws
        // the visible panel.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.verticalMargin = 0;
        lp.horizontalMargin = 0;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
    }

    @Override
    public void dismiss() {
        // Unregistered before the animation starts so a late refresh cannot touch the dialog while
        // it fades or after activity is cleared.
        TaskerApp.getInstance().getListScreen().removeRefresher(this);
        findViewById(R.id.rootLayout).startAnimation(
                new AnimationLoader(getContext(), R.anim.activity_anim_fade_out, new AnimationEndListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        super.onAnimationEnd(animation);
                        finishAndLaunch();
                    }
                }).getAnimation());
    }

    /**
     * Calls the real Dialog.dismiss, bypassing the animated override, then closes the host
     * activity before starting any pending map intent.
     */
    public void finishAndLaunch() {
        super.dismiss();
        activity.finish();
        if (pendingIntent != null) {
            activity.startActivity(pendingIntent);
        }
        activity = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // No break on purpose: after preparing the map intent, control falls into the close
            // case so the dialog is dismissed the same way.
            case R.id.go_to_location:
                openLocationOnMap();
            case R.id.close:
                dismiss();
                break;
        }
    }

    @Override
    public void show() {
        super.show();
        findViewById(R.id.rootLayout).startAnimation(
                new AnimationLoader(getContext(), R.anim.activity_anim_fade_in).getAnimation());
    }

    /**
     * May be called off the UI thread, so all view work is posted to the activity's UI thread.
     */
    @Override
    public void refresh() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The go-to-location link only becomes clickable and highlighted here, not in the
                // constructor.
                if ((locations != null) && (!singleLocation || locations.get(0).size() != 1)) {
                    TextViewTypeFaced goToLocationView = (TextViewTypeFaced) findViewById(R.id.go_to_location);
                    goToLocationView.setOnClickListener(AddLocationCompletedDialog.this);
                    goToLocationView.setTextColor(activity.getResources()
                            .getColor(R.color.selected_color_state));
                }
                // Slides the top panel out, swaps title, icon and text to the completed state when
                // that animation ends, then slides it back in from the right.
                findViewById(R.id.topPanel).startAnimation(
                        new AnimationLoader(activity, R.anim.slide_out_to_left, new AnimationEndListener() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                String title;
                                String content;

                                content = String.format(activity.getResources().getString(R.string.location_is_available),
                                        locationName.toLowerCase());
                                title = activity.getResources().getString(R.string.completed) + "!";

                                View icon = findViewById(R.id.icon);
                                icon.setVisibility(View.VISIBLE);
                                icon.setBackgroundResource(R.drawable.add_location_complete_icon);

                                ((TextViewTypeFaced) findViewById(R.id.title)).setText(title);
                                ((TextViewTypeFaced) findViewById(R.id.content)).setText(content);

                                findViewById(R.id.topPanel).startAnimation(
                                        new AnimationLoader(activity, R.anim.slide_in_from_right).getAnimation());
                            }
                        }).getAnimation());
            }
        });
    }

}
