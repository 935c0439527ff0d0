/*
 * Evaluates path queries over an element tree. The first argument is a path string that is
 * compiled into a PathAccessor. An optional second argument picks a root element by id from the
 * registry. An optional third argument gives a fallback when a single-valued path finds nothing.
 * The function id decides whether the call returns every match, the first match or a count.
 * evaluateWith returns null when nothing is found, and evaluateTargetWith throws instead.
 */
package app.expr.datetime;

import app.convert.Attribute;
import app.convert.Constant;
import app.convert.Converter;
import app.convert.Element;
import app.convert.Expression;
import app.convert.ExpressionContext;
import app.convert.ExpressionException;
import app.convert.InvalidExpressionException;
import app.convert.FunctionCall;
import app.convert.FunctionFactory;
import app.convert.PathAccessor;

import java.util.Vector;

// Function ids: 1 = qp (path query), 2 = qps (first result only), 3 = qpc (result count)
public class QueryFunction extends BaseFunction implements FunctionFactory {


	protected PathAccessor compiledPath;
	
	QueryFunction(int functionId) {
		super(functionId, null);
	}

	public QueryFunction(int functionId, Vector<Expression> arguments) {
		super(functionId, arguments);
	}
	
	public Object evaluate(ExpressionContext context, boolean ignored, boolean throwException) {
		// compiledPath is set only by validate, and only when the path argument is a Constant; any
		// other path is compiled on every call, and compile errors become ExpressionException.
		PathAccessor ca = compiledPath;
		
		if (ca == null) {
		    try {
				ca = new PathAccessor(Converter.toStringValue(arguments[0].evaluateTarget(context)));
			} catch (Exception e) {
				throw new ExpressionException(this, context, e.getMessage());
			}
		}
		
		Element context_root = context.getRoot();
		// A Constant.NULL_VALUE second argument keeps the context's own root, so a default can be
		// given without naming a root.
		if (arguments.length >= 2 && arguments[1] != Constant.NULL_VALUE) {
			String root_id = (String) arguments[1].evaluateTarget(context);
			context_root = context_root.getRegistry().findElement(root_id);
			if (context_root == null)
				throw new ExpressionException(this, context, "The given root id for path query '" + this + "' is not defined.");
		}
		if (ca.isMultiValued()) {
			// Only the first-result variant (id 2) passes true to collectAttributes.
			Attribute[] value = ca.collectAttributes(context_root, context, functionId == 2 ? true : false);
			if (functionId == 3)
				return Integer.valueOf(value.length);
			else if (functionId == 2) {
			    // For qps an empty result gives null, or throws when throwException is set, as it
			    // is through evaluateTargetWith.
			    if (value != null && value.length > 0)
			       return value[0];
			    else if (throwException)
			       throw new ExpressionException(this, context, "Path query '" + this + "' did not return results.");
			    else
			       return null;
			}
			else
				return value;
		}
		else {
			// A single-valued path reports a count of 1 without looking the attribute up.
			if (functionId == 3)
				return Integer.valueOf(1);
			Attribute value = ca.getSingleAttribute(context_root, context);
			if (value == null && arguments.length == 3) {
				// The default is evaluated in the caller's mode, so a missing result with a
				// default never raises the 'did not return a result' error.
				return throwException ? arguments[2].evaluateTarget(context) : arguments[2].evaluate(context);
			}
			if (value == null && throwException)
				throw new ExpressionException(this, context, "Path query '" + this + "' did not return a result.");
			else
				return value;
		}
	}

	@Override
	public FunctionCall create(Vector<Expression> arguments) {
		return new QueryFunction(functionId, arguments);
	}

	@Override
	public Object evaluateWith(ExpressionContext context, boolean filter) {
		return evaluate(context, filter, false);
	}

	@Override
	public Object evaluateTargetWith(ExpressionContext context, boolean filter) {
		return evaluate(context, filter, true);
	}

	@Override
	public Class<?> getType() {
		// Ids 2 and 3 have fixed types; for qp the type is known only once validate has compiled a
		// constant path, otherwise it is Object.
		if (functionId == 3)
			return Integer.class;
		else if (functionId == 2)
			return Attribute.class;
		else if (compiledPath != null)
			return compiledPath.isMultiValued() ? Attribute[].class : Attribute.class;
		else
			return Object.class;
	}

	@Override
	public void validate() {
		super.validate();
		if (arguments.length < 1 || arguments.length > 3) {
			throw new IllegalStateException("Function '" + getName() + "' accepts one to three parameters.");
		}
		if (!arguments[0].isStringType() ||
			(arguments.length == 2 && !arguments[1].isStringType()))
	        throw new IllegalStateException("Both parameters of '" + getName() + "' must be of type String.");
		// Compiling a constant path here lets evaluate reuse it and makes a bad path fail at
		// validation time.
		if (arguments[0] instanceof Constant) {
			String path = (String) arguments[0].evaluate(null);
			try {
				compiledPath = new PathAccessor(path);
			} catch (Exception e) {
				throw new IllegalStateException("Invalid path for function '" + getName() + "': " + e.getMessage());
			}
		}
		if (arguments.length == 3 && !(arguments[2] instanceof Constant))
			throw new IllegalStateException("The default value for function '" + getName() + "' must be a fixed value.");
	}

	@Override
	public String getName() {
		switch(functionId) {
		case 1:
			return "qp";
		case 3:
			return "qpc";
		case 2:
			return "qps";
		default:
				// Any id other than 1, 2 or 3 is rejected whenever the name is needed, including
				// inside validate's error messages.
				throw new InvalidExpressionException(this, "Function ID: " + functionId + " is invalid for QueryFunction");
		}
	}
}
