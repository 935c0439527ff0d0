/*
 * An Element that enforces a schema through overridable hooks. These are a list of attribute
 * names, child rules given as name and tag pairs, and allows flags. createAttribute, createChild
 * and attachAttribute check new attributes and children against those hooks, or complete them,
 * before delegating to Element. Typed getters come in three forms: require variants throw, plain
 * variants return null, and Or variants return a default. The setXAt methods set a value and an
 * index and then re-sort the attribute list.
 */
package app.convert;

import java.util.Date;

public abstract class SchemaElement extends Element {
	
	public SchemaElement(SchemaElement template) {
		super(template);
	}
	
	public SchemaElement(String tag) {
		super(tag);
	}
	
	/**
	 * requireAt throws IllegalStateException when no attribute is at that index.
	 */
	public int getIntAt(int index) {
		return requireAt(index).evaluateInt();
	}
	
	public int getIntByName(String name) {
		return requireByName(name).evaluateInt();
	}
	
    public long getLongByName(String name) {
    	return requireByName(name).evaluateLong();
    }
    
	public String getStringAt(int index) {
		return requireAt(index).getValue();
	}
	
	public String getStringByName(String name) {
		return requireByName(name).getValue();
	}
	
	/**
	 * Each row is {names, tagName}. A null names entry allows any child name for that tag. The
	 * default of null allows only producers.
	 */
	protected String[][] getChildRules() {
		return null;
	}
	
	/**
	 * The attribute is looked up by name or created, and its index is set after the value. The
	 * list is re-sorted on every call, so its order follows the new index.
	 */
	public void setDoubleAt(String name, double value, int index) {
		Attribute attr = getOrCreateAttribute(name);
		attr.setDouble(value);
		attr.setIndex(index);
		
		// Re-sort the attributes.
		attributes.sort();
	}
	
	@Override
	protected void attachAttribute(Attribute attr) {
		// The superclass attaches the attribute first, and then names and indexes are reconciled
		// with getAttributeNames. With names {"x","y"}, an unnamed attribute at index 1 is named
		// "y", and an attribute named "x" gets index 0. Unnamed attributes beyond the list, and
		// names not in it, are left as they are.
		super.attachAttribute(attr);
		if (attr.getName() == null) {
			String[] names = getAttributeNames();
			if (names != null && names.length > attr.getIndex())
				attr.setName(names[attr.getIndex()]);
		} else {
			String[] names = getAttributeNames();
			if (names != null) {
				for (int index=0; index<names.length; index++) {
					if (names[index].equals(attr.getName())) {
						attr.setIndex(index);
						break;
					}
				}
			}
		}
	}

	public void setIntAt(String name, int value, int index) {
		Attribute attr = getOrCreateAttribute(name);
		attr.setInt(value);
		attr.setIndex(index);
		
		// Re-sort the attributes.
		attributes.sort();
	}

	public void setLongAt(String name, long value, int index) {
		Attribute attr = getOrCreateAttribute(name);
		attr.setLong(value);
		attr.setIndex(index);
		
		// Re-sort the attributes.
		attributes.sort();
	}
	
	public void setStringAt(String name, String value, int index) {
		Attribute attr = getOrCreateAttribute(name);
		attr.parseValue(value);
		attr.setIndex(index);
		
		// Re-sort the attributes.
		attributes.sort();
	}
	
	public void setBooleanAt(String name, boolean value, int index) {
		Attribute attr = getOrCreateAttribute(name);
		attr.setBoolean(value);
		attr.setIndex(index);
		
		// Re-sort the attributes.
		attributes.sort();
	}
	
	@Override
	protected Attribute createAttribute(String name, String value, boolean isLiteral) {
		// Unnamed attributes skip every check here. A named one fails if allowsNoAttributes is
		// set, and otherwise it must appear in getAttributeNames unless allowsAnyAttribute is
		// true.
		if (name != null) {
			if (allowsNoAttributes())
				throw new IllegalStateException("Element type '" + getTagName() + "' cannot have named attributes.");
			
			boolean isAllowed = allowsAnyAttribute();
			if (!isAllowed) {
				String[] names = getAttributeNames();
				if (names != null) {
					for (int index=0; index<names.length; index++) {
						if (name.equals(names[index])) {
							isAllowed = true;
							break;
						}
					}
				}
			}
			
			if (!isAllowed)
				throw new IllegalStateException("Element type '" + getTagName() + "' cannot have atrribute [" + name + "," + value + "].");
		}
		
		return super.createAttribute(name, value, isLiteral);
	}
	
