package com.welretix.tms.droid.tasker.flow;

import static org.junit.Assert.assertArrayEquals;

import app.convert.ElementParser;
import app.convert.ElementRegistry;
import app.convert.ExpressionContext;
import app.flow.DataBinding;
import app.form.element.FlowElement;
import app.format.Logger;
import app.tags.TagLibrary;

import com.welretix.droid.log.AndroidLogger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Captured and picked files go into the flow's record as a dlist of dfile paths, within the screen's limit. */
@RunWith(RobolectricTestRunner.class)
public class FileListWriterTest
{
    @Before
    public void startLog()
    {
        // The flow code logs through AndroidLogger. It is set up before each test at WARN level.
        AndroidLogger.init(RuntimeEnvironment.getApplication(), "flowui", Logger.WARN, null, java.util.Vector::new);
    }

    @Test
    public void filePathsAreWrittenIntoTheRecordWithinTheLimit() throws Exception
    {
        // The flow holds the record dDone with one data element. The writers below add their lists
        // to it.
        FlowElement flow = (FlowElement) new ElementParser(new TagLibrary(new ElementRegistry())).parseStringResolved(
            "flow(rec@dDone:data(id:1))", true);

        // With a limit of 1, the second file replaces the first, so only the newest path is kept.
        FileListWriter photo = new FileListWriter(flow, "dDone", "photo", 1);
        photo.saveFile(new File("/files/a.jpg"));
        photo.saveFile(new File("/files/b.jpg"));
        assertArrayEquals(new Object[] { "/files/b.jpg" }, files(flow, "photo"));

        // With a limit of 2, the third file drops the oldest. The two kept paths stay oldest
        // first.
        FileListWriter gallery = new FileListWriter(flow, "dDone", "gallery", 2);
        gallery.saveFile(new File("/files/c.jpg"));
        gallery.saveFile(new File("/files/d.jpg"));
        gallery.saveFile(new File("/files/e.jpg"));
        assertArrayEquals(new Object[] { "/files/d.jpg", "/files/e.jpg" }, files(flow, "gallery"));
    }

    private static Object[] files(FlowElement flow, String list)
    {
        ExpressionContext context = new ExpressionContext();
        context.setRoot(flow);
        // The binding is built from the list name, for example ".photo:dlist/dfile.file" on the
        // record dDone.
        Object[] values = new DataBinding("." + list + ":dlist/dfile.file", "dDone").readValues(context);
        Object[] paths = new Object[values.length];
        // The values are compared as strings, because the binding reads them as objects.
        for (int i = 0; i < values.length; i++)
            paths[i] = String.valueOf(values[i]);
        return paths;
    }
}
