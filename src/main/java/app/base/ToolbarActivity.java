/*
 * Base activity that wraps every screen in a toolbar layout and manages its custom action bar and
 * theme. onCreate applies the theme, installs the inflated toolbar layout as the real content,
 * then builds the ActionBarLayout. The title, button and search methods delegate to that
 * ActionBarLayout, so they only work once onCreate has run. The setContentView overloads put a
 * screen's view into that layout instead of replacing it. A static theme variant, set in
 * applyTheme and compared in onStart, can show a confirmation dialog when the variant has changed.
 */
package app.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.res.AnimRes;
import app.res.DrawableResources;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;
import app.actionbar.ActionBarLayout;

import com.welretix.droid.views.ClickableTagButton;
import com.welretix.droid.views.callback.ViewActionListener;

public abstract class ToolbarActivity extends AppCompatActivity
{
    /**
     * Static, so shared by every instance: it holds the theme variant last seen by any
     * ToolbarActivity, not the id passed to setTheme.
     */
    private static int themeId;
    protected LinearLayout contentLayout;
    protected ActionBarLayout actionBarHelper;

    /**
     * Ids of the home, back, cancel and search actions; the default back listener and
     * removeSearchButton match on them.
     */
    public final int menuButtonId = ViewIds.nav_home_button,
                     backButtonId = ViewIds.themed_activity_back_button,
                     cancelButtonId = ViewIds.themed_activity_cancel_button,
                     searchButtonId = ViewIds.search_button_id;

    @Override
    public boolean onCreateOptionsMenu(Menu paramMenu)
    {
        return super.onCreateOptionsMenu(paramMenu);
    }

    /**
     * Empty body, so calls here do not reach AppCompatActivity's menu invalidation;
     * PermissionActivity's override calls this one.
     */
    @Override
    public void invalidateOptionsMenu()
    {
    }

    /**
     * Hook run when the back button is created and on refreshActionBar; empty by default.
     */
    protected void onActionBarUpdated()
    {
    }

    /**
     * Subtitle passed along with every setTitle call; null unless a subclass overrides it.
     */
    public String getSubtitle()
    {
        return null;
    }

    public final void resetActionBar()
    {
        actionBarHelper.hideActions();
    }

    public final ClickableTagButton createCancelButton(ViewActionListener listener)
    {
        return actionBarHelper.setHomeAction(cancelButtonId,
                                                   DrawableResources.action_bar_cancel,
                                                   DrawableResources.action_bar_cancel_clicked,
                                                   listener);
    }

    public final ClickableTagButton createBackButton(ViewActionListener listener)
    {
        onActionBarUpdated();
        // A null listener gets a default one that acts only on the back button's own id and then
        // calls onBackPressed.
        return actionBarHelper.setHomeAction(backButtonId,
            DrawableResources.action_bar_back,
            DrawableResources.action_bar_back_clicked,
            listener == null ? new ViewActionListener()
            {
                @Override
                public void onActionSelected(ClickableTagButton button, int action)
                {
                    if (action == backButtonId)
                    {
                        onBackPressed();
                    }
                }
            } : listener);
    }

    public final ClickableTagButton createMenuButton(ViewActionListener listener)
    {
        return actionBarHelper.setHomeAction(menuButtonId,
            DrawableResources.action_bar_menu,
            DrawableResources.action_bar_menu_clicked,
            listener);
    }

    public final void addDefaultBackButton()
    {
        createBackButton(null);
    }

    public final ClickableTagButton createActionItem(int id, int title, int icon, int visibility, ViewActionListener listener)
    {
        return actionBarHelper.addAction(id, title, icon, visibility, true, listener);
    }

    public void removeActionItem(int id)
    {
        actionBarHelper.removeAction(id);
    }

    public final void refreshActionBar()
    {
        actionBarHelper.clearHomeAction();
        onActionBarUpdated();
    }

    public final void showActionItems()
    {
        actionBarHelper.showActions();
    }

    /**
     * Calls hideSearch only, leaving the action items as they are.
     */
    public final void clearActionItems()
    {
        actionBarHelper.hideSearch();
    }

    public final void setSearchListeners(TextWatcher watcher, View.OnClickListener listener)
    {
        actionBarHelper.showSearch(watcher, listener);
    }

    public final void initSearch(final TextWatcher watcher, final View.OnClickListener listener)
    {
        // the search button is the shown screen's: an earlier screen's one would filter a list no longer shown
        removeSearchButton();
        // Tapping the search action shows the search field wired to the given watcher and click
        // listener.
        createActionItem(searchButtonId, DrawableResources.action_bar_search, -1, 2147483647, new ViewActionListener() {
            @Override
            public void onActionSelected(ClickableTagButton paramClickableTagButton, int paramInt)
            {
                setSearchListeners(watcher, listener);
            }
        });
    }

    public final void removeSearchButton()
    {
        actionBarHelper.removeAction(this.searchButtonId);
    }

