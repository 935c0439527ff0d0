package com.welretix.droid.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;

import app.format.Logger;

import com.welretix.droid.log.AndroidLogger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVibrator;

import app.res.Label;

/**
 * NFC by foreground dispatch: a tag Android hands the screen in front is written with the
 * screen's text and read back by the helper; the same tag touched again at once is ignored, and
 * a tag too small for the text is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StandInTagShadows.TagTechnologyShadow.class, StandInTagShadows.NdefShadow.class})
public class NfcTagTest {

    @Before
    public void setUp() {
        AndroidLogger.init(RuntimeEnvironment.getApplication(), "test", Logger.WARN, "http://127.0.0.1:9/log", () -> null);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
        StandInTagShadows.MEMORY.clear();
    }

    /** An empty, writable NFC Forum type 2 tag as Android describes it. */
    private static Tag blankTag(byte... id) {
        Bundle ndef = new Bundle();
        ndef.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 137);
        ndef.putInt(Ndef.EXTRA_NDEF_CARDSTATE, Ndef.NDEF_MODE_READ_WRITE);
        ndef.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2);
        return Tag.createMockTag(id, new int[] {TagTechnology.NDEF}, new Bundle[] {ndef}, 0L);
    }

    private static Intent discovered(Tag tag) {
        return new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
    }

    @Test
    public void tagTouchedWhileTheScreenIsInFrontIsWrittenReadAndNotTakenTwice() throws Exception {
        // What PermissionActivity does for the NFC write screen: the listener is told the screen
        // was created and resumed, and each tag Android dispatches to it arrives as a new intent.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final String[] text = {"Trap 17, row 4"};
        NfcTagActivity listener = new NfcTagActivity(tag -> {
            try {
                NfcTagHelper.writeTag(tag, new Label(text[0]), true);
                return true;
            } catch (Exception e) {
                return false;
            }
        });
        listener.onActivityCreated(activity, null);
        listener.onActivityResumed(activity);
        ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));

        Tag tag = blankTag((byte) 4, (byte) 0x2a, (byte) 0x11);
        assertNull(NfcTagHelper.readTag(tag));
        listener.onActivityNewIntent(activity, discovered(tag));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Trap 17, row 4", NfcTagHelper.readTag(tag).getText());
        // A successful write beeps and vibrates.
        assertEquals(300, vibrator.getMilliseconds());

        // The same tag again within a second is not taken again.
        text[0] = "Trap 18";
        listener.onActivityNewIntent(activity, discovered(tag));
        assertEquals("Trap 17, row 4", NfcTagHelper.readTag(tag).getText());

        // Another tag is.
        Tag other = blankTag((byte) 4, (byte) 0x2a, (byte) 0x12);
        listener.onActivityNewIntent(activity, discovered(other));
        assertEquals("Trap 18", NfcTagHelper.readTag(other).getText());

        // A tag too small for the text is refused and keeps its data.
        Tag small = blankTag((byte) 4, (byte) 0x2a, (byte) 0x13);
        small.getTechExtras(TagTechnology.NDEF).putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 4);
        assertFalse(listenerWrites(activity, small, "a text longer than the tag holds"));
        assertNull(NfcTagHelper.readTag(small));
    }

    private static boolean listenerWrites(Activity activity, Tag tag, String value) {
        final boolean[] result = new boolean[1];
        NfcTagActivity listener = new NfcTagActivity(t -> {
            try {
                NfcTagHelper.writeTag(t, new Label(value), true);
                result[0] = true;
            } catch (Exception e) {
                result[0] = false;
            }
            return result[0];
        });
        listener.onActivityCreated(activity, null);
        listener.onActivityNewIntent(activity, discovered(tag));
        return result[0];
    }
}
