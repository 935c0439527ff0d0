/*
 * Shows a record's details as a bottom-anchored dialog over the map, with only one open at a time
 * through a static reference. setupView fills the labels. For plots and greenhouses with child
 * entries it also adds a list in a panel that can be dragged between expanded and collapsed
 * positions. onTouch tracks the drag, and settleHandle, expand and collapse fix the result, all
 * reading geometry that measureLayout records once. Buttons route through onClick, and dismiss
 * animates the content out before finishDismiss tears the views down.
 */
package com.welretix.tms.droid.tasker.gis.layers.overlay;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.camera.capture.AreaFormatter;
import app.camera.capture.DialogHelper;
import app.camera.capture.DisplayUtils;
import com.welretix.droid.settings.AppSettings;
import com.welretix.droid.views.ImageViewButton;
import com.welretix.droid.views.TextViewTypeFaced;
import com.welretix.droid.views.animation.AnimationLoader;
import com.welretix.droid.views.decoration.PlainDividerDecoration;
import com.welretix.tms.droid.tasker.AnimResources;
import com.welretix.tms.droid.tasker.ColorRes;
import com.welretix.tms.droid.tasker.Dimens;
import com.welretix.tms.droid.tasker.DrawableResources;
import com.welretix.tms.droid.tasker.Layouts;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.gis.layers.GreenHouseLayer;
import com.welretix.tms.droid.tasker.gis.layers.MapHost;
import com.welretix.tms.droid.tasker.gis.layers.adapters.CropInfoAdapter;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.SchematicMapActivity;
import com.welretix.tms.droid.tasker.records.PayloadRecord;
import com.welretix.tms.droid.tasker.records.Record;
import com.welretix.tms.droid.tasker.records.TaskRecord;

import geo.track.Area;

public class CropInfoDialog extends Dialog implements View.OnClickListener, View.OnTouchListener {

    /**
     * Holds the most recently constructed dialog that is still open; a new dialog dismisses it,
     * and dismiss clears it.
     */
    private static CropInfoDialog currentDialog;

    private final MapHost host;
    private final Record item;
    private final Record alternateItem;
    private final boolean canCreateReport;

    private FrameLayout rootView;
    private LinearLayout mainView;
    private ImageViewButton handleButton;

    private boolean animating;

    /**
     * -1 marks geometry not yet recorded; measureLayout fills these fields on its first call,
     * keyed on expandedY.
     */
    private float expandedY = -1;
    private float collapsedY = -1;
    private int expandedHeight = -1;
    private int collapsedHeight;

    private int startHeight;
    private float startTop;

    /**
     * -1 means no gesture is being tracked; otherwise it holds the action index of the pointer
     * that started the gesture.
     */
    private int pointerId = -1;
    private float touchStartY;
    private float touchEndY;
    private float dragY;
    private View decorView;
    private boolean panelShown;

    private boolean dismissing = false;

    public CropInfoDialog(final MapHost host, final Record item, final Record alternateItem, final boolean canCreateReport) {
        super(host.getHostActivity());
        this.alternateItem = alternateItem;
        this.host = host;
        this.canCreateReport = canCreateReport;
        this.item = item;
        // The previous dialog must be dismissed before this one is stored, because its dismiss
        // sets currentDialog to null.
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
        currentDialog = this;
        setupView();
    }

    public CropInfoDialog(final MapHost host, final Record item, final boolean canCreateReport) {
        this(host, item, null, canCreateReport);
    }

    /**
     * Reached from the report panel, which opens only for kind 3; item must be a TaskRecord here
     * or the cast throws.
     */
    private void addGreenhouse() {
        host.selectLayer(new GreenHouseLayer((TaskRecord) item));
        dismiss();
    }

