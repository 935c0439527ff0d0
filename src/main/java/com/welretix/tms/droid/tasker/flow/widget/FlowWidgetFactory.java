/*
 * Builds the Android views behind a device form and reads and writes them through untyped control
 * handles, casting each handle to the view class that the matching create method returned. The
 * create methods make text fields, date fields, decimal fields, radio buttons and groups, check
 * boxes, spinners and list views, all styled with the regular typeface and the shared start or end
 * alignment. List and spinner state lives in their FlowListAdapter, reached through adapterOf.
 * Visible selection changes are posted to the view's queue as ListSelectTask or SpinnerSelectTask.
 * setActivity must be called before any create or UI-thread method, because the activity is the
 * context and thread source for all of them.
 */
package com.welretix.tms.droid.tasker.flow.widget;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import app.camera.capture.DisplayUtils;
import app.flow.TextFormatter;
import app.flow2.ChoiceOption;
import app.flow2.DataBoundGroup;
import app.flow2.DateControl;
import app.flow2.ListSelection;
import app.flow2.ValueAccessor;
import app.form.element.BasicInput;
import app.form.element.MarginElement;
import app.format.Logger;
import app.format.StringUtils;

import com.welretix.droid.views.DecimalEditText;
import com.welretix.droid.views.DecimalTextView;
import com.welretix.droid.views.EditTextTypeFaced;
import com.welretix.droid.views.TextViewTypeFaced;
import com.welretix.tms.droid.tasker.Styles;
import com.welretix.tms.droid.tasker.flow.FlowActivity;

import java.util.Date;
import java.util.TimeZone;

/**
 * This factory is used to create components for the device form.
 */
public class FlowWidgetFactory implements ValueAccessor {
    /**
     * Context for every created view and the host for runOnUiThread, postDelayed, showDatePicker
     * and registerForContextMenu; it stays null until setActivity is called.
     */
    private FlowActivity activity;
    /**
     * Supplies images by name (findImage) and the ok and empty images; every result is cast to
     * Drawable.
     */
    private TextFormatter drawableSource;
    /**
     * Text sizes in scaled pixels, picked by setFontSize with an index from 0 to 2.
     */
    private float[] textSizes;
    /**
     * True gives LEFT gravity and a leading compound drawable; false gives RIGHT gravity and a
     * trailing one.
     */
    private boolean alignStart;

    /**
     * The activity is not set here, so setActivity must follow before any view is created.
     */
    public FlowWidgetFactory(TextFormatter drawableSource, boolean alignStart) {
        this.drawableSource = drawableSource;
        this.textSizes = new float[]{14.f, 16.0f, 18.f};
        this.alignStart = alignStart;
    }

