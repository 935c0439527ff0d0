package app.tags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.convert.Element;
import app.convert.ElementParser;
import app.convert.ElementRegistry;
import app.format.Logger;
import app.geo2.Locations;
import app.plan.Plan;
import app.plan.PlannedTask;

import com.welretix.droid.log.AndroidLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The markup vocabulary: TagLibrary turns server tags into their model classes and adds the path and greenhouse functions. */
@RunWith(RobolectricTestRunner.class)
public class BaseTagLibraryTest {

    @Test
    public void parsesServerTagsIntoModelClassesAndRegistersFunctions() throws Exception {
        AndroidLogger.init(RuntimeEnvironment.getApplication(), "Test", Logger.WTF, "http://127.0.0.1:1/log", null);
        ElementRegistry registry = new ElementRegistry();
        // The path and greenhouse functions exist only once a TagLibrary is built over the
        // registry.
        assertNull(registry.getRegistry().lookup("totalPathStops"));

        ElementParser parser = new ElementParser(new TagLibrary(registry));
        // plnex and plnex_pt become Plan and PlannedTask; the task's attributes are read back by
        // name through getResourceByName.
        Object plan = parser.parseString("plnex(plnex_pt(val:1001, lbl:'Scout plot P-12', location_code:'P-12'))");

        assertTrue(String.valueOf(plan), plan instanceof Plan);
        Element task = ((Plan) plan).getFirstChildNamed("plnex_pt");
        assertTrue(String.valueOf(task), task instanceof PlannedTask);
        assertEquals("P-12", ((PlannedTask) task).getResourceByName("location_code"));
        // A tag with no attributes still maps to its model class.
        assertTrue(parser.parseString("locations()") instanceof Locations);

        assertNotNull(registry.getRegistry().lookup("totalPathStops"));
        assertNotNull(registry.getRegistry().lookup("pathIdFromNavParams"));
        assertNotNull(registry.getRegistry().lookup("ghSectionBedsCount"));
    }
}
