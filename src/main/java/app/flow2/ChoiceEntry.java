/*
 * A named integer choice whose label and value can be overridden. The key-and-value constructor
 * builds a plain entry. The copy constructor keeps the key and value of another entry and adds a
 * display label and an override value. resolveLabel and resolveValue prefer the override parts,
 * and applyTo publishes the resolved pair as a context variable.
 */
package app.flow2;

import app.convert.ExpressionContext;

public class ChoiceEntry {
    private final String key;
    private final String label;
    private Integer value;
    private Integer override;

    /**
     * Copies key and value from the source entry; label and override come from the arguments and
     * may be null.
     */
    public ChoiceEntry(ChoiceEntry choiceEntry, String s, Integer override) {
        this.key = choiceEntry.getKey();
        this.value = choiceEntry.getValue();
        this.label = s;
        this.override = override;
    }

    /**
     * Leaves override null, so resolveValue returns value and resolveLabel returns key.
     */
    public ChoiceEntry(String key, Integer value) {
        this.key = key;
        this.value = value;
        this.label = null;
    }

    public Integer resolveValue() {
        return override == null ? value : override;
    }

    public String resolveLabel() {
        return label == null ? key : label;
    }

    public Integer getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }

    /**
     * True only when both a label and an override are present, which only the copying constructor
     * can produce.
     */
    public boolean isBound() {
        return label != null && override != null;
    }

    /**
     * Once an override exists, updates go to it and the base value stays untouched; otherwise the
     * base value changes.
     */
    public void updateValue(Integer valueOf) {
        if ( this.override != null ) {
            this.override = valueOf;
        } else {
            this.value = valueOf;
        }
    }

    public void applyTo(ExpressionContext cxt) {
        // Example: an entry built from key "size" with value 3 and no override sets variable
        // "size" to 3.
        cxt.setVariable(resolveLabel(), resolveValue());
    }
}
