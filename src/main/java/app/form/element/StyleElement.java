/*
 * Style element with font size, color, background and a spec name, and with nested style children.
 * The getters ending in With look an attribute up first in the nested styles whose spec matches
 * one of the given names, then fall back to this style's own attribute. The map from spec to style
 * is built lazily on the first lookup, from the styles ElementFinder finds, and is then kept.
 */
package app.form.element;

import app.convert.Attribute;
import app.convert.ElementFinder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StyleElement extends app.convert.SchemaElement
{
    protected static final String[] attributeNames = {"fs", "color", "bg", "spec"};
    /**
     * Allowed children are margins and nested styles.
     */
    protected static final String[][] fallbackKeys = {{null, "m"}, {null, "style"}};
    /**
     * Built once by buildStyleMap and never rebuilt afterwards. Being transient, it is null again
     * after deserialization and gets rebuilt on the next lookup.
     */
    private transient Map<String, StyleElement> styleMap; // map of style specs to elements

    public StyleElement()
    {
        super("style");
    }
    
    public StyleElement(StyleElement e)
    {
        super(e);
    }
    
    // Looks the attribute up in the named nested styles; each nested style
    // is searched with the remaining names, without its own spec.
    private Attribute resolveStyle(String attrName, List<String> styles)
    {
        buildStyleMap();
        int styleCount = styles.size();
        Attribute value = null;
        if (styleCount > 0) {
            for (String spec : styles) {
                StyleElement e = styleMap.get(spec);
                if (e != null) {
                    // The matched spec is dropped from the copy, so that style is not searched for
                    // again further down, which bounds the recursion. For example, with styles
                    // [bold, red], a match on bold searches that style with [red] only.
                    List<String> list = new ArrayList<String>(styles);
                    list.remove(spec);
                    value = e.resolveValue(attrName, list);
                    // The first name, in the caller's order, that yields a value wins.
                    if (value != null) {
                        break;
                    }
                }
            }
        }
        return value;
    }
    
    private Attribute resolveValue(String attrName, List<String> styles)
    {
        // Values from nested styles take precedence over this style's own attribute.
        Attribute value = resolveStyle(attrName, styles);
        if (value == null) {
            value = getAttributeByName(attrName);
        }
        return value;
    }
    
    private void buildStyleMap()
    {
        if (styleMap == null) {
            styleMap = new HashMap<String, StyleElement>();
            ElementFinder finder = new ElementFinder(this);
            StyleElement se = (StyleElement)finder.findFirstNamed("style");
            while (se != null) {
                String spec = se.getSpec();
                // Styles without a spec are skipped. When two styles share a spec, the later one
                // found replaces the earlier in the map.
                if (spec != null) {
                    styleMap.put(spec, se);
                }
                se = (StyleElement)finder.findNextNamed("style");
            }
        }
    }

    @Override
    protected String[][] getChildRules()
    {
        return fallbackKeys;
    }
    
    @Override
    public StyleElement clone()
    {
        return new StyleElement(this);
    }
    
    public Attribute getBg()
    {
        return getAttributeByName("bg");
    }
    
    public Attribute getBackgroundWith(String... styles)
    {
        // For example, getBackgroundWith("dark") returns bg from the nested style with spec dark
        // if that style has one, and otherwise this style's own bg.
        Attribute attr = resolveStyle("bg", Arrays.asList(styles));
        if (attr == null) {
            attr = getBg();
        }
        return attr;
    }
    
    public Attribute getColor()
    {
        return getAttributeByName("color");
    }

    public Attribute getColorWith(String... styles)
    {
        Attribute attr = resolveStyle("color", Arrays.asList(styles));
        if (attr == null) {
            attr = getColor();
        }
        return attr;
    }
    
    public Attribute getFontSize()
    {
        return getAttributeByName("fs");
    }
    
    public Attribute getFontSizeWith(String... styles)
    {
        Attribute attr = resolveStyle("fs", Arrays.asList(styles));
        if (attr == null) {
            attr = getFontSize();
        }
        return attr;
    }
    
    public String getSpec()
    {
        return getResourceByName("spec");
    }
    
    @Override
    public StyleElement createDefaultElement()
    {
        return new StyleElement();
    }    
    
    @Override
    protected String[] getAttributeNames()
    {
        return attributeNames;
    }
}
