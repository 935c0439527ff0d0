package app.selection.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * An item row of a SearchableSelectionAdapter: a check box with the item's text.
 */
public class BasicCheckboxItemRenderer<T> extends SearchableSelectionAdapter.ItemRenderer<T> {

    private final CheckBox view;
    private final SearchableSelectionAdapter<T> adapter;
    private T item;

    public BasicCheckboxItemRenderer(Context context, SearchableSelectionAdapter<T> adapter, int checkColor,
                                     int textColor) {
        this.adapter = adapter;
        view = new CheckBox(context);
        view.setTextColor(textColor);
        view.setButtonTintList(ColorStateList.valueOf(checkColor));
        view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // The item is null only during bind, so only user changes reach the adapter.
                if (item != null) {
                    BasicCheckboxItemRenderer.this.adapter.onItemChecked(item, checked);
                }
            }
        });
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void bind(T item, String text, boolean selected) {
        // The item is cleared first, so the setChecked below, on a row being reused, is not
        // reported as the user checking the previous item.
        this.item = null;
        view.setText(text);
        view.setChecked(selected);
        // The item is set only once the box shows the new state.
        this.item = item;
    }
}
