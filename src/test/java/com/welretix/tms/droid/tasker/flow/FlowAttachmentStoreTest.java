package com.welretix.tms.droid.tasker.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import app.camera.capture.StorageType;

import app.format.Logger;

import com.welretix.droid.log.AndroidLogger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** The attachment directory of captured and picked files, and the cleanup of old ones. */
@RunWith(RobolectricTestRunner.class)
public class FlowAttachmentStoreTest
{
    @Before
    public void startLog()
    {
        AndroidLogger.init(RuntimeEnvironment.getApplication(), "flowui", Logger.WARN, null, java.util.Vector::new);
    }

    /**
     * This is 86,400,000 ms. The 24L keeps every product a long: 30 * DAY is 2,592,000,000, which
     * is beyond the int range.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Test
    public void oldAttachmentsAreCleanedFromBothStorages()
    {
        // External storage must count as mounted for the EXTERNAL store to be usable.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context context = RuntimeEnvironment.getApplication();
        AttachmentStore external = new AttachmentStore(context, StorageType.EXTERNAL);
        AttachmentStore internal = new AttachmentStore(context, StorageType.INTERNAL);
        // The same name is used in both storages, so the cleanup has to cover each directory on
        // its own.
        File oldExternal = external.createFile("uimg_old", ".jpg");
        File oldInternal = internal.createFile("uimg_old", ".jpg");
        File recent = external.createFile("uimg_recent", ".jpg");
        long now = System.currentTimeMillis();
        // setLastModified reports failure by returning false. The asserts make sure the ages were
        // really set.
        assertTrue(oldExternal.setLastModified(now - 30 * DAY));
        assertTrue(oldInternal.setLastModified(now - 29 * DAY));
        // The ages are 30, 29 and 27 days, so the cleanup cut-off must lie between 27 and 29 days.
        assertTrue(recent.setLastModified(now - 27 * DAY));

        AttachmentStore.cleanOldFiles(context);

        assertFalse(oldExternal.exists());
        assertFalse(oldInternal.exists());
        assertTrue(recent.exists());
    }

    @Test
    public void storeFallsBackToInternalWithoutMountedMedia()
    {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // The one-argument constructor chooses the storage itself. With the media removed it must
        // choose INTERNAL.
        AttachmentStore store = new AttachmentStore(RuntimeEnvironment.getApplication());

        assertEquals(StorageType.INTERNAL, store.getStorage());
        File photo = store.createFile("uimg_a_b_c", ".jpg");
        assertTrue(photo.exists());
        // Only the prefix and suffix are fixed. The name may hold more characters between them.
        assertTrue(photo.getName().startsWith("uimg_a_b_c") && photo.getName().endsWith(".jpg"));
    }
}
