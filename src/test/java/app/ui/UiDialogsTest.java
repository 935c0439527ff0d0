package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.camera.capture.DialogHelper;
import app.format.Logger;
import app.res.ColorRes;
import app.res.ViewIds;

import com.welretix.droid.log.AndroidLogger;
import com.welretix.droid.views.EditTextTypeFaced;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The dialogs other screens open: yes/no by id to the activity, the text input dialog and the
 * searchable pick list over an input field.
 */
@RunWith(RobolectricTestRunner.class)
public class UiDialogsTest {

    /** A screen that opens dialogs and hears their buttons, as the app's screens do. */
    public static class HostActivity extends AppCompatActivity implements DialogHelper.DialogListener {
        final List<String> answers = new ArrayList<>();

        @Override
        public void onDialogButton(int dialogId, int button) {
            answers.add(dialogId + ":" + button);
        }
    }

    private HostActivity activity;
    private FrameLayout root;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        AndroidLogger.init(activity.getApplication(), "test", Logger.WARN, "http://127.0.0.1:9/log", () -> null);
        root = new FrameLayout(activity);
        activity.setContentView(root);
    }

    @Test
    public void yesNoDialogReportsItsButtonsByIdAndCancelAsNo() {
        DialogHelper.showYesNoText(activity, 7, "Delete", "Delete the record?", true);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Yes", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        DialogHelper.showYesNoText(activity, 8, null, "Leave?", true);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[7:" + DialogInterface.BUTTON_POSITIVE + ", 8:" + DialogInterface.BUTTON_NEGATIVE + "]",
                activity.answers.toString());
    }

    @Test
    public void textInputDialogEnablesSubmitOnTextAndReportsIt() {
        final String[] result = new String[1];
        TextInputDialog dialog = new TextInputDialog(activity, new TextInputDialog.TextInputListener() {
            @Override
            public void onCancel() {
                result[0] = "cancelled";
            }

            @Override
            public void onSubmit(String selectedText) {
                result[0] = selectedText;
            }
        });
        dialog.setTitles("Name the season", "Season name");
        dialog.show();
        TextView submit = dialog.findViewById(ViewIds.submit);
        TextView title = dialog.findViewById(ViewIds.dialog_title);
        int disabled = activity.getResources().getColor(ColorRes.disabled_white);
        int enabled = activity.getResources().getColor(ColorRes.lightish_blue);
        assertEquals(disabled, submit.getCurrentTextColor());

        ((TextView) dialog.findViewById(ViewIds.input_text_value)).setText("   ");
        assertEquals(disabled, submit.getCurrentTextColor());
        assertEquals("Name the season", title.getText().toString());

        ((TextView) dialog.findViewById(ViewIds.input_text_value)).setText("Spring 2026");
        assertEquals(enabled, submit.getCurrentTextColor());
        assertEquals("Season name", title.getText().toString());

        submit.performClick();
        assertEquals("Spring 2026", result[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void pickListFiltersBySearchTextAndFillsTheInputField() {
        List<NamedItem> items = new ArrayList<>();
        String[] names = {"Apple", "Apricot", "Banana", "Cherry", "Grape", "Lemon", "Mango", "Peach", "Pear", "Plum"};
        for (int i = 0; i < names.length; i++) {
            KeyValueItem item = new KeyValueItem(i + "=" + names[i]);
            item.setIndex(i);
            items.add(item);
        }
        EditTextTypeFaced input = new EditTextTypeFaced(activity, Typeface.DEFAULT);
        root.addView(input);

        CharSequence screenTitle = activity.getTitle();
        FilterableListView picker = new FilterableListView(activity, root, items, null, input,
                activity.getLayoutInflater(), "Choose a crop", true, null);
        picker.show();
        assertEquals("Choose a crop", activity.getTitle().toString());

        // More than eight items get a search box above the list.
        TextView searchBar = picker.findViewById(ViewIds.search_bar);
        searchBar.setText("PE");
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = findList(picker);
        assertEquals(2, list.getAdapter().getCount()); // Peach, Pear: names starting with the text

        // Laid out as the window would, then the first match is tapped.
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        shadowOf(list).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Peach", input.getText().toString());
        // removeOnSelect: the chosen item leaves the caller's list and rides on the field's tag.
        assertEquals(9, items.size());
        assertEquals("7", ((KeyValueItem) input.getTag()).key);
        // The screen's title is back; the overlay leaves once its fade-out ends.
        assertEquals(screenTitle, activity.getTitle());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(-1, root.indexOfChild(picker));
    }

    private static ListView findList(android.view.ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            android.view.View child = group.getChildAt(i);
            if (child instanceof ListView) return (ListView) child;
            if (child instanceof android.view.ViewGroup) {
                ListView found = findList((android.view.ViewGroup) child);
                if (found != null) return found;
            }
        }
        return null;
    }
}
