/*
 * Represents one configurable property of a location: its metadata, an optional list of choices,
 * an Android input view built to match its field type, and a current value. Code is built with
 * addField or addFieldWithHint, which runs createView, stores the view on the field and adds it to
 * a container; after that, getValue reads the widgets instead of the stored value. Field types 2
 * and 3 are numeric text, 5 is a checkbox, 25 is a date, 6, 7, 8 and 20 are option lists, and any
 * other type is plain text. write and read move the id and value through a binary stream in the
 * same order, and toRecord copies everything into a PropertyData.
 */
package com.welretix.tms.droid.tasker.gis.db;

import android.app.Activity;
import android.os.Build;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.welretix.droid.views.EditTextTypeFaced;
import com.welretix.droid.views.TextInputLayoutTypeFaced;
import com.welretix.tms.droid.tasker.ColorRes;
import com.welretix.tms.droid.tasker.Layouts;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.dialog.HelpDialog;

import app.camera.capture.DisplayUtils;
import app.camera.capture.OnKeyTextWatcher;
import app.format.StringUtils;
import app.geo2.PropertyData;
import app.ui.FilterableListView;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PropertyField implements View.OnClickListener
{
    /**
     * Forwarded to text inputs by setupInput, so it only takes effect if set before createView
     * runs.
     */
    private View.OnKeyListener keyListener;
    /**
     * Resolved once, when the class is first used, so the TaskerApp instance and its resources
     * must already exist by then.
     */
    private static final int grayTextColor = TaskerApp.getInstance().getResources().getColor(ColorRes.light_gray_text2);

    public final String title, hint;
    public final String helpText;
    public final boolean obligatory;
    public final String locationTypeCode;
    public final int propertyType;
    public final int fieldType;
    /**
     * createView can only switch this on (when no default value is given), never off; setEditable
     * is the only other writer.
     */
    private boolean editable;
    /**
     * Stored value. It is used before a view exists, fills a new view, and is preferred by
     * toRecord; edits in the widgets do not flow back into it.
     */
    public String value;
    public final boolean hasOptions;
    /**
     * Null when hasOptions is false; list-type views index into it, so list fields need at least
     * one option.
     */
    public final KeyValueItem[] options;
    public final long fieldId;
    /**
     * Null until addFieldWithHint attaches a view; requestFocus must only be called after that.
     */
    private View view;

    public PropertyField(long id, String title, String hint, int propertyType, int fieldType, boolean obligatory,
                         String locationTypeCode, String helpText, String options, String extra)
    {
        // Delegates with editable set to false.
        this(id, title, hint, propertyType, fieldType, obligatory, locationTypeCode, helpText, options, false);
    }

    public PropertyField(long id, String title, String hint, int propertyType, int fieldType, boolean obligatory,
                         String locationTypeCode, String helpText, String options, boolean editable)
    {
        this.fieldId = id;
        this.title = title;
        this.hint = hint;
        this.helpText = helpText;
        this.obligatory = obligatory;
        this.locationTypeCode = locationTypeCode;
        this.propertyType = propertyType;
        this.fieldType = fieldType;
        this.editable = editable;

        // An empty string counts as no options. Options are split on CRLF only, so "A\r\nB" gives
        // two items, each parsed by KeyValueItem.
        hasOptions = options != null && options.length() > 0;
        if (hasOptions)
        {
            String[] items = options.split("\r\n");
            this.options = new KeyValueItem[items.length];
            for (int i = 0; i < items.length; i++)
            {
                this.options[i] = new KeyValueItem(items[i]);
            }
        }
        else
        {
            this.options = null;
        }
    }

    /**
     * Before a view is attached this returns the stored value as is. After that, it checks the
     * widgets in a fixed order: option text field, plain text field, checkbox, date field.
     */
    public String getValue()
    {
        if (view == null)
        {
            return value;
        }

        final EditText editText = (EditText) view.findViewById(ResourceIds.text_field);
        // This check comes before the editText null test because list layouts also use text_field;
        // the tag holds the selected KeyValueItem, so the key is returned, not the displayed text.
        if (hasOptions)
        {
            return ((KeyValueItem) editText.getTag()).key;
        }
        if (editText != null)
        {
            // Trimmed, so "  12 " is returned as "12".
            return editText.getText().toString().trim();
        }

        final CheckBox checkBox = (CheckBox) view.findViewById(ResourceIds.check_box);
        if (checkBox != null)
        {
            // Checkboxes report "1" or "0"; createView accepts "1" as well as "true" when
            // restoring the stored value.
            return checkBox.isChecked() ? "1" : "0";
        }

        final EditText dateEditText = (EditText) view.findViewById(ResourceIds.date);
        if (dateEditText != null && dateEditText.getTag() != null)
        {
            // The tag holds epoch milliseconds; with no tag, the result is the empty string.
            return "" + (Long) dateEditText.getTag();
        }
        return "";
    }

    public void write(DataOutputStream stream) throws IOException
    {
        // Layout is a long id followed by a modified-UTF value; read consumes them in the same
        // order.
        stream.writeLong(fieldId);
        stream.writeUTF(getValue());
    }

    public void requestFocus()
    {
        view.requestFocusFromTouch();
    }

    public static void addField(Activity activity, final PropertyField field, String defaultValue, ViewGroup container, ViewGroup dateMainId, LayoutInflater layoutInflater)
    {
        // Passes no hint override, so the field's own hint is shown.
        addFieldWithHint(activity, field, defaultValue, container, dateMainId, layoutInflater, null);
    }

    public static void addFieldWithHint(Activity activity, PropertyField field, String defaultValue, ViewGroup container, ViewGroup dateMainId, LayoutInflater layoutInflater,
                           String hint)
    {
        View v = createView(activity, field, defaultValue, dateMainId, layoutInflater, hint);
        // The view is stored on the field before it is added to the container, so later getValue
        // calls read the widgets.
        field.view = v;
        container.addView(v);
    }

    public static PropertyField read(DataInputStream stream) throws IOException
    {
        long id = stream.readLong();
        // Resolves the field by id through the app's data-update listener, which must be a
        // GisRepository or the cast fails; the stream value then replaces that field's stored
        // value.
        PropertyField field = ((GisRepository)TaskerApp.getInstance().getDataUpdateListener()).getPropertyById(id);
        field.setValue(stream.readUTF());
        return field;
    }

    /**
     * Picks a layout by fieldType. A non-null defaultValue overrides the stored value, and hintStr
     * overrides the field's own hint.
     */
    public static View createView(final Activity activity, final PropertyField field, String defaultValue, final ViewGroup dateMainId, final LayoutInflater layoutInflater, String hintStr)
    {
        // a field without a preset value can always be edited
        field.editable |= defaultValue == null;
        final FrameLayout frameLayout;
        String hint = hintStr == null ? field.hint : hintStr;
        switch (field.fieldType)
        {
            // Numeric text types; setupInput below limits which characters can be typed.
            case 2:
            case 3:
                frameLayout = (FrameLayout) layoutInflater.inflate(Layouts.add_location_property_text_layout, null);
                final TextInputLayoutTypeFaced inputLayout = (TextInputLayoutTypeFaced) frameLayout.findViewById(ResourceIds.text_field_main);
                final EditText editText = (EditText) inputLayout.findViewById(ResourceIds.text_field);
                inputLayout.setHint(hint);
                if (field.value != null)
                {
                    editText.setText(field.value);
                }
                // Applied after the stored value, so the default wins: stored "5" with default "7"
                // shows "7".
                if (defaultValue != null)
                {
                    editText.setText(defaultValue);
                }
                // A read-only field is grayed, disabled and cannot take focus.
                if (!field.editable)
                {
                    editText.setEnabled(false);
                    editText.setClickable(false);
                    editText.setFocusableInTouchMode(false);
                    editText.setTextColor(grayTextColor);
                }
                setupInput(editText, field.fieldType, field.keyListener);
                break;
            case 5:
                frameLayout = (FrameLayout) layoutInflater.inflate(Layouts.add_location_property_checkbox_layout, null);
                final CheckBox checkBox = (CheckBox) frameLayout.findViewById(ResourceIds.check_box);
                checkBox.setText(hint);
                // setButtonTintList is only available from API level 21.
                if (Build.VERSION.SDK_INT >= 21)
                {
                    checkBox.setButtonTintList(DisplayUtils.radioButtonColors);
                }
                checkBox.setTypeface(DisplayUtils.getRegularTypeface());
                // Only the exact strings "true" or "1" check the box when restoring the stored value.
                if (field.value != null && (field.value.equals("true") || field.value.equals("1")))
                {
                    checkBox.setChecked(true);
                }
                if (defaultValue != null)
                {
                    // Parsed with Boolean.parseBoolean, so "true" in any case checks the box, but
                    // a default of "1" unchecks it, unlike the stored-value rule above.
                    checkBox.setChecked(Boolean.parseBoolean(defaultValue));
                }

                if (!field.editable)
                {
                    checkBox.setEnabled(false);
                    checkBox.setClickable(false);
                    checkBox.setFocusableInTouchMode(false);
                    checkBox.setTextColor(grayTextColor);
                }
                break;
            case 25:
                frameLayout = (FrameLayout) layoutInflater.inflate(Layouts.add_location_property_date_layout, null);
                final TextInputLayoutTypeFaced dateInput = (TextInputLayoutTypeFaced) frameLayout.findViewById(ResourceIds.date_layout);
                dateInput.setHint(hint);

                // A preset date is displayed as given and kept, as epoch milliseconds, in the tag
                // that getValue reads. The picker button is left unwired, so the date cannot be
                // changed.
                if (defaultValue != null)
                {
                    ((EditTextTypeFaced) frameLayout.findViewById(ResourceIds.date_layout).findViewById(ResourceIds.date)).setText(defaultValue);
                    // The default must be a decimal epoch-milliseconds string; anything else makes
                    // Long.valueOf throw NumberFormatException.
                    dateInput.findViewById(ResourceIds.date).setTag(Long.valueOf(defaultValue));
                }
                else
                {
                    frameLayout.findViewById(ResourceIds.date_button).setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // Views are looked up again when the button is clicked, inside the
                            // date_main group of this field's layout.
                            ViewGroup vg = (ViewGroup) frameLayout.findViewById(ResourceIds.date_main);
                            final TextInputLayoutTypeFaced dateInput = (TextInputLayoutTypeFaced) vg.findViewById(ResourceIds.date_layout);
                            final EditText dateEditText = (EditText) vg.findViewById(ResourceIds.date);
                            DisplayUtils.showDatePicker(activity, dateMainId, vg, dateInput, dateEditText, layoutInflater, StringIds.set_date);
                        }
                    });
                }
                break;
            // Option-list types; the visible text is the option's value and the tag is the option
            // itself.
            case 6:
            case 7:
            case 8:
            case 20:
                frameLayout = (FrameLayout) layoutInflater.inflate(Layouts.add_location_property_list_layout, null);
                final TextInputLayoutTypeFaced listInputLayout = (TextInputLayoutTypeFaced) frameLayout.findViewById(ResourceIds.text_field_main);
                final EditTextTypeFaced textView = (EditTextTypeFaced) listInputLayout.findViewById(ResourceIds.text_field);
                // The selected index is resolved in this order: the default matched as a key, else
                // the stored value matched as a key, then the default matched as a value, then the
                // first option. For keys A and B with values Alpha and Beta, a default of "Beta"
                // fails as a key and matches index 1 as a value.
                int index = -1;
                if (defaultValue != null)
                {
                    index = KeyValueItem.indexOfKey(defaultValue, field.options);
                    // Only list fields copy the default into the stored value, and toRecord later
                    // prefers that stored value.
                    field.value = defaultValue;
                }
                else if (field.value != null)
                {
                    index = KeyValueItem.indexOfKey(field.value, field.options);
                }
                if (index == -1)
                {
                    index = KeyValueItem.indexOfValue(defaultValue, field.options);
                }

                if (index == -1)
                {
                    index = 0;
                }
                textView.setText(field.options[index].value);
                // getValue returns the key of this tagged item.
                textView.setTag(field.options[index]);
                if (hint != null)
                {
                    listInputLayout.setHint(hint);
                }
                if (field.editable)
                {
                    // enableTagOnSelect makes the picker replace the tag with the chosen item, so
                    // getValue follows the user's choice.
                    frameLayout.findViewById(ResourceIds.button).setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            FilterableListView listView = new FilterableListView(activity, dateMainId, field.options, listInputLayout, textView, layoutInflater, StringIds.select, null);
                            listView.enableTagOnSelect();
                            listView.show();
                        }
                    });
                }
                else
                {
                    // Without the picker button the selection cannot change.
                    frameLayout.findViewById(ResourceIds.button).setVisibility(View.GONE);
                    textView.setTextColor(grayTextColor);
                }
                break;
            default:
                // Same as the numeric text layout, but setupInput's default branch adds no
                // character restriction for these types.
                frameLayout = (FrameLayout) layoutInflater.inflate(Layouts.add_location_property_text_layout, null);
                final TextInputLayoutTypeFaced defaultInputLayout = (TextInputLayoutTypeFaced) frameLayout.findViewById(ResourceIds.text_field_main);
                final EditText defaultEditText = (EditText) defaultInputLayout.findViewById(ResourceIds.text_field);
                defaultInputLayout.setHint(hint);
                if (field.value != null)
                {
                    defaultEditText.setText(field.value);
                }
                if (defaultValue != null)
                {
                    defaultEditText.setText(defaultValue);
                }
                if (!field.editable)
                {
                    defaultEditText.setEnabled(false);
                    defaultEditText.setClickable(false);
                    defaultEditText.setFocusableInTouchMode(false);
                    defaultEditText.setTextColor(grayTextColor);
                }
                setupInput(defaultEditText, field.fieldType, field.keyListener);
                break;
        }

        if (frameLayout != null)
        {
            // The help button is shown only when help text is non-empty; clicks go to this field's
            // onClick.
            if (field.helpText != null && field.helpText.length() > 0)
            {
                View button = frameLayout.findViewById(ResourceIds.help);
                button.setOnClickListener(field);
            }
            else
            {
                frameLayout.findViewById(ResourceIds.help).setVisibility(View.GONE);
            }
        }

        return frameLayout;
    }

    /**
     * Type 2 accepts digits only; type 3 accepts digits with a decimal point. Neither accepts a
     * sign. An external key listener, if given, is attached for every type.
     */
    public static void setupInput(EditText et, int inputCase, View.OnKeyListener keyListener)
    {
        DecimalKeyListener keyListenerReplacement = null;
        switch (inputCase)
        {
            case 2:
                et.setInputType(InputType.TYPE_CLASS_NUMBER);
                et.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
                keyListenerReplacement = new DecimalKeyListener(false, false);
                et.setKeyListener(keyListenerReplacement);
                break;
            case 3:
                et.setInputType(InputType.TYPE_CLASS_NUMBER);
                et.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
                keyListenerReplacement = new DecimalKeyListener(false, true);
                et.setKeyListener(keyListenerReplacement);
                break;
            default:
                break;
        }

        if (keyListener != null)
        {
            // The watcher passes text changes to the given key listener.
            et.addTextChangedListener(new OnKeyTextWatcher(et, keyListener));
        }
    }

    @Override
    public void onClick(View v)
    {
        // Only the help button is handled; the dialog shows the hint as its title, not the title
        // field.
        if (v.getId() == ResourceIds.help)
        {
            if (helpText != null)
            {
                HelpDialog.showWithTitleAndBody(view.getContext(), hint, helpText);
            }
        }
    }

    public void setEditable(boolean editable)
    {
        this.editable = editable;
    }

    public static class DecimalKeyListener extends DigitsKeyListener
    {
        /**
         * Passes sign and decimal straight to DigitsKeyListener.
         */
        public DecimalKeyListener(boolean sign, boolean decimal) {
            super(sign, decimal);
        }
    }

    public void setKeyListener(View.OnKeyListener keyListener)
    {
        this.keyListener = keyListener;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    /**
     * Copies metadata and the value into a new PropertyData. The record's value is left unset when
     * neither the stored nor the widget value exists.
     */
    public static PropertyData toRecord(PropertyField propertyField)
    {
        PropertyData pd = new PropertyData();
        pd.setId(propertyField.fieldId);
        pd.setPropertyName(propertyField.title);
        pd.setLabelAttribute(propertyField.hint);
        pd.setType(propertyField.propertyType);
        pd.setDataType(propertyField.fieldType);
        // A stored value, set through setValue, read or a list default, is used even when the view
        // shows something else.
        String pv = propertyField.value == null ? propertyField.getValue() : propertyField.value;
        if (!StringUtils.isBlank(pv) && propertyField.fieldType == 25)
        {
            long mills = Long.parseLong(pv);
            pv = new SimpleDateFormat("yyyy-MM-dd").format(new Date(mills));
        }
        if (pv != null)
        {
            pd.setValue(pv);
        }
        return pd;
    }
}
