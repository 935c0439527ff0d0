/*
 * Screen for creating a new greenhouse type or editing an existing one through five text fields:
 * name, bay width, gutters, posts and post distance. onCreate loads the names already in use and
 * the type to edit, if any, then prefills the fields. The continue button runs onClick, which
 * checks each field with a FieldValidator, rejects a name that is already in use and copies the
 * values into the GutterSpec. A new type is returned to the caller through the result intent for
 * adding, while an edited type is written back through GisDataService before the screen finishes.
 */
package com.welretix.tms.droid.tasker.greenhouses.defining.typedefine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.base.PermissionActivity;
import app.res.ServiceManager;
import app.bay.GutterSpec;

import com.google.android.material.textfield.TextInputLayout;
import com.welretix.droid.views.ClickableTagButton;
import com.welretix.droid.views.TextViewTypeFaced;
import com.welretix.droid.views.callback.ViewActionListener;
import com.welretix.tms.droid.tasker.AnimResources;
import com.welretix.tms.droid.tasker.Layouts;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.gis.db.GisDataService;

import java.util.Set;
import java.util.UUID;

public class AddGreenhouseTypeActivity extends PermissionActivity implements View.OnClickListener, ViewActionListener{

    /**
     * Parses and checks the trimmed text of one TextInputLayout, and shows or clears that field's
     * error message as a side effect.
     */
    abstract static class FieldValidator<T> {

        protected String pattern;

        abstract T parse(String source);
        abstract boolean isValid(T data);

        FieldValidator(String pattern){
            this.pattern = pattern;
        }

        /**
         * Returns the parsed value, or null on an empty field, a regex mismatch or an isValid
         * failure. In every case the layout's error text is updated to match the outcome.
         */
        T validate(TextInputLayout layout, int errorStringResId){

            T result = null;

            String data = layout.getEditText().getText() != null ? layout.getEditText().getText().toString().trim() : null;
            // A null pattern skips the regex check, so only parse and isValid decide; an empty field is an error.
            if(data != null && !data.isEmpty() && (pattern == null || data.matches(pattern))){
                result = parse(data);
                if (!isValid(result))
                    result = null;
            }

            if (result != null)
                layout.setError(null);
            else
                layout.setError(layout.getResources().getString(errorStringResId));

            return result;
        }
    };

    /**
     * Edited type loaded in onCreate, or a fresh GutterSpec for a new type. onClick writes the
     * field values into it.
     */
    protected GutterSpec greenhouseType;
    protected TextInputLayout nameLayout,
            bayWidthLayout,
            guttersLayout,
            postsLayout,
            postDistanceLayout;
    /**
     * Lower-case comparison set for names in use. For an edited type its own name is removed in
     * onCreate, so keeping the name unchanged is allowed.
     */
    protected Set<String> existingNames;

    /**
     * Accepts any non-empty trimmed text; normalize returns its input unchanged.
     */
    protected static final FieldValidator<String> nameValidator = new FieldValidator<String>(null) {
        @Override
        String parse(String source) {
            return normalize(source);
        }

        @Override
        boolean isValid(String data) {
            return !data.isEmpty();
        }

        String normalize(String data){
            return data;
        }
    };

    /**
     * Its isValid always returns false, so validate always sets the given error on the field;
     * onClick uses it only to show the "name already exists" message.
     */
    protected static final FieldValidator<String> nameExistsError = new FieldValidator<String>(null) {
        @Override
        String parse(String source) {
            return normalize(source);
        }

        @Override
        boolean isValid(String data) {
            return false;
        }

        String normalize(String data){
            return data;
        }
    };


    /**
     * Matches digits with an optional fraction, such as "12", "3.5" or ".5".
     */
    protected static final FieldValidator<Double> decimalValidator = new FieldValidator<Double>("[0-9]*(\\.[0-9]+)?") {
        @Override
        Double parse(String source) {
            return Double.parseDouble(source);
        }

        @Override
        boolean isValid(Double data){
            return data > 0;
        }
    };

    /**
     * Rejects leading zeros such as "07". "0" matches the pattern but fails isValid. A digit
     * string too large for an int makes parseInt throw, which onClick's catch turns into an
     * invalid result.
     */
    protected static final FieldValidator<Integer> integerValidator = new FieldValidator<Integer>("(0|[1-9]\\d*)") {
        @Override
        Integer parse(String source) {
            return Integer.parseInt(source);
        }

        @Override
        boolean isValid(Integer data){
            return data > 0;
        }
    };

    /**
     * Set at the end of onCreate; decides in onClick whether the type is returned for adding or
     * updated through the data service.
     */
    protected boolean isNewType;


