package com.google.android.m4b.maps.overlay;

import java.util.Calendar;

final class CopyrightCallback implements com.android.volley.Response.Listener {
  private final CopyrightOverlay owner;

  CopyrightCallback(CopyrightOverlay owner) {
    this.owner = owner;
  }

  @Override
  public final void onResponse(Object o) {
    String c = (String) o;
    Calendar calendar = owner.calendar;
    // Turns a list-like reply such as ["A","B"] into A, B, then prefixes it, giving "©<year> A,
    // B".
    String copyright =
        c.replace("[", "").replace("]", "").replace("\"", "").replace(",", ", ");
    StringBuilder stringBuilder = new StringBuilder(13 + copyright.length());
    stringBuilder.append("©");
    stringBuilder.append(calendar.get(Calendar.YEAR));
    stringBuilder.append(" ");
    stringBuilder.append(copyright);
    owner.copyrightText =
        stringBuilder.toString().trim();
    owner.applyCopyright();
  }
}
