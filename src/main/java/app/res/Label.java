/*
 * Holds one text string, set once by the constructor and read back through getText.
 */
package app.res;

public class Label {
  private String text;

  public Label(String text) {
    this.text = text;
  }

  public String getText() {
    return text;
  }
}
