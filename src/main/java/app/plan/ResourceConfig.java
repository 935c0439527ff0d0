/*
 * A named resource setting with label, default value, data key, expression, expression type and
 * enabled, editable and visible flags. writeTo emits version 2 followed by the fields in a fixed
 * order; read accepts that layout and the older one, reading the trailing visible flag only when
 * the version is above 1. isVisible falls back to isEnabled when no visibility is stored, so
 * version-1 data takes its visibility from the enabled flag.
 */
package app.plan;

import app.convert.SchemaElement;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ResourceConfig extends SchemaElement {
    public static final String[] columnNames = new String[] { "configName", "label", "defaultValue", "dataKey",
            "isEnabled", "isEditable", "expression", "expressionType", "isVisible"};

    public ResourceConfig() {
        super("resourceConfig");
    }

    public ResourceConfig(ResourceConfig p) {
        super(p);
    }

    /**
     * Used by read; the configuration name is the only attribute it sets.
     */
    public ResourceConfig(String configName) {
        super("resourceConfig");
        setConfigName(configName);
    }

	// returns a copy of the data
    public static ResourceConfig read(DataInputStream is) throws IOException {
        // Field order below must match writeTo; values are read into locals first and applied
        // through setters afterwards.
        int version = is.readInt();
        String configName = is.readUTF();
        String label = is.readUTF();
        double defaultValue = is.readDouble();
        String dataKey = is.readUTF();
        boolean isEnabled = is.readBoolean();
        boolean isEditable = is.readBoolean();
        String expression = is.readUTF();
        int expressionType = is.readInt();
        ResourceConfig c = new ResourceConfig(configName);
        c.setLabelAttribute(label);
        c.setDefaultValue(defaultValue);
        c.setDataKey(dataKey);
        c.setEnabled(isEnabled);
        c.setEditable(isEditable);
        c.setExpression(expression);
        c.setExpressionType(expressionType);
        // Version 1 streams end before this flag; e.g. a version 1 record leaves isVisible unset
        // so it mirrors isEnabled, while version 2 reads one more boolean.
        if (version > 1)
            c.setVisible(is.readBoolean());
        return c;
    }

    @Override
    public ResourceConfig clone() {
        return new ResourceConfig(this);
    }

    public String getConfigName() {
        return getResourceByName("configName");
    }

    public String getDataKey() {
        return getResourceByName("dataKey");
    }

    public Double getDefaultValue() {
        return getDoubleByName("defaultValue");
    }

    public String getExpression() {
        return getResourceByName("expression");
    }

    public Integer getExpressionType() {
        // A missing expression type reads as -1.
        return getIntOr("expressionType", -1);
    }

    public Boolean isEditable() {
        return getBooleanByName("isEditable");
    }

    public Boolean isEnabled() {
        return getBooleanByName("isEnabled");
    }

    public Boolean isVisible() {
        // The fallback is evaluated on every call, so it follows the current enabled value.
        return getBooleanOr("isVisible", isEnabled());
    }

    public String getLabel() {
        return getResourceByName("label");
    }

    @Override
    public ResourceConfig createDefaultElement() {
        return new ResourceConfig();
    }

    public void setConfigName(String configName) {
        setStringAt("configName", configName, 0);
    }

    public void setDataKey(String dataKey) {
        setStringAt("dataKey", dataKey, 3);
    }

    public void setDefaultValue(double defaultValue) {
        setDoubleAt("defaultValue", defaultValue, 2);
    }

    public void setExpression(String expression) {
        setStringAt("expression", expression, 6);
    }

    public void setExpressionType(int expressionType) {
        setIntAt("expressionType", expressionType, 7);
    }

    public void setEditable(boolean isEditable) {
        setBooleanAt("isEditable", isEditable, 5);
    }

    public void setEnabled(boolean isEnabled) {
        setBooleanAt("isEnabled", isEnabled, 4);
    }

    public void setVisible(boolean isVisible) {
        setBooleanAt("isVisible", isVisible, 8);
    }

    public void setLabelAttribute(String label) {
        setStringAt("label", label, 1);
    }

    @Override
    protected String[] getAttributeNames() {
        return columnNames;
    }

    public void writeTo(DataOutputStream os) throws IOException {
        // Writes version 2, so the visible flag is always appended; each writeUTF below throws
        // NullPointerException for a null string.
        os.writeInt(2);  // version #
        os.writeUTF(getConfigName());
        os.writeUTF(getLabel());
        os.writeDouble(getDefaultValue());
        os.writeUTF(getDataKey());
        os.writeBoolean(isEnabled());
        os.writeBoolean(isEditable());
        os.writeUTF(getExpression());
        os.writeInt(getExpressionType());
        os.writeBoolean(isVisible());
    }
}
