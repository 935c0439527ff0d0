/*
 * Contract for a field that exposes its value, required flag, data path, condition, input name and
 * whether it is editable.
 */
package app.form.element;

import app.convert.Attribute;
import app.messages.PathElement;

public interface ValueField
{
    public Attribute getValue();
    
    public boolean isRequired();

    public PathElement getDataPath();
    
    public Attribute getCondition();
    
    public String getInputName();
    
    public boolean isEditable();
}