    /**
     * Child 0 of contentLayout is kept. When more than one child is present, the last one is
     * removed, and the new view is always appended at the end. E.g. children [X, A] and
     * setContentView(B) give [X, B]; with only child 0, nothing is removed.
     */
    private void addToContent(View view, int addAt, ViewGroup.LayoutParams params)
    {
        if (this.contentLayout.getChildCount() > 1)
        {
            this.contentLayout.removeViewAt(this.contentLayout.getChildCount() - 1);
        }
        if (params == null)
        {
            this.contentLayout.addView(view, this.contentLayout.getChildCount());
        }
        else
        {
            this.contentLayout.addView(view, this.contentLayout.getChildCount(), params);
        }
    }

    /**
     * Bypasses the wrapping and replaces the whole window content, toolbar layout included.
     */
    public final void setSuperContentView(View view)
    {
        super.setContentView(view);
    }

    @Override
    public void setContentView(int layoutResID)
    {
        addToContent(getLayoutInflater().inflate(layoutResID, null), 1, null);
    }

    @Override
    public void setContentView(View view)
    {
        addToContent(view, 1, null);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        addToContent(view, 1, params);
    }

    @Override
    public final void setTitle(int titleId)
    {
        // Sets both the framework title and the custom action bar title; this needs
        // actionBarHelper, so it cannot be used before onCreate.
        super.setTitle(titleId);
        actionBarHelper.setTitle(getResources().getString(titleId), getSubtitle());
    }

    @Override
    public final void setTitle(CharSequence title)
    {
        super.setTitle(title);
        actionBarHelper.setTitle(title, getSubtitle());
    }

    /**
     * Applies the app's theme id but stores the theme variant in the static field, which onStart
     * later compares against.
     */
    protected void applyTheme() {
        AppConfig appInfo = ContextHelper.getBaseApp(this);

        int themeId = appInfo.getThemeId();
        ToolbarActivity.themeId = appInfo.getThemeVariant();

        setTheme(themeId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate but before any layout is inflated, so the toolbar layout and
        // the screen views are inflated under this theme.
        applyTheme();

        // Forward transition here; onPause sets the matching back transition.
        overridePendingTransition(AnimRes.activity_anim_activity_in, AnimRes.activity_anim_activity_out);

        contentLayout = (LinearLayout)getLayoutInflater().inflate(LayoutRes.toolbar_layout, null);

        // The toolbar layout becomes the window content itself; the overridden setContentView
        // methods only add into it.
        super.setContentView(contentLayout);

        setupToolbar();
    }

    protected void setupToolbar()
    {
        Toolbar toolbar = (Toolbar) findViewById(ViewIds.customToolbar);
        // A layout without the toolbar id skips the support action bar setup, but the
        // ActionBarLayout is still created below.
        if (null != toolbar) {
            setSupportActionBar(toolbar);
            // Zero insets and padding let the custom view span the full toolbar width.
            toolbar.setContentInsetsAbsolute(0, 0);
            toolbar.setPadding(0, 0, 0, 0);

            getSupportActionBar().setDisplayShowTitleEnabled(false);

            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            // Only the custom view is shown; title, up arrow and home icon are turned off.
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setElevation(0.0F);
        }

        actionBarHelper = new ActionBarLayout(this);

    }

    @Override
    protected void onPause()
    {
        super.onPause();

        overridePendingTransition(AnimRes.activity_anim_activity_in_back,
            AnimRes.activity_anim_activity_out_back);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Only activities implementing ThemeChangeListener check the variant. E.g. applyTheme
        // stored V1 and the app now returns V2: the field becomes V2, and the dialog appears only
        // if getThemeId() differs from V2. The next onStart sees V2 again and shows nothing.
        if (this instanceof ThemeChangeListener) {
            AppConfig appInfo = ContextHelper.getBaseApp(this);

            int resId = appInfo.getThemeVariant();
            if (themeId != resId) {
                themeId = resId;
                if (appInfo.getThemeId() != themeId) {
                    showThemeChangeDialog();
                }
            }
        }
    }

    private void showThemeChangeDialog()
    {
        ThemeChangeDialog dialog = new ThemeChangeDialog();
        dialog.show(getFragmentManager(), "ThemeAlertDialog");
    }

    public static class ThemeChangeDialog extends DialogFragment
    {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(
                    getActivity());
            // OK calls onThemeChanged only when the hosting activity implements
            // ThemeChangeListener; otherwise the dialog just closes.
            builder.setPositiveButton(StringIds.utils_button_ok_text,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Activity activity = getActivity();
                            if (activity instanceof ThemeChangeListener) {
                                ((ThemeChangeListener) activity)
                                        .onThemeChanged();
                            }
                        }
                    });
            builder.setCancelable(false);
            builder.setTitle(StringIds.theme_change_dialog_title);
            builder.setMessage(StringIds.theme_change_dialog_text);
            return builder.create();
        }
    }
    public interface ThemeChangeListener {
        void onThemeChanged();
    }
}
