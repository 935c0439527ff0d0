/*
 * Lets the user draw and edit one or more polygons on the map, then returns them to the calling
 * activity in a result intent. onAttach builds a touch overlay and the toolbar buttons. It then
 * either loads polygons from the host activity's intent or starts an empty one. Map clicks add
 * points or switch to another drawn polygon, and HandleView callbacks move or delete points. The
 * fields markers and points always refer to lists that are also elements of polygonMarkers and
 * polygons, so edits through either reference are shared. A map polygon exists for a list only
 * from its third point on, and updateCurrentPolygon adds or removes it as the count crosses that
 * line.
 */
package com.welretix.tms.droid.tasker.gis.layers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.style.BulletSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import app.camera.capture.DisplayUtils;
import app.convert.Converter;

import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;
import com.google.android.m4b.maps.model.Polygon;
import com.google.android.m4b.maps.model.PolygonOptions;
import com.welretix.droid.views.ClickableTagButton;
import com.welretix.droid.views.ImageViewButton;
import com.welretix.droid.views.callback.ViewActionListener;
import com.welretix.tms.droid.tasker.ColorRes;
import com.welretix.tms.droid.tasker.Dimens;
import com.welretix.tms.droid.tasker.DrawableResources;
import com.welretix.tms.droid.tasker.Layouts;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.dialog.ConfirmDialog;
import com.welretix.tms.droid.tasker.dialog.HelpDialog;
import com.welretix.tms.droid.tasker.gis.layers.overlays.HandleView;
import com.welretix.tms.droid.tasker.location.GeoPolygon;
import com.welretix.tms.droid.tasker.location.PolylineUtils;
import com.welretix.tms.droid.tasker.records.TaskRecord;

import java.util.ArrayList;

public class DefinePolygonLayer extends AbstractMapLayer implements View.OnClickListener, View.OnTouchListener, HandleView.Listener, ViewActionListener {

    /**
     * Handle radius in pixels. markerParams and the icon bitmaps use twice this, so 15dp gives
     * handles 30dp square.
     */
    private final int markerRadius = DisplayUtils.dpToPx(15.0F);

    private final int strokeWidth = DisplayUtils.dpToPx(2.0F);
    /**
     * Used for both the on and off length in dashPaint's pattern, so dashes and gaps are equal.
     */
    private final int dashLength = DisplayUtils.dpToPx(5.0F);

    private final FrameLayout.LayoutParams markerParams = new FrameLayout.LayoutParams(markerRadius * 2, markerRadius * 2);

    private FrameLayout outerLayout;
    private FrameLayout overlayLayout;

    /**
     * Handles of the polygon being edited. The same list object is an element of polygonMarkers.
     */
    private ArrayList<HandleView> markers;
    private HandleView selectedMarker;
    /**
     * Points of the polygon being edited, shared by reference with an element of polygons.
     * addPolygonToMap finds its position by identity, not equality.
     */
    private ArrayList<LatLng> points;
    /**
     * One handle list per polygon, in the same order as polygons.
     */
    private ArrayList<ArrayList<HandleView>> polygonMarkers = new ArrayList<>();
    private ArrayList<ArrayList<LatLng>> polygons;
    /**
     * Built only by loadPolygons for the loaded polygons, and turned into map polygons by
     * isVisible.
     */
    private ArrayList<PolygonOptions> polygonOptions;
    /**
     * Map polygons in the same order as polygons. Only the polygon being edited may be missing,
     * while it has fewer than 3 points, so selectPolygon's index into this list lines up with
     * polygons once that short polygon is dropped.
     */
    private ArrayList<Polygon> polygonList = new ArrayList<>();
    /**
     * Map polygon drawn for points, or null while points has fewer than three entries.
     */
    private Polygon currentPolygon;
    private String deviceId;
    private String dataPath;
    private float zIndex = 6;
    private final Paint fillPaint;
    private final Paint strokePaint;
    private final Paint dashPaint;
    private final Paint blankPaint;
    private final Bitmap deleteIcon;
    private final Bitmap moveIcon;
    private ImageViewButton addButton;
    private ImageViewButton confirmButton;
    /**
     * Covers all loaded points. It is non-null only between loadPolygons and the first isVisible
     * call, which uses it as a one-time trigger.
     */
    private LatLngBounds bounds;

