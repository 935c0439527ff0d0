package com.welretix.droid.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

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

import app.base.BaseTestApplication;
import app.res.Label;

/**
 * NFC by foreground dispatch: the NFC write screen writes its text to the tag Android hands it
 * and the helper reads it back; the same tag touched again at once is ignored, and
 * a tag too small for the text is refused. A vicinity (NfcV) tag keeps the text in its blocks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseTestApplication.class, shadows = {StandInTagShadows.TagTechnologyShadow.class, StandInTagShadows.NdefShadow.class,
                StandInTagShadows.NfcVShadow.class})
public class NfcTagTest {

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
        StandInTagShadows.MEMORY.clear();
        StandInTagShadows.NfcVShadow.BLOCKS.clear();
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
    public void writeScreenWritesItsTextToTheTouchedTagAndTheHelperReadsIt() throws Exception {
        ActivityController<NfcWriteActivity> controller = Robolectric.buildActivity(NfcWriteActivity.class).setup();
        NfcWriteActivity activity = controller.get();
        TextView data = activity.findViewById(ViewIds.textData);
        TextView log = activity.findViewById(ViewIds.textLog);
        data.setText("Trap 17, row 4");
        ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));

        // Android hands the tag to the screen in front as a new intent.
        Tag tag = blankTag((byte) 4, (byte) 0x2a, (byte) 0x11);
        assertNull(NfcTagHelper.readTag(tag));
        controller.newIntent(discovered(tag));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("\nData written successfully", log.getText().toString());
        assertEquals("Trap 17, row 4", NfcTagHelper.readTag(tag).getText());
        // A successful write beeps and vibrates.
        assertEquals(300, vibrator.getMilliseconds());

        // The same tag again within a second is not taken again.
        data.setText("Trap 18");
        controller.newIntent(discovered(tag));
        assertEquals("Trap 17, row 4", NfcTagHelper.readTag(tag).getText());
        assertEquals("\nData written successfully", log.getText().toString());

        // Another tag is.
        Tag other = blankTag((byte) 4, (byte) 0x2a, (byte) 0x12);
        controller.newIntent(discovered(other));
        assertEquals("Trap 18", NfcTagHelper.readTag(other).getText());

        // A tag too small for the text is refused and keeps its data.
        Tag small = blankTag((byte) 4, (byte) 0x2a, (byte) 0x13);
        small.getTechExtras(TagTechnology.NDEF).putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 4);
        data.setText("a text longer than the tag holds");
        controller.newIntent(discovered(small));
        assertTrue(log.getText().toString().contains("\nError writing tag"));
        assertNull(NfcTagHelper.readTag(small));
    }

    @Test
    public void vicinityTagKeepsTextAcrossItsBlocks() throws Exception {
        Bundle nfcV = new Bundle();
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