    public void setActivity(FlowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void setFontSize(Object control, int sizeIndex) {
        // An index outside 0..2 only logs a warning, when warnings are enabled, and changes
        // nothing; index 1, for example, sets 16.
        if (sizeIndex < 0 || sizeIndex > 2) {
            if (Logger.isWarnEnabled()) {
                Logger.warn(FlowErrorCodes.setComponentFontSize, "Invalid size index: " + sizeIndex);
            }
        }
        else
        if (control instanceof TextView) {
            ((TextView) control).setTextSize(this.textSizes[sizeIndex]);
        }
        else
        if (control instanceof EditText) {
            ((EditText) control).setTextSize(this.textSizes[sizeIndex]);
        }
    }

    @Override
    public void setRenderer(Object control, ListSelection renderer) {
        // Works only on a ListView or Spinner, because the renderer is handed to the adapter that
        // adapterOf finds.
        adapterOf(control).setFlowList(renderer);
    }

    @Override
    public void setTitle(Object control, final String title) {
        if (control instanceof View) {
            // The work is posted to the UI thread because it changes focus and scroll position.
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    View childView = (View) control;
                    childView.clearFocus();
                    ViewParent parent = childView.getParent();
                    // Defaults to the control's own top, which is relative to its direct parent.
                    int y = childView.getTop();
                    // Only input-like controls get the label search and the focus request; other
                    // views are just scrolled to.
                    if (
                            childView instanceof EditText
                                    || childView instanceof RadioGroup
                                    || childView instanceof Spinner
                                    || childView instanceof Spinner
                            ) {
                        if (title != null) {
                            if (parent instanceof StretchGridLayout) {
                                ViewGroup curLayout = (ViewGroup) parent;
                                // Walks backwards from the control to the nearest earlier TextView
                                // whose text starts with the title. For example, title "Name"
                                // matches a label "Name:", and that label's top is used so the
                                // label scrolls into view too.
                                for (int labelIndex = curLayout.indexOfChild(childView) - 1; labelIndex >= 0; labelIndex--) {
                                    View labelView = curLayout.getChildAt(labelIndex);
                                    if (labelView instanceof TextView) {
                                        TextView textView = (TextView) labelView;
                                        if (textView.getText().toString().startsWith(title)) {
                                            y = labelView.getTop();
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        // Focus is requested again after the clearFocus above, which moves focus
                        // onto this control.
                        childView.requestFocus();
                    }

                    // Climbs the parent chain to the nearest ScrollView; if there is none, nothing
                    // is scrolled.
                    while (parent != null && !(parent instanceof ScrollView)) {
                        parent = parent.getParent();
                    }
                    if (parent != null) {
                        // The horizontal scroll is kept as it is, and y is used as the vertical
                        // scroll offset without adding the parent's own offset.
                        if (y >= 0) {
                            ScrollView scrollView = (ScrollView) parent;
                            scrollView.smoothScrollTo(scrollView.getScrollX(), y);
                        }
                    }
                }
            });
        }
    }

    /**
     * Only focusability changes, and the control must be a TextView.
     */
    @Override
    public void setEnabled(Object control, boolean enabled) {
        ((TextView) control).setFocusable(enabled);
    }

    /**
     * The choice's value must itself be a View; it is appended as the group's last child.
     */
    @Override
    public void setFormat(Object control, ChoiceOption choice) {
        ((RadioGroup) control).addView((View) choice.getValue());
    }

    /**
     * Sets the radio button's label text.
     */
    @Override
    public void setString(Object control, String format) {
        ((RadioButton) control).setText(format);
    }

    /**
     * wrapAt is the visible line count. A value above 1 gives a multi-line text field; 1 or less
     * gives a single-line field.
     */
    @Override
    public Object createRow(int wrapAt) {
        EditText editText = new EditTextTypeFaced(this.activity, DisplayUtils.getRegularTypeface());
        int inputType;
        if (wrapAt > 1) {
            inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT;
            editText.setGravity(Gravity.TOP);
            editText.setSingleLine(false);
        } else {
            editText.setSingleLine(true);
            inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT;
        }
        editText.setInputType(inputType);
        // Applied in both branches, so the field is always wrapAt lines tall.
        editText.setLines(wrapAt);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        // Replaces the TOP-only gravity set above with TOP plus the aligned side.
        editText.setGravity(Gravity.TOP | (this.alignStart ? Gravity.LEFT : Gravity.RIGHT));
        return editText;
    }

    @Override
    public Object createGroup() {
        RadioButton radioButton = new RadioButton(this.activity);
        // Button tinting exists only from API 21, so older devices keep the default colour.
        if (Build.VERSION.SDK_INT >= 21) {
            radioButton.setButtonTintList(DisplayUtils.radioButtonColors);
        }
        radioButton.setTextAppearance(this.activity, Styles.Tasker_Normal);
        radioButton.setTypeface(DisplayUtils.getRegularTypeface());
        return radioButton;
    }

    @Override
    public Object createContainer(boolean wrap) {
        Spinner spinner = new Spinner(this.activity);
        // The constructor arguments are passed as they stand; wrap goes in the last slot.
        spinner.setAdapter(new FlowListAdapter(activity, true, 0, 66, wrap));
        return spinner;
    }

    @Override
    public Object createList(boolean integerOnly, int decimalPlaces) {
        // The decimal flag is the inverse of integerOnly, so integerOnly=true yields a field
        // without decimals.
        EditText view = new DecimalEditText(this.activity, DisplayUtils.getRegularTypeface(), !integerOnly, decimalPlaces);
        view.setGravity(Gravity.TOP | (this.alignStart ? Gravity.LEFT : Gravity.RIGHT));
        return view;
    }

    @Override
    public Object createStore(BasicInput editorData) {
        EditText editText = new EditTextTypeFaced(this.activity, DisplayUtils.getRegularTypeface());
        // Starts at 0; a non-numeric editor that is neither capitalized nor lowercase gets the
        // plain text class.
        int inputType = 0;
        // Numeric wins over the case flags; capitalized wins over lowercase.
        if (editorData.isNumeric()) {
            inputType |= InputType.TYPE_CLASS_NUMBER;
        } else {
            if (editorData.isCapitalized()) {
                inputType |= InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
            } else if (editorData.isLowercase()) {
                inputType |= InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
            } else {
                inputType |= InputType.TYPE_CLASS_TEXT;
            }
        }
        editText.setInputType(inputType);
        editText.setGravity(Gravity.TOP | (this.alignStart ? Gravity.LEFT : Gravity.RIGHT));
        return editText;
    }

    /**
     * A null label leaves the box without text.
     */
    @Override
    public Object createField(String label, String style) {
        CheckBox checkBox = new CheckBox(this.activity);
        if (label != null) {
            checkBox.setText(label);
        }
        if (style != null) {
            // The style names an image; if no image is found, the default check button stays.
            Drawable checkDrawable = (Drawable) this.drawableSource.findImage(style);
            if (checkDrawable != null) {
                checkBox.setButtonDrawable(checkDrawable);
            }
        }
        // Like radio buttons, check boxes are tinted only from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            checkBox.setButtonTintList(DisplayUtils.radioButtonColors);
        }
        checkBox.setTypeface(DisplayUtils.getRegularTypeface());
        return checkBox;
    }

    @Override
    public Object createModel(DataBoundGroup boundData, boolean numbered, boolean editable, boolean checkBoxes) {
        // Editable lists reserve the ok image's intrinsic width for a badge; read-only lists
        // reserve 0.
        int badgeWidth = editable ? ((Drawable) this.drawableSource.okImage()).getIntrinsicWidth() : 0;
        int textColor = 0x42;
        FlowListView listView = new FlowListView(this.activity);
        listView.setFlowList(boundData);
        // Editable lists allow several checked rows; read-only lists allow one.
        listView.setChoiceMode(editable ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        // Only data with children gets long-click and a context menu registered on the activity.
        if (boundData.hasChildren()) {
            listView.setLongClickable(true);
            this.activity.registerForContextMenu(listView);
        }
        FlowListAdapter adapter = new FlowListAdapter(this.activity, false, badgeWidth, textColor, numbered);
        if (editable) {
            // Editable rows get the ok and empty images as their two backgrounds.
            adapter.setBackgroundDrawables((Drawable) this.drawableSource.okImage(), (Drawable) this.drawableSource.emptyImage());
        }
        // The checkBoxes flag is passed to the adapter as its animated setting.
        adapter.setAnimated(checkBoxes);
        listView.setAdapter(adapter);
        return listView;
    }

    /**
     * The result is a date field that takes no typing; a touch opens the date picker instead.
     */
    @Override
    public Object createSlot(DateControl control) {
        EditText editText = new EditTextTypeFaced(this.activity, DisplayUtils.getRegularTypeface());
        editText.setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);
        // A null key listener stops keyboard input.
        editText.setKeyListener(null);
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                final int action = event.getAction();
                // Only ACTION_DOWN opens the picker. Returning true for every event consumes them
                // all, so the normal touch handling such as cursor placement never runs.
                if (action == MotionEvent.ACTION_DOWN) {
                    EditText et = (EditText) view;
                    setDateFromText(et);
                }
                return true;
            }
        });
        editText.setFocusable(true);
        editText.setClickable(true);
        // The control's screen must be a FormScreen; each text change, including one made by the
        // picker, is forwarded to it.
        editText.addTextChangedListener(new TextChangeWatcher(editText, (FormScreen) control.getScreen()));
        editText.setGravity(Gravity.TOP | (this.alignStart ? Gravity.LEFT : Gravity.RIGHT));
        return editText;
    }

    /**
     * Seeds the picker with the field's current date, or with the current time when the text is
     * empty, is not a date string, or fails to parse; a parse failure is logged.
     */
    private void setDateFromText(EditText edit) {
        final String originalText = edit.getText().toString();
        Date date = null;
        if (StringUtils.isDateString(originalText)) {
            try {
                date = StringUtils.parseDate(originalText, TimeZone.getDefault());
            } catch (Exception ignore) {
                Logger.error(FlowErrorCodes.showDateDialog, "Invalid date '" + originalText + "'");
            }
        }
        if (date == null) {
            date = new Date();
        }
        this.activity.showDatePicker(edit, date);
    }

    @Override
    public Object createToggle(boolean leftAligned) {
        // leftAligned chooses the decimal-aware view, but gravity still follows alignStart.
        TextViewTypeFaced textView = leftAligned
                ? new DecimalTextView(this.activity, DisplayUtils.getRegularTypeface())
                : new TextViewTypeFaced(this.activity, DisplayUtils.getRegularTypeface());
        textView.setTextAppearance(this.activity, Styles.Tasker_Normal);
        // Padding is 4 dp horizontally and 10 dp vertically, converted to pixels for this display.
        final int padx = DisplayUtils.dpToPixels(this.activity, 4.0f);
        final int pady = DisplayUtils.dpToPixels(this.activity, 10.0f);
        textView.setPadding(padx, pady, padx, pady);
        textView.setGravity(Gravity.CENTER_VERTICAL | (this.alignStart ? Gravity.LEFT : Gravity.RIGHT));
        return textView;
    }

    @Override
    public Object createValue(int layoutType) {
        RadioGroup radioGroup = new RadioGroup(this.activity);
        // layoutType 2 or more gives a horizontal group; 0 or 1 keeps the RadioGroup default,
        // which is vertical.
        if (layoutType > 1) {
            radioGroup.setOrientation(RadioGroup.HORIZONTAL);
        }
        return radioGroup;
    }

    /**
     * Only "center", "left" and "right" change gravity. Any other value, including null, returns
     * early and leaves gravity as it was; the literal-first equals handles null.
     */
    @Override
    public void setDefault(Object control, String allign) {
        TextView v = (TextView) control;
        int id;
        if ("center".equals(allign)) {
            id = Gravity.CENTER;
        }
        else if ("left".equals(allign)) {
            id = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        }
        else if ("right".equals(allign)) {
            id = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        }
        else {
            return;
        }
        v.setGravity(id);
    }

    /**
     * Writes the given string as the field's text.
     */
    @Override
    public void setStyle(Object control, String style) {
        ((EditText) control).setText(style);
    }

    @Override
    public void setTooltip(Object control, String tipId) {
        // With no image found, both the background and the compound drawables are cleared.
        Drawable ibDrawable = (Drawable) this.drawableSource.findImage(tipId);
        TextView iconButton = (TextView) control;
        if (ibDrawable == null) {
            iconButton.setBackgroundDrawable(null);
            iconButton.setCompoundDrawables(null, null, null, null);
        }
        else {
            String s = (String) iconButton.getText();
            // Blank text makes the image the whole background; otherwise it sits beside the text
            // on the alignStart side.
            if (StringUtils.isBlank(s)) {
                iconButton.setBackgroundDrawable(ibDrawable);
            }
            else {
                if (alignStart) {
                    iconButton.setCompoundDrawables(ibDrawable, null, null, null);
                }
                else {
                    iconButton.setCompoundDrawables(null, null, ibDrawable, null);
                }
            }
        }
    }

    /**
     * Reads the current text of the EditText.
     */
    @Override
    public String getLabel(Object control) {
        return ((EditText) control).getText().toString();
    }

    /**
     * Replaces the text with a plain, non-spannable buffer.
     */
    @Override
    public void setPlaceholder(Object control, String placeholder) {
        ((TextView) control).setText(placeholder, TextView.BufferType.NORMAL);
    }

    /**
     * Enables or disables the radio button; it stays on screen either way.
     */
    @Override
    public void setVisible(Object control, boolean visible) {
        ((RadioButton) control).setEnabled(visible);
    }

    @Override
    public void setTextColor(Object control, int color) {
        if (control instanceof TextView) {
            TextView textView = (TextView) control;
            textView.setTextColor(color);
        }
    }

    @Override
    public void setEditable(Object control, final boolean editable) {
        final View view = ((View) control);
        // INVISIBLE keeps the view's space in the layout. The parent's relayout is posted after 10
        // ms so it runs after the visibility change has been applied.
        view.setVisibility(editable ? View.VISIBLE : View.INVISIBLE);
        this.activity.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.getParent().requestLayout();
            }
        }, 10);
    }

    @Override
    public void setValue(Object control, String value) {
        EditText editText = (EditText) control;
        editText.setText(value, TextView.BufferType.NORMAL);
    }

    /**
     * Sets the check box's checked state.
     */
    @Override
    public void setDefault(Object control, boolean checked) {
        CheckBox checkBox = (CheckBox) control;
        checkBox.setChecked(checked);
    }

    /**
     * Enables or disables any view.
     */
    @Override
    public void setMultiline(Object control, boolean enabled) {
        ((View) control).setEnabled(enabled);
    }

    @Override
    public void setAttributes(Object control, MarginElement props) {
        View view = (View) control;
        // Missing or non-margin layout params are replaced with StretchGridLayout params, and any
        // earlier params are dropped.
        if (view.getLayoutParams() == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            ViewGroup.MarginLayoutParams layoutParams = new StretchGridLayout.LayoutParams();
            view.setLayoutParams(layoutParams);
        }
        ViewGroup.MarginLayoutParams layout = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Margins are written into the params in place; no requestLayout is issued here.
        layout.setMargins(
                props.getLeft(),
                props.getTop(),
                props.getRight(),
                props.getBottom()
        );

    }

    @Override
    public int getSelectedIndex(Object control) {
        return adapterOf(control).getSelectedIndex();
    }

    /**
     * Checks the child at index, which must be an existing RadioButton of the group.
     */
    @Override
    public void setRows(Object control, int index) {
        RadioGroup radioGroup = (RadioGroup) control;
        RadioButton target = (RadioButton) radioGroup.getChildAt(index);
        target.setChecked(true);
    }

    @Override
    public int getCheckedIndex(Object control) {
        RadioGroup radioGroup = (RadioGroup) control;
        // Maps the checked button's id back to its child position; the result is -1 when no child
        // matches.
        int checkedId = radioGroup.getCheckedRadioButtonId();
        for (int ix = 0; ix < radioGroup.getChildCount(); ix++) {
            if (((RadioButton) radioGroup.getChildAt(ix)).getId() == checkedId) {
                return ix;
            }
        }
        return -1;
    }

    @Override
    public boolean isChecked(Object control) {
        return ((CheckBox) control).isChecked();
    }

    @Override
    public void clearCheck(Object control) {
        ((RadioGroup) control).clearCheck();
    }

    @Override
    public void setBackgroundColor(Object control, int colorBackground) {
        if (control instanceof View) {
            View view = (View) control;
            view.setBackgroundColor(colorBackground);
        }
    }

    /**
     * Counts the adapter's rows for a list or spinner.
     */
    @Override
    public int getItemCount(Object control) {
        FlowListAdapter lister = adapterOf(control);
        return lister.getCount();
    }

    @Override
    public void setFlags(Object control, final int index, boolean event, boolean displayError) {
        // The adapter is updated first; the visible selection is then posted so it runs after
        // pending layout.
        FlowListAdapter picker = adapterOf(control);
        picker.setItemChecked(index, event, displayError);
        if (control instanceof ListView) {
            ListView listView = (ListView) control;
            // List rows with a custom background are marked only in the adapter. A negative index
            // with event set clears the list's selected state.
            if (index >= 0 && !picker.isCustomBackground()) {
                listView.post(new ListSelectTask(listView, index));
            } else if (event) {
                listView.post(new ListSelectTask(listView, -1));
            }
        } else {
            Spinner spinner = (Spinner) control;
            if (index >= 0) {
                spinner.post(new SpinnerSelectTask(spinner, index));
            } else if (event && picker.getCount() > 0) {
                picker.setItemChecked(0, event, displayError);
                spinner.post(new SpinnerSelectTask(spinner, 0));
            }
        }
    }

    @Override
    public String getValue(Object control) {
        EditText editText = (EditText) control;
        String result;
        // Decimal fields return their internal text instead of the displayed, formatted text.
        if (editText instanceof DecimalEditText) {
            result = ((DecimalEditText) editText).getTextInternal();
        } else {
            result = editText.getText().toString();
        }
        return result;
    }

    @Override
    public String getName(Object control) {
        String result;
        // Decimal text views likewise return their internal text.
        if (control instanceof DecimalTextView) {
            result = ((DecimalTextView) control).getTextInternal();
        } else {
            TextView textView = (TextView) control;
            result = textView.getText().toString();
        }
        return result;
    }

    @Override
    public int addOption(Object control, final String itemKey, boolean notify, boolean isChecked) {
        FlowListAdapter picker = adapterOf(control);
        // Selects by key and returns the adapter's index, -1 if none. The posting rules match
        // setFlags, except that list views ignore custom backgrounds here.
        int index = picker.selectByName(itemKey, notify, isChecked);
        if (control instanceof ListView) {
            ListView listView = (ListView) control;
            if (index >= 0) {
                listView.post(new ListSelectTask(listView, index));
            } else if (notify) {
                listView.post(new ListSelectTask(listView, -1));
            }
        } else {
            Spinner spinner = (Spinner) control;
            if (index >= 0) {
                spinner.post(new SpinnerSelectTask(spinner, index));
            } else if (notify && picker.getCount() > 0) {
                picker.setItemChecked(0, notify, isChecked);
                spinner.post(new SpinnerSelectTask(spinner, 0));
            }
        }
        return index;
    }

    /**
     * Any control that is not a ListView is taken to be a Spinner; either way, its adapter must be
     * a FlowListAdapter.
     */
    protected FlowListAdapter adapterOf(Object control) {
        FlowListAdapter result;
        if (control instanceof ListView) {
            result = (FlowListAdapter) ((ListView) control).getAdapter();
        } else {
            result = (FlowListAdapter) ((Spinner) control).getAdapter();
        }
        return result;
    }

    /**
     * Runs posted on the list. A non-negative index scrolls to and selects that row; a negative
     * one clears the list's selected state.
     */
    private class ListSelectTask implements Runnable {
        final ListView listView;
        final int index;

        public ListSelectTask(ListView listView, int index) {
            this.listView = listView;
            this.index = index;
        }

        @Override
        public void run() {
            if (this.index >= 0) {
                listView.setSelection(this.index);
            } else {
                listView.setSelected(false);
            }
        }
    }

    /**
     * Like ListSelectTask for spinners, followed by a relayout request; since it already runs on
     * the UI thread, runOnUiThread executes that request at once.
     */
    private class SpinnerSelectTask implements Runnable {
        final Spinner spinner;
        final int index;

        public SpinnerSelectTask(Spinner spinner, int index) {
            this.spinner = spinner;
            this.index = index;
        }

        @Override
        public void run() {
            if (this.index >= 0) {
                spinner.setSelection(this.index);
            } else {
                spinner.setSelected(false);
            }
            ((Activity) spinner.getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SpinnerSelectTask.this.spinner.requestLayout();
                }
            });
        }
    }

    /**
     * Forwards only onTextChanged to the form screen with its arguments unchanged; the other two
     * callbacks do nothing.
     */
    private static class TextChangeWatcher implements TextWatcher {
        final EditText editText;
        final FormScreen listener;

        public TextChangeWatcher(EditText editText, FormScreen listener) {
            this.editText = editText;
            this.listener = listener;
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int before, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int after) {
            this.listener.onTextEdited(this.editText, charSequence, start, before, after);
        }
    }

    /**
     * Option 1 refreshes the adapter and returns -1. Option 2 selects with null names and forces
     * notify on. Any other option selects by the given names. Only list views get a posted
     * selection update; spinners are left as they are.
     */
    @Override
    public int selectOption(Object control, int option, String[] choices, boolean notify) {
        int result;
        // Only option 2 is treated as invalid. For example, option 2 on a list runs
        // selectByNames(null, true), and a -1 result then posts a selection clear.
        boolean valid = (option != 2);
        FlowListAdapter picker = adapterOf(control);
        if (option == 1) {
            picker.refresh();
            result = -1;
        } else {
            if (!valid) {
                choices = null;
                notify = true;
            }
            result = picker.selectByNames(choices, notify);
        }
        if (control instanceof ListView) {
            ListView listView = (ListView) control;
            if (result >= 0) {
                listView.post(new ListSelectTask(listView, result));
            } else if (notify) {
                listView.post(new ListSelectTask(listView, -1));
            }
        }
        return result;
    }

    /**
     * Sets the check box's text.
     */
    @Override
    public void setPattern(Object control, String pattern) {
        ((CheckBox) control).setText(pattern);
    }

    /**
     * Returns the same control object; no copy is made.
     */
    @Override
    public Object copyValue(Object control) {
        return control;
    }
}