    public DefinePolygonLayer() {

        fillPaint = new Paint();
        fillPaint.setColor(TaskerApp.getInstance().getResources().getColor(ColorRes.selection_rect));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        strokePaint = new Paint();
        strokePaint.setColor(TaskerApp.getInstance().getResources().getColor(ColorRes.transparent_white));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setAntiAlias(true);

        dashPaint = new Paint();
        dashPaint.setColor(TaskerApp.getInstance().getResources().getColor(ColorRes.white));
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(strokeWidth);
        dashPaint.setAntiAlias(true);
        dashPaint.setPathEffect(new DashPathEffect(new float[]{
                dashLength, dashLength
        }, 0));

        int size = markerRadius * 2;

        // Paint with default settings, handed to every HandleView along with the styled paints.
        blankPaint = new Paint();

        deleteIcon = DisplayUtils.drawableToBitmap(DrawableResources.map_delete_point, size, size);
        moveIcon = DisplayUtils.drawableToBitmap(DrawableResources.map_move_point, size, size);
    }

    @Override
    public void onAttach(final MapHost host, FrameLayout parentLayout) {
        super.onAttach(host, parentLayout);

        // When the multipolygon extra is true, the add-polygon controls are hidden further down.
        boolean multiPolygon = host.getShareIntent().getBooleanExtra("multipolygon", false);

        // Neither value is used here. confirmPolygons copies both back into the result intent.
        dataPath = host.getShareIntent().getStringExtra("dataPath");
        deviceId = host.getShareIntent().getStringExtra("did");

        outerLayout = new FrameLayout(host.getHostActivity());
        outerLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        overlayLayout = new FrameLayout(host.getHostActivity());
        overlayLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The overlay receives touches so handle drags can be routed in onTouch. Clipping is
        // turned off so handles near an edge are drawn in full.
        overlayLayout.setOnTouchListener(this);
        overlayLayout.setClipToPadding(false);
        overlayLayout.setClipChildren(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            overlayLayout.setClipToOutline(false);
        }
        parentLayout.addView(outerLayout);
        outerLayout.addView(overlayLayout);

        LayoutInflater inflater = host.getHostActivity().getLayoutInflater();
        FrameLayout layout = (FrameLayout) inflater.inflate(Layouts.map_add_polygon_layer, null);
        confirmButton = (ImageViewButton) layout.findViewById(ResourceIds.confirm);
        addButton = (ImageViewButton) layout.findViewById(ResourceIds.add_polygon);

        if (multiPolygon) {
            layout.findViewById(ResourceIds.add_polygon_layout).setVisibility(View.GONE);
        }

        layout.findViewById(ResourceIds.help).setOnClickListener(this);
        outerLayout.addView(layout);

        host.resetToolbar();
        host.setTitle(StringIds.add_polygon);

        host.addBackButton(this);
        // Existing polygons come from the host activity's own intent, while the other extras come
        // from the share intent. A null result starts one empty polygon to draw into.
        polygons = readPolygons(host.getHostActivity().getIntent());
        if (polygons == null) {
            polygons = new ArrayList<>();
            startNewPolygon();
        } else {
            loadPolygons();
        }

        // Reference polygons shown as records. They are never added to polygons, so this layer
        // doesn't edit them. Extra i is split on ';': part 0 goes into the record unchanged and
        // each later part is a 'lat,lng' pair, so 'X;1.0,2.0;1.5,2.5' gives two points. Each extra
        // needs at least one pair for its bounds to build.
        int extraPolygons = host.getShareIntent().getIntExtra("extraPolygons", -1);
        if (extraPolygons > 0) {
            TaskRecord[] records = new TaskRecord[extraPolygons];
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            for (int i = 0; i < extraPolygons; i++) {
                String[] parts = Converter.splitStrings(host.getShareIntent().getStringExtra("extraPolygons" + i), ';');
                ArrayList<LatLng> points = new ArrayList<>();
                LatLngBounds.Builder coordinatesBoundsBuilder = new LatLngBounds.Builder();
                for (int j = 1; j < parts.length; j++) {
                    String[] coordinates = Converter.splitStrings(parts[j], ',');
                    double lat = Double.parseDouble(coordinates[0].trim());
                    double lng = Double.parseDouble(coordinates[1].trim());
                    LatLng latlng = new LatLng(lat, lng);
                    points.add(latlng);
                    coordinatesBoundsBuilder.include(latlng);
                }
                GeoPolygon polygon = new GeoPolygon(points);
                ArrayList<GeoPolygon> polygons = new ArrayList<>();
                polygons.add(polygon);
                LatLngBounds bounds = coordinatesBoundsBuilder.build();
                double area = PolylineUtils.computeArea(points);
                // Joins the corners of each record's bounds, so the camera frames all extra
                // polygons together.
                boundsBuilder.include(bounds.northeast);
                boundsBuilder.include(bounds.southwest);
                records[i] = new TaskRecord(0, -1L, "n/a", "n/a", parts[0], "n/a", "n/a", "n/a",
                        TaskerApp.getInstance().getResources().getColor(ColorRes.selection_rect),
                        polygons, bounds.getCenter(), bounds, area);
            }
            host.setRecords(records);
            host.moveToBounds(boundsBuilder.build());
        }
    }

