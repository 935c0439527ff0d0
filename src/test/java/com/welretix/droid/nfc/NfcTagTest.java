package com.welretix.droid.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcV;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVibrator;

import android.widget.TextView;

import app.res.Label;

/**
 * NFC by foreground dispatch: the NFC write screen, opened in the app as Android opens it, writes the typed text to
 * the tag Android hands it and the helper reads it back; the same tag touched again at once is ignored, and
 * a tag too small for the text is refused. A vicinity (NfcV) tag keeps the text in its blocks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StandInTagShadows.TagTechnologyShadow.class, StandInTagShadows.NdefShadow.class,
                StandInTagShadows.NfcVShadow.class})
public class NfcTagTest {

    @Before
    public void setUp() {
        // The app sees an NFC adapter only when the device reports the NFC feature, and foreground
        // dispatch needs that adapter to be enabled.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
        StandInTagShadows.MEMORY.clear();
        StandInTagShadows.NfcVShadow.BLOCKS.clear();
    }

    /** An empty, writable NFC Forum type 2 tag as Android describes it. */
    public static Tag blankTag(byte... id) {
        Bundle ndef = new Bundle();
        // 137 bytes of NDEF room is enough for every text written here; the too-small case later
        // lowers it to 4.
        ndef.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 137);
        ndef.putInt(Ndef.EXTRA_NDEF_CARDSTATE, Ndef.NDEF_MODE_READ_WRITE);
        ndef.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2);
        return Tag.createMockTag(id, new int[] {TagTechnology.NDEF}, new Bundle[] {ndef}, 0L);
    }

    /**
     * Holds the tag to the phone: Android fills the intent that the screen in front gave for foreground dispatch
     * with the tag and hands it to that screen as a new intent.
     */
    public static void hold(ActivityController<? extends Activity> screen, Tag tag) throws Exception {
        Activity activity = screen.get();
        // Clearing first ensures the started activity read below is the dispatch, not an earlier
        // start.
        shadowOf(activity).clearNextStartedActivities();
        // Sends the pending intent the screen registered for foreground dispatch, filled in with
        // the tag the way Android fills it; the assertion below checks that it targets this same
        // screen.
        shadowOf(NfcAdapter.getDefaultAdapter(activity)).getIntent().send(activity, 0,
                new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
        Intent dispatched = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getComponentName(), dispatched.getComponent());
        // Delivered through onNewIntent; idling runs any work the screen posts before the checks.
        screen.newIntent(dispatched);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void writeScreenWritesItsTextToTheTouchedTagAndTheHelperReadsIt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent open = new Intent(app, NfcWriteActivity.class);
        // resolveActivity returns null for an activity the manifest does not declare.
        assertNotNull("the manifest declares it", app.getPackageManager().resolveActivity(open, 0));
        ActivityController<NfcWriteActivity> controller = Robolectric.buildActivity(NfcWriteActivity.class, open).setup();
        NfcWriteActivity activity = controller.get();
        TextView data = activity.findViewById(ViewIds.textData);
        TextView log = activity.findViewById(ViewIds.textLog);
        assertEquals("the input says what it takes", "Text to write to the tag", data.getHint().toString());
        assertEquals("the bar names the screen", "Write NFC tag", ((TextView) activity.findViewById(ViewIds.title_id)).getText().toString());
        // typed as the keyboard types
        assertTrue(data.requestFocus());
        // Text committed through an input connection takes the keyboard's path rather than a
        // direct setText.
        data.onCreateInputConnection(new EditorInfo()).commitText("Trap 17, row 4", 1);
        ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));

        Tag tag = blankTag((byte) 4, (byte) 0x2a, (byte) 0x11);
        // A blank tag has no stored message, so the helper reads null.
        assertNull(NfcTagHelper.readTag(tag));
        hold(controller, tag);
        // The log line starts with a newline.
        assertEquals("\nData written successfully", log.getText().toString());
        // the text and the log line show on the screen, below its bar
        Rect shown = new Rect();
        View bar = activity.findViewById(ViewIds.customToolbar);
        for (TextView view : new TextView[] {data, log}) {
            // At least one full line of each view must be visible.
            assertTrue(view.getGlobalVisibleRect(shown) && shown.height() >= view.getLineHeight());
            assertTrue(shown.top >= bar.getBottom());
        }
        assertEquals("Trap 17, row 4", NfcTagHelper.readTag(tag).getText());
        // A successful write beeps and vibrates.
        assertEquals(300, vibrator.getMilliseconds());

        // The same tag again within a second is not taken again.
        data.setText("Trap 18");
        // Same id within a second: the tag keeps the old text and the log is unchanged.
        hold(controller, tag);
        assertEquals("Trap 17, row 4", NfcTagHelper.readTag(tag).getText());
        assertEquals("\nData written successfully", log.getText().toString());

        // Another tag is.
        Tag other = blankTag((byte) 4, (byte) 0x2a, (byte) 0x12);
        hold(controller, other);
        assertEquals("Trap 18", NfcTagHelper.readTag(other).getText());

        // A tag too small for the text is refused and keeps its data.
        Tag small = blankTag((byte) 4, (byte) 0x2a, (byte) 0x13);
        // This changes the extras the Tag already holds, so the same tag now reports 4 bytes of
        // room.
        small.getTechExtras(TagTechnology.NDEF).putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 4);
        data.setText("a text longer than the tag holds");
        hold(controller, small);
        assertTrue(log.getText().toString().contains("\nError writing tag"));
        // The refused write stored nothing, so the tag still reads null.
        assertNull(NfcTagHelper.readTag(small));
    }

    @Test
    public void vicinityTagKeepsTextAcrossItsBlocks() throws Exception {
        Bundle nfcV = new Bundle();
        // An NfcV tag is described by these two extras.
        nfcV.putByte(NfcV.EXTRA_RESP_FLAGS, (byte) 0);
        nfcV.putByte(NfcV.EXTRA_DSFID, (byte) 0);
        Tag tag = Tag.createMockTag(new byte[] {(byte) 0xe0, 4, 1, 0, 0x12, 0x34, 0x56, 0x78},
                new int[] {TagTechnology.NFC_V}, new Bundle[] {nfcV}, 0L);

        assertNull(NfcTagHelper.readTag(tag));
        // 14 bytes and the terminator: four blocks, the last one partly filled.
        NfcTagHelper.writeTag(tag, new Label("Hive 12, row 3"), true);
        assertEquals("Hive 12, row 3", NfcTagHelper.readTag(tag).getText());
        // A shorter text ends at its own terminator, not at the old one.
        NfcTagHelper.writeTag(tag, new Label("Hive 7"), true);
        assertEquals("Hive 7", NfcTagHelper.readTag(tag).getText());
    }
}
