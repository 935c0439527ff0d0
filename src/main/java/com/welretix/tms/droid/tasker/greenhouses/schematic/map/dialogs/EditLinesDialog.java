/*
 * Shows a full-screen, non-cancelable form for setting a post range on several plot lines at once.
 * The constructor builds the window, then adds one label row per non-null label, and each of those
 * labels starts out selected. LineSelectDialog edits the shared labels and selected arrays through
 * showLine and hideLine. On apply, applyInput checks the selection and the start and end fields,
 * writes a size and offset into lineData for each selected line, and reports through Callback.
 * Closing plays a fade-out, and the real dismissal happens in dismissDialog when the animation
 * ends.
 */
package com.welretix.tms.droid.tasker.greenhouses.schematic.map.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welretix.droid.views.TextViewTypeFaced;
import com.welretix.droid.views.animation.AnimationEndListener;
import com.welretix.droid.views.animation.AnimationLoader;
import com.welretix.tms.droid.tasker.AnimResources;
import com.welretix.tms.droid.tasker.ColorRes;
import com.welretix.tms.droid.tasker.Dimens;
import com.welretix.tms.droid.tasker.DrawableResources;
import com.welretix.tms.droid.tasker.Layouts;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.model.MapItem;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.render.PlotRow;

import app.format.StringUtils;

import java.util.ArrayList;

public class EditLinesDialog extends Dialog implements View.OnClickListener, TextView.OnEditorActionListener {

    public interface Callback {
        /**
         * Receives the type read from the source item and the same lineData instance, already
         * updated for every selected line.
         */
        void onLinesApplied(int type, PlotRow lineData);
    }

    /**
     * Indexed by line; a null entry means the line gets no row and cannot be selected.
     * LineSelectDialog in the same package reads it directly.
     */
    protected final String[] labels;
    /**
     * Parallel to labels and read and written by LineSelectDialog through showLine and hideLine;
     * applyInput updates only the indices set here.
     */
    protected final boolean[] selected;
    /**
     * Holds rows only for non-null labels, in label order, so rowIndex must map a label index to a
     * position here.
     */
    private ArrayList<LinearLayout> lineRows = new ArrayList<>();

    private final PlotRow lineData;
    private final MapItem source;
    private final Callback listener;
    private LinearLayout listParent;

    public EditLinesDialog(Context context, String title, String[] labels, MapItem source, PlotRow lineData, Callback listener) {
        super(context);
        this.source = source;
        this.labels = labels;
        this.listener= listener;
        selected = new boolean[labels.length];
        this.lineData = lineData;
        // initViews must run first because it assigns listParent, which addLineViews adds rows to.
        initViews(title);
        addLineViews();
    }

