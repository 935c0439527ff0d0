/*
 * Form element with tag "frm" holding input, label, panel and action children, with a title and a
 * "cols" column-width spec. collectFormValues walks the direct children: it copies label texts
 * itself and hands panels and property panels to collectValues, which scans one panel level. Only
 * literal labels with a non-empty id reach the MessageResources, so computed labels are skipped.
 */
package app.form.element;

import app.convert.Attribute;
import app.convert.Converter;
import app.convert.Element;
import app.convert.MessageResources;
import app.format.StringUtils;

public class FormElement extends TitledElement
{
    public static final String[] attributeNames = {"tit", "cols"};
    
    /**
     * The key slot is null for every child kind except focus, which is paired with focusEvent.
     */
    public static final String[][] childKeys =
        {{null, "track"}, {null, "img"}, {null, "lbl"}, {null, "ti"}, {null, "tif"},
         {null, "bi"}, {null, "ni"}, {null, "ci"}, {null, "btn"}, {null, "di"},{null, "list" }, {null, "ldata" }, 
         {null, "pnl"}, {null, "prp"}, {null, "cb"}, {null, "ghloc"}, {null, "goto"}, {null, "set"}, {null, "block"},
         {null, "if"}, {focusEvent, "focus"}, {null, "call"}, {null, "scan"}, {null, "functions"}, {null, "style"}};

    
    @Override
    protected String[][] getChildRules()
    {
        return childKeys;
    }
    
    public FormElement()
    {
        super("frm");
    }
    
    public FormElement(FormElement fe)
    {
        super(fe);
    }

    /**
     * Scans only the panel's direct children, so panels nested inside it are not visited. Unlike
     * collectFormValues, a rid of "name" is used as is. The label attribute is read only after rid
     * passes isNotEmpty, so any label with a non-empty rid is expected to have one.
     */
    public static void collectValues(Panel p, MessageResources messages)
    {
        for (int i = 0; i < p.getChildCount(); ++i) {
            Element e = p.getChildAtIndex(i);
            if (e instanceof LabelElement) {
                LabelElement lel = (LabelElement)e;
                String rid = lel.getRid();
                Attribute la = lel.getLabel();
                if (StringUtils.isNotEmpty(rid) && la.isLiteral()) {
                    messages.put(rid, la.getValue());
                }
            }
        }        
    }
    
    @Override
    public FormElement clone()
    {
        return new FormElement(this);
    }
    
    public int[] getColumnWidths()
    {
        // Converts the "cols" spec into widths through Converter.splitPipeInts.
        return Converter.splitPipeInts(getColumnsSpec());
    }
    
    public String getColumnsSpec()
    {
        return getResourceByName("cols");
    }
    
    @Override
    public FormElement createDefaultElement()
    {
        return new FormElement();
    }
    
    // Puts the literal label texts of this form and its panels into messages, keyed by resource id
    public void collectFormValues(MessageResources messages)
    {
        for (int i = 0; i < getChildCount(); ++i) {
            Element e = getChildAtIndex(i);
            // p stays null only on branches that end in continue, so collectValues is reached only
            // with a panel.
            Panel p = null;
            if (e instanceof Panel) {
                p = (Panel)e;
            } else if (e instanceof PropertyPanel) {
                // A property panel contributes the labels of its inner container panel.
                p = ((PropertyPanel)e).getContainer();
            } else if (e instanceof LabelElement) {
                LabelElement lel = (LabelElement)e;
                String rid = lel.getRid();
                // A rid of "name", in any letter case, switches the key to the label's own element
                // name. For example, rid "Name" on a label named "qty" stores the text under
                // "qty".
                if (rid != null && rid.equalsIgnoreCase("name")) {
                    rid = lel.getName();
                }
                Attribute la = lel.getLabel();
                if (StringUtils.isNotEmpty(rid) && la.isLiteral()) {
                    messages.put(rid, la.getValue());
                }
                continue;
            } else {
                continue;
            }
            collectValues(p, messages);
        }
    }
    
    @Override
    protected String[] getAttributeNames()
    {
        return attributeNames;
    }
}
