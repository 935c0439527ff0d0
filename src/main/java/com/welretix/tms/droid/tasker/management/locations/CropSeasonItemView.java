/*
 * Builds and runs one input row of a location form: a crop field, a from date, an until date and a
 * season year. The constructor inflates the row, adds it to the given parent layout, wires the
 * row's buttons to this object's onClick and appends itself to the caller's row list. onClick
 * hands each click to a picker or dialog. The chosen crop and dates are kept as tags on their text
 * fields and the season year as field text, and the public getters read them back from there. The
 * crop picker's list lives in selectedCrops, which the check box switches between the current
 * account's crops and all crops.
 */
package com.welretix.tms.droid.tasker.management.locations;

import android.graphics.Color;
import android.os.Build;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.camera.capture.DisplayUtils;
import app.ui.FilterableListView;
import app.ui.TextInputDialog;

import com.welretix.droid.views.EditTextTypeFaced;
import com.welretix.droid.views.TextInputLayoutTypeFaced;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.dialog.HelpDialog;
import com.welretix.tms.droid.tasker.gis.db.Crop;
import com.welretix.tms.droid.tasker.gis.db.NamedOption;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.Layouts;
import com.welretix.tms.droid.tasker.management.AddLocationActivity;
import com.welretix.tms.droid.tasker.StringIds;

import java.util.ArrayList;
import java.util.Arrays;

public class CropSeasonItemView implements View.OnClickListener {
    private final LayoutInflater inflater;
    private final Crop[] crops;
    /**
     * Can grow by one entry each time a year is added through the dialog in onClick.
     */
    private NamedOption[] seasonYears;
    /**
     * The list the crop picker shows: this account's crops after filterCrops, or all crops.
     */
    private Crop[] selectedCrops;
    private final FrameLayout rowView;
    private FilterableListView picker;
    private final AddLocationActivity activity;
    private final FrameLayout container;
    private final LinearLayout parentLayout;
    private final View cropLayout;
    /**
     * Read once when the row is created; filterCrops compares each crop's major id against it.
     */
    private final long accountId = TaskerApp.getInstance().getSettings().getAccountId();

