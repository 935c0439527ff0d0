/*
 * Wraps a TextInputLayout as a field holding a non-negative whole number, with optional plus and
 * minus ImageViews that step it. Validity is checked against the field's current text on each
 * call, and getValue falls back to 0 when the text is not valid. One TextWatcher can be attached
 * through setTextWatcher. setValue detaches that watcher while writing, so programmatic changes
 * stay silent, but button steps write with it attached and so do notify it.
 */
package com.welretix.tms.droid.tasker.greenhouses.defining.overlay;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import com.google.android.material.textfield.TextInputLayout;

public class NumericStepper implements View.OnClickListener
{
    protected TextInputLayout layout;

    protected ImageView incrementButton;
    protected ImageView decrementButton;

    protected TextWatcher textWatcher;

    public NumericStepper(TextInputLayout layout)
    {
        // Without buttons, the stepper only validates, reads and writes the field.
        this(layout, null, null);
    }

    public NumericStepper(TextInputLayout layout, ImageView incrementButton, ImageView decrementButton)
    {
        this.layout = layout;
        this.incrementButton = incrementButton;
        this.decrementButton = decrementButton;

        if (incrementButton != null) {
            incrementButton.setOnClickListener(this);
        }
        if (decrementButton != null) {
            decrementButton.setOnClickListener(this);
        }
    }

    static public boolean hasValidNumber(TextInputLayout layout)
    {
        if (layout != null) {
            return matchesInteger(layout.getEditText().getText().toString());
        }
        return false;
    }

    static public boolean matchesInteger(String value)
    {
        if (value.length() == 0) {
            return false;
        }

        // Surrounding whitespace is ignored and leading zeros are rejected: "0", "12" and " 7 "
        // match, while "007", "-3" and "1.5" do not.
        value = value.trim();
        return value.matches("(0|[1-9]\\d*)");
    }

    public boolean isCurrentText(Editable editable)
    {
        // Compares by identity, so a watcher can check whether an Editable it received is this
        // stepper's own text.
        return (layout.getEditText().getText() == editable);
    }

    public int getValue()
    {
        if (!isValid()) {
            return 0;
        }
        return Integer.parseInt(layout.getEditText().getText().toString().trim());
    }

    public boolean isValid()
    {
        return hasValidNumber(layout);
    }

    public void showError(String error)
    {
        layout.setError(error);
    }

    public void setTextAndHint(String text, String hint)
    {
        layout.getEditText().setText(text);
        if (hint != null) {
            layout.setHint(hint);
        }
    }

    public void setTextWatcher(TextWatcher textWatcher)
    {
        // Removing the previous watcher first keeps at most one attached; passing null only
        // detaches it.
        if (this.textWatcher != null) {
            layout.getEditText().removeTextChangedListener(this.textWatcher);
        }
        this.textWatcher = textWatcher;
        if (this.textWatcher != null){
            layout.getEditText().addTextChangedListener(this.textWatcher);
        }
    }

    public void setValue(int value)
    {
        /**
         * To prevent on text changed events, temporary remove watcher
         */
        if (textWatcher != null){
            layout.getEditText().removeTextChangedListener(textWatcher);
        }
        // A negative value clears the field, which then reads as invalid, so getValue returns 0.
        if (value >= 0){
            layout.getEditText().setText(String.valueOf(value));
        }
        else {
            layout.getEditText().setText("");
        }
        if (textWatcher != null){
            layout.getEditText().addTextChangedListener(textWatcher);
        }
    }

    @Override public void onClick(View view)
    {
        // Any click other than on the increment button counts as a decrement, which stops at 0;
        // invalid text makes both buttons do nothing.
        if (isValid()) {
            int value = getValue();
            if (view == incrementButton) {
                layout.getEditText().setText(String.valueOf(value + 1));
            }
            else {
                // Decrement
                if (value <= 0) {
                    return;
                }
                layout.getEditText().setText(String.valueOf(value - 1));
            }
        }
    }
}
