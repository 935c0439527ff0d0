/*
 * A single int constant, inlined by javac into every class that reads it.
 */
package app.res;

public final class MenuIds {
  public static final int log_list_menu = 2131623942;
}
