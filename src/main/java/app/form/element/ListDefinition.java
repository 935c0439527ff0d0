package app.form.element;

import app.convert.Attribute;
import app.convert.Expression;

public interface ListDefinition extends ValueField
{
	Expression getItemExpression();

	int getSortOrder();

	Attribute getDataAttribute();

	CallElement getDefaultCall();

	boolean isMultiSelect();

	boolean isAllowedFor(CallElement call);

	Integer getRows();

	boolean isAllSelectable();

	/**
	 * The "lexp" expression that gives the selection when the data path holds none.
	 */
	Attribute getFallbackExpression();
}
