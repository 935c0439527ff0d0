package com.welretix.tms.droid.tasker.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import app.format.Logger;

import com.welretix.droid.log.AndroidLogger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The flow's texts from the app's resources: distance and bearing, validation messages, images. */
@RunWith(RobolectricTestRunner.class)
public class ResourceMessageProviderTest
{
    @Before
    public void startLog()
    {
        AndroidLogger.init(RuntimeEnvironment.getApplication(), "flowui", Logger.WARN, null, java.util.Vector::new);
    }

    private final ResourceMessageProvider texts = new ResourceMessageProvider(RuntimeEnvironment.getApplication());

    @Test
    public void distanceAndBearing()
    {
        assertEquals("Less than 10 m", texts.formatDistance(9, "N"));
        assertEquals("250 m south", texts.formatDistance(250, "S"));
        assertEquals("2.5 km north-east", texts.formatDistance(2500, "NE"));
        assertEquals("", texts.formatDistance(250, "NNE"));
    }

    @Test
    public void messagesAndImages()
    {
        assertEquals("Weight must be at least 5.", texts.numberBelowMinMessage("Weight", "5"));
        assertEquals("Name must have at most 20 characters.", texts.textTooLongMessage("Name", "20"));
        assertNotNull(texts.findImage("ok"));
        assertNotNull(texts.findImage("form_add"));
        assertNull(texts.findImage("no_such_image"));
    }
}
