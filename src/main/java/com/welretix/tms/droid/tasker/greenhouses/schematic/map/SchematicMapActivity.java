/*
 * Shows a gutter-connected greenhouse as a two-sided schematic map and lets the user select grid
 * cells or edit the posts per line of a bay. onCreate reads a PayloadRecord from the temp file
 * that launch writes, builds a view tree of tabs, a title strip and a MapView, then turns the
 * record's spec into a MapTheme (a scale, label styles and one SeriesData grid per side of the
 * corridor). The record's linked and child blob records are then placed as icons on the hive, trap
 * and observation layers. Edit mode and selection mode each refuse to start while the other is
 * active. Selection callbacks drive the title text, the fading report button and the line editing
 * dialog, whose results are written back into the spec and saved. finish returns the serialized
 * spec to the caller, and refresh reloads the temp file and places the icons again.
 */
package com.welretix.tms.droid.tasker.greenhouses.schematic.map;

import android.app.Activity;
import androidx.core.graphics.ColorUtils;
import com.google.android.material.tabs.TabLayout;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.host.ListScreen;
import app.bay.BaySpec;
import app.bay.GutterConnectedGreenhouseSpecV1;
import app.bay.GutterSpec;
import app.res.ViewIds;
import app.camera.capture.DisplayUtils;
import app.messages.ListElement;
import app.messages.ParamList;
import app.messages.SetElement;
import geometry.Coordinate;
import app.route.LocationFlags;
import app.format.StringUtils;

import com.welretix.droid.views.ClickableTagButton;
import com.welretix.droid.views.ImageViewButton;
import com.welretix.droid.views.TextViewTypeFaced;
import com.welretix.droid.views.animation.AnimationEndListener;
import com.welretix.droid.views.animation.AnimationLoader;
import com.welretix.droid.views.callback.ViewActionListener;
import com.welretix.tms.droid.tasker.AnimResources;
import com.welretix.tms.droid.tasker.ColorRes;
import com.welretix.tms.droid.tasker.Dimens;
import com.welretix.tms.droid.tasker.DrawableResources;
import com.welretix.tms.droid.tasker.DrawerBaseActivity;
import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.alerts.AlertBadgeController;
import com.welretix.tms.droid.tasker.gis.GpsStatusIndicator;
import com.welretix.tms.droid.tasker.gis.actionbar.BarItem;
import com.welretix.tms.droid.tasker.gis.actionbar.BottomActionBar;
import com.welretix.tms.droid.tasker.gis.actionbar.SideActionBar;
import com.welretix.tms.droid.tasker.gis.db.GisDataService;
import com.welretix.tms.droid.tasker.gis.db.GisLocation;
import com.welretix.tms.droid.tasker.gis.db.LocationCache;
import com.welretix.tms.droid.tasker.gis.layers.overlay.MapGeoUtils;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.dialogs.EditLinesDialog;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.dialogs.ShareDialog;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.layers.HivesLayer;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.layers.ObservationsLayer;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.layers.TrapLayer;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.model.CompactIcon;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.model.DefaultIcon;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.model.LabelStyle;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.model.MapItem;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.model.MapTheme;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.model.ScaleInfo;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.model.SeriesData;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.model.SizeScheme;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.model.TintableIcon;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.render.PlotRow;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.render.ScheduleGrid;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.selection.SelectionListener;
import com.welretix.tms.droid.tasker.records.BlobRecord;
import com.welretix.tms.droid.tasker.records.PayloadRecord;
import com.welretix.tms.droid.tasker.records.Record;
import com.welretix.tms.droid.tasker.sync.SyncIconController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * This screen renders the configuration of the gutter-connected greenhouse
 * in the abstract terms - "section", "bay", "post", "row", and allows
 * editing the posts of its lines.
 *
 * This screen is built as follows:
 *
 * 1. FrameRootLayout
 *    a. A host LinearLayout
 *      i.   TabbedLayout
 *      ii.  scrollContainer - LinearLayout
 *             - TextView (top banner thing)
 *      iii. MapView
 *    b. SideBar
 *    c. BottomBar
 *    d. Report button
 *
 */
