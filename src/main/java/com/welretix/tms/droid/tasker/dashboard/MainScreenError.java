/*
 * Error banner that picks one message by priority from the app's flow state, network state and
 * location warmup, showing itself with that text or hiding when nothing applies. It listens to the
 * data store and location provider while attached to a window; label changes and warmup
 * transitions re-run updateVisibility. Tapping the arrow or the text toggles expansion, animated
 * by rotating the arrow; when the animation ends, the text switches between one ellipsized line
 * and full height with a trailing icon. MainActivity sets showInstructionMessages before calling
 * updateVisibility.
 */
package com.welretix.tms.droid.tasker.dashboard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.base.ContextHelper;
import app.selection.contract.SelectionHost;
import app.selection.contract.SelectionSink;
import app.camera.capture.DisplayUtils;
import app.camera.capture.NetworkUtils;
import app.host.FlowState;
import app.host.LocationMapView;
import geo.track.LocationFix;
import lib.shared.sync.client.SyncBase;

import com.welretix.tms.droid.tasker.DrawableResources;
import com.welretix.tms.droid.tasker.Layouts;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.TaskerApp;

public class MainScreenError extends RelativeLayout implements SelectionSink, LocationMapView.MapListener {
    private final TextView errorMessageView;
    /**
     * The same key registers and removes this view as a data-store listener.
     */
    private static final String logTag = "sync." + MainScreenError.class.getSimpleName();
    private View contentLayout;
    // null while an expand/collapse animation is running
    private Boolean expanded = false;
    private FlowState syncStatus;
    private LocationMapView locationMonitor;
    private SelectionHost dashboardData;
    /**
     * 0 means no icon; resolveErrorMessage resets it on each call.
     */
    private int errorIconRes = 0;
    private String errorText;
    private ImageView expandIcon;
    private AnimatorSet expandAnimator;
    /**
     * Records whether the warmup message was the last one chosen; onLocation compares it with the
     * current warmup state.
     */
    private boolean warmupActive = false;
    private boolean showInstructionMessages;

