/*
 * Screen for configuring automatic download of map layer images. A switch turns the download on or
 * off, two radio buttons choose all growers or a picked subset, and a searchable checkbox list
 * shows the growers from GisDataService. The saved MapLayerConfiguration seeds every control in
 * onCreate. It is written back only when the user leaves through back or the action button and
 * confirms a changed setup; confirming also starts MapLayerImagesDownloadService. An unchanged
 * setup simply closes the screen.
 */
package com.welretix.tms.droid.tasker.gis;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.CompoundButtonCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.PermissionActivity;
import app.selection.view.BasicCheckboxItemRenderer;
import app.selection.view.SearchableSelectionAdapter;
import app.selection.view.SelectAllHeader;

import com.welretix.droid.views.ClickableTagButton;
import com.welretix.droid.views.callback.ViewActionListener;
import com.welretix.tms.droid.tasker.ColorRes;
import com.welretix.tms.droid.tasker.Layouts;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.dialog.ConfirmDialog;
import com.welretix.tms.droid.tasker.gis.db.GisDataService;
import com.welretix.tms.droid.tasker.gis.db.GisDataService.GrowerContainer;
import com.welretix.tms.droid.tasker.gis.layers.MapLayerImagesDownloadService;

import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

public class MapLayersActivity extends PermissionActivity implements ViewActionListener
{
    protected RadioButton allGrowersButton, selectedGrowersButton;
    protected TextView sizeLabel;
    /**
     * GIS data service, read here for the size figure shown next to the switch.
     */
    protected GisDataService mapLayerStore;

    /**
     * Assigned in setupList; its checked items are the selection that confirmAndExit compares and
     * saves.
     */
    protected SearchableSelectionAdapter<GisDataService.GrowerContainer> adapter;
    /**
     * Persisted configuration; it seeds the controls and is changed only on confirmation.
     */
    protected MapLayerConfiguration selectionStore;

    protected class ItemNameComparator implements Comparator<GisDataService.GrowerContainer> {

        @Override
        public int compare(final GisDataService.GrowerContainer lhs, final GisDataService.GrowerContainer rhs) {
            // Natural String order on titles, so sorting is case-sensitive, and a null title on
            // the left side throws NullPointerException.
            return lhs.containerTitle.compareTo(rhs.containerTitle);
        }

        @Override
        public boolean equals(final Object obj) {
            return false;
        }
    }

    protected SwitchCompat enableSwitch;
    protected LinearLayout selectionContent;
    protected RelativeLayout mainContentLayout;
    /**
     * Shared by both radio buttons and by updateAutoDownloadUi, which replays the current choice
     * through it.
     */
    View.OnClickListener radioClickListener;

    @Override
    public void onActionSelected(final ClickableTagButton attributeId, final int actionId) {
        confirmAndExit();
    }