public class SchematicMapActivity extends DrawerBaseActivity
    implements ViewActionListener, SelectionListener, EditLinesDialog.Callback,
        TabLayout.OnTabSelectedListener, ListScreen.ScreenRefresher
{
    /**
     * Loaded from the temp file in onCreate and again in refresh, and set to null in onDestroy; if
     * the first load fails it stays null and the screen closes before any map data is built.
     */
    private PayloadRecord record;
    /**
     * Looked up by record id through the list screen in loadGreenhouse; stays null if the list
     * screen is not a GisDataService.
     */
    private GisLocation location;
    /**
     * The record's payload. Every builder method reads it, onLinesApplied changes its bay specs
     * and saves it, and finish serializes it into the result.
     */
    private GutterConnectedGreenhouseSpecV1 spec;
    private SyncIconController syncIcon;
    private AlertBadgeController alertBadge;
    private GpsStatusIndicator gpsIndicator;

    /**
     * Holds the host column plus the side bar, bottom bar and report button on top of it; its
     * current size fixes where the report button appears.
     */
    private FrameLayout rootLayout;
    private BayTabLayout bayTabs;
    private MapView mapView;

    /**
     * Draws a shadow strip along its top and bottom edges and, on its first draw, gives the side
     * bar its vertical position.
     */
    private LinearLayout scrollContainer;
    /**
     * Shows the path of the current selection; onSelectionChanged sets it and leaving edit mode
     * empties it.
     */
    private TextView titleView;

    private ImageViewButton reportButton;
    /**
     * Set to 55 dp in pixels by buildLayout and used both for the button's layout size and for
     * placing it in showReportButton.
     */
    private int reportButtonSize;

    /**
     * These ids are matched against the id passed to onActionSelected to decide which side bar
     * button was pressed.
     */
    private final int shareButtonId = ViewIds.greenhouse_share_side_bar_button_id;
    private final int centerButtonId = ViewIds.greenhouse_center_side_bar_button_id;
    private final int editButtonId = ViewIds.greenhouse_edit_side_bar_button_id;
    private final int selectionButtonId = ViewIds.greenhouse_selection_side_bar_button_id;
    /**
     * Localized words read once at construction and joined into the selection text in
     * onSelectionChanged.
     */
    private final String sectionLabel = TaskerApp.getInstance().getResources().getString(StringIds.section);
    private final String editLabel = TaskerApp.getInstance().getResources().getString(StringIds.utils_button_edit_text);
    private final String leftLabel = TaskerApp.getInstance().getResources().getString(StringIds.switch_left);
    private final String rightLabel = TaskerApp.getInstance().getResources().getString(StringIds.switch_right);
    private final String corridorBayLabel = TaskerApp.getInstance().getResources().getString(StringIds.corridor_bay);
    private final String typeLineLabel = TaskerApp.getInstance().getResources().getString(StringIds.type_line);
    private final String postLabel = TaskerApp.getInstance().getResources().getString(StringIds.post);

    /**
     * Created only when the map view reports a pest trap location, so it can be null;
     * loadRecordItems checks for that before each use.
     */
    private TrapLayer trapLayer;
    private HivesLayer hivesLayer;
    private ObservationsLayer observationsLayer;

    public SideActionBar sideBar;
    /**
     * Set to null when a tab other than the first is selected, because onTabSelected removes the
     * button then.
     */
    private ClickableTagButton selectionButton;
    private ClickableTagButton editButton;
    public BottomActionBar bottomBar;

    /**
     * Used as the padding of the title strip, the height of its shadow strips and the margin of
     * the report button.
     */
    private final int minPadding = TaskerApp.getInstance().getResources()
            .getDimensionPixelSize(Dimens.min_padding);

    protected String recordName;

    /**
     * The item from the latest onSelectionChanged call; the background thread in
     * scheduleHideReportButton reads it to decide whether to hide the report button.
     */
    protected MapItem currentItem;

    /**
     * The bottom bar's title item in edit mode. Activity.getTitle() is final, so the activity
     * hands the bar this item, which answers with the activity's own members.
     */
    private final BarItem titleItem = new BarItem() {
        @Override
        public int getIconRes() { return getNavId(); }

        @Override
        public String getTitle() { return getTitleText(); }

        @Override
        public int getPriority() { return SchematicMapActivity.this.getPriority(); }

        @Override
        public void setSubtitle(String subtitle) { onTextChanged(subtitle); }
    };
    /**
     * The item list from the latest onSelectionChanged call; showEditLinesDialog reads its first
     * element and toggleSelectionMode clears it when the selection rectangle closes.
     */
    protected ArrayList<MapItem> currentItems;

    /**
     * Bundles the colors for selection, gutters and the caret, read from resources, with fixed
     * numeric sizes into the SizeScheme that loadGreenhouse puts into the MapTheme.
     */
    private SizeScheme createSizeScheme()
    {
        Resources res = getResources();

        int selectionFillColor = res.getColor(ColorRes.greenhouse_corridor);
        int gutterStrokeColor = res.getColor(ColorRes.lightish_blue);
        int selectionStrokeColor = res.getColor(ColorRes.selection_rect);
        int caretColor = res.getColor(ColorRes.lightish_blue);
        int caretArrowColor = res.getColor(ColorRes.lightish_blue);
        int excludedFillColor = res.getColor(ColorRes.lightish_blue);

        return new SizeScheme(
                30,
                5,
                25,
                selectionFillColor,
                gutterStrokeColor,
                selectionStrokeColor,
                caretColor,
                Color.WHITE,
                caretArrowColor,
                excludedFillColor, 12, 2,
                40,
                70,
                130);
    }

    /**
     * Construct the greenhouse dataset used by this screen.
     * @param isRightSide build data for only one side
     * @param rows number of rows present in section
     * @param cols number of cols present in section
     * @return {@link SeriesData}
     */
    private SeriesData buildGreenhouseDataset(boolean isRightSide, final int rows, final int cols)
    {
        spec.getPostsToFirstCorridor();

        // A value of -1 marks "no T corridor" for all five; they keep it unless the spec gives a
        // bay index for the T corridor.
        int firstTReal = -1;
        int lastTReal = -1;
        int linesBeforeGutter = -1;
        int linesAfterGutter = -1;
        int t = -1;

        if (spec.getBayIndexOfTCorridor() != null)
        {
            t = spec.getBayIndexOfTCorridor();
            linesBeforeGutter = spec.getLinesBeforeTCorridor();
            linesAfterGutter = spec.getLinesAfterTCorridor();
            if (!spec.isTCorridorOverrideLines())
            {
                // firstTReal and lastTReal bound a range of flat line indexes in the T corridor
                // bay. With 8 lines per bay, t = 2, 3 lines before and 2 after: firstTReal = 16 +
                // 3 - 1 = 18 and lastTReal = 16 + 8 - 2 = 22. If the spec overrides the T corridor
                // lines, both stay -1.
                firstTReal = (t * spec.getGreenhouseType().getCount()) + linesBeforeGutter - 1;
                lastTReal = ((t * spec.getGreenhouseType().getCount()) + spec.getGreenhouseType().getCount()) - linesAfterGutter;
            }
        }

        // The right side reads the "above corridor" numbering settings and the left side the
        // "beneath corridor" ones; the bay list at the next step and onLinesApplied pair the sides
        // the same way.
        String referenceLineNumbering =
            isRightSide ? spec.getLineNumberingAboveCorridor() : spec.getLineNumberingBeneathCorridor();
        boolean referenceLineNumberingOrder =
            isRightSide ? spec.isLineOrderAscendingAboveCorridor() : spec.isLineOrderAscendingBeneathCorridor();
        int interval = isRightSide ? spec.getLineNumberingAboveCorridorInterval() : spec.getLineNumberingBeneathCorridorInterval();
        // One label for each line of the side, in row order. For example, 4 rows of 8 lines give
        // 32 labels.
        String[] lineLabels = StringUtils.generateLabels(rows * cols,
                referenceLineNumbering, referenceLineNumberingOrder, interval, firstTReal, lastTReal);

        // The second dimension is the greenhouse type count while the loop below fills cols
        // entries; loadGreenhouse passes that same count as cols, so the two match.
        String[][] rowIndividualLabels = new String[rows][spec.getGreenhouseType().getCount()];

        int labelIndex = 0;
        for (int r = 0; r < rows; r++)
        {
            for (int c = 0; c < cols; c++, labelIndex++)
            {
                rowIndividualLabels[r][c] = lineLabels[labelIndex];
            }
        }

        List<BaySpec> bayspecs = isRightSide ? spec.getBaysAboveCorridor() : spec.getBaysBeneathCorridor();

        // One entry per bay row and line. An entry that no branch below writes keeps the array
        // default of 0.
        int[][] postIndividualAmounts = new int[rows][cols];
        int[][] postIndividualOffsets = new int[rows][cols];

        // bayIndex counts bays across all bay specs and is never reset, so each bay of a bay
        // spec fills its own row. bayPostIndex is reset per spec but is not read.
        int bayIndex = 0, bayPostIndex = 0, defaultPostsPerLine = 0;
        // rows is the sum of getBays over this same list (see loadGreenhouse), so bayIndex ends
        // exactly at rows and each spec fills bs.getBays() consecutive rows.
        for (BaySpec bs : bayspecs)
        {
            int posts = bs.getBays();
            Integer[] postsPerLine = bs.getPostsPerLine();
            // Without a per-line list, every line of this bay has the bay spec's posts.
            if (postsPerLine == null)
                defaultPostsPerLine = bs.getPosts();

            Integer[] postOffsetsPerLine = bs.getPostsOffsetPerLine();
            int defaultPostOffset = bs.getSkip();

            for (int p = 0; p < posts; p++, bayPostIndex++)
            {
                if (t != -1 && t == bayIndex)
                {
                    // each bay of gutters has special number of posts per line
                    if (postsPerLine != null)
                    {
                        for (int x = 0; x < linesBeforeGutter; x++)
                            postIndividualAmounts[bayIndex][x] = postsPerLine[x];
                        for (int x = cols - linesAfterGutter; x < cols; x++)
                            postIndividualAmounts[bayIndex][x] = postsPerLine[x];
                    }
                    else
                    {
                        for (int x = 0; x < linesBeforeGutter; x++)
                            postIndividualAmounts[bayIndex][x] = defaultPostsPerLine;
                        for (int x = cols - linesAfterGutter; x < cols; x++)
                            postIndividualAmounts[bayIndex][x] = defaultPostsPerLine;
                    }

                    // each bay of gutters also has special offsets to line heights
                    if (postOffsetsPerLine != null)
                    {
                        for (int x = 0; x < linesBeforeGutter; x++)
                            postIndividualOffsets[bayIndex][x] = postOffsetsPerLine[x];
                        for (int x = cols - linesAfterGutter; x < cols; x++)
                            postIndividualOffsets[bayIndex][x] = postOffsetsPerLine[x];
                    }
                    else
                    {
                        for (int x = 0; x < linesBeforeGutter; x++)
                            postIndividualOffsets[bayIndex][x] = defaultPostOffset;
                        for (int x = cols - linesAfterGutter; x < cols; x++)
                            postIndividualOffsets[bayIndex][x] = defaultPostOffset;
                    }
                }
                else
                {
                    // Every other bay row takes a count and an offset for each line, from the
                    // per-line arrays if the spec has them or else from the spec's single
                    // defaults.
                    if (postsPerLine != null)
                        for (int x = 0; x < cols; x++)
                            postIndividualAmounts[bayIndex][x] = postsPerLine[x];
                    else
                        for (int x = 0; x < cols; x++)
                            postIndividualAmounts[bayIndex][x] = defaultPostsPerLine;

                    if (postOffsetsPerLine != null)
                        for (int x = 0; x < cols; x++)
                            postIndividualOffsets[bayIndex][x] = postOffsetsPerLine[x];
                    else
                        for (int x = 0; x < cols; x++)
                            postIndividualOffsets[bayIndex][x] = defaultPostOffset;
                }
                bayIndex++;
            }
            bayPostIndex = 0;
        }

        Resources res = getResources();
        int evenColor = res.getColor(ColorRes.greenhouse_passage_even);
        int gutterColor = res.getColor(ColorRes.greenhouse_gutter);
        int evenBandColor = res.getColor(ColorRes.greenhouse_passage_even);
        int oddBandColor = res.getColor(ColorRes.greenhouse_passage_odd);
        int selectTextColor = res.getColor(ColorRes.lightish_blue);

        return new SeriesData(rowIndividualLabels, postIndividualAmounts, postIndividualOffsets, 25,
                evenColor, gutterColor, DisplayUtils.DEFAULT_PADDING, evenBandColor, oddBandColor,
                selectTextColor);
    }

    /**
     * Builds the style of the ruler grid, 20 dp wide. Where createLabelStyle passes pin colors,
     * drawables and a label array, this passes -1 and null.
     */
    private LabelStyle createGridScheme()
    {
        Resources res = getResources();

        int ruleSize = DisplayUtils.dpToPx(20f);

        int rulerBackground = res.getColor(ColorRes.greenhouse_vertical_grid_bg);
        int rulerColor = res.getColor(ColorRes.lightish_blue);

        return new LabelStyle(ruleSize, 14, 3, 0,
                rulerBackground, rulerColor, -1, -1,
                false, Color.BLACK, Color.WHITE, 16, -1, -1,
                -1, -1, -1, -1, null);
    }

    /**
     * Boxes each value in order, because BaySpec.setPostsPerLine takes Integer arrays while
     * PlotRow holds int arrays.
     */
    private Integer[] toIntegerArray(int[] values)
    {
        Integer[] boxed = new Integer[values.length];
        for (int i = 0;i < values.length;i++)
            boxed[i] = Integer.valueOf(values[i]);
        return boxed;
    }

    /**
     * Only the first and last labels are measured, at the given sp size in the regular typeface.
     * The result is the wider of the two, truncated: widths of 23.7 and 31.2 pixels give 31. The
     * array must not be empty; createLabelStyle checks this before calling.
     */
    private int measureLabelWidth(String labels[], int textSizeAsInt)
    {
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(DisplayUtils.spToPx(textSizeAsInt));
        textPaint.setTypeface(DisplayUtils.getRegularTypeface());
        float firstWidth = textPaint.measureText(labels[0]);
        float lastWidth = textPaint.measureText(labels[labels.length - 1]);
        return (int)(firstWidth > lastWidth ? firstWidth : lastWidth);
    }

    /**
     * Creates label style for the vertical labels.
     */
    private LabelStyle createLabelStyle(boolean isRightSide, int referenceGreenhouseCount)
    {
        String baysLabel = isRightSide ? spec.getBayNumberingAboveCorridor() : spec.getBayNumberingBeneathCorridor();
        boolean baysLabelOrder = isRightSide ? spec.isBayOrderAscendingAboveCorridor() : spec.isBayOrderAscendingBeneathCorridor();
        int interval = isRightSide ? spec.getBayNumberingAboveCorridorInterval() : spec.getBayNumberingBeneathCorridorInterval();
        // One bay label per bay row of the side, numbered with that side's own scheme, order and
        // interval; the line range arguments are -1 here.
        String[] labels = StringUtils.generateLabels(referenceGreenhouseCount,
                baysLabel, baysLabelOrder, interval, -1, -1);
        // A side without bays has no labels to measure, so the selection width falls back to 5 dp.
        int selectionWidth = labels.length > 0 ? measureLabelWidth(labels, 16) : DisplayUtils.dpToPx(5f);

        Resources res = getResources();

        int backgroundColor = res.getColor(ColorRes.greenhouse_vertical_grid_bg);
        int backgroundBorderColor = res.getColor(ColorRes.lightish_blue);
        int pinColor = res.getColor(ColorRes.greenhouse_vertical_grid_circle);
        int pinTextColor = res.getColor(ColorRes.lightish_blue);
        // The two sides use different line indication arrows.
        int arrowId = isRightSide ? DrawableResources.ic_greenhouse_plant_line_indication :
            DrawableResources.ic_greenhouse_plant_line_indication_left;

        return new LabelStyle(selectionWidth, 14,
                1, 30, backgroundColor, backgroundBorderColor, pinColor, 5, true,
                Color.BLACK, Color.WHITE, 16, Color.BLACK, pinTextColor, 10,
                DrawableResources.crop_cr139_asparagus_virgatus,
                arrowId, 20, labels);
    }

    /**
     * Saves the record under a fixed file name that onCreate and refresh read back. A write
     * failure is only printed, so the screen then sees whatever loadFromFile returns for that
     * name.
     */
    public static void writeTempRecord(PayloadRecord greenhouse)
    {
        try {
            LocationCache.saveToFile("greenhouseLocationBridgedTempFile.dat", greenhouse);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public PayloadRecord getRecord() {
        return record;
    }

    public GutterConnectedGreenhouseSpecV1 getSpec() {
        return spec;
    }

    public GisLocation getLocation() {
        return location;
    }

    /**
     * Needs buildLayout to have run and record to be non-null. It sets the title, finds the
     * location, and builds the MapTheme from the spec for the map view. It then selects the tab
     * and places the record's icons. If the list screen is not a GisDataService, the
     * ClassCastException is printed and the method returns before spec is set, so the map gets no
     * data.
     */
    private void loadGreenhouse()
    {
        try {
            setTitle(record.label);
            GisDataService gis = (GisDataService)TaskerApp.getInstance().getListScreen();
            location = gis.findLocationById(record.recordId);
        } catch(ClassCastException e) { e.printStackTrace(); return; }
        spec = record.getPayload();
        recordName = record.name;

        // compose scales

        GutterSpec type = spec.getGreenhouseType();
        // The scale uses the gutter type's line count, span, spacing and offset, converted to
        // floats.
        ScaleInfo ruler = new ScaleInfo(type.getCount(),
                (float) type.getSpan(), (float) type.getSpacing(), (float) type.getOffset());

        // the rows: the bays of each side
        int topPostTotal = 0, bottomPostTotal = 0;
        // topPostTotal is the number of bay rows beneath the corridor and feeds the left side
        // (isRightSide false); bottomPostTotal counts the rows above the corridor and feeds the
        // right side.
        for (BaySpec bay : spec.getBaysBeneathCorridor())
            topPostTotal += bay.getBays();
        for (BaySpec bay : spec.getBaysAboveCorridor())
            bottomPostTotal += bay.getBays();

        LabelStyle upstyle = createLabelStyle(false, topPostTotal);
        LabelStyle downstyle = createLabelStyle(true, bottomPostTotal);
        LabelStyle grid = createGridScheme();

        SeriesData upperDataset = buildGreenhouseDataset(false,
                topPostTotal, spec.getGreenhouseType().getCount());
        SeriesData lowerDataset = buildGreenhouseDataset(true,
                bottomPostTotal, spec.getGreenhouseType().getCount());
        SizeScheme chromeSize = createSizeScheme();

        MapTheme theme = new MapTheme(ruler, upperDataset, lowerDataset, chromeSize, upstyle, downstyle, grid);
        mapView.setData(theme);

        bayTabs.selectTabForBay(observationsLayer);
        loadRecordItems();
    }

    /**
     * Turns the record's related records into map icons. Linked records that are BlobRecords and
     * are not already on the hive or trap layer become icons. Every child record becomes a
     * DefaultIcon on the hive layer, and each one must be a BlobRecord or the cast throws.
     */
    private void loadRecordItems()
    {
        int ghCount = spec.getGreenhouseType().getCount();
        int childrenSize = record.linkedRecords.size();

        // Total flat line count per side, posts times lines per bay. With 10 posts beneath the
        // corridor and 8 lines per bay, the left limit is 80.
        int leftBottomValuesBeforeExclusion = spec.getTotalPostsBeneathCorridor() * spec.getGreenhouseType().getCount();
        int rightBottomValuesAfterExclusion = spec.getTotalPostsAboveCorridor() * spec.getGreenhouseType().getCount();

        for (int i = 0; i < childrenSize; i++)
        {
            Record uncasted = record.linkedRecords.get(i);

            if (uncasted instanceof BlobRecord)
            {
                if (hivesLayer.hasPost(uncasted.recordId))
                    continue;

                if (trapLayer != null && trapLayer.hasPost(uncasted.recordId))
                    continue;

                BlobRecord blob = (BlobRecord)uncasted;

                int section = blob.blob.sectionIndex;
                // A section equal to the LEFT side bits takes the beneath-corridor limit; any
                // other section value takes the above-corridor one.
                int maxBeforeExclusion = section == LocationFlags.Side.LEFT.getBits() ?
                        leftBottomValuesBeforeExclusion : rightBottomValuesAfterExclusion;

                int vspec = blob.blob.lineIndex;

                // A 1-based line index within the side's total is turned into a 0-based index.
                // Anything else, including 0 or negative values, goes through the map view's
                // findPostIndex.
                if (vspec - 1 <= maxBeforeExclusion && vspec >= 1)
                    vspec--;
                else
                    vspec = mapView.findPostIndex(blob.blob.lineIndex, section);

                int row = vspec / ghCount;
                int col = vspec % ghCount;
                // Post indexes are stored 1-based and the map uses them 0-based.
                int post = blob.blob.postIndex - 1;

                // The "TP15" name prefix picks both the icon kind and the layer. Without it the
                // icon goes to the trap layer, and it is dropped when this location has no trap
                // layer.
                boolean port15 = blob.name.startsWith("TP15");

                TintableIcon hive = port15 ? new DefaultIcon() : new CompactIcon();
                // setSize takes the bay row, setRow the line within the bay and setColumn the
                // post; showDataList reads them back the same way.
                hive.setType(section);
                hive.setSize(row);
                hive.setRow(col);
                hive.setColumn(post);
                hive.setTint(blob.priority);
                hive.setData(blob);
                if (port15)
                    hivesLayer.addHive(hive);
                else if (trapLayer != null)
                    trapLayer.addTrap(hive);
            }
        }

        // Child records get no duplicate check and no fallback through findPostIndex: their
        // 1-based line index is just made 0-based.
        childrenSize = record.childRecords.size();

        for (int i = 0; i < childrenSize; i++)
        {
            BlobRecord blob = (BlobRecord)record.childRecords.get(i);

            int type = blob.blob.sectionIndex;
            int vspec = blob.blob.lineIndex - 1;
            int row = vspec / ghCount;
            int col = vspec % ghCount;
            int post = blob.blob.postIndex - 1;

            TintableIcon observ = new DefaultIcon();
            observ.setType(type);
            observ.setSize(row);
            observ.setRow(col);
            observ.setColumn(post);
            observ.setTint(blob.priority);
            hivesLayer.addHive(observ);
        }
    }

    /**
     * The record goes through the temp file, not the intent, because onCreate reads it back from
     * that file. The caller receives the serialized spec in onActivityResult with this request
     * code.
     */
    public static void launch(Activity parent, PayloadRecord record, int requestCode)
    {
        Intent intent = new Intent(parent, SchematicMapActivity.class);
        writeTempRecord(record);
        parent.startActivityForResult(intent, requestCode);
    }

    /**
     * Shares a screenshot bitmap of the map view through ShareDialog.
     */
    private void showShareDialog()
    {

        Bitmap shot = mapView.getScreenShot();
        ShareDialog dialog = new ShareDialog(this, shot);
        dialog.show();
    }

    private void toggleEditMode()
    {
        // toggleLocked returns the new state. Entering edit mode clears any selection. Leaving
        // it also removes the bottom bar title item and empties the title text.
        if (mapView.toggleLocked())
        {
            editButton.setImageIds(DrawableResources.gh_edit_mode_on, DrawableResources.gh_edit_mode_on);
            bottomBar.showTitleItem(titleItem, true);
            mapView.clearSelection();
        }
        else
        {
            editButton.setImageIds(DrawableResources.gh_edit_gh, DrawableResources.gh_edit_gh);
            bottomBar.removeItem(titleItem);
            mapView.exitEditMode();
            titleView.setText("");
        }
        mapView.invalidate();
    }

    /**
     * If the rectangle is showing, this closes it: the selection is cleared, the button icon is
     * restored and currentItems is dropped. Otherwise edit state is left first and the rectangle
     * is shown with the pressed icon. It writes to selectionButton, which exists only on the first
     * tab.
     */
    private void toggleSelectionMode()
    {
        if (mapView.hasSelectionRect())
        {
            selectionButton.setImageIds(DrawableResources.gh_selection, DrawableResources.gh_selection);
            mapView.clearSelection();
            mapView.hideSelectionRect();
            currentItems = null;
        }
        else
        {
            mapView.exitEditMode();
            selectionButton.setImageIds(DrawableResources.greenhouse_selection_pressed, DrawableResources.greenhouse_selection_pressed);
            mapView.showSelectionRect();
        }
        mapView.invalidate();
    }

    /**
     * Handles taps on the side bar buttons by their id. Back goes through finish, so the spec is
     * still returned. Edit is refused while the selection rectangle is up, and selection is
     * refused while the map is locked for editing.
     */
    @Override
    public void onActionSelected(ClickableTagButton button, int actionbarIdIcon)
    {
        if (actionbarIdIcon == backButtonId)
        {
            finish();
        }
        else if (actionbarIdIcon == shareButtonId)
        {
            showShareDialog();
        }
        else if (actionbarIdIcon == centerButtonId)
        {
            mapView.zoomOut();
        }
        else if (actionbarIdIcon == editButtonId)
        {
            if (mapView.hasSelectionRect())
            {
                Toast.makeText(this, StringIds.cannot_edit_while_in_selection, Toast.LENGTH_LONG).show();
                return;
            }
            toggleEditMode();
        }
        else if (actionbarIdIcon == selectionButtonId)
        {
            if (mapView.isLocked())
            {
                Toast.makeText(this, StringIds.cannot_selection_while_in_edit, Toast.LENGTH_LONG).show();
                return;
            }
            // Only the first tab offers selection mode; onTabSelected removes the button on every
            // other tab.
            if (bayTabs.getSelectedTabPosition() != 0)
                return;
            toggleSelectionMode();
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab)
    {}

    /**
     * Any tab change clears the selection and closes an open selection rectangle. That happens
     * before the selection button may be removed, because toggleSelectionMode sets that button's
     * icons. Returning to the first tab adds the button again.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab)
    {
        mapView.clearSelection();
        if (mapView.hasSelectionRect())
            toggleSelectionMode();
        if (bayTabs.getSelectedTabPosition() != 0)
        {
            sideBar.removeButtonById(selectionButtonId);
            selectionButton = null;
        }
        else
            selectionButton = sideBar.addButton(selectionButtonId, DrawableResources.gh_selection,
                    -1, this);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab)
    {}

    /**
     * titleItem forwards subtitle changes from the bottom bar here, where they are ignored.
     */
    public void onTextChanged(String text) {
        // not to be implemented
    }

    /**
     * Serves as the icon resource of titleItem; 0 is returned for it.
     */
    public int getNavId()
    {
        return 0;
    }

    /**
     * Keeps more than one hide from being pending at a time. It is set here and cleared either by
     * the background thread, when the item stays selected, or at the end of the fade-out.
     */
    private boolean hideScheduled = false;

    /**
     * Waits 100 ms on a new thread and then checks currentItem again. If an item is selected by
     * then, the hide is dropped, so a quick deselect and reselect keeps the button. Otherwise the
     * fade-out runs on the UI thread and the button becomes GONE when it ends. A button already
     * GONE, or a hide already pending, is left as it is.
     */
    protected void scheduleHideReportButton()
    {
        if (hideScheduled || reportButton.getVisibility() == View.GONE) return;
        hideScheduled = true;
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                MapItem selected = currentItem;
                if (selected != null && selected.isSelected()) {
                    hideScheduled = false;
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Animation fadeOut = new AnimationLoader(SchematicMapActivity.this,
                                    AnimResources.anim_fade_out, new AnimationEndListener() {
                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    reportButton.setVisibility(View.GONE);
                                    hideScheduled = false;
                                }
                            }).getAnimation();
                            reportButton.startAnimation(fadeOut);
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Sends the given items to the flow through applyFlowValues as a "ghDataList" list element,
     * with the tab name as a parameter and one SetElement per item.
     */
    public void showDataList(String messageAction, String tabName, ArrayList<MapItem> currentValues)
    {
        ParamList paramList = new ParamList();
        paramList.addParam("ghTabIdName", tabName);

        ListElement listElement = new ListElement();
        listElement.setName("ghDataList");

        // linesPerBay is the map's lines per bay. It rebuilds the 1-based flat line index from bay
        // (getSize) and line (getRow); posts are also sent 1-based.
        int linesPerBay = mapView.theme.scale.segments;

        for (MapItem item : currentValues)
        {
            String desc = item.getDescription();
            if (desc != null)
                desc = StringUtils.escapeValue(desc);

            int vspec = (item.getSize() * linesPerBay) + item.getRow() + 1;

            SetElement se = buildLocationElement(item.getType(), item.getSize(), item.getLabel(),
                    vspec, desc, item.getColumn() + 1);

            listElement.addChild(se);
        }

        TaskerApp.getInstance().applyFlowValues(messageAction, this, paramList, listElement);
    }

    /**
     * Label and description are optional and left out when null. The description goes under
     * "ghRow" and the flat line index under "ghRowIndex".
     */
    private SetElement buildLocationElement(int refType, int refSize, String label, int vspec, String desc, int col)
    {
        SetElement se = new SetElement();
        se.setLongAttribute("ghSection", refType);
        if (label != null)
            se.setStringAttribute("ghBayName", label);
        se.setLongAttribute("ghBay", refSize);
        if (desc != null)
            se.setStringAttribute("ghRow", desc);
        se.setLongAttribute("ghRowIndex", vspec);
        se.setLongAttribute("ghPost", col);
        return se;
    }

    /**
     * Gets the geographic point of the marker from the spec, the side, the line index and the
     * post, and passes it with the location fields to applyFlowMetrics. The description is escaped
     * after the point is found, since the point does not use it.
     */
    public void showFlowMetrics(String messageAction, String tabName, int refType, int refSize, String label, int vspec, String desc, int col)
    {
        TaskerApp tasker = (TaskerApp)getApplication();

        ParamList paramList = new ParamList();
        paramList.addParam("ghTabIdName", tabName);

        Coordinate c = MapGeoUtils.getPointForMarker(spec, refType, vspec, col);

        if (desc != null)
            desc = StringUtils.escapeValue(desc);

        tasker.applyFlowMetrics(messageAction, this, paramList,
                refType, refSize, label, vspec, desc, col, c.latitude, c.longitude);
    }

    /**
     * The images and click listener are replaced on every call. Position and fade-in apply only
     * when the button is not visible yet. It goes to the bottom-right corner, two paddings in:
     * with a 1080 px wide root, a 165 px button and 16 px padding, x = 1080 - 165 - 32 = 883.
     */
    protected void showReportButton(int normalId, int pressedId, View.OnClickListener onClickListener)
    {
        reportButton.setImageIds(normalId, pressedId);
        reportButton.setOnClickListener(onClickListener);

        if (reportButton.getVisibility() != View.VISIBLE) {
            reportButton.setX(rootLayout.getWidth() - reportButtonSize - minPadding - minPadding);
            reportButton.setY(rootLayout.getHeight() - reportButtonSize - minPadding - minPadding);
            Animation fadeIn = new AnimationLoader(SchematicMapActivity.this,
                    AnimResources.anim_fade_in).getAnimation();
            reportButton.startAnimation(fadeIn);
            reportButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the serialized spec under "greenhouse_data_key". If serializing throws, the extra is
     * missing but the result is still RESULT_OK.
     */
    @Override
    public void finish()
    {
        Intent data = new Intent();
        try {
            data.putExtra("greenhouse_data_key", spec.toBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
        setResult(RESULT_OK, data);
        super.finish();
    }

    /**
     * Only RESULT_OK results with request code 1 or 2 show a confirmation toast, for a hive or a
     * trap; any other result is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK)
            return;
        if (requestCode == 1)
            Toast.makeText(this, StringIds.hive_created, Toast.LENGTH_LONG).show();
        else if (requestCode == 2)
            Toast.makeText(this, StringIds.trap_created, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onCreate(Bundle savedInstance)
    {
        syncIcon = new SyncIconController();
        addLifecycleListener(syncIcon);
        // The alert badge exists only outside debug builds; onDestroy checks the same flag before
        // removing it.
        if (!TaskerApp.IS_DEBUG)
        {
            alertBadge = new AlertBadgeController();
            addLifecycleListener(alertBadge);
        }
        gpsIndicator = new GpsStatusIndicator();
        addLifecycleListener(gpsIndicator);

        super.onCreate(savedInstance);

        // The refresher is registered before buildLayout runs, which is why refresh checks that
        // mapView exists.
        TaskerApp.getInstance().getListScreen().addRefresher(this);

        try
        {
            // If this load fails, record stays null and the screen closes once the layout is built.
            record = (PayloadRecord)LocationCache.loadFromFile("greenhouseLocationBridgedTempFile.dat");
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        createBackButton(this);

        buildLayout();

        // super.finish skips this class's finish, which would dereference the still null spec.
        if (record == null)
        {
            super.finish();
            return;
        }

        loadGreenhouse();
    }

    /**
     * Builds the view tree. The map view and the layers must exist before BayTabLayout, which
     * receives them. The trap layer passed to it can be null. The side bar, bottom bar and report
     * button are added to the frame after the host, so they draw on top of the map.
     */
    private void buildLayout()
    {
        rootLayout = new FrameLayout(this);
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout host = new LinearLayout(this);
        host.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        host.setOrientation(LinearLayout.VERTICAL);

        // Clipping is turned off so that children of the host may draw outside their own bounds.
        host.setClipChildren(false);
        host.setClipToPadding(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            host.setClipToOutline(false);

        // After the normal draw, a shadow strip of minPadding height is drawn across the screen
        // width at the top and the bottom of the container.
        scrollContainer = new LinearLayout(this) {

            final int screenWidth = getResources().getDisplayMetrics().widthPixels;
            final Drawable shadow;
            boolean firstDraw = true;
            {
                shadow = getResources().getDrawable(DrawableResources.shadow_horizontal_scrolling).mutate();
            }

            @Override
            public void draw(Canvas canvas) {
                // The container's Y is known only after layout, so the first draw is the point
                // where the side bar is lined up with it.
                if (firstDraw)
                {
                    firstDraw = false;
                    int ypos = (int)scrollContainer.getY();
                    sideBar.setYPosition(ypos);
                }
                super.draw(canvas);
                int m = 0;

                shadow.setBounds(m, m, screenWidth, minPadding);
                shadow.draw(canvas);
                shadow.setBounds(m, canvas.getHeight() - minPadding, screenWidth, canvas.getHeight());
                shadow.draw(canvas);
            }
        };
        scrollContainer.setBackgroundColor(Color.WHITE);
        scrollContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        scrollContainer.setGravity(Gravity.CENTER_VERTICAL);
        scrollContainer.setPadding(minPadding, minPadding, minPadding, minPadding);

        titleView = new TextViewTypeFaced(this, StringIds.roboto_regular);
        titleView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(50f)));
        titleView.setBackgroundColor(Color.WHITE);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        titleView.setPadding(minPadding, minPadding, minPadding, minPadding);
        titleView.setSingleLine();
        titleView.setGravity(Gravity.START);
        scrollContainer.addView(titleView);

        mapView = new MapView(this, this);
        mapView.addSelectionListener(this);

        observationsLayer = new ObservationsLayer();
        // Pest trap locations get a trap layer; other locations keep trapLayer null.
        if (mapView.isPestTrapLocation())
            trapLayer = new TrapLayer();
        hivesLayer = new HivesLayer();
        bayTabs = new BayTabLayout(this, 40, mapView, observationsLayer, trapLayer, hivesLayer);
        bayTabs.addOnTabSelectedListener(this);

        host.addView(bayTabs);
        host.addView(scrollContainer);
        host.addView(mapView);
        rootLayout.addView(host);

        sideBar = new SideActionBar(this, rootLayout, true);
        sideBar.addButton(shareButtonId, DrawableResources.gh_share, DrawableResources.greenhouse_share_pressed, this);
        sideBar.addButton(centerButtonId, DrawableResources.gh_center, DrawableResources.select_all_button_pressed, this);
        editButton = sideBar.addButton(editButtonId, DrawableResources.gh_edit_gh, -1, this);
        // The selection button is created for the initial first tab; onTabSelected removes and
        // re-adds it as tabs change.
        selectionButton = sideBar.addButton(selectionButtonId, DrawableResources.gh_selection, -1, this);
        sideBar.setTopPadding(0);

        bottomBar = new BottomActionBar(this, rootLayout);
        bottomBar.centerTitle();
        bottomBar.setTitleColor(Color.WHITE);
        // The icons use the blue color at alpha 200 of 255.
        bottomBar.setIconColor(ColorUtils.setAlphaComponent(
                getResources().getColor(ColorRes.lightish_blue), 200));

        reportButton = new ImageViewButton(this, DrawableResources.gh_report, DrawableResources.gh_report_pressed);
        reportButtonSize = DisplayUtils.dpToPx(55f);
        reportButton.setLayoutParams(new FrameLayout.LayoutParams(reportButtonSize, reportButtonSize));
        // Stays hidden until showReportButton is called.
        reportButton.setVisibility(View.GONE);
        rootLayout.addView(reportButton);

        setContentView(rootLayout);
    }

    /**
     * Title shown by titleItem in the bottom bar while in edit mode.
     */
    public String getTitleText() {
        return getResources().getString(StringIds.edit_mode_on);
    }

    public int getPriority() { return 0; }

    /**
     * Updates the title text, the report button and the observations layer for a new selection. A
     * selected item gives a full path, and a list of items gives line and post ranges from the
     * first and last entries. Nothing selected empties the text. When values is non-null but item
     * is not selected, values must hold at least one entry.
     */
    @Override
    public void onSelectionChanged(MapItem item, ArrayList<MapItem> values)
    {
        String refAlpha , typeprefix, baysText, linesText, postsText;

        currentItem = item;
        currentItems = values;

        if (item != null && item.isSelected())
        {
            if (item.getDescription() == null)
                titleView.setText(item.getLabel());
            else
            {
                refAlpha = item.getType() == MapItem.TYPE_LEFT ? leftLabel : rightLabel;

                typeprefix = refAlpha + "." + sectionLabel + " > ";
                baysText = corridorBayLabel + " " + item.getLabel() + " > ";
                linesText = typeLineLabel + " " + item.getDescription() + " > ";
                postsText = postLabel + " " + String.valueOf(item.getColumn()+1);
                titleView.setText(typeprefix + baysText + linesText + postsText);
            }
        }
        else if (values != null)
        {
            MapItem first = values.get(0);
            // The range text uses the letters "L" and "R" rather than the localized side words.
            refAlpha = first.getType() == MapItem.TYPE_LEFT ? "L" : "R";

            if (first.getDescription() != null)
            {
                MapItem last = values.get(values.size() - 1);

                // Ranges compare line (getRow) and post (getColumn) of the first and last entries.
                // First post 2 and last post 5 (0-based) read "Post 3 - 6", and equal posts read
                // "Post 3".
                if (first.getRow() != last.getRow())
                    linesText = typeLineLabel + " " +
                            first.getDescription() + " - " + last.getDescription();
                else
                    linesText = typeLineLabel + " " + first.getDescription();

                if (first.getColumn() != last.getColumn())
                    postsText = postLabel + " " +
                            String.valueOf(first.getColumn() + 1) + " - " + String.valueOf(last.getColumn() + 1);
                else
                    postsText = postLabel + " " + String.valueOf(first.getColumn() + 1);

                titleView.setText(refAlpha + "." + sectionLabel + " > " +
                        linesText +  " > " + postsText);

                // Only line selections, whose items have descriptions, reach the observations
                // layer.
                observationsLayer.onSelectionChanged(item, values);
            }
            else
            {
                // Items without a description are whole bays; their selection is shown as an edit
                // of that bay, and the report button is scheduled to hide.
                String baysLabel = first.getLabel();
                titleView.setText(editLabel + ": " + refAlpha + "." + sectionLabel + " > " +
                        corridorBayLabel + " " + baysLabel);
                scheduleHideReportButton();
            }
        }
        else
        {
            titleView.setText("");
            if (item == null || !item.isEnabled())
                scheduleHideReportButton();
        }

        // Independent of the branches above: a selection whose first item carries a ScheduleGrid
        // opens the line editing dialog.
        if (values != null && values.size() > 0 &&
                values.get(0).getData() instanceof ScheduleGrid)
        {
            showEditLinesDialog();
        }
    }

    /**
     * Relies on currentItems having been set by onSelectionChanged just before. The dialog title
     * and values come from the map view, and the PlotRow is taken from the board of the item's
     * side at its bay row (getSize). The dialog reports back through onLinesApplied.
     */
    protected void showEditLinesDialog()
    {
        MapItem item = currentItems.get(0);

        String windowTitle = mapView.getLabel(item);
        String[] planks = mapView.getValues(item);
        PlotRow row = mapView.findBoard(item.getType()).getRow(item.getSize());

        EditLinesDialog dialog = new EditLinesDialog(this,
                windowTitle, planks, item, row, this);
        dialog.show();
    }

    @Override
    public void onLinesApplied(int type, PlotRow row)
    {
        // The right side maps to the above-corridor bays and the left side to the beneath-corridor
        // bays, as in buildGreenhouseDataset.
        List<BaySpec> bays = (type == MapItem.TYPE_RIGHT ?
                spec.getBaysAboveCorridor() : spec.getBaysBeneathCorridor());

        // row.index selects the bay within the chosen side's bay list. The new per-line counts
        // and offsets are saved at once; a save failure is only logged, and the map still redraws.
        BaySpec bay = bays.get(row.index);

        Integer[] linesSnapshot = toIntegerArray(row.sizes);
        Integer[] offsetsSnapshot = toIntegerArray(row.offsets);
        bay.setPostsPerLine(linesSnapshot, offsetsSnapshot);

        try {
            GisDataService gis = (GisDataService)TaskerApp.getInstance().getListScreen();
            gis.saveGreenhouseSpec(spec);
        } catch (IOException e) {
            e.printStackTrace();
        }

        mapView.invalidate();
    }

    /**
     * Undoes what onCreate registered, with the same debug check for the alert badge, then clears
     * the map layers and drops the record.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeLifecycleListener(syncIcon);
        ((GisDataService) TaskerApp.getInstance().getListScreen()).removeRefresher(this);

        if (!TaskerApp.IS_DEBUG)
            removeLifecycleListener(alertBadge);
        removeLifecycleListener(gpsIndicator);

        mapView.clearLayers();
        record = null;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Layers are rebuilt on every resume, so changes made on screens opened from here show up
        // on return.
        mapView.reloadLayers();
        System.gc();
    }

    /**
     * Registered in onCreate before the layout exists, so it returns while mapView is null. The
     * record is re-read from the temp file; if that fails the old record and icons stay. The icons
     * are placed again on the UI thread, and the map redraws after 250 ms.
     */
    @Override
    public void refresh()
    {
        if (mapView == null) return;

        try
        {
            record = (PayloadRecord)LocationCache.loadFromFile("greenhouseLocationBridgedTempFile.dat");
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadRecordItems();
                mapView.clearSelection();
                mapView.postInvalidateDelayed(250L);
            }
        });
    }

}
