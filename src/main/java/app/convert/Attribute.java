/*
 * An attribute of a tree node that holds a raw string and a type code saying whether it is a
 * literal, a $parameter, a ${expression} or a #resource. parseValue strips the prefix syntax and
 * stores the bare text through setRaw, which clears the compiled expression and notifies the
 * parent node. evaluate dispatches on the type code: it compiles expressions lazily through the
 * parent's registry and caches them, looks parameters up as variables, translates resources, and
 * returns literals as is. The typed evaluators then convert that result and reject null.
 * writeValue puts the prefix syntax back when printing.
 */
package app.convert;

import app.format.StringUtils;
import java.util.Date;

public class Attribute extends TreeNode {
  /**
   * Holds only the bare text: a parameter or resource name without its $ or #, or expression text
   * without the surrounding ${ and }.
   */
  protected String value;
  /**
   * Cached numeric detection: 0 not yet checked, 2 numeric, 6 not numeric.
   */
  protected int numericState= 0;

  /**
   * 1 literal, 2 parameter, 3 expression, 4 resource.
   */
  protected int type;
  /**
   * Cache filled by compile() and reset to null by setRaw, so a value changed through setRaw is
   * compiled again.
   */
  protected Expression compiled;
  public Attribute() {
  }
  public Attribute(String name) {
    super(name);
  }
  public Attribute(Attribute source) {
    // The copy shares the same compiled Expression object instead of compiling it again.
    super(source);
    this.value= source.value;
    this.type=source.type;
    this.numericState= source.numericState;
    this.compiled= source.compiled;
  }

  public Attribute(String name, String value) {
    this.name= name;
    // The value goes through parseValue, so "$a" becomes a parameter named a rather than a
    // literal.
    parseValue(value);
  }

  /**
   * Sets the fields directly, with no parsing and no parent notification, and leaves numericState
   * unchanged.
   */
  protected void init(String value, int type, Expression compiled) {
    this.value= value;
    this.type= type;
    this.compiled= compiled;
  }

  public static void appendQuoted(String value, char quote, TextSink buffer) {
    // With a quote character, only the backslash and both quote characters are escaped. With '\0',
    // no quotes are written and the wider set, including the $ and # prefixes that parseValue
    // recognizes, is escaped too.
    if(quote>0) buffer.append(quote);
    appendEscaped(StringUtils.escape(value, quote>0?"\\'\"":"\\'\",:()#${}*", '\\'), buffer);
    if(quote>0) buffer.append(quote);
  }

  /**
   * Appends the value with tab, newline and carriage return written as escape sequences.
   */
  private static void appendEscaped(String value, TextSink buffer) {
    // Runs after StringUtils.escape, so it rewrites only tab, newline and carriage return and
    // leaves the earlier escapes as they are.
    int index= 0;
    while(index < value.length()) {
      char chr= value.charAt(index);
      switch(chr) {
      case '\t':
        buffer.append("\\t");
        break;
      case '\n':
        buffer.append("\\n");
        break;
      case '\r':
        buffer.append("\\r");
        break;
      default:
        buffer.append(chr);
      }
      index++;
    }
  }

  public static boolean isExpressionSyntax(String value) {
    // "${}" passes this check, but parseValue then rejects it as an empty expression.
    return value.startsWith("${") && value.endsWith("}");
  }

  public static boolean isParameterSyntax(String value) {
    // This is also true for "${...}", so callers must test expression syntax first.
    return value.startsWith("$");
  }

  public static boolean isResourceSyntax(String value) {
    return value.startsWith("#");
  }

  @Override
  public void writeBody(TextSink writer, boolean attributesOnly, char quote, OutputFormat outputType, int indent, boolean currentLine, boolean neverBreaks) {
    // INDENTED output may start the attribute on a new line, while FULL output writes the label
    // first if one is set.
    if(outputType==OutputFormat.INDENTED) {
      conditionalNewline(writer, indent, currentLine);
    } else
      if(outputType==OutputFormat.FULL && StringUtils.isNotEmpty(label)) {
        writer.append(label);
      }
    writeName(writer, attributesOnly);
    writeValue(writer, quote, neverBreaks);

    if(outputType==OutputFormat.FULL) {
      // In FULL output, kind spaces follow the value; a kind of zero or less adds none.
      if(kind>0)
        for(int s= 0; s<kind; s++)
          writer.append(' ');
    }
  }

