package app.selection.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * The "select all" row on top of a SearchableSelectionAdapter list.
 */
public class SelectAllHeader {

    public interface Listener {
        void onSelectAll(boolean all);
    }

    private final CheckBox view;
    private Listener listener;
    /**
     * True only while setChecked changes the box.
     */
    private boolean updating;

    public SelectAllHeader(Context context, int textRes, int checkColor, int textColor) {
        view = new CheckBox(context);
        view.setText(textRes);
        view.setTextColor(textColor);
        view.setButtonTintList(ColorStateList.valueOf(checkColor));
        view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // Only user changes reach the listener. Without the flag, the adapter unchecking
                // the header after one item was unchecked would clear every shown item.
                if (!updating && listener != null) {
                    listener.onSelectAll(checked);
                }
            }
        });
    }

    public CheckBox getView() {
        return view;
    }

    /**
     * Set by the adapter, which then handles select-all.
     */
    void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Shows the state without reporting it back.
     */
    void setChecked(boolean checked) {
        updating = true;
        view.setChecked(checked);
        updating = false;
    }
}
