/*
 * An expression node that reads a named variable from the evaluation context and can pick one
 * element through an index expression. When the caller asks for a required value, it also applies
 * the node's sign: a numeric negation if signed, otherwise a logical inversion. evaluateTargetWith
 * wraps evaluateWith and turns a missing value into an EvaluationException. writeBody prints the
 * name followed by the bracketed index.
 */
package app.convert;

/**
 * Indicates a variable value which will be resolved when expression is evaluated.
 *
 */
public class Parameter extends Expression {
  protected String name;
  protected Expression index;
  public Parameter(String name) {
    super();
    this.name= name;
  }

  @Override
  public Object evaluateWith(ExpressionContext context, boolean required) {
    Object val=context.getVariable(name);
    // A missing variable skips every check and returns null.
    if(val!=null) {
      if(val instanceof Expression&&!(val instanceof ArrayNode))
        throw new ExpressionException(this,context, "Parameter '"+name+"' contains an instance of Expression other than Array.");
      if(index!=null) {
        if(!Converter.isArrayValue(val))
          throw new ExpressionException(this,context, "Parameter '"+name+"' is not a supported array type.");
        // The index is evaluated as a target, so a missing index variable fails. An index outside
        // an Object[] raises ArrayIndexOutOfBoundsException, and any other array type is returned
        // whole.
        int i= Converter.toInt(index.evaluateTarget(context));
        if(val instanceof Object[])
          val= ((Object[])val)[i];
        else
          if(val instanceof ArrayNode)
            val= ((ArrayNode)val).getElementValue(context, i);
      }
      // Attribute values are converted through their own evaluators in the same context, so a
      // signed parameter holding "3" yields -3.0.
      if(val!=null&&required) {
        if(val instanceof Attribute) {
          if(isSigned()) {
            try {
              val= -((Attribute)val).evaluateDouble(context);
            }catch(Exception ex) {
              // A failed conversion is reported as an ExpressionException.
              throw new ExpressionException(this,context, "Negatively signed parameter '"+name+"' does not contain a numeric attribute value.");
            }
          }else {
            try {
            val= !((Attribute)val).evaluateBoolean(context);
            }catch(Exception ex) {
              throw new ExpressionException(this,context, "Negated parameter '"+name+"' does not contain a boolean attribute value.");
            }
          }
        }else {
          if(isSigned()) {
            try {
            val= -Converter.toDouble(val);
            }catch(Exception ex) {
              throw new ExpressionException(this,context, "Negatively signed parameter '"+name+"' does not contain a numeric value.");
            }
          }else {
            try {
            val=!Converter.toBoolean(val);
            }catch(Exception ex) {
              throw new ExpressionException(this,context, "Negated parameter '"+name+"' does not contain a boolean value.");
            }
          }
        }
      }
    }
    return val;
  }

  @Override
  public Object evaluateTargetWith(ExpressionContext context, boolean required) {
    Object r= evaluateWith(context, required);
    if(r==null) {
      // The exception carries the parameter name so callers can tell which variable was absent.
      throw new EvaluationException(this, context, name, "Parameter '"+name+"' is missing.");
    }
    return r;
  }

  /**
   * Returns {@code Parameter.class}
   */
  @Override
  public Class<?> getType() {
    return Parameter.class;
  }

  @Override
  protected void writeBody(Printer printer, boolean attributesOnly, StringBuffer out) {
    out.append(name);
    if(index!=null) {
      out.append('[');
      index.writeBody(printer, attributesOnly, out);
      out.append(']');
    }
  }

  @Override
  public void validate() {
    if(name==null) throw new IllegalStateException("Parameter must have a non-null name.");
  }
  public Expression getIndex() {
    return index;
  }
  public String getName() {
    return name;
  }
  public void setIndex(Expression index) {
    this.index= index;
  }
}
