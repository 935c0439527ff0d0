/*
 * Builds a tab strip with one tab for each non-null map layer, using the layer's title as the tab
 * text and the layer itself as the tab's tag. The caller's listener and this view are both
 * registered for tab events. This view restyles the custom text views when tabs change and
 * remembers the layer name of the selected tab, which getTabSelectedId returns.
 */
package com.welretix.tms.droid.tasker.greenhouses.schematic.map;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import app.camera.capture.DisplayUtils;

import com.welretix.droid.views.TextViewTypeFaced;
import com.welretix.tms.droid.tasker.ColorRes;
import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.layers.AttachableLayer;

public class BayTabLayout extends TabLayout implements TabLayout.OnTabSelectedListener {
    /**
     * Both colors are read once from the application's resources when the view is created.
     */
    private final int selectedColor = TaskerApp.getInstance().getResources().getColor(ColorRes.lightish_blue);
    private final int unselectedColor = TaskerApp.getInstance().getResources().getColor(ColorRes.light_gray_text);

    private TabLayout.OnTabSelectedListener listener;

    private String selectedTabId;

    /**
     * tabHeightDP is converted to pixels and sets the strip's height; each layer becomes a tab
     * whose text view fills that height.
     */
    public BayTabLayout(Context context, int tabHeightDP, TabLayout.OnTabSelectedListener listener, AttachableLayer... layers) {
        super(context);

        int height = DisplayUtils.dpToPx(tabHeightDP);
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        for (int i = 0; i < layers.length; i++) {
            // Null layers are skipped, so tab positions can differ from positions in layers.
            if (layers[i] == null) {
                continue;
            }

            TabLayout.Tab tab = newTab();
            TextViewTypeFaced tv = new TextViewTypeFaced(context, StringIds.roboto_regular);
            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            tv.setLayoutParams(params);
            tv.setText(layers[i].getTitle());
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv.setSingleLine();
            // The tab for layers[0] starts in the selected color; every other tab starts
            // unselected.
            tv.setTextColor(i == 0 ? selectedColor : unselectedColor);
            tab.setCustomView(tv);
            // The layer is stored as the tag so that selection can be mapped back to its layer in
            // onTabSelected and selectTabForBay.
            tab.setTag(layers[i]);
            addTab(tab);
        }

        setTabTextColors(unselectedColor, selectedColor);

        setBackgroundColor(Color.WHITE);
        setSelectedTabIndicatorColor(getResources().getColor(ColorRes.lightish_blue));

        // Starts with the layer of the first tab that was added, if any.
        selectedTabId = getTabCount() > 0 ? ((AttachableLayer) getTabAt(0).getTag()).getLayerName() : null;


        this.listener = listener;
        // The caller's listener is added before this view, so both get every select, unselect and
        // reselect event.
        addOnTabSelectedListener(listener);
        addOnTabSelectedListener(this);
    }
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    /**
     * Matches the tab whose tag is the very same layer object and passes it only to the caller's
     * listener. TabLayout's own selection is not changed, so this view's styling and selectedTabId
     * stay as they were. If no tab matches, nothing happens.
     */
    public void selectTabForBay(AttachableLayer layer) {
        for (int i = 0; i < getTabCount(); i++) {
            Object tag = getTabAt(i).getTag();
            if (tag == layer) {
                listener.onTabSelected(getTabAt(i));
                return;
            }
        }
    }

    public String getTabSelectedId() {
        return selectedTabId;
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // Tabs built here always have a TextView as their custom view, so the cast holds for them.
        TextView tv = (TextView) tab.getCustomView();
        tv.setTextColor(unselectedColor);
        tv.setTypeface(DisplayUtils.getRegularTypeface());
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        TextView tv = (TextView) tab.getCustomView();
        tv.setTextColor(selectedColor);
        tv.setTypeface(DisplayUtils.getMediumTypeface());
        AttachableLayer layer = (AttachableLayer) tab.getTag();
        // Remembers the layer name, not the tab position, so getTabSelectedId does not depend on
        // tab order.
        selectedTabId = layer.getLayerName();
    }
}
