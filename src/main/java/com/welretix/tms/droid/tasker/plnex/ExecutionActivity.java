/*
 * Runs the screen where a planned field activity is carried out and completed, optionally together
 * with extra activities passed in the intent. onCreate loads the activity, any extra activities
 * and their plots, then fills the shared fields (activityRecord, totalArea, taskItems,
 * resourceSettings, customFields) that the section builders and the save path read later. Resource
 * lists are shown read-only in collapsible sections, and each section's Edit action swaps in an
 * EditResourcePanel that replaces the list in activityRecord when applied. Completing stops
 * tracking and saves attached images. It then copies the record once per activity, checks required
 * values, scales amounts by each activity's share of the total area and marks the activity done.
 */
package com.welretix.tms.droid.tasker.plnex;

import app.res.ServiceManager;
import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.convert.Attribute;
import app.convert.Element;
import app.convert.ElementFinder;
import app.convert.ElementRegistry;
import app.convert.SchemaElement;
import app.messages.DataElement;
import app.messages.ListElement;
import app.messages.SetElement;
import app.format.Logger;
import app.format.StringUtils;
import geo.track.LocationFix;
import geo.track.TrackOptions;
import geo.track.Area.AreaUnit;
import app.host.LocationMapView;
import app.host.LocationProvider;
import app.plan.MeasurementPropsList;
import app.plan.ResourceConfig;
import app.plan.ResourceItem;
import app.plan.ResourceList;
import app.plan.ResourceListGroup;
import app.geo2.PropertyData;
import app.camera.capture.DisplayUtils;
import app.ui.OverlayView;