    public MainScreenError(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainScreenError(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        contentLayout = inflate(context, Layouts.main_screen_error, this);
        expandIcon = (ImageView) findViewById(ResourceIds.expandIcon);

        expandIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                toggleExpanded();
            }
        });

        errorMessageView = (TextView) findViewById(ResourceIds.errorMessage);
        errorMessageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                toggleExpanded();
            }
        });

        // App services are looked up once and kept for the view's lifetime.
        syncStatus = ((TaskerApp) ContextHelper.getBaseApp(context)).getFlowState();
        dashboardData = ((TaskerApp) ContextHelper.getBaseApp(context)).getDataStore();
        locationMonitor = ((TaskerApp) ContextHelper.getBaseApp(context)).getLocationProvider();
    }

    @Override
    public void addItem(String label, boolean isSelected, Integer order, Integer code) {

    }

    /**
     * The icon appears only when fully expanded; for example, "Sync" becomes "Sync  " (length 6)
     * and the ImageSpan covers index 5 to 6, replacing the last space.
     */
    private CharSequence getErrorText() {
        if (Boolean.TRUE.equals(expanded) && errorIconRes != 0) {
            String text = errorText + "  ";
            SpannableStringBuilder ssb = new SpannableStringBuilder(text);

            ssb.setSpan(new ImageSpan(getContext(), errorIconRes, ImageSpan.ALIGN_BOTTOM),
                    text.length() - 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return ssb;
        } else {
            return errorText;
        }
    }

    @Override
    public void onLocation(LocationFix location) {
        // Reposts a refresh only when the warmup state differs from what was last shown, so
        // repeated fixes with no change do nothing.
        boolean warmupPending = isWarmupPending();

        if (warmupPending != warmupActive) {
            post(new Runnable() {
                @Override
                public void run() {
                    updateVisibility();
                }
            });
        }
    }

    @Override
    public void onLocationStarted() {

    }

    @Override
    public void onLocationStopped() {

    }

    @Override
    public void onLocationDisabled(boolean forceUpdate) {

    }

    /**
     * A label change from the data store re-evaluates the whole banner.
     */
    @Override
    public void setItemLabel(int position, String text) {
        updateVisibility();
    }

    private boolean isAccessRightsExpired() {
        return syncStatus.isStarted();
    }

    private boolean isLoginExpired() {
        return syncStatus.isComplete();
    }

    private boolean hasInstructionErrors() {
        return showInstructionMessages && syncStatus.isPending();
    }

    private boolean isDeviceUnregistered() {
        // DEVICE_UNREGISTERED is checked only when the flow state is not empty.
        return !syncStatus.isEmpty() && syncStatus.getStep() == SyncBase.DEVICE_UNREGISTERED;
    }

    /**
     * Offline error needs something to sync and no network; with no visits and instruction
     * messages off, it never applies.
     */
    private boolean isOfflineError(boolean hasVisits, boolean haseInstructionErrors, boolean hasAssets) {
        return ((hasVisits || (showInstructionMessages && (haseInstructionErrors || hasAssets))) &&
                !NetworkUtils.isNetworkAvailable(getContext()));
    }

    private boolean isServerCommunicationError(boolean hasVisits, boolean hasInstructionErrors, boolean hasAssets) {
        return (hasVisits || (showInstructionMessages && (hasInstructionErrors || hasAssets))) &&
                syncStatus.getStep() == SyncBase.SERVER_ERROR;
    }

    private boolean hasPendingUploads() {
        return showInstructionMessages && syncStatus.getCount() > 0;
    }

    /**
     * Warmup is pending only when instruction messages are on, warmup data is loaded, its count is
     * zero or less, and the network is available.
     */
    private boolean isWarmupPending() {
        return showInstructionMessages && locationMonitor.isWarmupLoaded() && locationMonitor.getWarmupCount() <= 0
                && NetworkUtils.isNetworkAvailable(getContext());
    }

    public void setShowInstructionMessagesForErrors(boolean showInstructionMessages) {
        this.showInstructionMessages = showInstructionMessages;
    }

    /**
     * On end it applies the line mode, sets the final state and rebuilds the text so the icon span
     * appears or disappears; on cancel it restores the prior state, so a cancelled expand leaves
     * expanded false.
     */
    private Animator.AnimatorListener createExpandListener(final boolean expand) {
        return new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ViewGroup.LayoutParams params;

                if (expand) {
                    errorMessageView.setSingleLine(false);
                    errorMessageView.setEllipsize(null);
                    params = errorMessageView.getLayoutParams();
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                } else {
                    errorMessageView.setSingleLine(true);
                    errorMessageView.setEllipsize(TextUtils.TruncateAt.END);
                    params = errorMessageView.getLayoutParams();
                    params.height = DisplayUtils.dpToPixels(getContext(), 24);
                }

                errorMessageView.setLayoutParams(params);
                expanded = expand;
                errorMessageView.setText(getErrorText());
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                expanded = !expand;
            }
        };
    }

    /**
     * Checks run in a fixed priority and the first match wins; for example, a non-empty flow while
     * offline shows the connect message even when login has expired.
     */
    private boolean resolveErrorMessage() {
        boolean idle = syncStatus.isEmpty();
        // Visits count as present whenever the flow state is not empty.
        boolean hasVisits = !idle;
        boolean hasInstructionErrors = syncStatus.isPending();
        boolean hasAssets = syncStatus.getCount() > 0;
        errorIconRes = 0;

        if (isOfflineError(hasVisits, hasInstructionErrors, hasAssets)) {
            errorText = getResources().getString(StringIds.err_connectAndWaitForSyncToComplete);
            errorIconRes = DrawableResources.ic_sync_ok_white;
            return true;

        } else if (isLoginExpired()) {
            errorText = getResources().getString(StringIds.err_loginExpired);
            return true;

        } else if (isAccessRightsExpired()) {
            errorText = getResources().getString(StringIds.err_expiredAccessRights);
            return true;

        } else if (isDeviceUnregistered()) {
            errorText = syncStatus.getRetryPolicy().getMessage();
            return true;

        } else if (isServerCommunicationError(hasVisits, hasInstructionErrors, hasAssets)) {
            errorText = getResources().getString(StringIds.err_serverCommunicationError);
            return true;

        } else if (hasPendingUploads() || hasInstructionErrors()) {
            errorText = getResources().getString(
                    StringIds.err_connectAndWaitForSyncToComplete);
            errorIconRes = DrawableResources.ic_sync_ok_white;
            return true;

        } else if (isWarmupPending()) {
            errorText = getResources().getString(
                    StringIds.err_wait_for_warmup_location);
            errorIconRes = DrawableResources.ic_gps_status_ok_white;
            warmupActive = true;
            return true;
        }

        warmupActive = false;
        return false;
    }

    private void animateExpand(final boolean expand) {
        // Ignored while an animation runs (expanded is null) or when already in the requested
        // state.
        if (expanded == null || expand == expanded) return;

        expanded = null;
        // Expanding takes 300 ms and rotates the arrow's X axis to 0 degrees, while collapsing
        // takes 130 ms and rotates it to 180.
        final int duration = expand ? 300 : 130;

        post(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator anim = ObjectAnimator.ofFloat(expandIcon, "rotationX", expand ? 0 : 180);
                expandAnimator = new AnimatorSet();
                expandAnimator.setDuration(duration);
                expandAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                expandAnimator.playTogether(anim);
                expandAnimator.addListener(createExpandListener(expand));
                expandAnimator.start();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        // Listeners live only while attached, so a detached banner receives no store or location
        // callbacks.
        dashboardData.addListener(this, logTag);
        locationMonitor.addListener(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        dashboardData.removeListener(logTag);
        locationMonitor.removeListener(this);
        super.onDetachedFromWindow();
    }

    public void toggleExpanded() {
        // Does nothing while an animation is running.
        if (expanded != null) {
            animateExpand(!expanded);
        }
    }

    public void updateVisibility() {
        // The message is resolved before the text is set, because getErrorText reads errorText and
        // errorIconRes.
        if (resolveErrorMessage()) {
            errorMessageView.setText(getErrorText());
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }
}
