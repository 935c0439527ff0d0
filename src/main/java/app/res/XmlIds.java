/*
 * Holds one int identifier, assigned in a static block.
 */
package app.res;

public final class XmlIds {

    public static final int login_preferences;

    static {
        login_preferences = 2132082689;
    }
}
