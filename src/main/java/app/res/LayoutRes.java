package app.res;

import com.welretix.tms.droid.tasker.R;

/**
 * The layout resource ids the code names, taken from the R class that the build generates.
 * One field per name, in name order.
 */
public final class LayoutRes
{
    /**
     * Values are layout ids to inflate, not views. They come from the R class generated at build
     * time, so they can differ between builds and should not be persisted. A removed layout fails
     * compilation on its line here.
     */
    public static final int action_menu_item_layout = R.layout.action_menu_item_layout;
    public static final int action_menu_layout = R.layout.action_menu_layout;
    public static final int bottom_list_popoup_item_layout = R.layout.bottom_list_popoup_item_layout;
    public static final int button_primary = R.layout.button_primary;
    public static final int button_secondary = R.layout.button_secondary;
    public static final int date_picker_layout = R.layout.date_picker_layout;
    public static final int login_screen_ng = R.layout.login_screen_ng;
    public static final int nfc_write_screen = R.layout.nfc_write_screen;
    public static final int settings_activity = R.layout.settings_activity;
    public static final int simple_list_item = R.layout.simple_list_item;
    public static final int simple_list_search_box = R.layout.simple_list_search_box;
    public static final int simple_text_layout = R.layout.simple_text_layout;
    public static final int text_input_dialog_layout = R.layout.text_input_dialog_layout;
    public static final int toolbar_layout = R.layout.toolbar_layout;
    public static final int user_system_message_dialog = R.layout.user_system_message_dialog;
    public static final int wait_dialog = R.layout.wait_dialog;
}