    private void addLineViews() {

        final int minHalfPadding = getContext().getResources().getDimensionPixelSize(Dimens.min_half_padding);
        final int minPadding = getContext().getResources().getDimensionPixelSize(Dimens.min_padding);

        final int tvSize = getContext().getResources().getDimensionPixelSize(Dimens.small_text);

        // The loop is bounded by lineData.cells but indexes labels, so labels needs at least that
        // many entries.
        for (int i = 0; i < lineData.cells.length; i++) {
            if (labels[i] != null) {

                // Every line that has a label starts selected, so Apply works at once without
                // opening the selector.
                selected[i] = true;

                LinearLayout root = new LinearLayout(getContext());
                root.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                root.setPadding(0, 0, minPadding, 0);
                TextViewTypeFaced lineLabel = new TextViewTypeFaced(getContext(), StringIds.roboto_regular);
                lineLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvSize);
                lineLabel.setTextColor(Color.BLACK);
                lineLabel.setBackgroundColor(getContext().getResources().getColor(ColorRes.very_light_pink));
                lineLabel.setText(getContext().getString(StringIds.type_line) + " " + labels[i]);
                lineLabel.setPadding(minHalfPadding, minHalfPadding, minHalfPadding, minHalfPadding);
                root.addView(lineLabel);

                lineRows.add(root);
                listParent.addView(root);
            }
        }
    }

    private void initViews(String title) {

        // Android only accepts this request before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(DrawableResources.ic_transparent_bg_color);
        // The back button does nothing, so the dialog closes only through the cancel or apply
        // buttons.
        setCancelable(false);
        setContentView(Layouts.gh_edit_lines_layout);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.verticalMargin = 0;
        layoutParams.horizontalMargin = 0;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        getWindow().setAttributes(layoutParams);

        findViewById(ResourceIds.cancel).setOnClickListener(this);
        findViewById(ResourceIds.tf_apply).setOnClickListener(this);
        findViewById(ResourceIds.add).setOnClickListener(this);
        listParent = (LinearLayout) findViewById(ResourceIds.list_parent);
        ((EditText) findViewById(ResourceIds.start_post)).setOnEditorActionListener(this);
        ((EditText) findViewById(ResourceIds.end_post)).setOnEditorActionListener(this);
        ((TextView) findViewById(ResourceIds.tv_title_bay)).setText(title);
    }

    private void openLineSelector() {
        new LineSelectDialog(this).show();
    }

    /**
     * Each check shows its own toast and returns without changing lineData. Posts are entered
     * 1-based and the end is inclusive. For example, start 3 and end 7 give startInt 2 and 5
     * cells.
     */
    private void applyInput() {

        if (hasSelectedLine() == false) {
            return;
        }

        String start = ((EditText) findViewById(ResourceIds.start_post)).getText().toString();

        if (isValidNumber(start) == false) {
            return;
        }

        String end = ((EditText) findViewById(ResourceIds.end_post)).getText().toString();

        if (isValidNumber(end) == false) {
            return;
        }

        int startInt = Integer.parseInt(start);

        // Turns the 1-based start post into a 0-based offset, so a typed 0 becomes -1.
        --startInt;

        int endInt = Integer.parseInt(end);

        // Reached only when the typed start is below 0.
        if (startInt < -1) {
            Toast.makeText(getContext(), StringIds.error_start_smaller_0, Toast.LENGTH_LONG).show();
            return;
        }

        // The end must be past the offset. Start 1 and end 1 gives 0 < 1, which passes with 1
        // cell.
        if (endInt <= startInt) {
            Toast.makeText(getContext(), StringIds.error_start_end_post, Toast.LENGTH_LONG).show();
            return;
        }

        // An end of 0 gives zero cells. For example, start 0 and end 0 gives offset -1 and size 0.
        int cellsCount = endInt == 0 ? 0 : (endInt - startInt);

        if (cellsCount > 1000) {
            Toast.makeText(getContext(), StringIds.number_of_posts_exceed, Toast.LENGTH_LONG).show();
            return;
        }

        for (int i = 0; i < selected.length; i++) {
            if (selected[i] == true) {
                lineData.sizes[i] = cellsCount;
                lineData.offsets[i] = startInt;
                // Runs only after sizes and offsets for this index are set.
                lineData.addCell(i);
            }
        }

        listener.onLinesApplied(source.getType(), lineData);

        // Uses the animated dismiss, so the callback fires before the fade-out starts.
        dismiss();
    }

    private boolean hasSelectedLine() {
        // p stops at the first selected index; if it reaches the end, no line is selected.
        int p = 0;
        for (; p < selected.length; p++) {
            if (selected[p] == true) {
                break;
            }
        }
        if (p == selected.length) {
            Toast.makeText(getContext(), StringIds.select_lines, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    private boolean isValidNumber(String str) {
        // An empty string is rejected before StringUtils.isNumeric is called.
        if (str.length() == 0 || StringUtils.isNumeric(str) == false) {
            Toast.makeText(getContext(), StringIds.no_number_of_posts, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * The row is a label index; it indexes selected directly and is mapped to its position in
     * lineRows by skipping null labels.
     */
    public void showLine(int row) {
        lineRows.get(rowIndex(row)).setVisibility(View.VISIBLE);
        selected[row] = true;
    }

    /**
     * Counts the non-null labels before row. For example, with labels {A, null, C}, row 2 maps to
     * position 1.
     */
    private int rowIndex(int row) {
        int index = 0;
        for (int i = 0; i < row; i++) {
            if (labels[i] != null) {
                index++;
            }
        }
        return index;
    }

    @Override
    public void dismiss() {
        // Starts the fade-out on the root layout and closes the window only once it ends.
        findViewById(ResourceIds.rootLayout).startAnimation(new AnimationLoader(getContext(), AnimResources.activity_anim_fade_out, new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                dismissDialog();
            }
        }).getAnimation());
    }

    public void hideLine(int row) {
        lineRows.get(rowIndex(row)).setVisibility(View.GONE);
        selected[row] = false;
    }

    /**
     * Skips the animation and closes the window right away.
     */
    public void dismissDialog() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.cancel) {
            dismiss();
        } else if (v.getId() == ResourceIds.tf_apply) {
            applyInput();
        } else if (v.getId() == ResourceIds.add) {
            openLineSelector();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Hides the soft keyboard for any editor action and returns true, which consumes the
        // action.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        return true;
    }

    @Override
    public void show() {
        // The window must be shown before its root view can be animated.
        super.show();
        findViewById(ResourceIds.rootLayout).startAnimation(new AnimationLoader(getContext(), AnimResources.activity_anim_fade_in).getAnimation());
    }
}
