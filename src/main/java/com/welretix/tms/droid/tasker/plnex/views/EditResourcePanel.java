/*
 * Shows a full-screen editor for a list of resource entries. It slides the editor into the given
 * container and builds one ResourceItemPanel per "dset" child of the panel's own entry list. Each
 * item panel adds itself to the shared itemPanels list and adds or removes its own entry in that
 * list, so rows and entries stay in step. Apply first checks that every row is complete, then has
 * each row write its fields and hands the list to the listener. Closing asks for confirmation only
 * when the list counts as changed.
 */
package com.welretix.tms.droid.tasker.plnex.views;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import app.geo2.PropertyData;
import app.plan.ResourceItem;
import app.plan.ResourceList;
import app.convert.ElementFinder;
import app.messages.ListElement;
import app.messages.SetElement;

import com.welretix.droid.views.TextViewTypeFaced;
import com.welretix.tms.droid.tasker.AnimResources;
import com.welretix.tms.droid.tasker.Layouts;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.dialog.ConfirmDialog;
import com.welretix.tms.droid.tasker.plnex.ExecutionActivity;
import com.welretix.tms.droid.tasker.plnex.scouting.ActivityType;

import java.util.ArrayList;

public class EditResourcePanel implements View.OnClickListener {
    private final ExecutionActivity activity;
    private final FrameLayout rootView, container;
    private final LinearLayout itemsLayout;
    private final ScrollView scrollView;
    private final EditListener listener;
    private final ListElement originalData;
    private final ListElement data;
    private final ResourceList plan;
    private final ArrayList<ResourceItemPanel> itemPanels;
    private final ActivityType[] resources;
    private final String resourceType;
    /**
     * Taken from the plan's allow-multiple flag. When false, the add button is hidden as soon as
     * one row exists, and shown again only when the last row is removed.
     */
    private final boolean canAddResource;

    public EditResourcePanel(final ExecutionActivity activity, FrameLayout container, final PropertyData field,
                             ResourceList plan, ListElement data, ListElement originalData, EditListener listener) {
        this.activity = activity;
        this.container = container;
        this.originalData = originalData;
        canAddResource = plan.isAllowMultiple();
        // Rows edit this.data, never the list passed in, and a null list starts as an empty one.
        this.data = data != null ? data.clone() : new ListElement();
        this.plan = plan;

        rootView = (FrameLayout) activity.getLayoutInflater().inflate(Layouts.execution_activity_edit_resource_layout, container, false);
        // FrameLayout draws later children on top, so index 0 puts the editor beneath whatever the
        // container already shows.
        container.addView(rootView, 0);
        itemsLayout = (LinearLayout) rootView.findViewById(ResourceIds.main_layout);
        scrollView = (ScrollView) rootView.findViewById(ResourceIds.scrollView);
        this.listener = listener;
        resourceType = field.getLabel();
        final String typeName = resourceType.toLowerCase();

        activity.setTitle(activity.getResources().getString(StringIds.utils_button_edit_text) + " " + typeName);
        activity.createBackButton(null);
        rootView.startAnimation(AnimationUtils.loadAnimation(activity, AnimResources.slide_in_from_right));

        LinearLayout btAdd = (LinearLayout) rootView.findViewById(ResourceIds.add_resource);
        btAdd.setOnClickListener(this);
        String text = String.format(activity.getResources().getString(StringIds.add_resource), typeName);
        ((TextViewTypeFaced) btAdd.findViewById(ResourceIds.add_resource_str)).setText(text);

        rootView.findViewById(ResourceIds.apply).setOnClickListener(this);

        final ResourceItem[] env = plan.getItems();
        // Every plan item becomes an ActivityType of id, title and code. This one array is shared
        // by all rows as their picker choices.
        resources = new ActivityType[env.length];
        for (int i = 0; i < env.length; i++) {
            resources[i] = new ActivityType(env[i].getItemId(), env[i].getTitle(), env[i].getResCode());
        }

        // Read items...
        itemPanels = new ArrayList<ResourceItemPanel>();
        if (this.data != null) {
            ElementFinder finder = new ElementFinder(this.data);
            SetElement child = (SetElement) finder.findFirstNamed("dset");

            // Planned values come from the original data. For each edited entry, the original
            // "dset" with the same "resource" value is looked up, and there is none when no
            // original data was given.
            ElementFinder initialFinder = originalData != null ? new ElementFinder(originalData) : null;
            while (child != null) {
                SetElement plannedEntry = initialFinder != null ? (SetElement) initialFinder.findFirst("dset", "resource", child.getResourceByName("resource")) : null;
                // The constructor attaches its view and registers itself in itemPanels, so the new
                // object need not be kept here.
                new ResourceItemPanel(activity, this, container, itemsLayout, resourceType,
                        child, plannedEntry, this.data, plan, resources, itemPanels);
                child = (SetElement) finder.findNextNamed("dset");
                // In a single-resource plan, one existing entry is enough to hide the add button.
                if (!canAddResource) {
                    rootView.findViewById(ResourceIds.add_resource).setVisibility(View.GONE);
                }
            }
        }
    }