  public void writeName(TextSink writer, boolean attributesOnly) {
    // The name and colon are written only when attributesOnly is set; otherwise only the value
    // appears.
    if(attributesOnly) {
      if(name==null) throw new IllegalStateException("Attribute name is required, but not available at "
          +this.parent.getTagName()+"["+parent.getIndex()+"]/["+getIndex()+"]. Val="+value);
      writer.append(name);
      writer.append(':');
    }
  }
  public void writeValue(TextSink writer, char quote, boolean neverBreaks) {
    switch(type) {
      case 1: // literal
        // With no quote character, a literal is single-quoted when empty, or when neverBreaks is
        // set and it has whitespace or special characters. For example, "a b" is written as 'a b'
        // with neverBreaks and unquoted without it.
        if(quote=='\0') {
          boolean quoted= value.length()==0;
          if(!quoted) {
            int ti= StringUtils.countWhitespace(value);
            int tc= StringUtils.countSpecialChars(value);
            quoted= neverBreaks && (ti>0 || tc>0);
          }
          if(quoted) {
            appendQuoted(value, '\'', writer);
            break;
          }
        }
        appendQuoted(value, quote, writer);
        break;
      case 2: // parameter
        // Parameter, expression and resource values are written with their prefix restored and
        // without escaping, so a value parsed from ${x+1} prints as ${x+1}.
        writer.append("$");
        writer.append(value);
        break;
      case 3: // expression
        writer.append("$");
        writer.append("{");
        writer.append(value);
        writer.append("}");
        break;
        case 4: // resource
            writer.append("#");
            writer.append(value);
            break;
      // Type 0, left by the no-argument constructor, lands here.
      default:
        // other types write nothing
    }
  }

  @Override
  public Attribute clone() {
    return new Attribute(this);
  }

  public boolean evaluateBoolean() {
    // The no-argument evaluators take their context from the parent's registry, so they need a
    // parent.
    return evaluateBoolean(parent.getRegistry().getContext());
  }
  public boolean evaluateBoolean(ExpressionContext context) {
    Object r= evaluate(context);
    if(r==null)
      throw new IllegalStateException("Attribute "+toString()+" evaluated null value");
    return Converter.toBoolean(r);
  }

  public Object evaluate(ExpressionContext context) {
    switch(type) {
      case 3:
        return evaluateExpression(context);
      case 2:
        return context.getVariable(value);
      case 4:
        return context.translate(value);
      default:
        // Literals and any unknown type return the raw string.
        return value;
    }
  }

  public double evaluateDouble() {
    return evaluateDouble(parent.getRegistry().getContext());
  }

  public double evaluateDouble(ExpressionContext context) {
    try {
      // Both a null result and a NumberFormatException from conversion become an
      // IllegalStateException that names the attribute.
      Object r= evaluate(context);
      if(r==null)
        throw new IllegalStateException("Attribute "+toString()+" evaluated null value");
      return Converter.toDouble(r);
    }catch(NumberFormatException nfex) {
      throw new IllegalStateException("Value of attribute '"+toString()+"' is not numeric.");
    }
  }
  protected Object evaluateExpression(ExpressionContext context) {
    // compile() must run first so that compiled is set. ExpressionException passes through
    // unchanged, and any other exception is wrapped together with the expression and context.
    compile();
    try {
      return compiled.evaluate(context);
    }catch(ExpressionException ex) {
      throw ex;
    }catch(Exception ex) {
      throw new ExpressionException(compiled, context, ex.getMessage());
    }
  }

  public long getHexValue() {
    // Parses the raw text whatever the type, so "ff" gives 255; text that is not hexadecimal
    // throws NumberFormatException.
    return Long.parseLong(value, 16);
  }

  public int evaluateInt() {
    return evaluateInt(parent.getRegistry().getContext());
  }

  public int evaluateInt(ExpressionContext context) {
    try {
      Object v= evaluate(context);
      if(v==null) throw new IllegalStateException("Attribute "+toString()+" evaluated null value");
      return Converter.toInt(v);
    }catch(NumberFormatException nfex) {
      throw new IllegalStateException("Value of attribute '"+toString()+"' is not numeric.");
    }
  }

  public Date evaluateDate() {
    return evaluateDate(parent.getRegistry().getContext());
  }
  public Date evaluateDate(ExpressionContext context) {
    Object v= evaluate(context);
    if(v==null) throw new IllegalStateException("Attribute "+toString()+" evaluated null value");
    return Converter.toDateValue(v);
  }

  public Date evaluateTimestamp() {
    return evaluateTimestamp(parent.getRegistry().getContext());
  }
  public Date evaluateTimestamp(ExpressionContext context) {
    Object v= evaluate(context);
    if(v==null) throw new IllegalStateException("Attribute "+toString()+" evaluated null value");
    return Converter.toDate(v);
  }

  public long evaluateLong() {
    return evaluateLong(parent.getRegistry().getContext());
  }

  public long evaluateLong(ExpressionContext context) {
    try {
      Object r= evaluate(context);
      if(r==null)
        throw new IllegalStateException("Attribute "+toString()+" evaluated null value");
      return Converter.toLong(r);
    }catch(NumberFormatException nfex) {
      throw new IllegalStateException("Value of attribute '"+toString()+"' is not numeric.");
    }
  }

