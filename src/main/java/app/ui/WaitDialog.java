package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import app.res.LayoutRes;
import app.res.ViewIds;

import com.welretix.droid.views.TextViewTypeFaced;

/**
 * Shows a small centered, non-cancellable dialog with a message and an endlessly spinning image
 * while work is in progress. Subclasses must supply onCancel, since the class registers itself as
 * the cancel listener but leaves that method abstract. showWaiting builds the window, sets the
 * text, shows the dialog, then starts the spin.
 */
public abstract class WaitDialog extends Dialog implements DialogInterface.OnCancelListener {

    public WaitDialog(Context context) {
        super(context);
    }

    private static void startSpin(ImageView waitImage) {
        // Rotates a full turn around the image's center, with pivots at half its own width and
        // height.
        RotateAnimation anim = new RotateAnimation(0.0f, 360.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(800);
        anim.setRepeatMode(Animation.RESTART);
        anim.setRepeatCount(Animation.INFINITE);
        // A linear interpolator keeps the speed constant, so each 800 ms turn joins the next
        // without slowing.
        anim.setInterpolator(new LinearInterpolator());
        waitImage.startAnimation(anim);
    }

    private void setupWindow() {
        // The no-title feature has to be requested before setContentView below, as the framework
        // requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(LayoutRes.wait_dialog);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.verticalMargin = 0;
        params.horizontalMargin = 0;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
        // A transparent window background leaves only the layout's own content visible around the
        // spinner.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setOnCancelListener(this);
    }

    public void showWaiting(int textId) {
        // The window and content are set up on each call, so the text and image views exist before
        // they are looked up below.
        setupWindow();
        ((TextViewTypeFaced) findViewById(ViewIds.waitText)).setText(textId);
        show();
        // The spin starts only after show.
        startSpin((ImageView) findViewById(ViewIds.waitImage));
    }
}