    private void addNotRegisteredLabel() {
        LinearLayout l = new LinearLayout(getContext());
        l.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextViewTypeFaced textLabel = new TextViewTypeFaced(getContext(), StringIds.roboto_medium);
        Resources r = getContext().getResources();
        textLabel.setText(StringIds.not_registered);
        textLabel.setTextColor(Color.BLACK);
        textLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.spToPx(18f));
        l.addView(textLabel);
        l.setGravity(Gravity.END | Gravity.TOP);
        int padding = r.getDimensionPixelSize(Dimens.mid_padding);
        l.setPadding(padding, padding, padding, padding);
        rootView.addView(l);
    }

    /**
     * Location actions need the app to have a flow node under the record's name; otherwise an
     * error message is shown, with -1 as its title argument.
     */
    private void openLocationActions() {
        if (TaskerApp.getInstance().hasFlowNode(item.name)) {
            TaskerApp.getInstance().refreshNode(item.name, host.getHostActivity());
        } else {
            DialogHelper.showOkMessage(host.getHostActivity(), -1, StringIds.err_locationActionsNotAvailable);
        }
    }

    /**
     * Kinds 2, 3 and 1 have their own labels; any other kind, such as 0, is labelled as a plot.
     */
    private int getTypeLabel() {
        switch (item.kind) {
            case 2:
                return StringIds.trap;
            case 3:
                return StringIds.greenhouse;
            case 1:
                return StringIds.sensor;
        }
        return StringIds.plot;
    }

    /**
     * Returns true only when item is a TaskRecord with children, after wiring the list. Otherwise
     * it shows the no-data view, hides the list and returns false.
     */
    private boolean setupPlotList() {
        if ((item instanceof TaskRecord) && ((TaskRecord) item).hasChildren()) {
            RecyclerView plotList = (RecyclerView) findViewById(ResourceIds.list_view_recycler);
            plotList.setAdapter(new CropInfoAdapter(host, (TaskRecord) item, canCreateReport));
            plotList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            plotList.addItemDecoration(new PlainDividerDecoration(getContext(), getContext().getResources().getColor(ColorRes.side_nav_separator)));
        } else {
            findViewById(ResourceIds.no_data_to_show).setVisibility(View.VISIBLE);
            findViewById(ResourceIds.list_view_recycler).setVisibility(View.GONE);
            return false;
        }
        return true;
    }

    private void setupView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(Layouts.map_crop_info_dialog);
        getWindow().setBackgroundDrawableResource(DrawableResources.ic_transparent_bg_color);

        rootView = (FrameLayout) findViewById(ResourceIds.root_view);
        mainView = (LinearLayout) findViewById(ResourceIds.main_view);
        // The new-report button stays only when reports are allowed and recordId is positive. A
        // negative recordId also adds the not-registered label, while zero hides the button
        // without adding the label.
        if (canCreateReport && item.recordId > 0) {
            findViewById(ResourceIds.new_report).setOnClickListener(this);
        } else {
            if (item.recordId < 0) {
                addNotRegisteredLabel();
            }
            findViewById(ResourceIds.new_report).setVisibility(View.GONE);
        }
        findViewById(ResourceIds.center).setOnClickListener(this);
        ((TextView) findViewById(ResourceIds.plot_id)).setText(item.label);

        // Area is shown only for a nonzero weight. The unit comes from a stored preference string
        // through valueOf, which throws if the string names no AreaUnit constant.
        if ((item instanceof TaskRecord) && (((TaskRecord) item).weight != 0)) {
            ((TextView) findViewById(ResourceIds.mapNblArea))
                    .setText(AreaFormatter.formatArea(host.getHostActivity(), ((TaskRecord) item).weight, Area.AreaUnit.valueOf(AppSettings.getInstance().getString(StringIds.pref_map_area_unit_id))));
        }
        int typeLabel = getTypeLabel();
        ((TextView) findViewById(ResourceIds.type)).setText(typeLabel);
        ((TextView) findViewById(ResourceIds.mapNblGrower)).setText(item.group);
        ((TextView) findViewById(ResourceIds.mapNblCrop)).setText(item.description);
        ((TextView) findViewById(ResourceIds.typeOfCrop)).setText(item.address);
        String distance = MapGeoUtils.formatDistanceToUser(host, item.getLocation());
        ((TextView) findViewById(ResourceIds.mapDistance)).setText(distance);

        // -2 equals WRAP_CONTENT, so the window wraps its content unless the expandable panel
        // below sets a height.
        int height = -2;
        // plots and greenhouses with child entries get a draggable, expandable list panel
        if (((item.kind == 0) || (item.kind == 3))
                && setupPlotList()) {
            // The expandable dialog takes 70 percent of the screen height, for example 1400 px on
            // a 2000 px screen. Touches on the decor view reach onTouch, which dismisses the
            // dialog for them.
            height = (int) (host.getHostResources().getDisplayMetrics().heightPixels * 0.7f);
            mainView.setOnTouchListener(this);
            mainView.setPadding(mainView.getPaddingLeft(), mainView.getPaddingTop(), mainView.getPaddingRight(), 0);
            decorView = getWindow().getDecorView();
            decorView.setOnTouchListener(this);
            mainView.findViewById(ResourceIds.arrowsLayout).setVisibility(View.VISIBLE);
            handleButton = (ImageViewButton) mainView.findViewById(ResourceIds.handle);
            handleButton.setOnClickListener(this);
        } else {
            // Without the list the lower area is hidden. A back button appears only when an
            // alternate record was given.
            findViewById(ResourceIds.bottom_root_view).setVisibility(View.GONE);
            if (alternateItem != null) {
                findViewById(ResourceIds.bottom_alternate).setVisibility(View.VISIBLE);
                findViewById(ResourceIds.back).setOnClickListener(this);
            }
        }

        // The window is full width, anchored to the bottom, and does not dim the map behind it.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.verticalMargin = 0;
        params.horizontalMargin = 0;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = height;
        params.gravity = Gravity.BOTTOM;
        params.dimAmount = 0;
        getWindow().setAttributes(params);
    }

    /**
     * Records the geometry once, from the first call after layout. The collapsed top is the
     * expanded top plus the lower area's height, and the collapsed height is expandedHeight minus
     * collapsedY. With a top of 0, a height of 1400 and a lower area of 1000, collapsedY is 1000
     * and collapsedHeight is 400.
     */
    private void measureLayout() {
        View v = findViewById(ResourceIds.bottom_root_view);
        if (v != null) {
            if (expandedY == -1) {
                expandedY = mainView.getY();
                expandedHeight = mainView.getHeight();
                collapsedY = expandedY + v.getHeight();
                collapsedHeight = (int) (expandedHeight - collapsedY);
            }
        }
    }

    /**
     * Ignored while a drag holds the handle. The current height must equal collapsedHeight exactly
     * to count as collapsed.
     */
    private void toggleHandle() {
        if (!animating) {
            if (mainView.getHeight() == collapsedHeight) {
                expand();
            } else {
                collapse();
            }
        }
    }

    /**
     * With dragging true, as on touch down, it only sets the expanded height. On release it stays
     * expanded when the int drag position equals expandedY; otherwise it takes startHeight minus
     * the downward travel. With the numbers above, a 1100 px drag down from 1400 gives 300, which
     * is at most 400, so the panel collapses. A height above expandedHeight expands it, and
     * anything in between is kept with the handle unlocked.
     */
    private void settleHandle(boolean dragging) {
        int height = expandedHeight;
        if (!dragging && ((int) dragY != (int) expandedY)) {
            height = (int) (startHeight - (touchEndY - touchStartY));
            if (height <= expandedHeight - collapsedY) {
                collapse();
                return;
            } else {
                if (height > expandedHeight) {
                    expand();
                    return;
                }
            }
        }
        if (!dragging) {
            animating = false;
            handleButton.setClickable(true);
            handleButton.setImageIds(DrawableResources.map_crop_info_dialog_minimize, DrawableResources.map_crop_info_dialog_minimize_pressed);
        }
        setPanelHeight(height);
    }

    /**
     * Clears the drag lock, moves the panel to the recorded expanded top and height, and shows the
     * minimize icon.
     */
    private void expand() {
        animating = false;
        measureLayout();
        mainView.setY(expandedY);
        handleButton.setClickable(true);
        handleButton.setImageIds(DrawableResources.map_crop_info_dialog_minimize, DrawableResources.map_crop_info_dialog_minimize_pressed);
        setPanelHeight(expandedHeight);
    }

    /**
     * Works like expand, but moves to the collapsed top and height and shows the maximize icon.
     */
    private void collapse() {
        animating = false;
        measureLayout();
        mainView.setY(collapsedY);
        handleButton.setClickable(true);
        handleButton.setImageIds(DrawableResources.map_crop_info_dialog_maximize, DrawableResources.map_crop_info_dialog_maximize_pressed);
        setPanelHeight(collapsedHeight);
    }

    /**
     * Runs on every move but acts only on the first one. It disables the handle's click and shows
     * the plain handle icon until a settle restores them.
     */
    private void lockHandle() {
        if (animating) {
            return;
        }
        animating = true;
        handleButton.setClickable(false);
        handleButton.setImageIds(DrawableResources.map_crop_info_dialog_handle, DrawableResources.map_crop_info_dialog_handle_pressed);
    }

    /**
     * measureLayout must run before the first resize, or it would record the changed height as the
     * expanded one. The current width is kept.
     */
    private void setPanelHeight(int height) {
        measureLayout();
        mainView.setLayoutParams(new FrameLayout.LayoutParams(mainView.getWidth(), height));
        mainView.requestLayout();
    }

    /**
     * Reached only for kind 3 records, and item must be a PayloadRecord. The overlay covers the
     * collapsed area using the recorded collapsedY and collapsedHeight, which collapse or
     * setPanelHeight measure first. Once panelShown is set, onTouch consumes every panel touch, so
     * dragging stops.
     */
    private void showReportPanel() {
        if (handleButton != null) {
            collapse();
        } else {
            setPanelHeight(mainView.getHeight());
        }
        panelShown = true;
        LinearLayout l = new LinearLayout(getContext());
        l.setLayoutParams(new FrameLayout.LayoutParams(mainView.getWidth(), collapsedHeight));
        l.setY(collapsedY);
        l.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
        l.setBackgroundColor(getContext().getResources().getColor(ColorRes.darker_transparent_white));
        LinearLayout g;
        // A record with a payload gets the layout that also offers the schematic map.
        if (((PayloadRecord) item).hasPayload()) {
            g = (LinearLayout) host.getHostActivity().getLayoutInflater().inflate(Layouts.map_crop_info_dialog_greenhouse_ii, null);
            g.findViewById(ResourceIds.schematic_map).setOnClickListener(this);
        } else {
            g = (LinearLayout) host.getHostActivity().getLayoutInflater().inflate(Layouts.map_crop_info_dialog_greenhouse, null);
        }
        View addGreenhouse =g.findViewById(ResourceIds.add_greenhouse);
        addGreenhouse.setOnClickListener(this);
        addGreenhouse.startAnimation(new AnimationLoader(getContext(), AnimResources.slide_in_from_bottom).getAnimation());
        l.addView(g);
        rootView.addView(l);
        l.startAnimation(AnimationUtils.loadAnimation(getContext(), AnimResources.anim_fade_in));
        findViewById(ResourceIds.new_report).setVisibility(View.GONE);
        findViewById(ResourceIds.handle).setVisibility(View.GONE);
    }

    @Override
    public void dismiss() {
        // Repeat calls return early, so the animation and the teardown run only once.
        if (dismissing) return;
        dismissing = true;
        currentDialog = null;
        Animation a = AnimationUtils.loadAnimation(getContext(), AnimResources.slide_out_to_bottom);
        a.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                finishDismiss();
            }
        });
        // The actual dismissal waits for the slide-out animation to end.
        rootView.startAnimation(a);
    }

    /**
     * Empties both containers and drops them, so rootView and mainView are null afterwards. It
     * then calls Dialog.dismiss from a new thread after a 50 ms pause; an interrupted sleep is
     * ignored, so the dismissal still happens.
     */
    public void finishDismiss() {
        rootView.removeAllViews();
        mainView.removeAllViews();
        rootView = null;
        mainView = null;
        new Thread() {

            @Override
            public void run() {
                super.run();
                try {
                    sleep(50);
                } catch (InterruptedException e) {
                }
                CropInfoDialog.super.dismiss();
            }
        }.start();
    }

    /**
     * Routes clicks by view id. The back button builds a dialog for the alternate record, and that
     * dialog's constructor dismisses this one through currentDialog.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.new_report) {
            // Greenhouses open the report panel; other kinds go to location actions.
            if (item.kind == 3) {
                showReportPanel();
            } else {
                openLocationActions();
            }
        } else if (v.getId() == ResourceIds.back) {
            new CropInfoDialog(host, alternateItem, canCreateReport).show();
        } else if (v.getId() == ResourceIds.center) {
            MapGeoUtils.applyCameraZoom(item, host);
        } else if (v.getId() == ResourceIds.handle) {
            toggleHandle();
        } else if (v.getId() == ResourceIds.add_greenhouse) {
            addGreenhouse();
        } else if (v.getId() == ResourceIds.schematic_map) {
            SchematicMapActivity.launch(host.getHostActivity(), (PayloadRecord) item, 0);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A touch that reaches the decor view's listener dismisses the dialog and is not consumed.
        if (v == decorView) {
            dismiss();
            return false;
        }
        if (panelShown) {
            return true;
        }
        // Only the pointer index that began the gesture is followed; other pointers fall through
        // unconsumed.
        if ((pointerId == -1) || (event.getActionIndex() == pointerId)) {
            float y = event.getRawY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    measureLayout();
                    touchStartY = y;
                    startHeight = mainView.getHeight();
                    startTop = mainView.getY();
                    pointerId = event.getActionIndex();
                    // The panel is set to the expanded height for the drag, while its top stays
                    // where it was.
                    settleHandle(true);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_OUTSIDE:
                case MotionEvent.ACTION_CANCEL:
                    touchEndY = y;
                    pointerId = -1;
                    settleHandle(false);
                    handleButton.onSwipeRight();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The new top follows the finger from where the drag began and is clamped
                    // between expandedY and collapsedY.
                    dragY = startTop + (y - touchStartY);
                    lockHandle();
                    handleButton.onSwipeLeft();
                    if (dragY < expandedY) {
                        mainView.setY(expandedY);
                    } else if (dragY > collapsedY) {
                        mainView.setY(collapsedY);
                    } else {
                        mainView.setY(dragY);
                    }
                    break;
            }
            return true;
        }
        return false;
    }

    @Override
    public void show() {
        // Slides the content in once super.show has displayed the window.
        super.show();
        rootView.startAnimation(AnimationUtils.loadAnimation(getContext(), AnimResources.slide_in_from_bottom));
    }
}
