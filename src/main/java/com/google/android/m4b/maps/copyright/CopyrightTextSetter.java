package com.google.android.m4b.maps.copyright;

/**
 * A {@link Runnable} implementation that is given text from the
 * {@link CopyrightLabel} to set into the text view managed by that object.
 */
final class CopyrightTextSetter implements Runnable {
  private final CopyrightLabel owner;
  private final String text;
  
  /**
   * Constructs a new {@link CopyrightTextSetter}.
   * @param owner our owning {@link CopyrightLabel} container.
   * @param text text to set into the owner's text view.
   */
  CopyrightTextSetter(CopyrightLabel owner, String text) {
    this.owner = owner;
    this.text = text;
  }

  /**
   * Runs on the view's thread via View.post, so setText is safe to call here even if the label was
   * built elsewhere.
   */
  public void run() {
    owner.copyrightView.setText(text);
  }
}