    private void addItem() {
        new ResourceItemPanel(activity, this, container, itemsLayout, resourceType, null, null, data, plan, resources, itemPanels);
        scrollView.requestLayout();
        scrollView.invalidate();
        // The scroll runs after a short delay so the new row has been laid out first. The large
        // offset of height × 100 just reaches the bottom, because smoothScrollBy stops at the end
        // of the content.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollBy(0, scrollView.getHeight() * 100);
            }
        }, 100);
        if (!canAddResource) {
            rootView.findViewById(ResourceIds.add_resource).setVisibility(View.GONE);
        }
    }

    /**
     * Every row is validated before any is saved. A single incomplete row only shows a toast and
     * leaves all entries unwritten.
     */
    private void applyChanges() {
        for (final ResourceItemPanel itemPanel : itemPanels) {
            if (!itemPanel.isComplete()) {
                Toast.makeText(container.getContext(), StringIds.please_fill_all_fields_first, Toast.LENGTH_LONG).show();
                return;
            }
        }

        for (final ResourceItemPanel itemPanel : itemPanels) {
            itemPanel.saveEntries();
        }

        listener.onApplied(rootView, data);
    }

    public void close() {
        // Without original data, any entry in the list counts as a change. With it, the two lists
        // are compared with equals.
        final boolean changed = originalData != null ? !originalData.equals(data) : data.getChildren().getElements().size() > 0;
        if (changed) {
            ConfirmDialog.showWithTitleAndBodyRes(itemsLayout.getContext(),
                    StringIds.exit_editing,
                    StringIds.exit_edit_mode,
                    new ConfirmDialog.Listener() {
                        @Override
                        public void onConfirmed() {
                            // Confirming leaves without applying. Cancelling keeps the editor
                            // open.
                            listener.onDismissed(rootView);
                        }

                        @Override
                        public void onCanceled() {
                        }
                    });
        } else {
            listener.onDismissed(rootView);
        }
    }

    /**
     * Called by a row after it removes itself. In a single-resource plan, this brings the add
     * button back once no rows remain.
     */
    public void showAddButtonIfEmpty() {
        if (itemPanels.size() == 0 && !canAddResource) {
            rootView.findViewById(ResourceIds.add_resource).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(final View view) {
        if (view.getId() == ResourceIds.add_resource) {
            addItem();
        } else if (view.getId() == ResourceIds.apply) {
            applyChanges();
        }
    }

    /**
     * onApplied receives the edited entry list, while onDismissed is used for leaving without
     * applying. Both receive the editor's root view.
     */
    public static interface EditListener {
        void onDismissed(View rootView);

        void onApplied(View rootView, ListElement data);
    }
}