	@Override
	protected Element createChild(String name, String tagName, ParserHandler parser, ElementCreator factory) {
		// The checks run in order: uniqueness, then whether a name is allowed, then whether a name
		// is required, then the child rules. Each failure throws IllegalStateException before
		// anything is created.
		if (!allowsMultiple(tagName)) {
			if (getFirstChildNamed(tagName) != null)
				throw new IllegalStateException("Elements of type '" + tagName + "' can appear only once in elements of type'" +  getTagName() + "'.");
		}
		if (!allowsNames(tagName) && name != null)
			throw new IllegalStateException("Elements of type '" + tagName + "' cannot have names.");
		
		if (!allowsUnnamed(tagName) && name == null)
			throw new IllegalStateException("Elements of type '" + tagName + "' must have names.");
		
		// A producer element accepts any child, and a child with the tag "producer" is accepted
		// anywhere.
		boolean isAllowed = isProducer() || tagName.equals("producer");
		if (!isAllowed) {
			String[][] rules = getChildRules();
			if (rules != null) {
				for (int index=0; index<rules.length; index++) {
					if (tagName.equals(rules[index][1])) {
						isAllowed = true;
						// indexOf is a substring test, so the name "a" passes for the names entry
						// "alpha,beta". The first row whose tag matches decides the outcome.
						if (rules[index][0] != null && name != null)
							isAllowed = rules[index][0].indexOf(name) >= 0;
						break;
					}
				}
			}
		}
		
		if (!isAllowed)
			throw new IllegalStateException("Element type '" + getTagName() + "' cannot have a child element [" + name + "," + tagName + "].");
		
		return super.createChild(name, tagName, parser, factory);
	}
	
	protected boolean allowsAnyAttribute() {
		return false;
	}
	
	protected boolean isProducer() {
		return false;
	}
	
	protected boolean allowsNoAttributes() {
		return false;
	}
	
	protected boolean allowsMultiple(String elementType) {
		return true;
	}
	
	protected boolean allowsNames(String elementType) {
		return true;
	}
	
	protected boolean allowsUnnamed(String elementType) {
		return true;
	}
	
	protected String[] getAttributeNames() {
		return null;
	}
    
	/**
	 * Returns null when no attribute is at the index, rather than throwing as requireAt does.
	 */
	public Boolean getBooleanAt(int index) {
		Boolean casted = null;
		Attribute attrib = getAttributeAt(index);
		if (attrib != null)
			casted = attrib.evaluateBoolean() ? Boolean.TRUE : Boolean.FALSE;
		
		return casted;
	}
	
	public Boolean getBooleanByName(String name) {
		Boolean casted = null;
		Attribute attrib = getAttributeByName(name);
		if (attrib != null)
			casted = new Boolean(attrib.evaluateBoolean());
		
		return casted;
	}
	
	/**
	 * The default is used only when no attribute has that name. A present attribute that fails to
	 * evaluate still fails.
	 */
	public boolean getBooleanOr(String name, boolean defaultValue) {
		Boolean casted = getBooleanByName(name);
		if (casted != null)
			return casted.booleanValue();
		
		return defaultValue;
	}
	
	public Date getDateByName(String name) {
		Date casted = null;
		Attribute attrib = getAttributeByName(name);
		if (attrib != null)
			casted = attrib.evaluateDate();
		
		return casted;
	}
	
	public Double getDoubleAt(int index) {
		Double casted = null;
		Attribute attrib = getAttributeAt(index);
		if (attrib != null)
			casted = Double.valueOf(attrib.evaluateDouble());
		
		return casted;
	}
	
	public Double getDoubleByName(String name) {
		Double casted = null;
		Attribute attrib = getAttributeByName(name);
		if (attrib != null)
			casted = Double.valueOf(attrib.evaluateDouble());
		
		return casted;
	}
	
