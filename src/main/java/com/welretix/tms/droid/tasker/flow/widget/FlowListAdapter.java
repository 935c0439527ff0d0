/*
 * Adapts the filtered SearchCursor list of a ListSelection for list views and spinners. getView
 * sends each position either to a spinner text view or to a row made of an image slot and a text
 * view, and rows are recycled by finding their children by tag. The ListSelection's selected index
 * drives bold styling, and the selection methods change the ListSelection and then notify only
 * when called on the main thread. setFlowList derives the image slot width from item drawables
 * unless setBackgroundDrawables has already switched rows to custom backgrounds.
 */
package com.welretix.tms.droid.tasker.flow.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.Spannable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.form.element.MenuItemElement;
import app.flow2.ListItem;
import app.flow2.ListSelection;
import app.flow2.SearchCursor;
import app.camera.capture.DisplayUtils;

import com.welretix.droid.views.TextViewTypeFaced;
import com.welretix.tms.droid.tasker.Dimens;
import com.welretix.tms.droid.tasker.DrawableResources;
import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.Styles;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.gis.layers.adapters.SearchResultAdapter;

import app.convert.SchemaElement;

import java.util.ArrayList;

public class FlowListAdapter extends BaseAdapter {

    protected Context context;
    protected ListSelection flowList;
    /**
     * When true, each row's image slot shows selectedBackground or defaultBackground by match
     * state, and setFlowList leaves iconWidth alone.
     */
    protected boolean customBackgrounds;
    protected boolean spinnerMode;
    /**
     * Holds the iconWidthDp argument as passed until setFlowList replaces it with the widest
     * drawable width in pixels.
     */
    protected int iconWidth;
    protected Drawable selectedBackground;
    protected Drawable defaultBackground;
    /**
     * Row height in pixels; icons in the isHzpc case are square at half of it, so a 96 px row
     * gives 48 px icons.
     */
    protected final int rowHeight;
    protected final int smallPadding;
    protected final int padding;

    public FlowListAdapter(Context context, ListSelection flowList, boolean spinnerMode, int iconWidthDp, int heightDp, boolean animate) {
        customBackgrounds = false;
        this.context = context;
        this.flowList = flowList;
        this.spinnerMode = spinnerMode;
        this.iconWidth = iconWidthDp;
        rowHeight = DisplayUtils.dpToPixels(context, heightDp);
        smallPadding = context.getResources().getDimensionPixelSize(Dimens.min_2dp_padding);
        padding = context.getResources().getDimensionPixelSize(Dimens.min_padding);
        getBackgroundColor();
        getNoSelectionIndex();
    }

    /**
     * Starts from a ListSelection built over an empty list and an empty string; setFlowList
     * replaces it.
     */
    public FlowListAdapter(Context context, boolean spinnerMode, int iconWidthDp, int heightDp, boolean animate) {
        this(context, new ListSelection(new ArrayList<SearchCursor>(), ""), spinnerMode, iconWidthDp, heightDp, animate);
    }
    
    /**
     * Compares the main looper's thread with the caller's; the selection methods use it so
     * notifyDataSetChanged only runs on the UI thread.
     */
    private boolean isOnMainThread() {
    	return Looper.getMainLooper().getThread()==Thread.currentThread();
    }
    
    // Picks the row icon from the prefix of the item's first resource
    private void setFlowIcon(final ImageView iconHolder, Object data) {
    	// Only ListItem data whose item definition is a MenuItemElement gets an icon; anything
    	// else leaves the slot as createRowView cleared it.
    	if (data instanceof ListItem) {
    		ListItem checkbox = (ListItem) data;
    		SchemaElement itemDef = checkbox.getItemDef();
    		if (itemDef instanceof MenuItemElement) {
    			String linkTag = itemDef.getResourceAt(0);
    			int iconId;
    			// Prefixes are tested in order and the first match wins, so a longer prefix must
    			// come before a shorter one with the same start: ML19IAI before ML19, and PT213F
    			// before PT213.
    			if (linkTag.startsWith("FR")) {
    				iconId = DrawableResources.flow_hzpc_farmer;
    			} else if (linkTag.startsWith("AL") || linkTag.startsWith("PC")) {
    				iconId = DrawableResources.flow_hzpc_plot;
    			} else if (linkTag.startsWith("ML208I2I")) {
    				iconId = DrawableResources.flow_hzpc_yield_report;
    			} else if (linkTag.startsWith("ML208I3I")) {
    				iconId = DrawableResources.flow_hzpc_grading;
    			} else if (linkTag.startsWith("ML19IAI")) {
    				iconId = DrawableResources.flow_hzpc_haulm;
    			} else if (linkTag.startsWith("ML19") || linkTag.startsWith("ML205I4I")) {
    				iconId = DrawableResources.flow_hzpc_general;
    			} else if (linkTag.startsWith("ML205I0I")) {
    				iconId = DrawableResources.flow_hzpc_haulm;
    			} else if (linkTag.startsWith("ML211")) {
    				iconId = DrawableResources.flow_hzpc_measure_tuber;
    			} else if (linkTag.startsWith("ML12")) {
    				iconId = DrawableResources.flow_hzpc_general;
    			} else if (linkTag.startsWith("ML14")) {
    				iconId = DrawableResources.flow_hzpc_seed;
    			} else if (linkTag.startsWith("PT212")) {
    				iconId = DrawableResources.flow_hzpc_phenological;
    			} else if (linkTag.startsWith("AY203")) {
    				iconId = DrawableResources.flow_hzpc_planting;
    			} else if (linkTag.startsWith("AY18")) {
    				iconId = DrawableResources.flow_hzpc_fertilizer;
    			} else if (linkTag.startsWith("AY19")) {
    				iconId = DrawableResources.flow_hzpc_irrigation;
    			} else if (linkTag.startsWith("PT213F")) {
    				iconId = DrawableResources.flow_hzpc_mid_bulking;
    			} else if (linkTag.startsWith("ML207")) {
    				iconId = DrawableResources.flow_hzpc_soil_analysis;
    			} else if (linkTag.startsWith("PTI11I")) {
    				iconId = DrawableResources.flow_hzpc_storage;
    			} else if (linkTag.startsWith("PT11") || linkTag.startsWith("PT213")) {
    				iconId = DrawableResources.flow_hzpc_general;
    			} else {
    				// Any unmatched prefix falls back to the general icon.
    				iconId = DrawableResources.flow_hzpc_general;
    			}

    			iconHolder.setImageResource(iconId);
    			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(rowHeight / 2, rowHeight / 2);
    			lp.gravity = Gravity.CENTER_VERTICAL;
    			iconHolder.setLayoutParams(lp);
    		}
    	}
    }

