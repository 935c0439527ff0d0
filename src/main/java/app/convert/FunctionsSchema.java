package app.convert;

/**
 * Schema for the "functions" element. It accepts any named attribute, requires every child element
 * to have a name, and writes both attributes and children inline.
 */
public class FunctionsSchema extends SchemaElement {
	
	public FunctionsSchema() {
		super("functions");
	}
	
	/**
	 * Returns a new, empty instance rather than a copy of this one.
	 */
	@Override
	public FunctionsSchema createDefaultElement() {
		return new FunctionsSchema();
	}
	
	@Override
	public boolean isAttributeInline() {
		return true;
	}
	
	@Override
	public boolean isChildInline() {
		return true;
	}
	
	@Override
	protected boolean allowsAnyAttribute() {
		return true;
	}
	
	@Override
	protected boolean allowsUnnamed(String elementType) {
		return false;
	}
}
