/*
 * Shows a system message from the logged-in user's settings in a centered dialog that cannot be
 * cancelled by back or outside taps. MessageDialogLauncher checks for such a message each time an
 * activity resumes and either opens the dialog or clears the message through the session. Pressing
 * the dialog's button clears the message, and blocker messages hide that button, so they stay on
 * screen.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import app.base.ActivityListener;
import app.base.PermissionActivity;
import app.host.SyncSession;
import app.res.LayoutRes;
import app.res.ViewIds;
import app.messages.SystemMessage;

public class MessageDialog extends Dialog implements View.OnClickListener {

    private final SystemMessage message;
    private final SyncSession host;

    public MessageDialog(Context context, SystemMessage message, SyncSession host) {
        super(context);
        this.message = message;
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        // Pressing the button calls onSystemMessage(null) before closing.
        host.onSystemMessage(null);
        // close the dialog
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.user_system_message_dialog);
        ((TextView) findViewById(ViewIds.dialog_title)).setText(message.getTitle());
        ((TextView) findViewById(ViewIds.dialog_text)).setText(Html.fromHtml(message.getContent()));
        Button button = (Button) findViewById(ViewIds.dialog_button);
        if (!message.isBlocker()) {
            button.setOnClickListener(this);
        }
        else {
            // blocker messages cannot be closed
            button.setVisibility(View.GONE);
        }
        // Together with the hidden button, this leaves a blocker dialog with no way to be closed.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // window placement
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.flags &= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(params);
    }

    /**
     * Activity lifecycle listener whose only active callback is onActivityResumed; the others are
     * empty.
     */
    public static class MessageDialogLauncher implements ActivityListener {
        private final SyncSession host;

        public MessageDialogLauncher(SyncSession host) {
            this.host = host;
        }

        @Override
        public void onAppStarted() {
            // nothing to do here
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // nothing to do here either
        }

        @Override
        public void onActivityReady(PermissionActivity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Nothing is checked for logged-out users.
            if (host.getSettings().isLoggedIn()) {
                SystemMessage message = host.getSettings().getUserElement().getSystemMessage();
                if (message != null) {
                    // If the message names an app version that differs from the host token, no
                    // dialog is shown and onSystemMessage(null) runs instead. Otherwise a new dialog
                    // opens on every resume while the message is still present.
                    if (message.getAppVersion() != null && !host.getToken().equals(message.getAppVersion())) {
                        host.onSystemMessage(null);
                    }
                    else {
                        // show the message dialog
                        new MessageDialog(activity, message, host).show();
                    }
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityNewIntent(Activity activity, Intent newIntent) {

        }
    }
}
