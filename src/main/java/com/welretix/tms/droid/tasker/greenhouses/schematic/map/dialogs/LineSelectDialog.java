/*
 * Lists every labelled line of the parent EditLinesDialog as a checkbox in a bottom-anchored
 * sheet. Each toggle is applied to the parent at once through showLine or hideLine, so no confirm
 * step exists. Tapping the backdrop, touching outside or cancelling closes it with a slide-out
 * animation.
 */
package com.welretix.tms.droid.tasker.greenhouses.schematic.map.dialogs;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welretix.droid.views.animation.AnimationEndListener;
import com.welretix.droid.views.animation.AnimationLoader;
import com.welretix.tms.droid.tasker.AnimResources;
import com.welretix.tms.droid.tasker.DrawableResources;
import com.welretix.tms.droid.tasker.Layouts;
import com.welretix.tms.droid.tasker.ResourceIds;

public class LineSelectDialog extends Dialog implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private LinearLayout listView;
    private final EditLinesDialog parent;
    public LineSelectDialog(EditLinesDialog parent) {
        super(parent.getContext());
        this.parent = parent;
        initViews();
    }

    /**
     * Row is the label index. It is stored as the checkbox tag so onCheckedChanged can pass it
     * back to the parent.
     */
    private void addLineRow(int row) {
        LinearLayout view = (LinearLayout) getLayoutInflater().inflate(Layouts.gh_line_list_item, null, false);
        TextView tv = (TextView) view.findViewById(ResourceIds.iv_line);
        // Appends the label to the text the layout already holds.
        tv.setText(tv.getText() + " " + parent.labels[row]);
        CheckBox checkBox = (CheckBox) view.findViewById(ResourceIds.check_box);
        checkBox.setChecked(parent.selected[row]);
        checkBox.setTag(row);
        // The listener is attached after the initial setChecked, so restoring the current state
        // does not call back into the parent.
        checkBox.setOnCheckedChangeListener(this);
        listView.addView(view);
    }

    private void initViews() {

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(DrawableResources.ic_transparent_bg_color);
        setCancelable(true);
        setContentView(Layouts.gh_select_lines);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.verticalMargin = 0;
        layoutParams.horizontalMargin = 0;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(layoutParams);

        // Taps on the backdrop dismiss the sheet; see onClick.
        findViewById(ResourceIds.rootLayout).setOnClickListener(this);
        listView = (LinearLayout) findViewById(ResourceIds.list_view);

        setCanceledOnTouchOutside(true);

        for (int i = 0; i < parent.labels.length ; i++) {
            // Skips the same null labels that EditLinesDialog gives no row, so every checkbox has
            // a matching row.
            if(parent.labels[i] != null) {
                addLineRow(i);
            }
        }
    }

    public void dismissDialog() {
        super.dismiss();
    }

    @Override
    public void dismiss() {
        // Slides the sheet out and closes the window only when the animation ends.
        findViewById(ResourceIds.root_view).startAnimation(new AnimationLoader(getContext(), AnimResources.slide_out_to_bottom, new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                dismissDialog();
            }
        }).getAnimation());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Ignores any button without an Integer tag.
        if (buttonView.getTag() instanceof Integer) {
            int row = (int) buttonView.getTag();
            if (isChecked) {
                parent.showLine(row);
            } else {
                parent.hideLine(row);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == ResourceIds.rootLayout){
            dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
        findViewById(ResourceIds.root_view).startAnimation(new AnimationLoader(getContext(), AnimResources.slide_in_from_bottom).getAnimation());
    }
}
