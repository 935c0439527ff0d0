package app.ui;

/**
 * A row of PopupAdapter: a name and the drawable shown beside it (0 for none).
 */
public interface PopupItem {
    String getName();
    int getIconRes();
}
