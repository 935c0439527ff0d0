/*
 * A checked parse error that records either a character offset or a line and column location, and
 * appends them to the message unless it already contains "Pos: " after its first character. The
 * offset defaults to -1 and the location to null.
 */
package app.convert;

public class TextParseException extends Exception {
  private static final long serialVersionUID=1L;
  /**
   * Position in the parsed string
   */
  int position= -1;
  TextPosition location= null;
  /**
   * @param message - exception message
   */
  public TextParseException(String message) {
    super(message);
  }

  public TextParseException(String msg, int position) {
    // For example, ("Bad token", 7) gives "Bad token Pos: 7".
    super(msg.indexOf("Pos: ")>0?msg:msg+" Pos: "+position);
    this.position= position;
  }

  public TextParseException(String msg, TextPosition position) {
    super(msg.indexOf("Pos: ")>0?msg:msg+" Line: "+position.getLine()+", Col: "+position.getColumn());
    this.location= position;
  }

  public TextParseException(String msg, TextPosition position, int pos) {
    super(msg.indexOf("Pos: ")>0?msg:msg+" Line: "+position.getLine()+", Col: "+position.getColumn()+", Pos: "+pos);
    this.location= position;
  }
  public TextPosition getLocation() {
    return this.location;
  }

  public int getPosition() {
    return position;
  }
}