    /**
     * A change is detected in three cases: the switch was turned on, the all/selected choice
     * differs, or the picked set differs; switching off a saved configuration also counts. Only a
     * change leads to the confirmation dialog.
     */
    protected void confirmAndExit() {
        boolean noChanges = true;
        if (enableSwitch.isChecked()) { // still enabled
            // Switch on: a change if the saved configuration was off or the all/selected choice
            // differs from the saved flag.
            if (!selectionStore.isEnabled() || allGrowersButton.isChecked() != selectionStore.isAllGrowers()) { // status changed
                noChanges = false;
            } else { // status was not changed, check growers
                final Set<GrowerContainer> currentSet = adapter.getSelectedItems();
                final Set<GrowerContainer> prevSet = selectionStore.getGrowers();
                // The sets are equal when their sizes match and the current set contains every
                // saved grower, as judged by GrowerContainer equality; for example a saved {A,B}
                // against a current {A,C} has the same size but fails containsAll, so it counts as
                // a change.
                if (currentSet.size() != prevSet.size() || !currentSet.containsAll(prevSet) ) {
                    noChanges = false;
                }
            }
        } else if (selectionStore.isEnabled()) { // was enabled but we disabled it
            // The switch is off but the saved configuration was on, so it is a change.
            noChanges = false;
        }

        if (noChanges) {
            finish();
        } else {
            // The message speaks of changing the setup when the switch is on and of deleting
            // everything when it is off.
            final int confirmMessageId = enableSwitch.isChecked() ?
                    StringIds.auto_download_config_confirm_text_change :
                    StringIds.auto_download_config_confirm_text_delete_all;
            ConfirmDialog.showFull(this, StringIds.auto_download_config_confirm_title, confirmMessageId,
                    StringIds.dialog_ok_button, StringIds.logout_cancel_button_text,
                            new ConfirmDialog.Listener() {
                                @Override
                                public void onConfirmed() {
                                    if (enableSwitch.isChecked()) {
                                        if (!selectionStore.isEnabled()) {
                                            selectionStore.setEnabled(true);
                                        }
                                        if (allGrowersButton.isChecked()) {
                                            // All growers is stored as an empty set with the
                                            // all-growers flag set.
                                            selectionStore.setGrowers(new HashSet<GrowerContainer>(), true);
                                        } else { // set selection
                                            selectionStore.setGrowers(adapter.getSelectedItems(), false);
                                        }
                                    } else { // auto download is disabled
                                        if (selectionStore.isEnabled()) { // was enabled, disable it
                                            selectionStore.setEnabled(false);
                                        } // wasn't enabled, nothing to do
                                    }
                                    // Runs after every confirmed change, including disabling, so
                                    // the download service can act on the new setup.
                                    MapLayerImagesDownloadService.start(MapLayersActivity.this);
                                    finish();
                                }

                                @Override
                                public void onCanceled() {
                                    // Cancel discards the edits and still closes the screen.
                                    finish();
                                }
                            });
        }

    }

