package common.lib.ui.dialog;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * A popup dialog shown next to the view that opened it (under an action bar icon), closed by a tap
 * outside when closable.
 */
public class BaseDialog extends Dialog {

    /**
     * The theme passed in by callers that want the standard light dialog without an action bar.
     */
    public static final int THEME = android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar;

    private final View anchor;

    public BaseDialog(View anchor, int theme) {
        // The dialog uses the anchor's context.
        super(anchor.getContext(), theme);
        this.anchor = anchor;
    }

    public void setClosable(boolean closable) {
        // The same flag covers the back key and taps outside.
        setCancelable(closable);
        setCanceledOnTouchOutside(closable);
    }

    @Override
    public void show() {
        Window window = getWindow();
        // With no window, or an anchor not attached to one, the dialog keeps its default position.
        if (window != null && anchor.isAttachedToWindow()) {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            WindowManager.LayoutParams params = window.getAttributes();
            // With TOP|START gravity, x and y are offsets from the top and start edges.
            params.gravity = Gravity.TOP | Gravity.START;
            params.x = location[0];
            // Puts the dialog just under the anchor, e.g. an anchor at y 100 and 48 high puts it
            // at y 148.
            params.y = location[1] + anchor.getHeight();
            window.setAttributes(params);
        }
        super.show();
    }
}
