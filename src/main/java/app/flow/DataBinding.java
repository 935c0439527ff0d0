package app.flow;

import app.convert.Attribute;
import app.convert.Converter;
import app.convert.Element;
import app.convert.ExpressionContext;
import app.convert.PathAccessor;
import app.convert.TreeNode;
import app.flow2.SearchCursor;
import app.format.Logger;

/**
	Binds a data path, optionally resolved under a named root element, for
	reading, writing and clearing values.

	<p>When the path is multi-valued, writing adds a copy of the template
	element under the matched node's parent for every value.</p>
*/
public class DataBinding
{
	/** Data path. */
	protected String path;

	/** Parsed form of the path. */
	protected PathAccessor binding;

	/** Name of the root element the path is resolved against, if any. */
	protected String rootName;

	/** Template element copied for each value. */
	protected Element template;

	/** Indicates if multiple match values are expected or not. */
	protected boolean multiValued;


	public DataBinding(
		String templatePath,
		String templateName)
	{
		this.path = templatePath;
		this.binding = new PathAccessor(templatePath);
		this.rootName = templateName;
	}


	public DataBinding(
		String templatePath,
		String templateName,
		Element template,
		boolean multiValued)
	{
		this.path = templatePath;
		this.binding = new PathAccessor(templatePath, true);
		this.rootName = templateName;
		this.template = template;
		// A template must match the last name of the path, since its copies are added next to the
		// node the path resolves to.
		if (template != null && !this.binding.endsWithName(template.getTagName()))
		{
			throw new IllegalStateException(
				"Data path template '" + template.getTagName() +
				"' is incompatible with path: " + templatePath);
		}
		this.multiValued = multiValued;
	}


	public DataBinding(
		String tmpl,
		boolean relative,
		String templateName)
	{
		this.path = tmpl;
		this.binding = new PathAccessor(tmpl, !relative);
		this.rootName = templateName;
	}


	private Element resolveRoot(
		ExpressionContext ctx)
	{
		Element orig = ctx.getRoot();

		// If the data binding specifies a root element ensure it is used instead of the base element.
		//
		if (this.rootName != null)
		{
			Element root = orig.getRegistry().findElement(this.rootName);

			if (root != null)
			{
				// This swaps the context root in place; callers must restore the returned original
				// root, or later evaluations on this context will use the named root.
				ctx.setRoot(root);
			}
			else
			{
				throw new IllegalStateException(
					"Data path root '" + this.rootName + "' is not defined");
			}
		}
		// The original root is returned even when it was not replaced, so callers can always
		// restore it without a check.
		return orig;
	}

	public PathAccessor getBinding()
	{
		return this.binding;
	}

	public Object readValue(
		ExpressionContext ctx)
	{
		Object value = null;

		// If the data binding specifies a root element ensure it is used instead of the base element.
		//
		Element orig = resolveRoot(ctx);

		Attribute attr = this.binding.getSingleAttribute(ctx.getRoot(), ctx);

		// The root is restored before the attribute is evaluated, so expressions in the value run
		// against the original root.
		ctx.setRoot(orig);

		if (attr != null)
		{
			// Attribute values may hold expressions.
			//
			value = attr.evaluate(ctx);
		}

		if (Logger.isLevelEnabled(Logger.DEBUG))
		{
			String displayValue = (value != null) ? Converter.toStringValue(value) : "NULL";
			Logger.debug(FlowMessageCodes.pathGetValue, "Got '" + displayValue + "' from " + this.path);
		}

		return value;
	}


	public String getRootName()
	{
		return this.rootName;
	}


	public String[] readValues(
		ExpressionContext ctx)
	{
		String[] values = null;

		// If the data binding specifies a root element ensure it is used instead of the base element.
		//
		Element orig = resolveRoot(ctx);

		Attribute[] attrs = this.binding.getAttributes(ctx.getRoot(), ctx);

		ctx.setRoot(orig);

		// A missing or empty match yields an empty array, never null.
		if (attrs != null && attrs.length > 0)
		{
			values = new String[attrs.length];

			for (int i = 0; i < attrs.length; ++i)
			{
				// Attribute values may hold expressions.
				//
				Object result = attrs[i].evaluate(ctx);
				values[i] = (result != null) ? Converter.toStringValue(result) : null;
			}
		}
		else
		{
			values = new String[0];
		}

		return values;
	}


