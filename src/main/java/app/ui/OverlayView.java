/*
 * Common contract for overlays that callers close through dismiss.
 */
package app.ui;

public interface OverlayView
{
	void dismiss();
}
