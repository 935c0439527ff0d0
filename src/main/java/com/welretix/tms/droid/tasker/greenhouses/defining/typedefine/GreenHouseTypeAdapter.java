/*
 * Shows a list of greenhouse types in a RecyclerView, with one extra row at the end that acts as
 * an add button. The adapter keeps the caller's list and edits it in place through insertType and
 * removeType. It tracks one selected position, which decides each row's text color, border and bay
 * drawing. Clicks on a row, its edit and delete buttons and the add row are passed to a
 * GreenHouseTypeListener. Every change calls notifyDataSetChanged, so all rows are bound again and
 * their click handlers get the current positions.
 */
package com.welretix.tms.droid.tasker.greenhouses.defining.typedefine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.bay.GutterSpec;

import com.welretix.tms.droid.tasker.ColorRes;
import com.welretix.tms.droid.tasker.DrawableResources;
import com.welretix.tms.droid.tasker.Layouts;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.greenhouses.defining.typedefine.GreenHouseTypeBayDisplay;
import com.welretix.tms.droid.tasker.gis.db.GisDataService;

import java.util.List;

public class GreenHouseTypeAdapter extends RecyclerView.Adapter {

    private final int bayFormatResId;
    /**
     * Position of the selected type in types, or -1 when nothing is selected; insertType and
     * removeType shift it so it keeps pointing at the same type.
     */
    private int selectedIndex = -1;
    private final GreenHouseTypeListener listener;
    private final List<GutterSpec> types;

    class GreenHouseTypeViewHolder extends RecyclerView.ViewHolder {
        TextView typeNameView;
        TextView widthView;
        TextView linesView;

        GreenHouseTypeBayDisplay baysView;
        RelativeLayout deleteButton;
        RelativeLayout editButton;
        ViewGroup mainLayout;

        public GreenHouseTypeViewHolder(View itemView) {
            super(itemView);
            typeNameView = itemView.findViewById(ResourceIds.tv_greenhouse_type);
            widthView = itemView.findViewById(ResourceIds.tv_greenhouse_bay_width);
            linesView = itemView.findViewById(ResourceIds.tv_greenhouse_lines_number);

            baysView = itemView.findViewById(ResourceIds.greenhouse_bays_display);
            deleteButton = itemView.findViewById(ResourceIds.delete_img);
            editButton = itemView.findViewById(ResourceIds.edit_img);

            mainLayout = itemView.findViewById(ResourceIds.mainView);
        }
    }

    public GreenHouseTypeAdapter(List<GutterSpec> types, int bayFormatResId, GreenHouseTypeListener listener) {
        this.types = types;
        this.listener = listener;
        this.bayFormatResId = bayFormatResId;
    }

    /**
     * Inserting at or before the selection moves the selection up by one. For example, with
     * selectedIndex 2, inserting at index 1 makes it 3, so the same type stays selected.
     */
    public void insertType(GutterSpec newType, int index) {
        types.add(index, newType);
        if (selectedIndex >= index) {
            selectedIndex++;
        }
        notifyDataSetChanged();
    }

    /**
     * Edit and delete report the type's name, while selection reports the whole GutterSpec;
     * onAddClicked comes from the trailing add row.
     */
    public interface GreenHouseTypeListener {
        public void onEditClicked(String greenhouseTypeName);
        public void onDeleteClicked(String greenhouseTypeName);
        public void onTypeSelected(GutterSpec type);
        public void onAddClicked();
    }

    @Override
    public int getItemCount() {
        return types.size() + 1; // one extra item is used for display add button
    }

    @Override
    public int getItemViewType(int position) {
        // View type 0 is a greenhouse type row and 1 is the add row; onCreateViewHolder inflates a
        // different layout for each.
        return position < types.size() ? 0 : 1;
    }

    public GutterSpec getSelectedType() {
        // Returns null when nothing is selected.
        return selectedIndex >= 0 ? types.get(selectedIndex) : null;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Keeps only the text before the first colon, so "Tomato:A" shows as "Tomato"; a name without
     * a colon, or a null one, is returned as it is.
     */
    protected String getTypeName(GutterSpec type) {
        String typeName = type.getType();
        if (typeName != null) {
            int i = typeName.indexOf(":");
            if (i != -1) {
                typeName = typeName.substring(0, i);
            }
        }
        return typeName;
    }

    /**
     * The click handlers capture index, the position at bind time; they stay correct only because
     * every list change rebinds all rows through notifyDataSetChanged.
     */
    protected void bindType(GreenHouseTypeViewHolder holder, final int index) {
        Context context = holder.widthView.getContext();

        boolean is_selected = index == selectedIndex;

        // The selected row gets a different text color, applied to the name, bay count and lines
        // text alike.
        int textColor = is_selected ? ColorRes.greenhouse_type_info_text_selected : ColorRes.greenhouse_type_info_text;
        int textColorInt = ResourcesCompat.getColor(holder.itemView.getResources(), textColor, null);

        holder.typeNameView.setText(getTypeName(types.get(index)));
        holder.typeNameView.setTextColor(textColorInt);
        String bayCount = context.getResources().getString(StringIds.greenhouse_type_bays, "" + types.get(index).getSpan());
        holder.widthView.setText(bayCount);
        holder.widthView.setTextColor(textColorInt);
        // bayFormatResId comes from the caller and is formatted with the type's count.
        holder.linesView.setText(context.getString(bayFormatResId, types.get(index).getCount()));
        holder.linesView.setTextColor(textColorInt);

        holder.baysView.bind(types.get(index), is_selected);

        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rebinding every row moves the highlight and border from the old selection to the
                // new one before the listener hears about it.
                selectedIndex = index;
                notifyDataSetChanged();
                listener.onTypeSelected(types.get(selectedIndex));
            }
        });

        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onEditClicked(types.get(index).getName());
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onDeleteClicked(types.get(index).getName());
            }
        });

        int backgroundResource = is_selected ? DrawableResources.greenhouse_type_selected_border : DrawableResources.greenhouse_type_border;

        Drawable background = ResourcesCompat.getDrawable(holder.itemView.getResources(), backgroundResource, null);
        holder.mainLayout.setBackground(background);
    }

    public int removeType(GutterSpec type) {
        // The type is found by its name through GisDataService.indexOfCode, and -1 means it is not
        // in the list, in which case nothing changes and -1 is returned.
        int i = GisDataService.indexOfCode(type.getName(), types);
        if (i != -1) {
            types.remove(i);
            // If the selected type is removed, the selection is cleared; if an earlier type is
            // removed, the selection moves down by one. For example, with selectedIndex 3,
            // removing index 1 makes it 2.
            if (selectedIndex == i) {
                selectedIndex = -1;
            } else if (selectedIndex > i) {
                selectedIndex--;
            }

            notifyDataSetChanged();
        }

        return i;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Only type rows use GreenHouseTypeViewHolder; any other holder is the add row and just
        // forwards its click.
        if (holder instanceof GreenHouseTypeViewHolder) {
            bindType((GreenHouseTypeViewHolder) holder, position);
        } else {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onAddClicked();
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(Layouts.greenhouse_type_item_layout, parent, false);
            return new GreenHouseTypeViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(Layouts.greenhouse_type_add_item_layout, parent, false);

            // The add row needs no view references, so an empty anonymous ViewHolder is enough.
            return new RecyclerView.ViewHolder(v) {
            };
        }
    }
}
