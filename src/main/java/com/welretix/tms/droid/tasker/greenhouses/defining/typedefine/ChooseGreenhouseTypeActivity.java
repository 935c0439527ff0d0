/*
 * Lists every greenhouse type in a two-column grid and lets the user pick one, add a new one, edit
 * one or delete one with undo. Picking a type enables the floating button; pressing it returns the
 * selection with type key 1. Add and edit both open AddGreenhouseTypeActivity with the same
 * request code, and a successful result from that screen is passed straight back to this screen's
 * caller. Deleting removes the item from the adapter at once but removes it from storage only when
 * the undo snackbar closes without undo.
 */
package com.welretix.tms.droid.tasker.greenhouses.defining.typedefine;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.PermissionActivity;
import app.res.ServiceManager;
import app.bay.GutterSpec;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.welretix.droid.views.ClickableTagButton;
import com.welretix.droid.views.TextViewTypeFaced;
import com.welretix.droid.views.callback.ViewActionListener;
import com.welretix.tms.droid.tasker.ColorRes;
import com.welretix.tms.droid.tasker.DrawableResources;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.Layouts;
import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.gis.db.GisDataService;
import com.welretix.tms.droid.tasker.views.SetupStepper;

public class ChooseGreenhouseTypeActivity extends PermissionActivity implements
        GreenHouseTypeAdapter.GreenHouseTypeListener, View.OnClickListener, ViewActionListener{

    /**
     * Stays null if loading types fails in onCreate; onClick and the button-state check both guard
     * against that.
     */
    protected GreenHouseTypeAdapter typeAdapter;
    protected FloatingActionButton addButton;

    /**
     * Serves as both the snackbar's undo action and its dismissal callback, sharing the undone
     * flag between the two roles.
     */
    class UndoDeleteListener extends Snackbar.Callback implements View.OnClickListener{

        private boolean undone;
        private GutterSpec type;
        private int position;

        public UndoDeleteListener(GutterSpec type, int position){
            super();
            this.type = type;
            this.position  = position;
            this.undone = false;
        }


        @Override
        public void onDismissed(Snackbar transientBottomBar, int event){
            super.onDismissed(transientBottomBar, event);
            if (!undone){
                GisDataService dataService = ServiceManager.getInstance().getModule(GisDataService.class);
                dataService.removeType(type);
            }
        }

        @Override
        public void onClick(View view){
            undone = true;
            // The type goes back to its old adapter position; storage was never changed, so
            // nothing has to be restored there.
            typeAdapter.insertType(type, position);
        }
    }

    @Override
    public void onAddClicked() {
        // The same request code is used by onEditClicked, so onActivityResult handles an added
        // type and an edited type the same way.
        startActivityForResult(new Intent(this, AddGreenhouseTypeActivity.class), 15284);
    }

    @Override
    public void onTypeSelected(GutterSpec type){
        // Only the button's look changes here; onClick reads the selection from the adapter
        // itself.
        addButton.setImageResource(DrawableResources.ic_next_step);
        addButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(ColorRes.next_step_enabled)));
    }

    @Override
    public void onDeleteClicked(String typeId){
        GisDataService dataService = ServiceManager.getInstance().getModule(GisDataService.class);
        GutterSpec type = dataService.findGreenhouseType(typeId);
        if (type != null){
            // A negative position means the type was not in the adapter's list, and then no
            // snackbar is shown.
            int position = typeAdapter.removeType(type);
            if (position >= 0){
                UndoDeleteListener undoDelete = new UndoDeleteListener(type, position);
                String messageText = getResources().getString(StringIds.delete_type_message);
                Spannable message = new SpannableStringBuilder().append(messageText);
                // The color span covers the whole message text, from 0 to its length.
                message.setSpan(new ForegroundColorSpan(getResources().getColor(ColorRes.typesUndoDeleteMessageTextColor)),
                                0,
                                message.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                Snackbar snackbar = Snackbar.make(findViewById(ResourceIds.main_view), message, Snackbar.LENGTH_LONG)
                        .setActionTextColor(getResources().getColor(ColorRes.typesUndoDeleteActionTextColor))
                        .setAction(getResources().getString(StringIds.undo_delete_type_text), undoDelete);

                View view = snackbar.getView();
                view.setBackgroundColor(getResources().getColor(ColorRes.typesUndoDeleteBackgroundColor));

                // Registered as a callback as well as the action listener so that a timeout or
                // swipe commits the deletion.
                snackbar.addCallback(undoDelete);
                snackbar.show();
            }
        }
    }

    @Override
    public void onEditClicked(String typeId){

        Intent intent = new Intent(this, AddGreenhouseTypeActivity.class);
        intent.putExtra("typeId", typeId);
        startActivityForResult(intent, 15284);
    }

    @Override
    protected void onActivityResult(int requestCode, int result, Intent data) {
        super.onActivityResult(requestCode, result, data);
        // Passes on the add screen's own result intent unchanged, so the caller receives that
        // screen's data and type-key extras.
        if(15284 == requestCode && RESULT_OK == result){

            setResult(result, data);
            finish();
        }
    }

    @Override
    public void onActionSelected(ClickableTagButton button, int action){
        onBackPressed();
    }

    @Override
    public void onClick (View view){

        // Does nothing when nothing is selected, so the disabled-looking button has no effect.
        GutterSpec selectedType = typeAdapter != null ? typeAdapter.getSelectedType() : null;
        if (selectedType != null) {
            Intent intent = new Intent();
            intent.putExtra("ag_greenhouse_data_key", selectedType);
            // 1 marks an existing type chosen here, as opposed to the 2 that
            // AddGreenhouseTypeActivity sets for a new type.
            intent.putExtra("ag_green_house_type_key", 1);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);
        setContentView(Layouts.choose_greenhouse_type);
        setTitle(StringIds.gh_action_bar_title);
        createBackButton(this);

        TextViewTypeFaced stepsView = findViewById(ResourceIds.step_title);
        SetupStepper stepper = new SetupStepper();
        // For example, if getLastStepIndex returns 5, the text ends in "1/4".
        String stepsTitle = getResources().getString(StringIds.step_enumeration) + "  1/" + (stepper.getLastStepIndex() - 1);
        stepsView.setText(stepsTitle);

        TextViewTypeFaced titleView = findViewById(ResourceIds.choose_greenhouse_type_title);
        titleView.setText(StringIds.choose_greenhouse_type);

        titleView = findViewById(ResourceIds.choose_greenhouse_type_description);
        titleView.setText(StringIds.greenhouse_type_description);

        RecyclerView recyclerView = findViewById(ResourceIds.greenhouse_type_list);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 2);

        recyclerView.setLayoutManager(layoutManager);

        // If loading types fails, the exception is ignored, the list stays empty and typeAdapter
        // remains null.
        try {

            GisDataService dataService = ServiceManager.getInstance().getModule(GisDataService.class);

            typeAdapter = new GreenHouseTypeAdapter(dataService.getAllGreenhouseTypes(), StringIds.type_lines, this);
            recyclerView.setAdapter(typeAdapter);
        }
        catch (Exception ignore){
        }

        addButton = findViewById(ResourceIds.fab);
        addButton.setOnClickListener(this);

        // Кнопка перехода активна, только если тип уже выбран
        boolean enabled = typeAdapter != null && typeAdapter.getSelectedIndex() != -1;
        // Icon and tint follow the same enabled flag, so the button looks enabled only when the
        // adapter has a selection on start.
        int iconResourceId = (enabled ? DrawableResources.ic_next_step : DrawableResources.ic_next_step_disabled);
        addButton.setImageResource(iconResourceId);

        int colorResourceId = (enabled ? ColorRes.next_step_enabled : ColorRes.next_step_disabled);
        addButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(colorResourceId)));
    }

}
