/*
 * Drives each dialog and overlay under Robolectric against a bare host activity whose root
 * FrameLayout receives the view-based overlays. After each action the main looper is idled, so
 * posted work and animations have run before anything is asserted. The host activity records every
 * DialogHelper button report in order, so one list checks both a reply and a cancel. The pick list
 * and the bottom sheet are measured and laid out by hand at 480×800 before rows are tapped. The
 * fading or sliding overlays are idled for two simulated seconds before the test checks that they
 * left the root.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.actionbar.ActionBarLayout;
import app.actionbar.ActionMenuItem;
import app.actionbar.ActionMenuPopup;
import app.base.ToolbarActivity;
import app.camera.capture.DialogHelper;
import app.convert.ElementRegistry;
import app.camera.capture.DisplayUtils;
import app.host.SyncSession;
import app.messages.SystemMessage;
import app.format.Logger;
import app.res.ColorRes;
import app.res.DrawableResources;
import app.res.StringIds;
import app.res.ViewIds;

import com.welretix.droid.log.AndroidLogger;
import com.welretix.droid.views.ClickableTagButton;
import com.welretix.droid.views.EditTextTypeFaced;
import com.welretix.droid.views.ImageViewButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;

import app.base.BaseTestApplication;
import java.util.ArrayList;
import java.util.List;

/**
 * The dialogs other screens open: yes/no by id to the activity, the text input dialog, the
 * searchable pick list over an input field, the server's system message, the date picker and
 * the action bar's action menu.
 */
@RunWith(RobolectricTestRunner.class)
public class UiDialogsTest {

    /** A screen that opens dialogs and hears their buttons, as the app's screens do. */
    public static class HostActivity extends AppCompatActivity implements DialogHelper.DialogListener {
        /**
         * Each button report in arrival order as "dialogId:button", so a test compares the whole
         * sequence through one toString.
         */
        final List<String> answers = new ArrayList<>();

        @Override
        public void onDialogButton(int dialogId, int button) {
            answers.add(dialogId + ":" + button);
        }
    }

    private HostActivity activity;
    /**
     * Rebuilt before every test; root becomes the content view, so the overlays added to it are
     * the ones the tests search and count.
     */
    private FrameLayout root;

    @Before
    public void setUp() throws InterruptedException {
        // setup() runs create, start and resume, so the activity can show dialogs straight away.
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // The app logger is initialised at WARN level, with a config supplier returning null,
        // before any dialog or view below is built.
        AndroidLogger.init(activity.getApplication(), "test", Logger.WARN, "http://127.0.0.1:9/log", () -> null);
        root = new FrameLayout(activity);
        // Replacing the content view gives each test an empty root to add fields and overlays to.
        activity.setContentView(root);
        // Taps are throttled app-wide for 500 ms (ClickThrottle): let earlier tests' taps age.
        Thread.sleep(600);
    }

    @Test
    public void yesNoDialogReportsItsButtonsByIdAndCancelAsNo() {
        // Dialog id 7 comes back in the report, which is how the activity tells this answer from
        // the next one.
        DialogHelper.showYesNoText(activity, 7, "Delete", "Delete the record?", true);
        // The dialog's show is posted, so the looper is idled before getLatestDialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Yes", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // A null title is accepted; this second dialog is cancelled rather than answered.
        DialogHelper.showYesNoText(activity, 8, null, "Leave?", true);
        shadowOf(Looper.getMainLooper()).idle();
        // The final assertion shows that a cancel is reported as BUTTON_NEGATIVE, the same as a
        // No.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();

        // Order matters: the positive report for 7 must precede the negative one for 8.
        assertEquals("[7:" + DialogInterface.BUTTON_POSITIVE + ", 8:" + DialogInterface.BUTTON_NEGATIVE + "]",
                activity.answers.toString());
    }