    protected void setupList() {
        GisDataService gds = (GisDataService) TaskerApp.getInstance().getListScreen();
        GrowerContainer[] growers = gds.getGrowers();
        // A null grower array is treated as empty, so the list builds with no rows.
        if (growers == null) {
            growers = new GrowerContainer[] {};
        }

        RecyclerView recyclerView = (RecyclerView) findViewById(ResourceIds.itemsView);
        RelativeLayout prompt = (RelativeLayout) findViewById(ResourceIds.main_searchable_selection_view);

        int highlightColor = getResources().getColor(ColorRes.map_layers_selected_text_color);
        SelectAllHeader header = new SelectAllHeader(this, StringIds.select_all_highlighted_growers,
                highlightColor, highlightColor);

        // Saved growers are passed in as the initial selection, and the adapter is kept in the
        // field for confirmAndExit.
        recyclerView.setAdapter(adapter = new SearchableSelectionAdapter<GrowerContainer>(
                prompt, header, growers, new ItemNameComparator(), selectionStore.getGrowers()) {
            @Override
            protected ItemRenderer<GrowerContainer> createItemRenderer(int viewType) {
                return new BasicCheckboxItemRenderer<GrowerContainer>(getApplication(),
                        this, highlightColor, highlightColor);
            }

            @Override
            protected String getItemText(GrowerContainer item) {
                return item.containerTitle;
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    protected void updateAutoDownloadUi() {
        if (enableSwitch.isChecked()) {
            enableSwitch.getThumbDrawable().setColorFilter(getResources().
                    getColor(ColorRes.map_layers_selected_text_color), PorterDuff.Mode.MULTIPLY);
            enableSwitch.getTrackDrawable().setColorFilter(getResources().
                    getColor(ColorRes.map_layers_auto_download_switch_bg), PorterDuff.Mode.MULTIPLY);
            // The figure is divided by 1024 × 1024 to show megabytes, so 3,145,728 prints
            // "3.00Mb"; String.format uses the default locale, which may change the decimal
            // separator.
            double mbSize = mapLayerStore.getImageLastUpdate() / (1024d * 1024d);

            sizeLabel.setText(String.format("%.2fMb", mbSize));

            // Replaying the choice through the click listener also disables the checked button and
            // sets the list's visibility.
            if (allGrowersButton.isChecked()) {
                radioClickListener.onClick(allGrowersButton);
            } else {
                radioClickListener.onClick(selectedGrowersButton);
            }
            mainContentLayout.setVisibility(View.VISIBLE);
        } else {
            // When the switch is off, the settings are only hidden; the radio and list state stay,
            // so turning it back on restores them.
            enableSwitch.getThumbDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            enableSwitch.getTrackDrawable().setColorFilter(getResources().getColor(
                    ColorRes.map_layers_auto_download_switch_unchecked_bg), PorterDuff.Mode.MULTIPLY);
            mainContentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        confirmAndExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapLayerStore = (GisDataService) ((TaskerApp) getApplication()).getListScreen();
        selectionStore = new MapLayerConfiguration(this);
        setContentView(Layouts.activity_map_layers);

        setTitle(StringIds.nav_map_layers);
        createBackButton(this);
        mainContentLayout = (RelativeLayout) findViewById(ResourceIds.main_content);
        selectionContent = (LinearLayout) findViewById(ResourceIds.selection_content);
        allGrowersButton = (RadioButton) findViewById(ResourceIds.all_growers_selection);
        selectedGrowersButton = (RadioButton) findViewById(ResourceIds.selected_growers_selection);

        int hiLightColor = getResources().getColor(ColorRes.map_layers_selected_text_color);
        // Both states get the same color, so the radio buttons are tinted alike whether checked or
        // not.
        int[][] states = new int[][] { new int[] { android.R.attr.state_checked }, new int[] { } };
        int[] colors = new int[] { hiLightColor, hiLightColor };
        CompoundButtonCompat.setButtonTintList(allGrowersButton, new ColorStateList(states, colors));
        CompoundButtonCompat.setButtonTintList(selectedGrowersButton, new ColorStateList(states, colors));

        radioClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checked button is disabled so it can't be pressed again. The list becomes
                // INVISIBLE, keeping its space, for all growers and visible for a picked subset.
                if (view == allGrowersButton) {
                    allGrowersButton.setEnabled(false);
                    allGrowersButton.setChecked(true);
                    selectedGrowersButton.setEnabled(true);
                    selectedGrowersButton.setChecked(false);
                    selectionContent.setVisibility(View.INVISIBLE);
                } else {
                    allGrowersButton.setEnabled(true);
                    allGrowersButton.setChecked(false);
                    selectedGrowersButton.setEnabled(false);
                    selectedGrowersButton.setChecked(true);
                    selectionContent.setVisibility(View.VISIBLE);
                }
            }
        };

        // A disabled configuration defaults to all growers.
        if (!selectionStore.isEnabled() || selectionStore.isAllGrowers()) {
            allGrowersButton.setChecked(true);
            selectedGrowersButton.setChecked(false);
        } else {
            allGrowersButton.setChecked(false);
            selectedGrowersButton.setChecked(true);
        }
        sizeLabel = (TextView) findViewById(ResourceIds.sizeText);

        enableSwitch = (SwitchCompat) findViewById(ResourceIds.enable_switch);
        enableSwitch.setChecked(selectionStore.isEnabled());

        // Must run after radioClickListener, sizeLabel and the switch state are set, since it uses
        // all three.
        updateAutoDownloadUi();

        // A switch click only updates the UI; nothing is saved until the screen is left.
        enableSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateAutoDownloadUi();
            }
        });
        allGrowersButton.setOnClickListener(radioClickListener);
        selectedGrowersButton.setOnClickListener(radioClickListener);

        // The list is built last; until then adapter is null.
        setupList();
    }
}