  public String evaluateString() {
    return evaluateString(parent.getRegistry().getContext());
  }
  public String evaluateString(ExpressionContext context) {
    Object r= evaluate(context);
    if(r==null)
      throw new IllegalStateException("Attribute "+toString()+" evaluated null value");
    return Converter.toStringValue(r);
  }

  public String getValue() {
    return value;
  }

  public int getType() {
    return type;
  }

  public boolean isExpression() {
    return type==3;
  }

  @Override
  public boolean equals(Object obj) {
    // compiled is not compared, but numericState is, so a literal already checked by
    // isNumericLiteral is not equal to an unchecked copy with the same text.
    boolean r=super.equals(obj);
    if(r&&obj instanceof Attribute) {
      Attribute other= (Attribute)obj;
      r= value!=null?value.equals(other.value):other.value==null;
      return r
          && this.type==other.type
          && this.numericState==other.numericState;
    }
    return false;
  }

  public boolean hasCompiled() {
    return compiled!=null;
  }
  /**
   * Optimizes numeric literal detection
   *
   */
  public boolean isNumericLiteral() {
    // The check runs once per literal and its result is cached. Non-literals keep state 0 and
    // return false.
    if(type==1 && this.numericState==0) {
      if(StringUtils.isNumeric(value))
        numericState= 2;
      else numericState= 6;
    }
    return numericState==2;
  }

  public boolean isParameter() {
    return type==2;
  }

  public boolean isResource() {
    return type==4;
  }

  public boolean isLiteral() {
    return type==1;
  }

  public Expression compile() {
    // Only expression attributes compile; for other types this returns the current compiled value.
    // The normalized text is looked up in the registry, and parse errors become
    // IllegalStateException with the node path.
    if(compiled==null&&isExpression()) {
      try {
        String expr= StringUtils.normalize(value);
        this.compiled= parent.getRegistry().getFunction(expr);
      }catch(TextParseException ex) {
        throw new IllegalStateException(ex.getMessage()+", at "+toPath());
      }
    }
    return compiled;
  }

  public void setBoolean(boolean value) {
    // Values are stored as literal text from String.valueOf, so setDouble(1) stores "1.0".
    setRaw(String.valueOf(value), 1);
  }
  public void setDouble(double value) {
    setRaw(String.valueOf(value), 1);
  }
  public void setInt(int value) {
    setRaw(String.valueOf(value), 1);
  }
  public void setLong(long value) {
    setRaw(String.valueOf(value), 1);
  }
  /**
   * Parses the value syntax (${expression}, $parameter, #resource or literal) and sets value and type accordingly.
   */
  public void parseValue(String value) {
    // The expression test must come first because "${a}" also starts with $. "${a}" gives
    // expression a, "$a" gives parameter a, and "#" alone throws.
    if(isExpressionSyntax(value)) {
      String expr= value.substring(2, value.length()-1);
      if(expr.length()==0)
        throw new IllegalArgumentException("Value '"+expr+"' is not a valid expression.");
      setRaw(expr, 3);
    }else if(isParameterSyntax(value)) {
      String paramName= value.substring(1);
      if(paramName.length()==0||!isPathExpression(paramName))
        throw new IllegalArgumentException("Value '"+value+"' is not a valid parameter.");
      setRaw(paramName, 2);
    }  else if(isResourceSyntax(value)) {
      String resName= value.substring(1);
      if(resName.length()==0||!isPathExpression(resName))
        throw new IllegalArgumentException("Value '"+value+"' is not a valid resource.");
      setRaw(resName, 4);
    } else setRaw(value, 1);
  }

  public void setRaw(String value, int type) {
    // The previous value and type are captured so the parent is notified with both after the
    // update.
    String old= this.value;
    int oldType= this.type;
    this.value= value;
    this.type= type;
    this.compiled= null;
    if(parent!=null)
      parent.notifyAttributeSet(this, old, oldType);
  }

  @Override
  public String toString() {
    TextBuffer buffer= new TextBuffer();

    // toString writes FULL output with name and colon, no quotes and neverBreaks set, so it throws
    // if the name is null.
    writeBody(buffer,true, '\0', OutputFormat.FULL,0, false,true);
    return buffer.toString();
  }

  protected void resolveValue(ExpressionContext context) {
    // Only parameters and expressions are replaced, by their evaluated string. The fields are
    // assigned directly, bypassing setRaw, so the parent is not notified.
    if(type==2||type==3) {
      value= evaluateString(context);
      type= 1;
    }
  }

  public void resolveResource(ResourceProvider context) {
    if(type==4) {
      String resolved= context.getString(value);
      // If the provider returns null, the attribute stays a resource.
      if(resolved!=null) {
        setRaw(resolved, 1);
      }
    }
  }

  public String toCompactString() {
    TextBuffer buffer= new TextBuffer();

    writeBody(buffer,true, '\0', OutputFormat.COMPACT,0, false,true);
    return buffer.toString();
  }

  public boolean isBlank() {
    return !StringUtils.isNotEmpty(value);
  }

}