import com.welretix.droid.settings.AppSettings;
import com.welretix.droid.views.CollapsibleView;
import com.welretix.droid.views.CollapsibleViewII;
import com.welretix.droid.views.EditTextTypeFaced;
import com.welretix.droid.views.ScrollViewWithButtons;
import com.welretix.droid.views.TextInputLayoutTypeFaced;
import com.welretix.droid.views.TextViewTypeFaced;
import com.welretix.droid.views.animation.AnimationEndListener;
import com.welretix.droid.views.animation.AnimationLoader;
import com.welretix.tms.droid.tasker.AnimResources;
import com.welretix.tms.droid.tasker.ColorRes;
import com.welretix.tms.droid.tasker.Dimens;
import com.welretix.tms.droid.tasker.DrawableResources;
import com.welretix.tms.droid.tasker.DrawerBaseActivity;
import com.welretix.tms.droid.tasker.Layouts;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.dialog.ConfirmDialog;
import com.welretix.tms.droid.tasker.flow.FileListWriter;
import com.welretix.tms.droid.tasker.flow.FlowController;
import com.welretix.tms.droid.tasker.flow.FlowLogCodes;
import com.welretix.tms.droid.tasker.gis.db.GisDataService;
import com.welretix.tms.droid.tasker.gis.db.GisLocation;
import com.welretix.tms.droid.tasker.gis.db.PropertyField;
import com.welretix.tms.droid.tasker.plnex.aggregation.TaskImagesAdapter;
import com.welretix.tms.droid.tasker.plnex.scouting.PlannedActivity;
import com.welretix.tms.droid.tasker.plnex.store.PlanActivityRepository;
import com.welretix.tms.droid.tasker.plnex.views.EditResourcePanel;
import com.welretix.tms.droid.tasker.plnex.views.ExtraNamesDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class ExecutionActivity extends DrawerBaseActivity implements LocationMapView.MapListener {

    /**
     * Resolved once, when the class is first loaded, so TaskerApp.getInstance() must already
     * return the application by then; used for row and label padding.
     */
    private static final int minPadding = TaskerApp.getInstance()
                                                   .getResources()
                                                   .getDimensionPixelSize(Dimens.min_padding);

    /**
     * One registry is set on every record, form and settings list this screen touches
     * (activityRecord, workingRecord, extra start forms, clones, the execution form and group), so
     * they all resolve against the same instance.
     */
    private final ElementRegistry queryParams = new ElementRegistry();

    private LinearLayout mainLayout;
    private LinearLayout mainView;
    private FrameLayout rootView;
    /**
     * The primary activity. When extra activities are present it also sits at index 0 of
     * additionalActivities.
     */
    private PlannedActivity    activity;
    /**
     * The primary activity's start form. It is the record the sections show and edit, and the
     * source every saved clone is copied from.
     */
    private DataElement        activityRecord;
    // copy of the record handed to the resource editor
    private DataElement        workingRecord;
    /**
     * Location of the primary activity; stays null when its planId is -1, and then
     * bindBasicInformation shows no plot or area data.
     */
    private GisLocation        plot;
    /**
     * Settings for each resource list, taken from the activity's execution group; left null when
     * the activity has no execution group.
     */
    private ResourceList[] resourceSettings;

    /**
     * Sum of the recorded areas of all activities, set in bindBasicInformation only when a plot
     * exists. When it is null the area ratio used on save is 1.
     */
    private Double  totalArea;
    /**
     * Area properties of the execution form; each one becomes a resource section and is matched to
     * its settings by id.
     */
    private PropertyData[] taskItems;

    /**
     * Non-null only while a resource editing panel is open; onBackPressed closes it instead of
     * leaving the screen.
     */
    private EditResourcePanel activeEditor;

    /**
     * Null when only one activity is executed. Otherwise index 0 holds the primary activity and
     * indexes 1..n the extra ones, with plots as a parallel array that may hold null entries.
     */
    private PlannedActivity[] additionalActivities;
    private GisLocation[] plots;

    /**
     * Filled by addAdditionalInfoSection and read on save, where filled values are written and
     * empty obligatory ones block saving.
     */
    private final ArrayList<PropertyField> customFields = new ArrayList<>();
    /**
     * Sections that the expand/fold button collapses or expands together.
     */
    private final ArrayList<CollapsibleView> collapsibleViews = new ArrayList<>();
    private ScrollViewWithButtons scrollView;

    private LinearLayout attachedImagesLayout;

    /**
     * Created in setupImagesList and used by completeTask, onActivityResult and the permission
     * callback.
     */
    private TaskImagesAdapter imagesAdapter;
    /**
     * Regular (non-area) properties of the execution form, shown in the additional info section.
     */
    private PropertyData[] extraItems;

    /**
     * Builds the additional info section with one PropertyField per visible extra item and keeps
     * the fields for saving. It removes the section again when no item qualified.
     */
    private void addAdditionalInfoSection() {
        LayoutInflater layoutInflater = getLayoutInflater();

        // With a root given, inflate attaches the layout and returns mainLayout itself, so the
        // lookup below searches all of mainLayout.
        View importantInfo = layoutInflater.inflate(Layouts.collapsible_layout, mainLayout);
        CollapsibleView collapsibleView = (CollapsibleView) importantInfo.findViewById(ResourceIds.collapsible);
        collapsibleView.setCollapsibleListener(collapsibleListener);

        // Renaming the id to the view's hash code lets the next inflate-and-find pick up the new
        // section. Without it, findViewById on mainLayout could return an earlier section that
        // still carries the layout id.
        collapsibleView.setId(collapsibleView.hashCode());
        collapsibleView.setTitle(StringIds.additional_info);

        LinearLayout valuesList = new LinearLayout(this);
        valuesList.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        collapsibleView.addView(valuesList);
        valuesList.setOrientation(LinearLayout.VERTICAL);// Arrange items vertically column wise
        boolean hasFields = false;
        for (int i = 0; i < extraItems.length; i++) {
            PropertyData resource = extraItems[i];
            if (!resource.getVisible()) {
                continue;
            }
            String name = resource.getPropertyName();
            int dataType = resource.getDataType();
            // Items named "data" or with data type 15 are skipped and get no field.
            if (name.equals("data") || (dataType == 15)) {
                continue;
            }

            PropertyField field = new PropertyField(
                    resource.getId(), name, resource.getLabel(),
                    resource.getType(), dataType, resource.getIsObligatory(),
                    resource.getLocationCode(),
                    resource.getDescription(),
                    resource.getOptions(),
                    resource.getEditable() && activity.synced
                                                   );
            customFields.add(field);
            // A value already stored in the record takes precedence over the item's default value.
            String value = activityRecord.getResourceByName(name);
            if (value == null) {
                value = resource.getValue();
            }
            PropertyField.addField(this, field, value, collapsibleView, rootView, layoutInflater);
            hasFields = true;
        }

        // Only a section that received at least one field joins the expand/fold group. An empty
        // one is taken out of the layout again.
        if (hasFields) {
            collapsibleViews.add(collapsibleView);
        }
        else {
            mainLayout.removeView(collapsibleView);
        }
    }

    /**
     * Adds one section per area property and returns false when a row names an unknown resource.
     * In that case addResourceRows has already finished the activity, so the caller stops
     * building.
     */
    private boolean addResourceSections() {
        for (int i = 0; i < taskItems.length; i++) {
            PropertyData propertyData = taskItems[i];
            // Ties the area property to its resource list settings by id; the settings supply the
            // list name and the usage, amount and cost attribute names.
            ResourceList r  = ResourceListGroup.findByResId(propertyData.getId(), resourceSettings);
            String       resListName = r.getResName();

            ListElement resourcesList = activityRecord.getListChild(resListName);
            // If no resources detected, just create an empty element
            if (resourcesList == null) {
                resourcesList = new ListElement();
                resourcesList.setName(resListName);
                activityRecord.addChild(resourcesList);
            }
            else if (additionalActivities != null) {
                // overall amounts
                String usedResName         = r.getUsageResName();
                String dosageResName       = r.getAmountResName();
                String costResName         = r.getCostResName();

                // what fields should be used
                boolean passUsed         = r.isUsageResFlag();
                boolean passDosage       = r.isAmountResFlag();
                boolean passCost         = r.isCostResFlag();


                // For combined execution, each row's flagged totals are replaced by sums over
                // every activity's form, the primary included. For example, rows for one resource
                // with used 3 and 5 become 8. saveActivityRecord later splits this total by area
                // ratio.
                for (Element set : resourcesList.getChildren().getElements()) {
                    String resName = set.getAttributeByName("resource").getValue();

                    double used       = 0;
                    double dosage     = 0;
                    double cost     = 0;

                    for (PlannedActivity additionalActivity : additionalActivities) {
                        DataElement form = additionalActivity.getStartForm();
                        form.setRegistry(queryParams);
                        ListElement formList = form.getListChild(resListName);
                        for (Element row : formList.getChildren().getElements()) {
                            String     rowResName = row.getAttributeByName("resource").getValue();
                            if (rowResName.equals(resName)) {
                                if (passUsed) {
                                    used += toDouble(row.getAttributeByName(usedResName));
                                }
                                if (passDosage) {
                                    dosage += toDouble(row.getAttributeByName(dosageResName));
                                }
                                if (passCost) {
                                    cost += toDouble(row.getAttributeByName(costResName));
                                }
                            }
                        }
                    }

                    // Only the fields whose flag is set are overwritten; other attributes keep the
                    // primary record's values.
                    if (passUsed) {
                        set.setDoubleAttribute(usedResName, used);
                    }
                    if (passDosage) {
                        set.setDoubleAttribute(dosageResName, dosage);
                    }
                    if (passCost) {
                        set.setDoubleAttribute(costResName, cost);
                    }
                }

            }

            // --- create collapsible view
            LayoutInflater layoutInflater = getLayoutInflater();

            // Same inflate-and-find pattern as the additional info section; the setId call below
            // keeps later lookups from hitting this section.
            View importantInfo = layoutInflater.inflate(Layouts.collapsible_layout_ii, mainLayout);
            CollapsibleViewII collapsibleView = (CollapsibleViewII) importantInfo.findViewById(ResourceIds.collapsible);
            collapsibleView.setCollapsibleListener(collapsibleListener);
            collapsibleViews.add(collapsibleView);

            collapsibleView.setId(collapsibleView.hashCode());
            collapsibleView.setTitle(propertyData.getLabel());
            // Layout that contains resource rows
            LinearLayout valuesList = new LinearLayout(this);

            // Lists are looked up by name at click time because onApplied replaces the list object
            // in activityRecord. workingRecord is also only assigned after this method returns in
            // onCreate, so it must be read inside the handler.
            if (activity.synced) {
                collapsibleView.addAction(
                        getResources().getString(StringIds.utils_button_edit_text), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ListElement listChild       = activityRecord.getListChild(resListName);
                                ListElement workingElement  = workingRecord.getListChild(resListName);
                                showResourceEditor(propertyData, r, listChild, workingElement, valuesList, collapsibleView);
                            }
                        }
                                         );
            }

            valuesList.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            collapsibleView.addView(valuesList);
            valuesList.setOrientation(LinearLayout.VERTICAL);// Arrange items vertically column wise

            // Building stops at the first section with an unknown resource.
            if (!addResourceRows(r, resourcesList, valuesList, propertyData)) {
                return false;
            }

        }

        return true;
    }

    /**
     * Adds a read-only notes section that shows the activity's name text at 18sp; onCreate calls
     * it only when that text is not blank.
     */
    private void addNotesSection() {
        LayoutInflater layoutInflater = getLayoutInflater();

        View importantInfo = layoutInflater.inflate(Layouts.collapsible_layout, mainLayout);
        CollapsibleView collapsibleView = (CollapsibleView) importantInfo.findViewById(ResourceIds.collapsible);
        collapsibleView.setCollapsibleListener(collapsibleListener);
        collapsibleViews.add(collapsibleView);

        collapsibleView.setId(collapsibleView.hashCode());
        collapsibleView.setTitle(StringIds.notes);

        LinearLayout valuesList = new LinearLayout(this);
        valuesList.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        collapsibleView.addView(valuesList);
        valuesList.setOrientation(LinearLayout.VERTICAL);// Arrange items vertically column wise


        TextViewTypeFaced valueView = new TextViewTypeFaced(this, StringIds.roboto_regular);
        valueView.setText(activity.activityName);
        valueView.setTextColor(Color.BLACK);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.spToPx(18f));
        valuesList.addView(valueView);
    }

    /**
     * Renders each row of a resource list into valuesList as a title line followed by its value
     * lines. It returns false, after logging, showing a toast and finishing the activity, when a
     * row names a resource missing from the settings. An empty list adds nothing and returns true.
     */
    private boolean addResourceRows(ResourceList      r, ListElement resourcesList,
                                    LinearLayout valuesList, PropertyData resource) {
        if (resourcesList.getChildren().getElements().size() == 0) {
            return true;
        }

        Vector<Element> resListElements = resourcesList.getChildren().getElements();

        // Which value lines appear follows the settings' multiple flags. doReportDosage follows
        // the concentration setting and doReportConcentration the amount setting.
        boolean doReportUsed               = r.isUsageResMultiple();
        boolean doReportDosage             = r.isConcentrationResMultiple();
        boolean doReportConcentration             = r.isAmountResMultiple();
        boolean doReportCost         = r.isCostResMultiple();
        boolean               shouldReportUsed  = doReportUsed;
        // When the amount is set to come before dosage and amount is shown, the amount line is
        // drawn first. Otherwise the concentration line comes first.
        boolean               showDosageFirst   = r.isAmountBeforeDosage() && doReportConcentration;
        boolean               shouldReportCost;

        // for each resource in task
        for (int resIndex = 0; resIndex < resListElements.size(); resIndex++) {
            // Value row layout
            LinearLayout valueRow = new LinearLayout(this);
            valueRow.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            valueRow.setPadding(minPadding * 2, minPadding * 2, 0, minPadding);
            valuesList.addView(valueRow);
            valueRow.setOrientation(LinearLayout.VERTICAL);

            // Each list child is expected to be a SetElement; its "resource" attribute names the
            // item in the settings.
            SetElement resourceSet = (SetElement) resListElements.get(resIndex);
            // show resource label
            String       name = resourceSet.getResourceByName("resource");
            ResourceItem res  = r.findItemByName(name);
            if (res == null) {
                Logger.error(
                        PlnexErrors.executionResourceNotFoundError,
                        "Resource: " + name + " Not Found!!!"
                            );
                //show error
                String msg = getResources().getString(StringIds.err_serverApplicationError) + " (err: " + PlnexErrors.executionResourceNotFoundError.getId() + ")";
                Toast.makeText(TaskerApp.getInstance(), msg, Toast.LENGTH_LONG).show();
                finish();
                return false;
            }
            String label = res.getTitle();
            // A null value makes addInfoRow draw the resource title as a heading line.
            addInfoRow(valueRow, label, null, null);
            if (showDosageFirst) {
                if (doReportConcentration) {
                    addValueRow(
                            valueRow, r.getAmountResUnit(), r.getAmountResName(), null, resourceSet
                               );
                }
                if (doReportDosage) {
                    addValueRow(
                            valueRow, r.getConcentrationResUnit(), r.getConcentrationResName(), null, resourceSet
                               );
                }
            }
            else {
                if (doReportDosage) {
                    addValueRow(
                            valueRow, r.getConcentrationResUnit(), r.getConcentrationResName(), null, resourceSet
                               );
                }
                if (doReportConcentration) {
                    addValueRow(
                            valueRow, r.getAmountResUnit(), r.getAmountResName(), null, resourceSet
                               );
                }
            }
            // The usage line carries the item's own usage unit as its suffix.
            if (shouldReportUsed) {
                addValueRow(
                        valueRow, r.getUsageResUnit(), r.getUsageResName(), res.getUsageUnit(), resourceSet
                           );
            }

            shouldReportCost = doReportCost;
            if (shouldReportCost) {
                String unit = r.getCostResUnit();
                // An empty cost unit name would make addValueRow skip the line, so the localized
                // "cost" text is used as the label instead.
                if (unit.length() == 0) {
                    unit = getResources().getString(StringIds.cost);
                }
                addValueRow(valueRow, unit, r.getCostResName(), r.getCostUnit(), resourceSet);
            }
        }

        return true;
    }

    /**
     * A null valueText draws a heading in the medium face showing only the label. Otherwise it
     * draws "label: value unit" in the regular face with the unit lowercased, for example "Used",
     * "2.5", "L" gives "Used: 2.5 l".
     */
    private static void addInfoRow(ViewGroup resourcesList, String label, String valueText, String unit) {
        TextViewTypeFaced labelView;

        if (valueText == null) {
            labelView = new TextViewTypeFaced(resourcesList.getContext(), StringIds.roboto_medium);
            labelView.setTextColor(resourcesList.getResources().getColor(ColorRes.content_text));
            labelView.setText(label);
        }
        else {
            labelView = new TextViewTypeFaced(resourcesList.getContext(), StringIds.roboto_regular);
            labelView.setTextColor(resourcesList.getResources().getColor(ColorRes.content_text));

            if (unit != null) {
                label = label + ": " + valueText + " " + unit.toLowerCase();
            }
            else {
                label = label + ": " + valueText;
            }
            labelView.setText(label);

        }
        labelView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resourcesList.getResources().getDimensionPixelSize(Dimens.small_text_16)
                             );

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );

        labelView.setLayoutParams(layoutParams);
        labelView.setPadding(0, 0, 0, minPadding);

        resourcesList.addView(labelView);
    }

    /**
     * Adds one value line when unitName is not empty. A missing value reaches addInfoRow as null
     * and so shows only unitName as a heading.
     */
    public static void addValueRow(
            ViewGroup valueRow, String unitName, String resNameTag,
            String usageUnit, SetElement resourceSet) {
        if (unitName.length() > 0) {
            String value = resourceSet.getResourceByName(resNameTag);
            if (value != null && StringUtils.isNumeric(value)) {
                double val   = Double.parseDouble(value);
                // Numeric values are cut, not rounded, to three decimals: 1.23456 becomes 1234 and
                // then "1.234", and -1.23456 becomes "-1.234". Non-numeric text is shown
                // unchanged.
                long   round = (long) (val * 1000);
                value = (round / 1000d) + "";
            }
            addInfoRow(valueRow, unitName, value, usageUnit);
        }
    }

    /**
     * Expanding any section sets the expand/fold button text to expand_all. Because the button's
     * handler collapses everything when it shows that text, the next press then collapses all
     * sections.
     */
    private final CollapsibleView.CollapsibleListener collapsibleListener = new CollapsibleView.CollapsibleListener() {
        @Override
        public void onExpanded() {
            int resId   = StringIds.expand_all;
            int targetResId   = ResourceIds.expand_fold;
            TextViewTypeFaced target =  mainView.findViewById(targetResId);
            target.setText(resId);
        }

        @Override
        public void onCollapsed() {

        }
    };

    /**
     * Stops tracking and saves images before any record is validated. Both steps have therefore
     * already happened when a record is refused and the screen stays open.
     */
    private void completeTask() {
        // stop tracking
        ((FlowController) TaskerApp.getInstance().getCurrentFlow()).stopTracking();

        // --- save media
        if (imagesAdapter != null  && imagesAdapter.images != null && imagesAdapter.images.size() > 0) {
            FlowController flowController = (FlowController) TaskerApp.getInstance().getCurrentFlow();
            // Each file gets its own writer into the current session. A RuntimeException from one
            // file is printed and skipped, so the remaining images are still saved.
            for (File file : imagesAdapter.images) {
                try {
                    FileListWriter writer = new FileListWriter(
                            ((FlowController) TaskerApp.getInstance().getCurrentFlow()).getSession(), "dDone",
                            "photo_note", 0
                    );
                    writer.saveFile(file);
                }
                catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }

        // --- save data
        if (additionalActivities == null) {
            // A single activity is saved with the area stored on it by bindBasicInformation.
            activityRecord.setDoubleAttribute("area", activity.distance);
            if (!saveActivityRecord(activity, activityRecord)) {
                return;
            }
        }
        else {
            for (int i = 0; i < additionalActivities.length; i++) {
                // Each activity gets a fresh clone because saveActivityRecord changes it in place
                // by scaling amounts by ratio. Reusing one copy would scale the amounts again for
                // every activity. Activities saved before a failing one stay marked done.
                DataElement clone      = activityRecord.clone();
                PlannedActivity  additionalAct = additionalActivities[i];
                clone.setDoubleAttribute("area", additionalAct.distance);
                if (!saveActivityRecord(additionalAct, clone)) {
                    return;
                }
            }
        }

        finish();
    }

    /** Returns false, with the record unsaved, when a required value is missing. */
    private boolean saveActivityRecord(PlannedActivity additionalAct, DataElement clone) {
        // Location attributes are copied from the target activity's own start form, and removed
        // when it lacks them. This stops the primary activity's values from carrying over into an
        // extra activity's record.
        SchemaElement frm = additionalAct.getStartForm();
        clone.setRegistry(queryParams);
        // generate id
        clone.setRefName("" + additionalAct.activityId);
        clone.setStringAttribute("group_id", frm.getResourceByName("group_id"));
        ViewGroup dateLayout = mainView.findViewById(ResourceIds.completion_date);
        EditTextTypeFaced date = dateLayout.findViewById(ResourceIds.date);
        // Only the field's tag is read, not its text. The text is prefilled with today's date, but
        // with no tag set no temp_timestamp attribute is written.
        Long time = (Long) date.getTag();
        if (time != null) {
            // Only the first ten characters of the formatted date are stored.
            String completionDate = StringUtils.formatDate(time, false).substring(0, 10);
            clone.setStringAttribute("temp_timestamp", completionDate);
        }
        // Plot data
        String plotName = frm.getResourceByName("plot");
        if (plotName != null) {
            clone.setStringAttribute("plot", plotName);
        }
        else {
            clone.removeAttribute("plot");
        }
        String cropName = frm.getResourceByName("crop");
        if (cropName != null) {
            clone.setStringAttribute("crop", cropName);
        }
        else {
            clone.removeAttribute("crop");
        }
        String cropType = frm.getResourceByName("cropType");
        if (cropType != null) {
            clone.setStringAttribute("cropType", cropType);
        }
        else {
            clone.removeAttribute("cropType");
        }
        String geoRegionId = frm.getResourceByName("geoRegion");
        if (geoRegionId != null) {
            clone.setStringAttribute("geoRegion", geoRegionId);
        }
        else {
            clone.removeAttribute("geoRegion");
        }
        String geoRegionLabel = frm.getResourceByName("lbl_geoRegion");
        if (geoRegionLabel != null) {
            clone.setStringAttribute("lbl_geoRegion", geoRegionLabel);
        }
        else {
            clone.removeAttribute("lbl_geoRegion");
        }
        String farmLocId = frm.getResourceByName("farmLoc");
        if (farmLocId != null) {
            clone.setStringAttribute("farmLoc", farmLocId);
        }
        else {
            clone.removeAttribute("farmLoc");
        }
        String farmLocLabel = frm.getResourceByName("lbl_farmLoc");
        if (farmLocLabel != null) {
            clone.setStringAttribute("lbl_farmLoc", farmLocLabel);
        }
        else {
            clone.removeAttribute("lbl_farmLoc");
        }
        String rainGauges = frm.getResourceByName("rain_gauges");
        if (rainGauges != null) {
            clone.setStringAttribute("rain_gauges", rainGauges);
        }
        else {
            clone.removeAttribute("rain_gauges");
        }
        String plot_monitored = frm.getResourceByName("plot_monitored");
        if (plot_monitored != null) {
            clone.setStringAttribute("plot_monitored", plot_monitored);
        }
        else {
            clone.removeAttribute("plot_monitored");
        }

        // --- checks that every resource has value set

        ElementFinder      finder         = new ElementFinder(clone);
        // Visits every element named "dlist" in the clone; each list's own name selects its
        // settings.
        ListElement        resourceSet    = (ListElement) finder.findFirstNamed("dlist");
        // This activity's share of the total area. With areas 4 and 6 (total 10) and a summed
        // usage of 8, the two saved records get 3.2 and 4.8.
        double ratio = totalArea != null ? additionalAct.distance / totalArea : 1d;
        while (resourceSet != null) {
            // find matching resource settings
            ResourceList resGroup = ResourceListGroup.findByResName(resourceSet.getName(), resourceSettings);
            for (Iterator<Element> itt = resourceSet.getChildren()
                                                    .getElements()
                                                    .iterator(); itt.hasNext(); ) {
                Element dataResource      = itt.next();

                ResourceConfig r = null;

                String usedResName         = resGroup.getUsageResName();
                String dosageResName       = resGroup.getConcentrationResName();
                String concentrationResName         = resGroup.getAmountResName();
                String costResName   = resGroup.getCostResName();

                boolean reportUsedData   = resGroup.isUsageResFlag();
                boolean reportDosageData = resGroup.isConcentrationResFlag();
                boolean reportConcentrationData   = resGroup.isAmountResFlag();
                boolean reportCostData = resGroup.isCostResFlag();


                // Flagged fields are checked in this order: usage, concentration, amount. The
                // first missing one aborts the save with its label and the section label. A
                // missing cost does not block the save; it becomes 0 when the earlier checks pass.
                if (reportUsedData && dataResource.getAttributeByName(usedResName) == null) {
                    r = resGroup.getUsageRes();
                }
                else if (reportDosageData && dataResource.getAttributeByName(dosageResName) == null) {
                    r = resGroup.getConcentrationRes();
                }
                else if (reportConcentrationData && dataResource.getAttributeByName(concentrationResName) == null) {
                    r = resGroup.getAmountRes();
                }
                else if (reportCostData && dataResource.getAttributeByName(costResName) == null) {
                    dataResource.setLongAttribute(costResName, 0L);
                }

                if (r != null) {
                    // The section label comes from the area property whose id matches the list
                    // settings.
                    PropertyData group = findResourceById(resGroup.getResListId());

                    String msg = String.format(
                            getResources().getString(StringIds.please_fill_missing_used_resource_first),
                            r.getLabel(), group.getLabel()
                                              );
                    Toast toast = Toast.makeText(rootView.getContext(), msg, Toast.LENGTH_LONG);
                    toast.show();
                    return false;
                }

                // recalculate amount on area ratio
                if (reportUsedData) {
                    Attribute attribute = dataResource.getAttributeByName(usedResName);
                    double    val       = toDouble(attribute);
                    dataResource.setDoubleAttribute(usedResName, val * ratio);
                }
                if (reportConcentrationData) {
                    Attribute attribute = dataResource.getAttributeByName(concentrationResName);
                    double    val       = toDouble(attribute);
                    dataResource.setDoubleAttribute(concentrationResName, val * ratio);
                }
                if (reportCostData) {
                    Attribute attribute = dataResource.getAttributeByName(costResName);
                    double    val       = toDouble(attribute);
                    dataResource.setDoubleAttribute(costResName, val * ratio);
                }
            }// end for

            resourceSet = (ListElement) finder.findNextNamed("dlist");
        }// end while

        // ---save data custom data

        // additional fields
        for (Iterator<PropertyField> it = customFields.iterator(); it.hasNext(); ) {
            PropertyField field = it.next();
            // A filled custom field is stored under its title. An empty field blocks the save only
            // when it is obligatory, and then it gets the focus.
            String        val   = field.getValue().trim();
            if (val.length() > 0) {
                clone.setStringAttribute(field.title, val);
            }
            else if (field.obligatory) {
                field.requestFocus();

                Toast          toast = Toast.makeText(rootView.getContext(), StringIds.please_fill_missing_used_amount_first, Toast.LENGTH_LONG);
                toast.show();
                return false;
            }
        }

        // notes
        EditTextTypeFaced notes = mainView.findViewById(ResourceIds.additional_notes).findViewById(ResourceIds.text_field);
        String val   = notes.getText().toString().trim();
        if (val.length() > 0) {
            String addNotes = additionalAct.activityName;
            if (addNotes == null || addNotes.trim().length() == 0) {
                clone.setStringAttribute("notes", val);
            }
            else {
                clone.setStringAttribute("notes", additionalAct.activityName + ": \n" + val);

            }
        }
        // Reached only after every list and field check passed.
        additionalAct.markDone(clone);
        return true;
    }

    /**
     * Opens the editor panel over rootView with the live list and its working copy, then slides
     * the main view out to the left. The listener restores the main view on dismiss. On apply it
     * also swaps the edited list into activityRecord and redraws the section rows.
     */
    private void showResourceEditor(
            PropertyData propertyData, ResourceList r, ListElement resourcesList,
            ListElement workingElement, final LinearLayout valuesList,
            final CollapsibleViewII collapsibleView
                                   ) {
        activeEditor = new EditResourcePanel(
                this,
                rootView,
                propertyData,
                r,
                resourcesList,
                workingElement,
                new EditResourcePanel.EditListener() {
                    // Kept in a field so the end-of-animation callback removes the same view that
                    // the panel reported.
                    private View removeView;

                    private void dismissPanel(View layout) {
                        // Cleared first so a back press during the slide-out goes to the normal
                        // exit path, not to a closed editor.
                        activeEditor = null;
                        removeView = layout;

                        updateTitle();

                        Animation pushDown = AnimationUtils.loadAnimation(ExecutionActivity.this, AnimResources.slide_in_from_left);
                        mainView.startAnimation(pushDown);
                        mainView.setVisibility(View.VISIBLE);

                        removeView.clearAnimation();
                        rootView.removeView(removeView);

                        AnimationEndListener endAnimation = new AnimationEndListener() {
                            @Override
                            public void onAnimationEnd(Animation anim) {
                                super.onAnimationEnd(anim);
                                // clear previous animation
                                rootView.clearAnimation();
                                // remove view
                                removeView.clearAnimation();
                                // Removal is posted so it runs after the animation callback
                                // returns, not while the view's animation is still being
                                // processed.
                                rootView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        rootView.removeView(removeView);
                                    }
                                });
                            }
                        };

                        AnimationLoader rightAnim = new AnimationLoader(ExecutionActivity.this, AnimResources.slide_out_to_right, endAnimation);
                        removeView.startAnimation(rightAnim.getAnimation());

                        scrollView.fadeIn();
                    }

                    @Override
                    public void onDismissed(View layout) {
                        dismissPanel(layout);
                    }

                    @Override
                    public void onApplied(View layout, ListElement updatedList) {
                        // An unchanged list leaves the record and preview as they are; only a
                        // different list replaces the old child and marks the section as edited.
                        if (!updatedList.equals(resourcesList)) {
                            // The old list is removed and the new one appended, so the edited list
                            // moves to the end of the record's children.
                            activityRecord.getChildren()
                                          .getElements()
                                          .remove(
                                                  resourcesList);
                            activityRecord.addChild(updatedList);

                            // change preview list
                            valuesList.removeAllViews();
                            // If the new list names an unknown resource this call finishes the
                            // activity; its result is not used here.
                            addResourceRows(r, updatedList, valuesList, propertyData);
                            collapsibleView.setSubTitle("(" + getResources().getString(StringIds.edited) + ")");
                        }
                        dismissPanel(layout);
                    }
                }
        );

        // Hidden at once and again when the slide-out ends, so the main view stays gone behind the
        // panel.
        mainView.setVisibility(View.GONE);
        scrollView.fadeOut();
        AnimationEndListener endAnimation = new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation anim) {
                mainView.setVisibility(View.GONE);
            }
        };

        AnimationLoader leftAnim = new AnimationLoader(this, AnimResources.slide_out_to_left, endAnimation);
        mainView.startAnimation(leftAnim.getAnimation());
    }


    /**
     * Missing attributes count as 0, so sums and scaling treat an absent value as zero.
     */
    private double toDouble(Attribute attribute) {
        double    val       = 0d;
        if (attribute != null) {
            val = attribute.evaluateDouble();
        }
        return val;
    }

    /**
     * Linear search over the area properties; returns null when no id matches.
     */
    private PropertyData findResourceById(long resId) {
        for (int i = 0; i < taskItems.length; i++) {
            PropertyData propertyData = taskItems[i];
            if (propertyData.getId() == resId) {
                return propertyData;
            }
        }

        return null;
    }

    /**
     * Shows attached images in a two-column grid, starting from an empty list that the adapter
     * fills as images are captured or picked.
     */
    private void setupImagesList() {
        CollapsibleView collapsibleView = (CollapsibleView) this.attachedImagesLayout.findViewById(ResourceIds.attached_images);

        RecyclerView imagesList = (RecyclerView) collapsibleView.findViewById(ResourceIds.images_list);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        imagesList.setLayoutManager(layoutManager);
        List<File> images = new LinkedList<>();
        imagesList.setAdapter(imagesAdapter = new TaskImagesAdapter(images, this));


        collapsibleViews.add(collapsibleView);
    }

    /**
     * Fills the basic information section from the activity. When a plot exists it also computes
     * each activity's area, the combined totals and the applied-area text. It stores the primary
     * activity's distance and totalArea, which completeTask and saveActivityRecord read later.
     */
    private void bindBasicInformation() {
        ViewGroup mainLayout = this.mainLayout.findViewById(ResourceIds.main_layout);
        CollapsibleView collapsibleView = (CollapsibleView) mainLayout.findViewById(ResourceIds.basic_information);
        collapsibleView.setCollapsibleListener(collapsibleListener);
        collapsibleViews.add(collapsibleView);

        // The assigned-by line falls back to the localized "n/a" text when the activity has none.
        String person = activity.notes;
        if (person == null) {
            person = getResources().getString(StringIds.n_a);
        }
        TextViewTypeFaced value = (TextViewTypeFaced) collapsibleView.findViewById(ResourceIds.assigned_by);
        value.setText(person);

        String date = activity.label;
        value = (TextViewTypeFaced) collapsibleView.findViewById(ResourceIds.planned_date);
        value.setText(date);

        // show plot info
        TextViewTypeFaced viewById;
        Set<String>       extraPlotNames          = new HashSet<>();
        Set<String>       extraCropNames          = new HashSet<>();

        if (plot != null) {
            // Enum valueOf throws if the stored preference is not one of AreaUnit's constant
            // names.
            AreaUnit areaUnit = AreaUnit.valueOf(AppSettings.getInstance().getString(StringIds.pref_map_area_unit_id));

            Double plotDistance = plot.getTotalArea();
            // An area already recorded in the form takes precedence over the plot's own area.
            Double distance = activityRecord.getDoubleByName("area");
            if (distance == null) {
                distance = plotDistance;
            }
            activity.distance = distance;

            // include distance && names of extra plots into calculation
            if (additionalActivities != null) {
                // do not process first item (it's just current item)
                for (int i = 1; i < additionalActivities.length; i++) {
                    GisLocation      extraLocation = plots[i];
                    PlannedActivity  extraActivity = additionalActivities[i];

                    // An extra activity without a plot adds 0 to the plot total.
                    Double extraPlotDist = extraLocation != null ? extraLocation.getTotalArea() : 0d;
                    String areaValue     = extraActivity.getStartForm()
                                                        .getResourceByName("area");
                    // Double.valueOf throws NumberFormatException if the stored area is not
                    // numeric text.
                    Double recorded      = areaValue != null ? Double.valueOf(areaValue) : null;
                    if (recorded == null) {
                        // If an extra activity has no recorded area, the extra plot's own area
                        // is used.
                        recorded = extraPlotDist;
                    }
                    extraActivity.distance = recorded;

                    plotDistance += extraPlotDist;
                    distance += recorded;

                    // Names are collected in sets, so repeated plot or crop names count once.
                    if (extraLocation != null) {
                        extraPlotNames.add(extraLocation.getTitle());
                        extraCropNames.add(extraLocation.getFieldInfo().getTitle());
                    }
                }
            }

            // The total of recorded areas, not plot areas, becomes the denominator of each
            // activity's save ratio.
            totalArea = distance;
            // Converted by the unit factor and cut to two decimals: with factor 1, an area of
            // 1234.567 gives 123456.7, then 123456, then 1234.56.
            double dist        = (long) (plotDistance / areaUnit.factor * 100.0) / 100.0;
            viewById = (TextViewTypeFaced) collapsibleView.findViewById(ResourceIds.plot_area);
            viewById.setText(dist + areaUnit.symbol);

            double actualDist   = (long) (distance / areaUnit.factor * 100.0) / 100.0;
            // Whole-percent share of applied to plot area, truncated: 0.8 of 2.0 gives 40. A plot
            // total of 0 makes the double division infinite or NaN, which the int cast turns into
            // Integer.MAX_VALUE or 0.
            int    completeness = (int) (actualDist / dist * 100);
            String appliedAreaText       = actualDist + areaUnit.symbol + " " + getResources().getString(StringIds.of) + " " + dist + areaUnit.symbol + " (" + completeness + "%)";
            viewById = (TextViewTypeFaced) collapsibleView.findViewById(ResourceIds.applied_area);
            viewById.setText(appliedAreaText);

            TextViewTypeFaced plotView = (TextViewTypeFaced) collapsibleView.findViewById(ResourceIds.plot);
            plotView.setText(plot.getTitle());

            TextViewTypeFaced cropView = (TextViewTypeFaced) collapsibleView.findViewById(ResourceIds.crop);
            cropView.setText(activity.subtitle);


            viewById = (TextViewTypeFaced) collapsibleView.findViewById(ResourceIds.extra_plots);
            // The "+N plots" link appears only with more than one distinct extra plot name; with
            // one or none the text is cleared. The click lists the names in a dialog.
            if (extraPlotNames.size() > 1) {
                String                                 what   = "+" + getResources().getString(StringIds.plnex_plots_count, extraPlotNames.size());
                viewById.setText(
                        Html.fromHtml(getResources().getString(StringIds.alerts_action_html, what))
                                );
                final Set<String> finalExtraPlotNames = extraPlotNames;
                viewById.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new ExtraNamesDialog(ExecutionActivity.this, finalExtraPlotNames).show();
                    }
                });
            }
            else {
                viewById.setText("");
            }

            viewById = (TextViewTypeFaced) collapsibleView.findViewById(ResourceIds.extra_crops);
            // Same rule for crop names, taken from each extra plot's field info.
            if (extraCropNames.size() > 1) {
                String                                 what   = "+" + getResources().getString(StringIds.plnex_crops_count, extraCropNames.size());
                viewById.setText(
                        Html.fromHtml(getResources().getString(StringIds.alerts_action_html, what))
                                );
                final Set<String> finalExtraCropNames = extraCropNames;
                viewById.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new ExtraNamesDialog(ExecutionActivity.this, finalExtraCropNames).show();
                    }
                });
            }
            else {
                viewById.setText("");
            }
        }
    }

    /**
     * Unsynced activities hide the whole completion section. Synced ones get a completion date
     * prefilled with today in the device's date format and a notes hint.
     */
    private void setupCompletionSection() {
        if (!activity.synced) {
            View completeTask = mainView.findViewById(ResourceIds.complete_task_section);
            completeTask.setVisibility(View.GONE);
            return;
        }

        View completeTask = mainView.findViewById(ResourceIds.complete_task);
        final TextViewTypeFaced title = completeTask.findViewById(ResourceIds.title);
        title.setText(StringIds.complete_task_lbl);


        final ViewGroup completionDate = (ViewGroup) mainView.findViewById(ResourceIds.completion_date);
        final TextInputLayoutTypeFaced dateLayout = completionDate.findViewById(ResourceIds.date_layout);
        final EditTextTypeFaced date = dateLayout.findViewById(ResourceIds.date);
        dateLayout.setHint(getResources().getString(StringIds.completion_date));

        java.text.DateFormat dateFormat = DateFormat.getDateFormat(this);
        date.setText(dateFormat.format(new Date(System.currentTimeMillis())));

        View dateButton = completionDate.findViewById(ResourceIds.date_button);
        dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is limited to the range from the same day one month back up to now.
                Calendar calendar = Calendar.getInstance();
                final long now = calendar.getTimeInMillis();
                //limit date to month before
                int month = calendar.get(Calendar.MONTH);
                // January wraps to December of the previous year, since Calendar months count from
                // 0.
                if (month == 0) {
                    calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 1);
                    month = 11;
                } else {
                    month--;
                }
                calendar.set(Calendar.MONTH, month);
                long minDate = calendar.getTimeInMillis();
                DisplayUtils.showDatePickerInRange(
                        ExecutionActivity.this, rootView, completionDate, dateLayout,
                        date, getLayoutInflater(), -1, minDate, now
                                                  );
            }
        });


        TextInputLayoutTypeFaced notesLayout = mainView.findViewById(ResourceIds.additional_notes);
        notesLayout.setHint(getResources().getString(StringIds.add_additional_notes));
    }


    /**
     * Called in onCreate and again when the editor panel closes, to restore the title and back
     * button.
     */
    private void updateTitle() {
        // update title
        setTitle(activity.title);
        addDefaultBackButton();
    }

    private void openDriveInfo() {
        Intent intent = new Intent(this, DriveInfoActivity.class);
        intent.putExtra("activity_id", activity.activityId);
        startActivity(intent);
    }

    /**
     * Returns a copy of the record with the total area, if known, and with every resource list
     * removed except the one named by recalced. For example, lists A and B with recalced "B" keep
     * only B, and a null recalced removes all lists.
     */
    public DataElement buildExecutionRecord(String recalced) {
        DataElement data = activityRecord.clone();

        data.setRegistry(queryParams);

        if (totalArea != null) {
            data.setDoubleAttribute("area", totalArea);
        }

        // clear all data except for recalced
        for (int i = 0; i < resourceSettings.length; i++) {
            ResourceList resGroup = resourceSettings[i];
            String       name     = resGroup.getResName();
            if (recalced == null || !recalced.equals(name)) {
                data.removeChildByKey(name);
            }
        }

        return data;
    }

    /**
     * No-op; the screen registers as a location listener in onCreate but ignores the callbacks.
     */
    @Override
    public void onLocation(LocationFix location) {

    }

    @Override
    public void onLocationStopped() {

    }

    @Override
    public void onLocationStarted() {

    }

    /**
     * Only successful results are handled: request code 10 goes to saveCapture and 20 to
     * handlePickResult. Any other code with RESULT_OK throws.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 10:
                    imagesAdapter.saveCapture();
                    break;
                case 20:
                    imagesAdapter.handlePickResult(data);
                    break;
                default:
                    throw new RuntimeException("Not supported request code" + requestCode);
            }
        }
    }

    /**
     * Handles the topmost child of rootView first: an overlay is dismissed, else an open editor is
     * closed. Otherwise an exit confirmation is shown, and only confirming runs the default back
     * behaviour that leaves the screen.
     */
    @Override
    public void onBackPressed() {
        // dismiss popup if have back pressed
        View view = rootView.getChildAt(rootView.getChildCount() - 1);
        if (view instanceof OverlayView) {
            ((OverlayView) view).dismiss();
        }
        else if (activeEditor != null) {
            activeEditor.close();
        }
        else {
            ConfirmDialog.showWithTitleAndBodyRes(
                    this,
                    StringIds.utils_dialog_exit_title, StringIds.utils_dialog_exit_execution_text,
                    new ConfirmDialog.Listener() {
                        @Override
                        public void onConfirmed() {
                            ExecutionActivity.super.onBackPressed();
                        }

                        @Override
                        public void onCanceled() {
                        }
                    }
                                                   );
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The loading and building order matters: the activities and plots must be loaded before
        // bindBasicInformation computes the areas. The resource sections must exist before
        // workingRecord is cloned from the record.
        super.onCreate(savedInstanceState);

        ((FlowController) TaskerApp.getInstance().getCurrentFlow()).startExecution();

        // request location updates
        LocationProvider locationProvider = TaskerApp.getInstance().getLocationProvider();
        // Registered here and removed in onDestroy; it stays registered even when this method
        // returns early below.
        TaskerApp.getInstance().getLocationProvider().addListener(this);
        // When the provider is not enabled, a low-priority location update is requested with these
        // fixed options.
        if (!locationProvider.isEnabled()) {
            TrackOptions.Priority priority = TrackOptions.Priority.LOW;
            TrackOptions update = new TrackOptions(
                    1, priority, 1800, 1,
                    TrackOptions.priorityMargin(priority), TrackOptions.priorityWindow(priority),
                    25
            );
            locationProvider.updateLocation(update, false);
        }
        final long activityId = getIntent().getLongExtra("activity_id", -1);
        // Without an activity id there is nothing to execute, so the screen closes before any view
        // is built.
        if (activityId == -1) {
            // activity should be provided
            finish();
            return;
        }
        activity = ServiceManager.getInstance().getModule(PlanActivityRepository.class).loadEntry(activityId, true);
        // A planId of -1 means the activity has no plot, and plot stays null.
        if (activity.planId != -1) {
            GisDataService gisService = ServiceManager.getInstance().getModule(GisDataService.class);
            plot = gisService.findLocationById(activity.planId);
        }

        // --- Load additional information if present

        long[] additionalActivityIds = getIntent().getLongArrayExtra("additional_activities");
        if (additionalActivityIds != null) {
            // One slot larger than the id list so that index 0 can hold the primary activity and
            // its plot.
            additionalActivities = new PlannedActivity[additionalActivityIds.length + 1];
            plots = new GisLocation[additionalActivityIds.length + 1];
            additionalActivities[0] = activity;
            plots[0] = plot;

            int index = 1;
            for (long id : additionalActivityIds) {
                PlanActivityRepository planner      = ServiceManager.getInstance().getModule(PlanActivityRepository.class);
                PlannedActivity    additionActivity = planner.loadEntry(id, true);
                additionalActivities[index] = additionActivity;

                if (additionalActivities[index].planId != -1) {
                    GisDataService gisHelper = ServiceManager.getInstance().getModule(GisDataService.class);
                    plots[index] = gisHelper.findLocationById(additionalActivities[index].planId);
                }

                index++;
            }
        }

        activityRecord = activity.getStartForm();
        activityRecord.setRegistry(queryParams);

        // Called before setContentView; it is called again whenever the editor closes.
        updateTitle();

        setContentView(Layouts.execution_activity_main_layout);
        rootView = (FrameLayout) findViewById(ResourceIds.root_view);
        rootView.setLayoutParams(
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                )
                                );


        mainView = rootView.findViewById(ResourceIds.main_view);
        mainLayout = mainView.findViewById(ResourceIds.main_layout);
        attachedImagesLayout = mainView.findViewById(ResourceIds.attached_images_layout);

        {
            View mainTitle = mainView.findViewById(ResourceIds.main_title);
            TextViewTypeFaced title = (TextViewTypeFaced) mainTitle.findViewById(ResourceIds.title);
            title.setText(StringIds.task_overview);
        }
        // setupCompletionSection must run before completion so that saveActivityRecord finds the
        // date field and the notes field.
        setupCompletionSection();
        bindBasicInformation();

        setupImagesList();

        MeasurementPropsList dataProperties = activity.executionForm;
        dataProperties.setRegistry(queryParams);
        taskItems = dataProperties.getAreaProps();

        ResourceListGroup group = activity.execution;
        if (group != null) {
            group.setRegistry(queryParams);
        }

        // --- information that is INPUT by user
        if (group != null && (resourceSettings = group.getLists()).length != 0) {
            // A false result means the activity is already finishing, so no further sections or
            // buttons are added.
            if (!addResourceSections()) {
                return;
            }
        }

        // Cloned after the resource sections so the copy already has the empty lists and summed
        // amounts they created; the editor works on this copy.
        workingRecord = activityRecord.clone();
        workingRecord.setRegistry(queryParams);

        extraItems = dataProperties.getRegularProps();
        if (extraItems.length != 0) {
            addAdditionalInfoSection();
        }

        if (activity.activityName != null && activity.activityName.trim().length() > 0) {
            addNotesSection();
        }

        // The button's current text decides the action: with the expand_all text it collapses
        // every section and switches to fold_all, otherwise it expands them and switches back.
        final View expandAllView = mainView.findViewById(ResourceIds.expand_fold);
        expandAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextViewTypeFaced button = (TextViewTypeFaced) v;
                String            text   = button.getText().toString();
                int               resId;
                if (text.equals(getResources().getString(StringIds.expand_all))) {
                    for (CollapsibleView expandableView : collapsibleViews) {
                        expandableView.collapse();
                    }
                    resId = StringIds.fold_all;
                }
                else {
                    for (CollapsibleView expandableView : collapsibleViews) {
                        expandableView.expand();
                    }
                    resId = StringIds.expand_all;
                }
                button.setText(resId);
            }
        });


        // setup buttons
         scrollView = (ScrollViewWithButtons) mainView.findViewById(ResourceIds.mainScrollView);
         // The scroll view attaches its button bar to rootView; showResourceEditor fades the view
         // out and back in around the editor panel.
         scrollView.attachTo(rootView);

        // The Start button, which opens the drive info screen, appears only for activities with a
        // task; its icon depends on whether the activity is synced.
        if (activity.hasTask) {
            int icon = activity.synced ? DrawableResources.ag_track_start_secondary : DrawableResources.ag_track_start;
            scrollView.addButtonWithResource(
                    StringIds.start,
                    icon, !activity.synced,
                    getLayoutInflater(),                new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openDriveInfo();
                        }
                    }
                                   );
        }

        // Only synced activities can be completed from this screen.
        if (activity.synced) {
            scrollView.addButtonWithResource(
                    StringIds.complete, -1, true, getLayoutInflater(),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            completeTask();
                        }
                    }
                                         );
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener added in onCreate.
        TaskerApp.getInstance().getLocationProvider().removeListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Counts as granted only when every permission has a granted result. A missing result
        // entry, as in an empty result array, counts as a denial.
        boolean granted = true;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults.length <= i || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                boolean deniedForever = !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                // When no rationale can be shown any more, the denial is stored in settings.
                // WRITE_EXTERNAL_STORAGE sets the storage flag, and any other permission sets the
                // camera flag.
                if (deniedForever) {
                    // update permissions flag to Pref
                    String permission = permissions[i];
                    int    prefId;
                    if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                        prefId = StringIds.pref_permission_storage_asked_id;
                    }
                    else {
                        prefId = StringIds.pref_permission_camera_asked_id;
                    }

                    AppSettings settings = AppSettings.getInstance();
                    settings.putBoolean(prefId, true);
                }

                granted = false;
            }
        }

        // Request code 50 continues to the camera and 60 to the gallery when granted; a denial is
        // only logged, and other codes are ignored.
        switch (requestCode) {
            case 50:
                if (granted) {
                    imagesAdapter.launchCamera();// Permission is granted
                } else {
                    Logger.warn(
                            FlowLogCodes.ACTIVITY_REQUEST_PHOTO,
                            "Cannot start camera. User denied Camera or Storage permissions"
                               );
                    // Permission was denied or request was cancelled
                }
                break;
            case 60:
                if (granted) {
                    imagesAdapter.launchGallery();
                } else {
                    Logger.warn(
                            FlowLogCodes.ACTIVITY_REQUEST_PHOTO,
                            "Cannot start gallery. User denied Storage permission"
                               );
                }
                break;
        }
    }

    /**
     * No-op; a disabled location provider does not change this screen.
     */
    @Override
    public void onLocationDisabled(boolean forceUpdate) {

    }
}
