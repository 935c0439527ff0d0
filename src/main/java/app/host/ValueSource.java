/*
 * Supplies an altitude boxed as a Double, so the result may be null.
 */
package app.host;

public interface ValueSource
{
	Double getAltitude();
}