    /**
     * Builds a row when v is null, otherwise rebinds the recycled layout by looking up its two
     * children by tag, so those tags must match the ones set at creation.
     */
    protected View createRowView(int position, SearchCursor flowItem, View v, ViewGroup parent, boolean spinnerStyle) {
        LinearLayout layout = (LinearLayout)v;

        boolean hasIcon = (flowItem.getData() instanceof ListItem
        				   && ((ListItem) flowItem.getData()).getItemDef() instanceof MenuItemElement);

        ImageView iconHolder;
        TextView textHolder;
        if (layout == null) {
            layout = new LinearLayout(parent.getContext());
            layout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
            // Padding depends on hasIcon only when the row is created; a recycled row keeps the
            // padding of the item it was first built for.
            int rowPadding = hasIcon ? padding : smallPadding;
            layout.setPadding(rowPadding, 0, rowPadding, 0);

            iconHolder = new ImageView(parent.getContext());
            iconHolder.setTag("FlowListItem_Image");
            textHolder = new TextViewTypeFaced(parent.getContext(), StringIds.roboto_regular);
            textHolder.setTag("FlowListItem_Text");
            int textPadding = hasIcon ? padding : smallPadding;
            textHolder.setPadding(textPadding, 0, textPadding, 0);
            layout.addView(iconHolder);
            layout.addView(textHolder);
        } else {
            iconHolder = layout.findViewWithTag("FlowListItem_Image");
            textHolder = layout.findViewWithTag("FlowListItem_Text");
        }

        // Clears image and background first because a recycled row may still carry the previous
        // item's icon.
        iconHolder.setImageDrawable(null);
        iconHolder.setBackground(null);
        // Custom backgrounds take precedence over both item drawables and prefix icons.
        if (customBackgrounds) {
            iconHolder.setBackground(flowItem.isMatched() ? selectedBackground : defaultBackground);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(iconWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_VERTICAL;
            iconHolder.setLayoutParams(lp);
        } else {
            // A null value shows a prefix icon only when TaskerApp.isHzpc is set; a non-null value
            // is cast to Drawable and used as the slot background.
            if (null == flowItem.getValue()) {
            	if (TaskerApp.isHzpc) {
            		setFlowIcon(iconHolder, flowItem.getData());
            	}
            } else {
                iconHolder.setBackground((Drawable)flowItem.getValue());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(iconWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER_VERTICAL;
                iconHolder.setLayoutParams(lp);
            }
        }

        // The EDITABLE buffer type lets getEditableText add or remove the highlight span on the
        // text just set.
        textHolder.setText(flowItem.getText(), TextView.BufferType.EDITABLE);

        // A start of -1 means no match; otherwise start 2 and end 5 would highlight characters 2
        // to 4.
        if(flowItem.getStart()!=-1){

            textHolder.getEditableText().setSpan(
                    SearchResultAdapter.highlightSpan,
                    flowItem.getStart(),
                    flowItem.getEnd(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }else{
            //Remove span if there is no match
            textHolder.getEditableText().removeSpan(SearchResultAdapter.highlightSpan);
        }

        // Zero width with weight 1 makes the text take whatever width the image slot leaves.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.weight = 1;
        lp.gravity = Gravity.CENTER_VERTICAL;
        textHolder.setLayoutParams(lp);

        // The selected index is compared with the filtered position; in spinner style the selected
        // row also gets a fixed colour and the others get black.
        if (flowList.getSelectedIndex() == position) {
            textHolder.setTextAppearance(context, Styles.Tasker_Normal_Bold);
            if (spinnerStyle) textHolder.setTextColor(0xff795601);
        } else {
            textHolder.setTextAppearance(context, Styles.Tasker_Normal);
            if (spinnerStyle) textHolder.setTextColor(Color.BLACK);
        }
        return layout;
    }

    protected SearchCursor getFlowItem(int position) {
        return (SearchCursor)getItem(position);
    }

    public boolean isCustomBackground() {
        return customBackgrounds;
    }

    public int getSelectedIndex() {
        return flowList.getSelectedIndex();
    }

    /**
     * Indexes the filtered list with the selected index, and any negative index yields null.
     */
    public SearchCursor getSelectedItem() {
    	int selected = getSelectedIndex();
    	return selected >= 0 ? flowList.getFiltered().get(selected) : null;
    }

    /**
     * Inside the Spinner itself only text is shown; any other parent, such as the drop-down list
     * that BaseAdapter builds through getView, gets a full row in spinner style.
     */
    protected View createSpinnerView(int position, SearchCursor flowItem, View v, ViewGroup parent) {
        if (parent instanceof Spinner) {
            TextView textView = (TextView)v;
            // A recycled TextView keeps its appearance and colour, so only its text is set.
            if (textView == null) {
                textView = new TextViewTypeFaced(context, StringIds.roboto_regular);
                textView.setTextAppearance(context, Styles.Tasker_Normal);
                textView.setTextColor(context.getResources().getColorStateList(android.R.color.primary_text_light_nodisable));
            }
            textView.setText(flowItem.getText());
            return textView;
        } else {
            return createRowView(position, flowItem, v, parent, true);
        }
    }

    protected int getNoSelectionIndex() {
        return -1;
    }

    @Override
    public int getCount() {
        // Counts filtered items, so every position in this adapter is a filtered position.
        return flowList.getFiltered().size();
    }

    @Override
    public View getDropDownView(int position, View v, ViewGroup parent) {
        return super.getDropDownView(position, v, parent);
    }

    @Override
    public Object getItem(int position) {
        return flowList.getFiltered().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids shift whenever the filter changes.
        return position;
    }

    @Override
    public View getView(int position, View v, final ViewGroup parent) {
        final SearchCursor flowItem = getFlowItem(position);
        if (spinnerMode) {
            return createSpinnerView(position, flowItem, v, parent);
        } else {
            return createRowView(position, flowItem, v, parent, false);
        }
    }

    /**
     * Returns the raw data of the theme's colorBackground attribute after resolving references.
     */
    protected int getBackgroundColor() {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorBackground, typedValue, true);
        return typedValue.data;
    }

    /**
     * selectAll runs before the notify; off the main thread the data changes without a notify.
     */
    public void refresh() {
        flowList.selectAll();
        if(isOnMainThread()){
            notifyDataSetChanged();
        }
    }

    public void setAnimated(boolean animate) {

    }

    /**
     * Unless custom backgrounds are set, iconWidth becomes the widest intrinsic width among item
     * drawables, or 0 if none has one; drawables of 24 px and 32 px give 32.
     */
    public void setFlowList(ListSelection selection) {
        flowList = selection;
        if (!customBackgrounds) {
            ArrayList<SearchCursor> filtered = flowList.getFiltered();
            int maxIconWidth = 0;
            for (int i = 0; i < filtered.size(); i++) {
                SearchCursor item = filtered.get(i);
                if (null != item.getValue()) {
                    maxIconWidth = Math.max(maxIconWidth, ((Drawable)item.getValue()).getIntrinsicWidth());
                }
            }
            iconWidth = maxIconWidth;
        }
        notifyDataSetChanged();
    }

    /**
     * No shown method sets customBackgrounds back to false, so after this call rows ignore item
     * drawables and setFlowList keeps the current iconWidth.
     */
    public void setBackgroundDrawables(Drawable selected, Drawable defaultBackground) {
        customBackgrounds = true;
        selectedBackground = selected;
        this.defaultBackground = defaultBackground;
    }

    /**
     * getOriginalIndex maps the filtered position to its index in the full list before selecting.
     */
    public void setItemChecked(int position, boolean checked, boolean setSelected) {
        position = flowList.getOriginalIndex(position);
        flowList.selectIndex(position, checked, setSelected);
        if(isOnMainThread()){
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the position reported by ListSelection.select, with the same main-thread notify
     * rule.
     */
    public int selectByName(String name, boolean checked, boolean single) {
    	int position = flowList.select(name, checked, single);
        if (isOnMainThread()) notifyDataSetChanged();
        return position;
    }

    /**
     * Returns the position from selectKeys; removeOthers is passed straight through to the
     * ListSelection.
     */
    public int selectByNames(String[] names, boolean removeOthers) {
    	int position = flowList.selectKeys(names, removeOthers);
        if (isOnMainThread()) notifyDataSetChanged();
        return position;
    }

}