    @Test
    public void textInputDialogEnablesSubmitOnTextAndReportsIt() {
        // A one-element array lets the anonymous listener hand a value back; onCancel writes
        // "cancelled", so a cancel can't pass for a submitted text.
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
        // The first title shows while the field is blank, and the second replaces it once there is
        // text, as the later asserts check.
        dialog.setTitles("Name the season", "Season name");
        dialog.show();
        TextView submit = dialog.findViewById(ViewIds.submit);
        TextView title = dialog.findViewById(ViewIds.dialog_title);
        // The submit button's text colour shows its state: disabled_white while the text is blank,
        // lightish_blue once it has content.
        int disabled = activity.getResources().getColor(ColorRes.disabled_white);
        int enabled = activity.getResources().getColor(ColorRes.lightish_blue);
        assertEquals(disabled, submit.getCurrentTextColor());

        ((TextView) dialog.findViewById(ViewIds.input_text_value)).setText("   ");
        // Whitespace alone counts as blank, so submit stays disabled and the first title remains.
        assertEquals(disabled, submit.getCurrentTextColor());
        assertEquals("Name the season", title.getText().toString());

        ((TextView) dialog.findViewById(ViewIds.input_text_value)).setText("Spring 2026");
        // Non-blank text switches submit to the enabled colour and the title to the second one.
        assertEquals(enabled, submit.getCurrentTextColor());
        assertEquals("Season name", title.getText().toString());

        // Submit passes the text to onSubmit and dismisses the dialog.
        submit.performClick();
        assertEquals("Spring 2026", result[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void pickListFiltersBySearchTextAndFillsTheInputField() {
        // Ten items, each parsed from "key=name" with its position as both key and index, so Peach
        // has key "7".
        List<NamedItem> items = new ArrayList<>();
        String[] names = {"Apple", "Apricot", "Banana", "Cherry", "Grape", "Lemon", "Mango", "Peach", "Pear", "Plum"};
        for (int i = 0; i < names.length; i++) {
            KeyValueItem item = new KeyValueItem(i + "=" + names[i]);
            item.setIndex(i);
            items.add(item);
        }
        // The field the pick list fills; it sits in root as it would on a screen.
        EditTextTypeFaced input = new EditTextTypeFaced(activity, Typeface.DEFAULT);
        root.addView(input);

        // Saved so that the title can be checked as restored after the pick.
        CharSequence screenTitle = activity.getTitle();
        FilterableListView picker = new FilterableListView(activity, root, items, null, input,
                activity.getLayoutInflater(), "Choose a crop", true, null);
        // Showing the picker puts its own title on the activity.
        picker.show();
        assertEquals("Choose a crop", activity.getTitle().toString());

        // More than eight items get a search box above the list.
        TextView searchBar = picker.findViewById(ViewIds.search_bar);
        // "PE" must match case-insensitively and by prefix: Peach and Pear begin with it, while
        // Grape and Apple only contain "pe" or "p".
        searchBar.setText("PE");
        // Idling lets any posted filter result reach the adapter before the rows are counted.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = findList(picker);
        assertEquals(2, list.getAdapter().getCount()); // Peach, Pear: names starting with the text

        // Laid out as the window would, then the first match is tapped.
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        // Position 0 of the filtered list is Peach.
        shadowOf(list).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Peach", input.getText().toString());
        // removeOnSelect: the chosen item leaves the caller's list and rides on the field's tag.
        assertEquals(9, items.size());
        // Key "7" is Peach's place in the unfiltered list, not its filtered position 0.
        assertEquals("7", ((KeyValueItem) input.getTag()).key);
        // The screen's title is back; the overlay leaves once its fade-out ends.
        assertEquals(screenTitle, activity.getTitle());
        // Two simulated seconds cover the fade-out; only after it does the picker leave root.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(-1, root.indexOfChild(picker));
    }

    @Test
    public void serverMessageDialogHasNoButtonForABlockerAndReportsOk() {
        // Receives the first argument of each onSystemMessage call on the session proxy, as a
        // string.
        final List<Object> reported = new ArrayList<>();
        // A dynamic proxy implements SyncSession: each call returns null, and only onSystemMessage
        // calls are recorded.
        SyncSession host = (SyncSession) Proxy.newProxyInstance(SyncSession.class.getClassLoader(),
                new Class<?>[] {SyncSession.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onSystemMessage")) reported.add(String.valueOf(args[0]));
                    return null;
                });

        // A blocker whose content carries HTML tags; the dialog shows only their text, "Closed
        // today".
        MessageDialog blocker = new MessageDialog(activity, message("Maintenance", "<b>Closed</b> today", true), host);
        blocker.show();
        assertEquals("Maintenance", ((TextView) blocker.findViewById(ViewIds.dialog_title)).getText().toString());
        assertEquals("Closed today", ((TextView) blocker.findViewById(ViewIds.dialog_text)).getText().toString());
        // A blocker has no button to close it.
        assertEquals(android.view.View.GONE, blocker.findViewById(ViewIds.dialog_button).getVisibility());
        // Back does not dismiss a blocker either.
        blocker.onBackPressed();
        assertTrue(blocker.isShowing());

        // A non-blocker shows its button; tapping it closes the dialog and reports to the session.
        MessageDialog notice = new MessageDialog(activity, message("Update", "Version 5 is out", false), host);
        notice.show();
        notice.findViewById(ViewIds.dialog_button).performClick();
        assertFalse(notice.isShowing());
        // Only the notice reported, and with a null argument; the blocker added nothing.
        assertEquals("[null]", reported.toString());
    }

    /** A system message as the sync delivers it: an element living in the message registry. */
    private static SystemMessage message(String title, String content, boolean blocker) {
        SystemMessage message = new SystemMessage(title, content, blocker, "5.0");
        // Each message is attached as root to its own new registry, so messages from separate
        // calls share none.
        new ElementRegistry().attachRoot(message, true);
        return message;
    }

    @Test
    public void datePickerOverlayWritesThePickedDateAndCloses() {
        // DisplayUtils is initialised with the activity before it shows the overlay.
        DisplayUtils.initialize(activity);
        TextView field = new TextView(activity);
        root.addView(field);
        // Adds the date picker overlay to root, bound to field, with null for both nullable
        // arguments and -1 for the last.
        DisplayUtils.showDatePicker(activity, root, null, null, field, activity.getLayoutInflater(), -1);
        DatePicker picker = root.findViewById(ViewIds.date_picker);

        // Changing the date is enough: no confirm tap follows, yet the field is written and the
        // overlay leaves.
        picker.updateDate(2026, java.util.Calendar.MARCH, 14);

        java.util.Calendar picked = java.util.Calendar.getInstance();
        // The field's tag holds the picked date as epoch millis in a Long, read back through a
        // Calendar in the default time zone.
        picked.setTimeInMillis((Long) field.getTag());
        assertEquals(2026, picked.get(java.util.Calendar.YEAR));
        assertEquals(java.util.Calendar.MARCH, picked.get(java.util.Calendar.MONTH));
        assertEquals(14, picked.get(java.util.Calendar.DAY_OF_MONTH));
        // The visible text uses the locale's date format, so the check formats the same instant
        // through that format instead of comparing with a fixed string.
        assertEquals(android.text.format.DateFormat.getDateFormat(activity).format(picked.getTime()), field.getText().toString());
        // After its exit animation the picker is gone from root.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(null, root.findViewById(ViewIds.date_picker));
    }

    /** A screen with the app's action bar, as every app screen has. */
    public static class ActionBarHost extends ToolbarActivity {
        /**
         * Exposes the action bar helper inherited from ToolbarActivity to the test.
         */
        ActionBarLayout actionBar() {
            return actionBarHelper;
        }
    }

    @Test
    @Config(application = BaseTestApplication.class)
    public void actionMenuOpensFromTheActionBarAndReportsTheChosenItem() {
        // A separate toolbar screen; the @Config above gives this test alone BaseTestApplication.
        ActionBarHost host = Robolectric.buildActivity(ActionBarHost.class).setup().get();
        final List<String> chosen = new ArrayList<>();
        // Two items with ids 31 and 32; the listener records each chosen item as "id title".
        ActionMenuItem[] items = {new ActionMenuItem(0, 31, 0, "Repeat last task"), new ActionMenuItem(0, 32, 0, "Skip to summary")};
        host.actionBar().addActionMenu(items, 0, item -> chosen.add(item.itemId + " " + item.title));

        // findButton walks the decor view for the ClickableTagButton tagged with
        // history_button_id, which addActionMenu put on the bar.
        ClickableTagButton menuButton = findButton(host.getWindow().getDecorView(), ViewIds.history_button_id);
        // A finger taps the menu button.
        long now = android.os.SystemClock.uptimeMillis();
        // The tap goes through the button's touch handling as a down at 5,5 and an up 80 ms later
        // at the same point.
        menuButton.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        menuButton.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 80, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The popup is a Dialog, so ShadowDialog tracks it.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof ActionMenuPopup && popup.isShowing());
        ListView list = popup.findViewById(ViewIds.listView);
        // Adapter items read back as their titles.
        assertEquals("Repeat last task", list.getAdapter().getItem(0).toString());

        // Position 1 is the second item, id 32.
        shadowOf(list).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[32 Skip to summary]", chosen.toString());
        // Choosing an item also closes the popup.
        assertFalse(popup.isShowing());

        // Closing the menu takes its button off the action bar.
        host.actionBar().destroyActionMenu();
        // findButton returns null once no view carries that tag.
        assertEquals(null, findButton(host.getWindow().getDecorView(), ViewIds.history_button_id));
    }

    @Test
    public void serverNoteOpensAtItsButtonAndOkClosesIt() {
        // A 48×48 button in root serves as the note's anchor.
        ImageViewButton noteButton = new ImageViewButton(activity, DrawableResources.action_bar_history, DrawableResources.action_bar_history_pressed);
        root.addView(noteButton, new FrameLayout.LayoutParams(48, 48));
        ServerNoteDialog note = new ServerNoteDialog(noteButton, "Spray block 3 before noon");
        note.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Spray block 3 before noon", ((TextView) note.findViewById(ViewIds.content)).getText().toString());
        // OK dismisses the note.
        note.findViewById(ViewIds.okButton).performClick();
        assertFalse(note.isShowing());
    }

    /** The note's pointer and content at the button, once drawn: "pointer x,y content x,top-bottom". */
    private String noteBy(ImageViewButton button) {
        ServerNoteDialog note = new ServerNoteDialog(button, "Spray block 3 before noon");
        note.show();
        shadowOf(Looper.getMainLooper()).idle();
        android.view.View decor = note.getWindow().getDecorView();
        // The decor is drawn once onto a bitmap of its own size, so the positions read afterwards
        // are those of a drawn note.
        decor.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        android.view.View pointer = note.findViewById(ViewIds.pointer);
        // The text view's parent is measured, so the y and the height describe the whole note
        // body.
        android.view.View content = (android.view.View) note.findViewById(ViewIds.content).getParent();
        note.dismiss();
        // Coordinates are truncated to int; the content part gives its top and its bottom as y and
        // y+height.
        return "pointer " + (int) pointer.getX() + "," + (int) pointer.getY() + " content " + (int) content.getX() + ","
                + (int) content.getY() + "-" + (int) (content.getY() + content.getHeight());
    }

    @Test
    public void serverNoteAtABottomOrLeftButtonPointsAtIt() {
        ImageViewButton bottom = new ImageViewButton(activity, DrawableResources.action_bar_history, DrawableResources.action_bar_history_pressed);
        root.addView(bottom, new FrameLayout.LayoutParams(48, 48, android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL));
        ImageViewButton left = new ImageViewButton(activity, DrawableResources.action_bar_history, DrawableResources.action_bar_history_pressed);
        root.addView(left, new FrameLayout.LayoutParams(48, 48, android.view.Gravity.LEFT | android.view.Gravity.CENTER_VERTICAL));
        // Idling lets both buttons be laid out before the notes read their positions.
        shadowOf(Looper.getMainLooper()).idle();
        // the bottom button, at 136,422: the pointer 4 px above it and centred, the note ending 4 px into the pointer
        assertEquals("pointer 150,408 content 20,286-412", noteBy(bottom));
        // the left button, at 0,211: the pointer right of it at its middle, the note right of the pointer
        assertEquals("pointer 42,230 content 58,211-337", noteBy(left));
    }

    @Test
    public void bottomSheetReportsTheOptionTappedAndSlidesAway() {
        // Keys m2 and ha; the text after "=" is the row title.
        KeyValueItem[] options = {new KeyValueItem("m2=Square metres"), new KeyValueItem("ha=Hectares")};
        final List<String> selected = new ArrayList<>();
        // Passes 600 and scan_barcode as given; the listener records the key of a picked option,
        // or "cancel".
        BottomSheetView sheet = new BottomSheetView(activity, root, 600, StringIds.scan_barcode, options,
                new BottomSheetView.SelectionListener() {
                    @Override
                    public void onItemSelected(KeyValueItem item) {
                        selected.add(item.key);
                    }

                    @Override
                    public void onCanceled() {
                        selected.add("cancel");
                    }
                });
        // slideIn adds the sheet to root; the layout pass after it lets the RecyclerView create
        // its rows, so getChildAt returns them.
        sheet.slideIn();
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        androidx.recyclerview.widget.RecyclerView list = findRecycler(sheet);
        assertEquals(2, list.getAdapter().getItemCount());
        // Child 1 is the second row, Hectares.
        android.view.View row = list.getChildAt(1);
        assertEquals("Hectares", ((TextView) row.findViewById(ViewIds.title)).getText().toString());

        row.performClick();
        // Only the key was reported, with no cancel after it.
        assertEquals("[ha]", selected.toString());
        // After its slide-out the sheet is gone from root.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(-1, root.indexOfChild(sheet));
    }

    /**
     * Depth-first and pre-order: each child is checked, then its subtree, before its next sibling;
     * returns null if the tree holds no RecyclerView.
     */
    private static androidx.recyclerview.widget.RecyclerView findRecycler(android.view.ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            android.view.View child = group.getChildAt(i);
            if (child instanceof androidx.recyclerview.widget.RecyclerView) return (androidx.recyclerview.widget.RecyclerView) child;
            if (child instanceof android.view.ViewGroup) {
                androidx.recyclerview.widget.RecyclerView found = findRecycler((android.view.ViewGroup) child);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static ClickableTagButton findButton(android.view.View view, int tag) {
        // A view matches only if it is a ClickableTagButton whose tag is an Integer of equal
        // value; a null tag never matches. The view itself is checked before its children.
        if (view instanceof ClickableTagButton && Integer.valueOf(tag).equals(view.getTag())) return (ClickableTagButton) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ClickableTagButton found = findButton(group.getChildAt(i), tag);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The same depth-first walk as findRecycler, for the first ListView; the group passed in is
     * never itself a match.
     */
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
