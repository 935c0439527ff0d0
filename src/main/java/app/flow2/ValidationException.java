/*
 * Unchecked error that carries the control that failed validation, its label and the message.
 */
package app.flow2;

public class ValidationException extends RuntimeException {

  private static final long  serialVersionUID = 1L;

  private final BaseControl  owner;

  private final String       value;



  /**
   * The label argument is kept as value and is what getValue returns.
   */
  public ValidationException(BaseControl owner, String label, String message) {
    super(message);
    this.owner = owner;
    this.value = label;
  }



  public BaseControl getOwner() {
    return owner;
  }



  public String getValue() {
    return value;
  }

}