    public CropSeasonItemView(AddLocationActivity activity, FrameLayout container,
                              LinearLayout parentLayout, ArrayList<CropSeasonItemView> rowViews,
                              Crop[] crops, NamedOption[] seasonYears, String cropHint,
                              LayoutInflater inflater) {
        this.activity = activity;
        this.container = container;
        this.parentLayout = parentLayout;
        this.rowView = (FrameLayout) inflater.inflate(Layouts.add_location_crop_season, null);
        this.crops = crops;
        this.seasonYears = seasonYears;
        this.inflater = inflater;
        parentLayout.addView(rowView);
        cropLayout = rowView.findViewById(ResourceIds.crop_main_layout);
        TextInputLayoutTypeFaced cropInputLayout = cropLayout.findViewById(ResourceIds.main_layout);
        // A null hint falls back to the generic crop label; showSeasonYear and hideSeasonYear
        // overwrite it later.
        cropInputLayout.setHint(cropHint == null? container.getResources().getString(StringIds.crop) : cropHint);
        CheckBox checkBox = rowView.findViewById(ResourceIds.check_box);
        // With several crops the user picks one through the button; with a single crop it is
        // filled in below and the button is hidden.
        if (crops.length > 1) {
            View button = cropLayout.findViewById(ResourceIds.button);
            button.setOnClickListener(this);
            // Runs first so that selectedCrops is set: no crop is tagged yet, so the field is
            // cleared and the list is narrowed to this account's crops.
            setCropsChecked(true);
            // No crop belongs to this account, so the picker offers all crops and the check box is
            // hidden, since toggling it would change nothing.
            if (selectedCrops.length == 0) {
                selectedCrops = this.crops;
                checkBox.setVisibility(View.GONE);
            } else {
                // Button tint lists exist only from API 21 (Lollipop); older devices keep the
                // default look.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    checkBox.setButtonTintList(DisplayUtils.radioButtonColors);
                }
                checkBox.setTypeface(DisplayUtils.getRegularTypeface());
                checkBox.setTextColor(Color.BLACK);
                checkBox.setChecked(true);
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Checked narrows the picker list to this account's crops; unchecked
                        // widens it to all crops.
                        setCropsChecked(isChecked);
                    }
                });
            }
        } else {
            checkBox.setVisibility(View.GONE);
            cropLayout.findViewById(ResourceIds.button).setVisibility(View.GONE);
            // Setting the tag as well as the text lets getCrop return the only crop without any
            // picker.
            EditText input = cropLayout.findViewById(ResourceIds.main_layout).findViewById(ResourceIds.text_field);
            input.setText(crops[0].getName());
            input.setTag(crops[0]);
        }
        View fromDateLayout = rowView.findViewById(ResourceIds.main_from_date_layout);
        fromDateLayout.findViewById(ResourceIds.date_button).setOnClickListener(this);
        TextInputLayoutTypeFaced dateInputLayout = fromDateLayout.findViewById(ResourceIds.date_layout);
        dateInputLayout.setHint(container.getResources().getString(StringIds.from));
        View untilFromDateLayout = rowView.findViewById(ResourceIds.main_until_date_layout);
        untilFromDateLayout.findViewById(ResourceIds.date_button).setOnClickListener(this);
        dateInputLayout = untilFromDateLayout.findViewById(ResourceIds.date_layout);
        dateInputLayout.setHint(container.getResources().getString(StringIds.until));
        rowView.findViewById(ResourceIds.date_help).setOnClickListener(this);
        // The season year picker is wired only when options exist; the add-year controls below are
        // wired in every case.
        if (seasonYears == null || seasonYears.length == 0) {
            rowView.findViewById(ResourceIds.season_year_button).setVisibility(View.GONE);
        } else {
            rowView.findViewById(ResourceIds.season_year_button).setOnClickListener(this);
            rowView.findViewById(ResourceIds.season_year).setOnClickListener(this);
        }
        rowView.findViewById(ResourceIds.add_season_year_button).setOnClickListener(this);
        rowView.findViewById(ResourceIds.add_season_year_text).setOnClickListener(this);
        // Registered last, after the row is fully set up.
        rowViews.add(this);
    }

    private void showDateHelp() {
        // The format string receives the activity's location type in lower case.
        String body = String.format(container.getResources().getString(StringIds.date_season_help_message),
                activity.getLocationType().toLowerCase());
        HelpDialog.showWithTitleAndBody(container.getContext(),
                container.getResources().getString(StringIds.date_season_help_title), body);
    }

    private void pickFromDate() {
        // Opens the shared date picker for the from field; pickUntilDate does the same for the
        // until field.
        ViewGroup layout = rowView.findViewById(ResourceIds.main_from_date_layout);
        DisplayUtils.showDatePicker(activity, container, layout, layout.findViewById(ResourceIds.date_layout),
                rowView.findViewById(ResourceIds.main_from_date_layout).findViewById(ResourceIds.date),
                inflater, StringIds.from_date);
    }

    private void pickCrop() {
        TextInputLayoutTypeFaced textLayout = rowView.findViewById(ResourceIds.crop_main_layout).findViewById(ResourceIds.main_layout);
        EditTextTypeFaced input = textLayout.findViewById(ResourceIds.text_field);
        // Built from selectedCrops at click time, so the check box state at that moment decides
        // which crops are offered.
        picker = new FilterableListView(activity, container, selectedCrops,
                textLayout, input, inflater, StringIds.crop, null);
        picker.enableTagOnSelect();
        picker.show();
    }

    private void pickSeasonYear() {
        // The season year controls are wired only when options exist, but this guard keeps a null
        // array out of the picker.
        if (seasonYears == null) {
            return;
        }
        TextInputLayoutTypeFaced textLayout = rowView.findViewById(ResourceIds.season_year_layout);
        EditTextTypeFaced input = textLayout.findViewById(ResourceIds.season_year);
        picker = new FilterableListView(activity, container, seasonYears,
                textLayout, input, inflater, StringIds.season_year, null);
        picker.show();
    }

    /**
     * Checked keeps the current crop only if it belongs to this account; otherwise the field and
     * its tag are cleared, so no crop outside the narrowed list stays shown. Unchecked restores
     * the full list and leaves the current choice as it is.
     */
    private void setCropsChecked(boolean checked) {
        if (checked) {
            Crop crop = getCrop();
            if (!filterCrops(crop)) {
                EditText input = rowView.findViewById(ResourceIds.crop_main_layout).findViewById(ResourceIds.text_field);
                input.setTag(null);
                input.setText("");
            }
        } else {
            selectedCrops = crops;
        }
    }

    // Keeps only the current account's crops; true if the given crop is among them.
    private boolean filterCrops(Crop filterCrop) {
        ArrayList<Crop> data = new ArrayList<>();
        // A null crop starts the flag as true so the id check is skipped, and the return still
        // yields false because filterCrop is null.
        boolean filteredOutByApi = filterCrop == null;
        for (int i = 0; i < crops.length; i++) {
            Crop crop = crops[i];
            if (crop.getMajorId() == accountId) {
                data.add(crops[i]);
                if (!filteredOutByApi && filterCrop.getId() == crop.getId()) {
                    filteredOutByApi = true;
                }
            }
        }
        // Example: major ids 5, 7, 5 with account 5 and filterCrop equal to the third crop leave
        // two crops here and give a true result.
        selectedCrops = data.toArray(new Crop[data.size()]);
        return filteredOutByApi && filterCrop != null;
    }
    private void pickUntilDate() {
        ViewGroup layout = rowView.findViewById(ResourceIds.main_until_date_layout);
        DisplayUtils.showDatePicker(activity, container, layout, layout.findViewById(ResourceIds.date_layout),
                rowView.findViewById(ResourceIds.main_until_date_layout).findViewById(ResourceIds.date),
                inflater, StringIds.until_date);
    }

    /**
     * Shows the season year block and uses the plain crop hint, replacing any hint set in the
     * constructor.
     */
    public void showSeasonYear() {
        rowView.findViewById(ResourceIds.main_season_year_layout).setVisibility(View.VISIBLE);
        TextInputLayoutTypeFaced cropInputLayout = cropLayout.findViewById(ResourceIds.main_layout);
        cropInputLayout.setHint(container.getResources().getString(StringIds.crop));
    }

    /**
     * Hides the season year block and switches the crop hint to the crop-type label.
     */
    public void hideSeasonYear() {
        rowView.findViewById(ResourceIds.main_season_year_layout).setVisibility(View.GONE);
        TextInputLayoutTypeFaced cropInputLayout = cropLayout.findViewById(ResourceIds.main_layout);
        cropInputLayout.setHint(container.getResources().getString(StringIds.measurement_crop_type));
    }

    public Crop getCrop() {
        EditText cropInput = rowView.findViewById(ResourceIds.crop_main_layout).findViewById(ResourceIds.text_field);
        // The tag is null until a crop is picked (pickCrop turns on tagging on selection) or the only crop is filled in.
        return (Crop) (cropInput.getTag());
    }

    public ViewGroup getFromDateLayout() {
        return rowView.findViewById(ResourceIds.main_from_date_layout);
    }

    public ViewGroup getView() {
        return rowView;
    }

    /**
     * Returns the field text as typed or chosen, an empty string when nothing is set.
     */
    public String getSeasonYear() {
        EditText seasonYearInput = rowView.findViewById(ResourceIds.season_year);
        return seasonYearInput.getText().toString();
    }

    /**
     * Reads the Long tag on the from date field; null while no tag has been set.
     */
    public Long getFromDate() {
        EditText dateInput = rowView.findViewById(ResourceIds.main_from_date_layout).findViewById(ResourceIds.date);
        return (Long) (dateInput.getTag());
    }

    /**
     * Same as getFromDate, for the until date field.
     */
    public Long getUntilDate() {
        EditText dateInput = rowView.findViewById(ResourceIds.main_until_date_layout).findViewById(ResourceIds.date);
        return (Long) (dateInput.getTag());
    }

    @Override
    public void onClick(View v) {
        // Compared by identity, not id: the from and until layouts both contain a date_button, so
        // only the view object tells them apart.
        if (v == rowView.findViewById(ResourceIds.crop_main_layout).findViewById(ResourceIds.button)) {
            pickCrop();
        } else if (v == rowView.findViewById(ResourceIds.main_from_date_layout).findViewById(ResourceIds.date_button)) {
            pickFromDate();
        } else if (v == rowView.findViewById(ResourceIds.main_until_date_layout).findViewById(ResourceIds.date_button)) {
            pickUntilDate();
        } else  if (v.getId() == ResourceIds.date_help) {
            showDateHelp();
        } else if (v.getId() == ResourceIds.season_year_button || v.getId() == ResourceIds.season_year){
            pickSeasonYear();
        } else if (v.getId() == ResourceIds.add_season_year_button || v.getId() == ResourceIds.add_season_year_text) {
            TextInputDialog dialog = new TextInputDialog(container.getContext(), new TextInputDialog.TextInputListener() {
                @Override
                public void onSubmit(String text) {
                    // Grows the array by one, or creates it with one slot, and the new option's id
                    // is its index. Example: with two years the copy has length 3 and the new
                    // entry gets id 2.
                    seasonYears = seasonYears == null ? new NamedOption[1]
                            : Arrays.copyOf(seasonYears, seasonYears.length + 1);
                    seasonYears[seasonYears.length - 1] = new NamedOption(seasonYears.length - 1, text);
                    // The new year goes straight into the field, as if it had been picked.
                    EditText input = rowView.findViewById(ResourceIds.season_year);
                    input.setText(text);
                }

                @Override
                public void onCancel() {

                }
            });
            // Numeric keyboard, with digits and the hyphen as the only accepted characters.
            dialog.setInputType(InputType.TYPE_CLASS_NUMBER);
            dialog.setDigitsFilter("0123456789-");
            dialog.setHint(StringIds.add_year_input_hint);
            dialog.setSubmitText(StringIds.add_year_submit_title);
            dialog.setTitleResources(StringIds.add_season, StringIds.add_year_title);
            dialog.show();
        }
    }
}
