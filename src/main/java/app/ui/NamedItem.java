/*
 * Contract for list entries that have a numeric id and a display name.
 */
package app.ui;

public interface NamedItem {
    long getId();
    String getName();
}