	public void clearValue(
		ExpressionContext ctx)
	{
		// If the data binding specifies a root element ensure it is used instead of the base element.
		//
		Element orig = resolveRoot(ctx);

		if (this.binding.isMultiValued())
		{
			// With a template or an expected multi-value match, only the first node is cleared;
			// otherwise every matched node is.
			if (this.template != null || this.multiValued)
			{
				this.binding.removeFirstNode(ctx.getRoot(), ctx);
			}
			else
			{
				this.binding.removeNodes(ctx.getRoot(), ctx);
			}
		}
		else
		{
			this.binding.removeNode(ctx.getRoot(), ctx);

			if (Logger.isLevelEnabled(Logger.DEBUG))
			{
				Logger.debug(FlowMessageCodes.pathRemoveTarget,
					"Removed " + this.binding.toString());
			}
		}
		// The root is not restored if clearing throws.
		ctx.setRoot(orig);
	}

	public void writeValue(
		ExpressionContext ctx,
		String text)
	{
		Element orig = resolveRoot(ctx);

		this.binding.setOrCreate(ctx.getRoot(), text, ctx);

		ctx.setRoot(orig);

		if (Logger.isLevelEnabled(Logger.DEBUG))
		{
			Logger.debug(FlowMessageCodes.pathSetValue,
				"Set " + this.binding.toString() + " to '" + text + "'");
		}
	}


	public void writeValues(
		ExpressionContext ctx,
		String itemKey,
		SearchCursor[] allValues)
	{
		// Null or empty input leaves the data untouched and the root is never swapped.
		if (allValues != null && allValues.length != 0)
		{
			// If the data binding specifies a root element ensure it is used instead of the base element.
			//
			Element orig = resolveRoot(ctx);

			if (this.binding.isMultiValued())
			{
				if (this.template != null)
				{
					TreeNode basePtr = this.binding.getNode(ctx.getRoot(), ctx);

					if (basePtr == null)
					{
						// Create the node from the first value when it is missing.
						//
						String value = allValues[0].getName();
						// The first value's name is only used to create the node so its parent can
						// be found; the loop below replaces it with template copies.
						this.binding.set(ctx.getRoot(), value, true, ctx);
						basePtr = this.binding.getNode(ctx.getRoot(), ctx);
					}

					if (basePtr != null)
					{
						Element parentEle = basePtr.getParent();

						if (parentEle != null)
						{
							// Replace the existing rows named like the template.
							//
							parentEle.removeChildrenNamed(this.template.getTagName());

							String valueKey = "ival_" + itemKey;
							String labelKey = "ilbl_" + itemKey;

							// Add a copy of the template for each value.
							//
							for (int i = 0; i < allValues.length; ++i)
							{
								Element newEle = this.template.clone();
								// Names are cleared on each copy so that clones do not share the
								// template's names.
								newEle.setName(null);
								newEle.setRefName(null);
								SearchCursor value = allValues[i];

								// The variables hold the value being applied.
								//
								ctx.setVariable(valueKey, value.getName());
								ctx.setVariable(labelKey, value.getText());
								newEle.applyVisitor(ctx);
								parentEle.addChild(newEle);
							}
						}
					}
				}
				else
				{
					throw new IllegalStateException(
						"Setting multiple values without template is not supported.");
				}
			}
			else
			{
				String value = null;

				// Join the matched values with '|'.
				//
				if (allValues.length > 1)
				{
					// Only matched cursors are joined, e.g. "a|c" when a and c of three are
					// matched; if none match, null is written.
					StringBuffer buf = new StringBuffer();

					for (int i = 0; i < allValues.length; ++i)
					{
						if (allValues[i].isMatched())
						{
							buf.append(allValues[i].getName());
							buf.append('|');
						}
					}

					if (buf.length() > 0)
					{
						buf.deleteCharAt(buf.length() - 1);
						value = buf.toString();
					}
				}
				else
				{
					// A single value is written whether or not it is matched.
					value = allValues[0].getName();
				}
				this.binding.setOrCreate(ctx.getRoot(), value, ctx);

				if (Logger.isLevelEnabled(Logger.DEBUG))
				{
					Logger.debug(FlowMessageCodes.pathSetValue,
						"Set " + this.binding.toString() + " to '" + value + "'");
				}
			}
			ctx.setRoot(orig);
		}
	}

}