    /**
     * Reverses putPolygons. It reads polygonCount lists named polygonCoordinates0 onward, each
     * holding alternating latitude and longitude strings, so ["1.0","2.0","3.0","4.0"] becomes two
     * points. It returns null, not an empty list, when the count is missing or zero. Rings keep
     * their closing points, which loadPolygons trims.
     */
    public static ArrayList<ArrayList<LatLng>> readPolygons(Intent intent) {
        int polygonCount = intent.getIntExtra("polygonCount", 0);
        if (polygonCount == 0) {
            return null;
        }
        ArrayList<ArrayList<LatLng>> polygons = new ArrayList<>(polygonCount);
        int polygonNum = 0;
        for (int polygonCounter = 0; polygonCounter < polygonCount; polygonCounter++) {
            ArrayList<String> polygonCoordinates = intent.getStringArrayListExtra("polygonCoordinates" + polygonNum);
            ArrayList<LatLng> points = new ArrayList<>(polygonCoordinates.size() / 2);
            for (int i = 0; i < polygonCoordinates.size(); i += 2) {
                points.add(new LatLng(Double.parseDouble(polygonCoordinates.get(i)), Double.parseDouble(polygonCoordinates.get(i + 1))));
            }
            polygons.add(points);
            polygonNum++;
        }
        return polygons;
    }