    @Override
    public void onClick(View view){

        Intent intent = new Intent();
        boolean valid = true;

        try {

            // All five validators run before any result is checked, so every invalid field shows
            // its error at the same time instead of only the first one.
            String name = nameValidator.validate(nameLayout, StringIds.custom_greenhouse_name_error);
            Double width = decimalValidator.validate(bayWidthLayout, StringIds.custom_greenhouse_number_error);
            Integer gutters = integerValidator.validate(guttersLayout, StringIds.custom_greenhouse_number_error);
            Double posts = decimalValidator.validate(postsLayout, StringIds.custom_greenhouse_number_error);
            Double distance = decimalValidator.validate(postDistanceLayout, StringIds.custom_greenhouse_number_error);

            if (name == null || width == null || gutters == null || posts == null || distance == null){
                valid = false;
            }
            else{
                // The name is lower-cased before lookup, so "Tunnel" and "tunnel" count as the
                // same name.
                if (existingNames.contains(name.toLowerCase())){
                    nameExistsError.validate(nameLayout, StringIds.custom_greenhouse_name_already_exists);
                    valid = false;
                }
                else{
                    // The GutterSpec is changed only after every check has passed, so a failed
                    // attempt leaves it as it was.
                    greenhouseType.setType(name);
                    greenhouseType.setSpan(width);
                    greenhouseType.setCount(gutters);
                    greenhouseType.setOffset(posts);
                    greenhouseType.setSpacing(distance);
                }
            }
        } catch (Exception e) {
            valid = false;
        }

        if (!valid)
            return;

        intent.putExtra("ag_greenhouse_data_key", greenhouseType);
        // Новый тип передаётся на добавление, существующий обновляется в хранилище.
        if (isNewType)
            intent.putExtra("ag_green_house_type_key", 2);
        else{
            // An edited type is saved here, and its result intent carries only the data extra,
            // without the type-key extra that a new type gets.
            GisDataService dataService = ServiceManager.getInstance().getModule(GisDataService.class);
            dataService.updateType(greenhouseType);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        GisDataService dataService = ServiceManager.getInstance().getModule(GisDataService.class);
        // Fetched before the edited type is resolved because the edit branch below removes that
        // type's own name from this set.
        existingNames = dataService.getUnsentGreenhouseTypeNames();

        Intent intent = getIntent();
        // If the typeId lookup returns null, greenhouseType stays null and the screen falls
        // through to new-type mode.
        if (intent != null && intent.hasExtra("typeId")){
            String typeId = intent.getStringExtra("typeId");
            if(typeId != null)
                greenhouseType = dataService.findGreenhouseType(typeId);
        }

        overridePendingTransition(AnimResources.activity_anim_activity_in, AnimResources.activity_anim_activity_out);
        setContentView(Layouts.add_greenhouse_type);
        setTitle(StringIds.gh_action_bar_title);
        createBackButton(this);

        TextViewTypeFaced titleView = findViewById(ResourceIds.add_greenhouse_type_title);
        titleView.setText(StringIds.custom_greenhouse_title);

        nameLayout = findViewById(ResourceIds.type_name);
        bayWidthLayout = findViewById(ResourceIds.type_bay_width);
        guttersLayout = findViewById(ResourceIds.type_gutters);
        postsLayout = findViewById(ResourceIds.type_posts);
        postDistanceLayout = findViewById(ResourceIds.type_distance_posts);

        View continueButton = findViewById(ResourceIds.continue_button);
        continueButton.setOnClickListener(this);

        // Kept in a local variable and copied to the field only after setup.
        boolean isNewType = greenhouseType == null;
        if (isNewType) {
            greenhouseType = new GutterSpec();
            // A new type gets a random UUID as its name; the user-visible label is stored through
            // setType in onClick.
            greenhouseType.setName(UUID.randomUUID().toString());
        }
        else{
            // Собственное имя редактируемого типа не считается занятым
            existingNames.remove(greenhouseType.getType().toLowerCase());
            nameLayout.getEditText().setText(greenhouseType.getType());
            // String concatenation turns a double such as 12.0 into "12.0", which decimalValidator
            // accepts if the field is saved unchanged.
            bayWidthLayout.getEditText().setText("" + greenhouseType.getSpan());
            guttersLayout.getEditText().setText("" + greenhouseType.getCount());
            postsLayout.getEditText().setText("" + greenhouseType.getOffset());
            postDistanceLayout.getEditText().setText("" + greenhouseType.getSpacing());
        }

        this.isNewType = isNewType;
    }

    @Override
    public void onActionSelected(ClickableTagButton button, int action){
        onBackPressed();
    }

}
