/*
 * Watches a TextInputLayout's text, parses it into a NumberedFormat on every edit and reports the
 * result to one ValueListener, showing an error on the layout when parsing fails. It attaches
 * itself to the field on construction. setValue detaches it while writing, so programmatic updates
 * reach neither the listener nor the error state.
 */
package com.welretix.tms.droid.tasker.greenhouses.defining.overlay;

import android.text.Editable;
import android.text.TextWatcher;

import com.google.android.material.textfield.TextInputLayout;
import com.welretix.tms.droid.tasker.StringIds;

public class ValueFieldWatcher implements TextWatcher
{
    public interface ValueListener
    {
        public void onValueChanged(NumberedFormat format, ValueFieldWatcher watcher);
    }

    protected TextInputLayout layout;
    protected ValueListener listener;

    public ValueFieldWatcher(TextInputLayout layout)
    {
        this.layout = layout;
        layout.getEditText().addTextChangedListener(this);
    }

    public NumberedFormat parseValue()
    {
        NumberedFormat result = null;
        // If the NumberedFormat constructor throws IllegalArgumentException, this returns null
        // instead of propagating the exception.
        try {
            result = new NumberedFormat(this.layout.getEditText().getText().toString());
        }
        catch (IllegalArgumentException ignored) {
        }
        return result;
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override public void afterTextChanged(Editable s)
    {
        // With no listener set, edits are neither parsed nor reflected in the error text.
        if (listener != null) {
            try {
                listener.onValueChanged(new NumberedFormat(s.toString()), this);
                layout.setError(null);
            }
            catch (IllegalArgumentException x){
                // Unparseable text is still reported to the listener, as null, before the error
                // string is shown.
                listener.onValueChanged(null, this);
                layout.setError(layout.getRootView().getContext().getResources()
                        .getString(StringIds.name_error));
            }
        }
    }

    public void setHint(String hint)
    {
        layout.setHint(hint);
    }

    public void setListener(ValueListener listener)
    {
        this.listener = listener;
    }

    public void setValue(NumberedFormat value)
    {
        layout.getEditText().removeTextChangedListener(this);
        if (value != null) {
            // The text comes from the value's own formatNumber applied to its number; null clears
            // the field.
            layout.getEditText().setText(value.formatNumber(value.getNumber()));
        }
        else {
            layout.getEditText().setText("");
        }
        layout.getEditText().addTextChangedListener(this);
    }
}
