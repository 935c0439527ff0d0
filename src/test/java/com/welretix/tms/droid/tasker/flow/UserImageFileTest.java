package com.welretix.tms.droid.tasker.flow;

import static org.junit.Assert.assertEquals;

import app.format.Logger;

import com.welretix.droid.log.AndroidLogger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.GregorianCalendar;

/** The image record's file name scheme uimg_user_device_time[_index] and the fields read back from it. */
@RunWith(RobolectricTestRunner.class)
public class UserImageFileTest
{
    @Before
    public void startLog()
    {
        AndroidLogger.init(RuntimeEnvironment.getApplication(), "flowui", Logger.WARN, null, java.util.Vector::new);
    }

    @Test
    public void fieldsComeFromTheFileName()
    {
        long time = new GregorianCalendar(2024, 2, 1, 10, 20, 30).getTimeInMillis();
        String name = UserImageFile.buildFileName("bob_smith", "D1", time, null);
        assertEquals("uimg_bobsmith_D1_" + UserImageFile.timestampFormat.format(new Date(time)), name);

        UserImageFile image = new UserImageFile("/files/attachments/" + name + ".jpg", "2020-01-01 00:00:00", "42", "DX", 3);

        assertEquals("bobsmith", image.getUserId());
        assertEquals("D1", image.getDeviceId());
        assertEquals(time, image.getTimestamp());
        assertEquals(Long.valueOf(42), image.getOwnerId());
        assertEquals(name, image.getDescription());
        assertEquals("/files/attachments/" + name + ".jpg", image.getName());
    }

    @Test
    public void otherNamesTakeTheCallersValues()
    {
        UserImageFile image = new UserImageFile("/files/attachments/20240301102030.jpg", "2020-01-01 00:00:00", "42", "DX", 3);

        assertEquals("42", image.getUserId());
        assertEquals("DX", image.getDeviceId());
        assertEquals(new GregorianCalendar(2020, 0, 1).getTimeInMillis(), image.getTimestamp());
        assertEquals("uimg_42_DX_2020010100000000_3", image.getDescription());
        assertEquals("uimg_username_DX_2020010100000000", UserImageFile.buildFileName(" ", "DX", image.getTimestamp(), 0));
    }
}