	public Double getDoubleOr(String name, double defaultValue) {
		Double casted = getDoubleByName(name);
		if (casted != null)
			return casted.doubleValue();
		
		return defaultValue;
	}
	
	public int getIntOr(String name, int defaultValue) {
		Integer casted = getIntegerByName(name);
		if (casted != null)
			return casted.intValue();
		
		return defaultValue;
	}
	
	public Integer getIntegerAt(int index) {
		Integer casted = null;
		Attribute attrib = getAttributeAt(index);
		if (attrib != null)
			casted = Integer.valueOf(attrib.evaluateInt());
		
		return casted;
	}

	public Integer getIntegerByName(String name) {
		Integer casted = null;
		Attribute attrib = getAttributeByName(name);
		if (attrib != null)
			casted = Integer.valueOf(attrib.evaluateInt());
		
		return casted;
	}
	
	public Long getLongAt(int index) {
		Long casted = null;
		Attribute attrib = getAttributeAt(index);
		if (attrib != null)
			casted = new Long(attrib.evaluateLong());
		
		return casted;
	}
	
	public Long getLongObjByName(String name) {
		Long casted = null;
		Attribute attrib = getAttributeByName(name);
		if (attrib != null)
			casted = new Long(attrib.evaluateLong());
		
		return casted;
	}
	
	/**
	 * Returns the attribute's raw value without evaluating it, or null if none is at the index.
	 */
	public String getResourceAt(int index) {
		Attribute attrib = attributes.get(index);
		if (attrib != null)
			return attrib.getValue();
		
		return null;
	}
	
	public String getResourceByName(String name) {
		Attribute attrib = attributes.findByName(name);
		if (attrib != null)
			return attrib.getValue();
		
		return null;
	}
	
	public String getResourceOr(String name, String defaultValue) {
		String casted = getResourceByName(name);
		if (casted != null)
			return casted;
		
		return defaultValue;
	}
    
	/**
	 * Inherited names come first, so local indexes shift by the inherited count: {"a"} plus
	 * {"b","c"} gives {"a","b","c"}, with "b" at index 1. When one side is empty, the other array
	 * is returned itself, not a copy.
	 */
	protected String[] concatNames(String[] localNames, String[] inheritedNames) {
		if (localNames != null && localNames.length != 0) {
			if (inheritedNames == null || inheritedNames.length == 0)
				return localNames;
			
			String[] names = new String[inheritedNames.length + localNames.length];
			System.arraycopy(inheritedNames, 0, names, 0, inheritedNames.length);
			System.arraycopy(localNames, 0, names, inheritedNames.length, localNames.length);
			
			return names;
		}
		
		// Return the inherited names.
		return inheritedNames;
	}
	
	/**
	 * Works like concatNames, with inherited rows first. Rows are copied element by element into
	 * fresh two-slot rows, so every input row needs at least two entries.
	 */
	protected String[][] concatRules(String[][] localRules, String[][] inheritedRules) {
		if (localRules != null && localRules.length != 0) {
			if (inheritedRules == null || inheritedRules.length == 0)
				return localRules;
			
			String[][] rules = new String[inheritedRules.length + localRules.length][2];
			for (int index=0; index<inheritedRules.length; index++) {
				rules[index][0] = inheritedRules[index][0];
				rules[index][1] = inheritedRules[index][1];
			}
			for (int index=0; index<localRules.length; index++) {
				int target = index + inheritedRules.length;
				rules[target][0] = localRules[index][0];
				rules[target][1] = localRules[index][1];
			}
			
			return rules;
		}
		
		return inheritedRules;
	}
	
	/**
	 * Fails with IllegalStateException instead of returning null, for attributes the schema treats
	 * as mandatory.
	 */
	public Attribute requireAt(int index) {
		Attribute attr = attributes.get(index);
		if (attr == null)
			throw new IllegalStateException("Attribute '" + index + "' is obligatory and is not available.");
		
		return attr;
	}
	
	public Attribute requireByName(String name) {
		Attribute attr = attributes.findByName(name);
		if (attr == null)
			throw new IllegalStateException("Attribute '" + name + "' is obligatory and is not available.");
		
		return attr;
	}
}