    /**
     * Rebuilds handles for every polygon read from the intent and leaves markers and points on the
     * last one, making it the polygon under edit. Map polygons aren't added here: their options
     * and the combined bounds are stored for isVisible.
     */
    private void loadPolygons() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        polygonOptions = new ArrayList<>();
        for (int j = 0; j < polygons.size(); j++) {
            ArrayList<LatLng> localPoints = polygons.get(j);
            // Callers hand in rings already closed by their first point, and putPolygons adds the
            // first point again, so the last two entries both close the ring. For example,
            // [A,B,C,D,A,A] becomes [A,B,C,D].
            localPoints.remove(localPoints.size() - 1);
            localPoints.remove(localPoints.size() - 1);
            // Only the last polygon's handles go onto the overlay. The others are attached with a
            // null layout, and selectPolygon adds them to the overlay later.
            boolean lastPolygon = j == (polygons.size() - 1);
            markers = new ArrayList<>();
            polygonMarkers.add(markers);
            for (int i = 0; i < localPoints.size(); i++) {
                LatLng point = localPoints.get(i);
                builder.include(point);
                HandleView handleView = new HandleView(host, i, markerRadius, strokeWidth, markerParams, fillPaint, strokePaint, dashPaint, blankPaint, deleteIcon, moveIcon, this);
                markers.add(handleView);
                handleView.attach(point, lastPolygon ? overlayLayout : null);
            }
            polygonOptions.add(createPolygonOptions(localPoints));
            points = localPoints;
        }
        // Both buttons are enabled for loaded data, although the map polygons appear only once
        // isVisible runs.
        enableAddButton();
        enableConfirmButton();
        bounds = builder.build();
    }

    /**
     * Hides the current polygon's handles without deleting them, since they stay in
     * polygonMarkers. It then appends fresh empty lists and makes them current. With
     * currentPolygon null, the third point added creates a new map polygon, and the add button
     * stays off until then.
     */
    private void startNewPolygon() {
        if (markers != null) {
            for (int i = 0, markersSize = markers.size(); i < markersSize; i++) {
                overlayLayout.removeView(markers.get(i));
            }
        }
        markers = new ArrayList<>();
        polygonMarkers.add(markers);

        points = new ArrayList<>();
        polygons.add(points);

        currentPolygon = null;
        disableAddButton();
    }

    /**
     * Switches editing to polygonIndex, an index into polygonList coming from onMapClick. A
     * current polygon with fewer than three points has no map polygon, so it is first dropped from
     * polygons and polygonMarkers to keep the lists aligned. Its handles are still taken off the
     * overlay.
     */
    private void selectPolygon(int polygonIndex) {
        if (markers.size() < 3) {
            polygonMarkers.remove(markers);
            polygons.remove(points);
        }
        int polygonMarkerOverlays = markers.size();
        for (int i = 0; i < polygonMarkerOverlays; i++) {
            overlayLayout.removeView(markers.get(i));
        }

        // Keeps the index inside polygonMarkers, falling back to the last polygon.
        if (polygonIndex >= polygonMarkers.size()) {
            polygonIndex = polygonMarkers.size() - 1;
        }
        markers = polygonMarkers.get(polygonIndex);
        int markersCount = markers.size();

        for (int i = 0; i < markersCount; i++) {
            overlayLayout.addView(markers.get(i));
        }
        points = polygons.get(polygonIndex);

        currentPolygon = polygonList.get(polygonIndex);
    }

    /**
     * Buttons are disabled by clearing their click listener and showing the disabled image with -1
     * as the pressed image.
     */
    private void disableAddButton() {
        if (addButton != null) {
            addButton.setImageIds(DrawableResources.map_add_polygon_disabled, -1);
            addButton.setOnClickListener(null);
        }
    }

    private void disableConfirmButton() {
        confirmButton.setOnClickListener(null);
        confirmButton.setImageIds(DrawableResources.map_confirmed_disabled, -1);
    }

    private void enableConfirmButton() {
        confirmButton.setImageIds(DrawableResources.map_confirm_icon, DrawableResources.map_confirmed_pressed);
        confirmButton.setOnClickListener(this);
    }

    private void enableAddButton() {
        addButton.setOnClickListener(this);
        addButton.setImageIds(DrawableResources.map_add_polygon_icon, DrawableResources.map_add_polygon_pressed);
    }

    /**
     * Routes clicks from the help, add-polygon and confirm buttons. Add and confirm reach here
     * only while enabled, because disabling clears their listener.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.help) {
            showHelp();
        } else if (v.getId() == ResourceIds.add_polygon) {
            startNewPolygon();
        } else if (v.getId() == ResourceIds.confirm) {
            confirmPolygons();
        }
    }

    /**
     * Puts a bullet span with a 4dp gap on each line of the instructions text. For "ab", a
     * newline, then "cd", the spans cover 0..2 and 3..5. When no newline remains, the line runs to
     * the end and the loop stops.
     */
    private void showHelp() {
        HelpDialog dialog = new HelpDialog(host.getHostActivity());
        dialog.setTitle(StringIds.how_to_create_polygon);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(host.getHostResources().getText(StringIds.create_polygon_instructions));
        int position = 0;
        int dp = host.getHostResources().getDimensionPixelSize(Dimens.one_dp) * 4;
        for (int i = spannableStringBuilder.toString().indexOf('\n', position);; i = spannableStringBuilder.toString().indexOf('\n', position)) {
            if (i == -1) {
                i = spannableStringBuilder.length();
            }
            spannableStringBuilder.setSpan(new BulletSpan(dp, host.getHostResources().getColor(ColorRes.light_gray_text2)), position, i,
                    android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            if (i != spannableStringBuilder.length()) {
                position = i + 1;
                continue;
            }
            break;
        }
        dialog.setBodySpannable(spannableStringBuilder);
        dialog.show();
    }

    /**
     * Returns the polygons with RESULT_OK and echoes dataPath and did back when they were
     * supplied. putPolygons skips any polygon under three points.
     */
    private void confirmPolygons() {
        Intent intent = new Intent();
        putPolygons(polygons, intent);
        host.getHostActivity().setResult(Activity.RESULT_OK, intent);
        if (dataPath != null) {
            intent.putExtra("dataPath", dataPath);
        }
        if (deviceId != null) {
            intent.putExtra("did", deviceId);
        }
        host.getHostActivity().finish();
    }

    @Override
    public String getLayerKey() {
        return "define_polygon_layer_zindex";
    }

    /**
     * True only when the intent's type extra equals this class's name, which putPolygons writes.
     */
    public static boolean isPolygonIntent(Intent intent) {
        String type = intent.getStringExtra("type");
        if (type != null && type.equals(DefinePolygonLayer.class.getName())) {
            return true;
        }
        return false;
    }

    /**
     * Writes one closed ring per polygon. The first point is repeated at the end, giving 2 * (n +
     * 1) strings. Polygons with fewer than 3 points are skipped, and keys are numbered without
     * gaps so readPolygons can loop 0..count-1. Also sets the "type" extra that isPolygonIntent
     * checks.
     */
    public static Intent putPolygons(ArrayList<ArrayList<LatLng>> polygons, Intent intent) {
        intent.putExtra("type", DefinePolygonLayer.class.getName());
        int polygonCount = 0;
        int polygonCoordinatesCount = 0;
        for (ArrayList<LatLng> polygon : polygons) {
            if (polygon.size() < 3) continue;
            polygonCount += 1;
            ArrayList<String> polygonCoordinates = new ArrayList<>(polygon.size() * 2 + 2);
            for (LatLng point : polygon) {
                // Coordinates are written as Java double strings, which readPolygons parses back
                // with Double.parseDouble.
                polygonCoordinates.add("" + point.latitude);
                polygonCoordinates.add("" + point.longitude);
            }

            LatLng latLng = polygon.get(0);
            polygonCoordinates.add("" + latLng.latitude);
            polygonCoordinates.add("" + latLng.longitude);
            intent.putStringArrayListExtra("polygonCoordinates" + polygonCoordinatesCount, polygonCoordinates);
            polygonCoordinatesCount += 1;
        }
        intent.putExtra("polygonCount", polygonCount);
        return intent;
    }

    @Override
    public float getZIndex() {
        return zIndex;
    }

    /**
     * A click inside any map polygon other than the one being edited selects that polygon. Any
     * other click, including one inside the current polygon, appends a point to the current
     * polygon.
     */
    @Override
    public boolean onMapClick(LatLng latlng) {
        if (polygonList.size() > 0) {
            for (int i = 0; i < polygonList.size(); i++) {
                Polygon polygon = polygonList.get(i);
                if (polygon != currentPolygon && PolylineUtils.isPointInPolygon(polygon.getPoints(), latlng)) {
                    selectPolygon(i);
                    // The newly selected polygon already has at least three points, so starting
                    // another polygon is allowed.
                    enableAddButton();
                    return true;
                }
            }
        }
        addPoint(latlng);
        return true;
    }

    /**
     * The new handle's index equals the point's position in points, so HandleView callbacks can
     * address points by index.
     */
    private void addPoint(LatLng latlng) {
        HandleView handleView = new HandleView(host, markers.size(), markerRadius, strokeWidth, markerParams, fillPaint, strokePaint, dashPaint, blankPaint, deleteIcon, moveIcon, this);
        markers.add(handleView);
        handleView.attach(latlng, overlayLayout);
        points.add(latlng);
        updateCurrentPolygon();
    }

    /**
     * Deletes the point at index and shifts the indices of later handles down by one. Deleting 1
     * from handles [0,1,2,3] leaves them numbered 0,1,2, matching points.
     */
    @Override
    public void onSelect(int index) {
        points.remove(index);
        markers.remove(index);
        for (int i = index; i < markers.size(); i++) {
            HandleView handleView = markers.get(i);
            handleView.setIndex(handleView.getIndex() - 1);
        }
        // The selected handle's view leaves the overlay. updateCurrentPolygon then drops the map
        // polygon if fewer than three points remain.
        overlayLayout.removeView(selectedMarker);
        selectedMarker = null;
        updateCurrentPolygon();
    }

    @Override
    public void onMove(LatLng latlng, int index) {
        points.remove(index);
        points.add(index, latlng);
        updateCurrentPolygon();
    }

    /**
     * Keeps the map polygon in step with the point count. Reaching 3 points enables the add button
     * and creates the map polygon, and further points reshape it. Falling from 3 to 2 disables add
     * and removes the polygon. With fewer than 3 points and no map polygon, nothing changes.
     */
    private void updateCurrentPolygon() {
        if (points.size() > 2) {
            if (points.size() == 3) {
                enableAddButton();
            }
            if (currentPolygon == null) {
                addPolygonToMap();
            } else {
                currentPolygon.setPoints(points);
            }
        } else {
            if (currentPolygon != null) {
                if (points.size() == 2) {
                    disableAddButton();
                }
                removeCurrentPolygon();
            }
        }
    }

    @Override
    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    /**
     * Inserts the new map polygon at the position points has in polygons, so polygonList lines up
     * with polygons. For polygons [A,B,C] with C new and polygonList [a,b], the index is 2 and the
     * polygon is appended. Math.min caps the position at the end of polygonList. points must be an
     * element of polygons for the search to stop.
     */
    private void addPolygonToMap() {
        PolygonOptions polygonOptions = createPolygonOptions(points);
        currentPolygon = map.addPolygon(polygonOptions);
        int index = 0;
        while (polygons.get(index) != points) {
            index++;
        }
        polygonList.add(Math.min(index, polygonList.size()), currentPolygon);
        // Confirm is enabled when the first map polygon appears.
        if (polygonList.size() == 1) {
            enableConfirmButton();
        }
    }

    /**
     * Removes the map polygon for points from polygonList and from the map. Confirm is disabled
     * once no map polygon remains.
     */
    private void removeCurrentPolygon() {
        polygonList.remove(currentPolygon);
        currentPolygon.remove();
        currentPolygon = null;
        if (polygonList.size() == 0) {
            disableConfirmButton();
        }
    }

    /**
     * Draws just above the layer's z-index and is not clickable, so taps on a polygon reach
     * onMapClick.
     */
    private PolygonOptions createPolygonOptions(ArrayList<LatLng> points) {
        PolygonOptions polygonOptions = new PolygonOptions();
        polygonOptions.addAll(points);
        polygonOptions.fillColor(TaskerApp.getInstance().getResources().getColor(ColorRes.selection_rect));
        polygonOptions.strokeColor(TaskerApp.getInstance().getResources().getColor(ColorRes.transparent_white));
        polygonOptions.strokeWidth(strokeWidth);
        polygonOptions.clickable(false);
        polygonOptions.zIndex(zIndex + 0.1f);
        return polygonOptions;
    }

    /**
     * On the first call after loadPolygons, adds the loaded polygons to the map in order and fits
     * the camera. Clearing bounds keeps this from repeating. currentPolygon ends on the last
     * polygon, which matches points as left by loadPolygons.
     */
    @Override
    public boolean isVisible() {
        if (bounds != null) {
            for (PolygonOptions options : polygonOptions) {
                currentPolygon = map.addPolygon(options);
                polygonList.add(currentPolygon);
            }
            fitBounds(bounds);
            bounds = null;
        }
        return super.isVisible();
    }

    @Override
    public boolean isActive() {
        showExitDialog();
        return true;
    }

    @Override
    public void onCameraMove() {
        super.onCameraMove();
        int markerArraysCount = polygonMarkers.size();
        for (int a = 0; a < markerArraysCount; a++) {
            ArrayList<HandleView> p = polygonMarkers.get(a);
            int markersCount = p.size();
            for (int i = 0; i < markersCount; i++) {
                p.get(i).updatePosition();
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getPointerCount() > 1) {
            return false;
        }

        // Raw screen coordinates minus the overlay's screen position give overlay-local
        // coordinates for hitTest. Raw (300,500) with the overlay at (0,200) gives (300,300).
        int[] overlayLocation = new int[2];
        overlayLayout.getLocationOnScreen(overlayLocation);
        int evtX = (int) event.getRawX() - overlayLocation[0];
        int evtY = (int) event.getRawY() - overlayLocation[1];

        // On touch down, the selected handle gets the touch first. Failing that, a hit on another
        // handle selects it and the old handle animates, and a touch elsewhere deselects. Later
        // events of the gesture go to the selected handle, if there is one.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (selectedMarker != null && selectedMarker.hitTest(evtX, evtY)) {
                selectedMarker.onTouch(event.getAction(), evtX, evtY);
                return true;
            }

            int markersCount = markers.size();
            for (int i = 0; i < markersCount; i++) {
                if (markers.get(i).hitTest(evtX, evtY)) {
                    if (selectedMarker != null) {
                        selectedMarker.startAnimation();
                    }
                    selectedMarker = markers.get(i);
                    selectedMarker.setSelected(overlayLayout);
                    return true;
                }
            }

            if (selectedMarker != null) {
                selectedMarker.startAnimation();
                selectedMarker = null;
                return true;
            }

        } else {
            if (selectedMarker != null) {
                selectedMarker.onTouch(event.getAction(), evtX, evtY);
            }
        }

        // Touches not claimed here return false so they pass on to the views beneath.
        return false;
    }

    /**
     * Confirming leaves with RESULT_CANCELED and no polygons. Canceling keeps the user editing.
     */
    private void showExitDialog() {

        ConfirmDialog dialog = new ConfirmDialog(host.getHostActivity(),
                new ConfirmDialog.Listener() {

                    @Override
                    public void onConfirmed() {
                        host.getHostActivity().setResult(Activity.RESULT_CANCELED);
                        host.getHostActivity().finish();
                    }

                    @Override
                    public void onCanceled() {
                    }
                });
        dialog.setTitle(StringIds.lbl_menu_exit);
        dialog.setBodyRes(StringIds.cancel_adding_polygon);
        dialog.show();
    }

    @Override
    public void onActionSelected(ClickableTagButton view, int tag) {
        if (tag == ResourceIds.themed_activity_back_button){
            showExitDialog();
        }
    }
}
