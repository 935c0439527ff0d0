package app.selection.view;

import app.base.PermissionActivity;

/**
 * Base of screens opened on top of the current one (the settings screen): the app's activity
 * frame with its toolbar, listeners and permission requests.
 */
public class SelectionDialogActivity extends PermissionActivity {
}
