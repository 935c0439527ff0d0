/*
 * Turns each text change in a focused view into a call to a key listener, passing key code 0 and
 * one shared key-up event. Changes made while the view lacks focus, such as text set from code,
 * don't reach the listener.
 */
package app.camera.capture;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;

public class OnKeyTextWatcher implements TextWatcher {

    private final View view;
    private final View.OnKeyListener keyListener;
    private static KeyEvent dummyKeyEvent = new KeyEvent(KeyEvent.ACTION_UP, 0);

    public OnKeyTextWatcher(View view, View.OnKeyListener keyListener) {
        this.view = view;
        this.keyListener = keyListener;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (view.isFocused()) {
            keyListener.onKey(view, 0, dummyKeyEvent);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
