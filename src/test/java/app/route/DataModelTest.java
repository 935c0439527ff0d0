/*
 * Checks that the models kept for the map, the greenhouse screens and drive tracking either
 * round-trip or compute as expected. The spec from greenhouse() goes through toBytes and fromBytes
 * and into SectionPoints. A GpsList goes through its byte form and copyUnsent, and a LocationFix
 * goes through Java serialization. Location text goes through ElementParser and back, and
 * BedLayout is checked with VariableDivision. The tests share no state; each builds its own
 * objects.
 */
package app.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.bay.BaySpec;
import app.bay.BaselinePoint;
import app.bay.GutterConnectedGreenhouseSpecV1;
import app.bay.GutterSpec;
import app.bay.SectionPoints;
import app.convert.Element;
import app.convert.ElementParser;
import app.geo2.LocationData;
import app.geo2.PolygonElement;
import app.plan.GpsItem;
import app.plan.GpsList;
import app.convert.ElementRegistry;

import app.tags.TagLibrary;
import app.camera.capture.AreaFormatter;

import geo.track.GeoUtils;
import geo.track.LocationFix;
import geometry.Coordinate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * The data model the map, the greenhouse screens and drive tracking keep: locations in their text
 * form, a greenhouse spec and a drive track in their binary forms, a variable-division bed layout,
 * and section end points.
 */
@RunWith(RobolectricTestRunner.class)
public class DataModelTest {

    /**
     * Builds a spec with a baseline at 52.0, 5.0 heading 90 degrees and a gutter type whose
     * spacing is 4.0. It has one corridor after 10 posts, two bay specs above the corridor and one
     * beneath.
     */
    private static GutterConnectedGreenhouseSpecV1 greenhouse() {
        GutterConnectedGreenhouseSpecV1 spec = new GutterConnectedGreenhouseSpecV1();
        spec.setName("House 3");
        return spec
                .setBaseline(new BaselinePoint(52.0, 5.0, 90f))
                .setGreenhouseType(new GutterSpec("Venlo", "gutter", 100.0, 4.0, 12, 0.5))
                .setCorridorType(GutterConnectedGreenhouseSpecV1.CorridorType.ONE_CORRIDOR)
                .setPostsToFirstCorridor(10)
                .setPostsBetweenCorridors(0)
                .setBayAboveCorridor("num", true, 1)
                .setBayBeneathCorridor("num", false, 1)
                .setLineAboveCorridor("alpha", true, 1)
                .setLineBeneathCorridor("alpha", true, 1)
                .setBays(Arrays.asList(new BaySpec(4, 10, 0, 0, 7L, "Tomato"), new BaySpec(2, 10, 1, 1, 8L, "Pepper")),
                        Arrays.asList(new BaySpec(6, 10, 0, 0, 7L, "Tomato")));
    }

    @Test
    public void greenhouseSpecSurvivesItsBinaryForm() throws Exception {
        GutterConnectedGreenhouseSpecV1 spec = greenhouse();
        GutterConnectedGreenhouseSpecV1 copy = GutterConnectedGreenhouseSpecV1.fromBytes(spec.toBytes());
        // The two specs are compared as a whole, and then a few fields are read back one by one.
        assertEquals(spec, copy);
        assertEquals(10, copy.getPostsToFirstCorridor());
        assertEquals(2, copy.getBaysAboveCorridor().size());
        assertEquals(52.0, copy.getBaseline().getLatitude(), 0);
        assertEquals(4.0, copy.getGreenhouseType().getSpacing(), 0);
    }

    @Test
    public void sectionLineStartsOnTheBaselineAndCrossesTheGreenhouse() {
        GutterConnectedGreenhouseSpecV1 spec = greenhouse();
        // Panel 1 of section 2 on the left: 10 - 2 = 8 spacings of 4 m across, starting at the
        // baseline point itself.
        Coordinate[] points = SectionPoints.computePoints(spec, 1, 2, LocationFlags.Side.LEFT);
        Coordinate start = points[0], end = points[1];
        // GeoUtils.destination hands back (longitude, latitude) in (latitude, longitude) slots.
        assertEquals(52.0, start.getLongitude(), 1e-9);
        assertEquals(5.0, start.getLatitude(), 1e-9);
        // The distance takes the swapped slots back in the order the copy holds them. The width is
        // 8 × 4 = 32 m, within 0.01.
        double across = GeoUtils.distance(start.getLongitude(), start.getLatitude(), end.getLongitude(), end.getLatitude());
        assertEquals(32.0, across, 0.01);
        // The baseline runs east (90 degrees); the section line runs at 90 - 90 = 0, north.
        assertTrue(end.getLongitude() > start.getLongitude());
        assertEquals(start.getLatitude(), end.getLatitude(), 1e-9);
    }

    @Test
    public void driveTrackSurvivesItsBinaryFormAndResendsOnlyUnsentFixes() {
        GpsList track = new GpsList(11L, 22L, 120, 3456, "sprayer");
        // The last argument marks item 1 as sent and item 2 as unsent.
        track.addChild(new GpsItem(1, 1000L, 52.1, 5.1, 3.0, 2.5, 90.0, 0, true));
        track.addChild(new GpsItem(2, 2000L, 52.2, 5.2, 4.0, 3.5, 180.0, 1, false));
        // Elements evaluate their attributes in a registry, as the app's stores attach them.
        new ElementRegistry().attachRoot(track, true);

        GpsList copy = GpsList.fromBytes(track.toBytes());
        ElementRegistry registry = new ElementRegistry();
        // The copy is attached to its own registry, which copyUnsent takes next.
        registry.attachRoot(copy, true);
        assertEquals(Long.valueOf(11L), copy.getActivityId());
        assertEquals("sprayer", copy.getImplement());
        assertEquals(Integer.valueOf(120), copy.getTimezoneOffset());
        assertEquals(2, copy.getChildCount());
        GpsItem second = (GpsItem) copy.getChildAtIndex(1);
        assertEquals(52.2, second.getLatitude(), 0);
        assertFalse(second.getSent());

        // Only item 2, which is unsent, goes into the new list.
        GpsList unsent = copy.copyUnsent(registry);
        assertEquals(1, unsent.getChildCount());
        assertEquals(Long.valueOf(2L), ((GpsItem) unsent.getChildAtIndex(0)).getItemId());
    }

    @Test
    public void gpsFixSurvivesItsSerializedForm() throws Exception {
        android.location.Location loc = new android.location.Location("gps");
        loc.setLatitude(52.1);
        loc.setLongitude(5.1);
        loc.setAccuracy(4f);
        loc.setAltitude(12.5);
        loc.setBearing(270f);
        android.os.Bundle extras = new android.os.Bundle();
        // The verticalAccuracy extra in the bundle becomes the fix's vertical accuracy.
        extras.putFloat("verticalAccuracy", 6f);
        loc.setExtras(extras);
        LocationFix fix = AreaFormatter.toLocationFix(loc, 7);
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        // The fix goes through ObjectOutputStream, so LocationFix must be Serializable.
        try (java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(bytes)) {
            out.writeObject(fix);
        }
        LocationFix copy = (LocationFix) new java.io.ObjectInputStream(
                new java.io.ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(4f, copy.getAccuracy(), 0);
        assertEquals(12.5f, copy.getAltitude(), 0);
        assertEquals(6f, copy.getVerticalAccuracy(), 0);
        assertEquals(270f, copy.getBearing(), 0);
    }

    @Test
    public void locationsSurviveTheirTextForm() throws Exception {
        // A polygon's path is kept as text, and a hole is a child of its polygon.
        String text = "locations(locationData(id:501,code:'GH-3',title:'Greenhouse 3',area:1250.5,"
                + "center:latlng(lat:52.1,lng:5.2),"
                + "polygon(path:'ab12',hole(path:'cd34')),polygon(path:'ef56')))";
        Element parsed = new ElementParser(new TagLibrary(new ElementRegistry())).parseStringResolved(text, true);
        LocationData location = (LocationData) parsed.getChildAtIndex(0);

        assertEquals(Long.valueOf(501), location.getId());
        assertEquals("Greenhouse 3", location.getTitle());
        assertEquals(1250.5, location.getArea(), 0);
        assertEquals(52.1, location.getLatLng().getLat(), 0);
        List<PolygonElement> polygons = location.getPolygons();
        assertEquals(2, polygons.size());
        assertEquals("ab12", polygons.get(0).toPath());
        assertEquals("cd34", polygons.get(0).getHoles().get(0).toPath());
        assertEquals(0, polygons.get(1).getHoles().size());

        // Written back, the text parses to the same element again.
        String written = parsed.toString();
        assertEquals(written, new ElementParser(new TagLibrary(new ElementRegistry())).parseStringResolved(written, true).toString());
    }

    @Test
    public void variableDivisionGivesEachSectionItsOwnBeds() {
        // The entry list is split on commas and the spaces around an entry are dropped. Sections
        // are numbered from 1, so section 2 gets B6_CCW_P4.
        BedLayout layout = new BedLayout(Division.VARIABLE, 3, 0.0,
                new VariableDivision("B8_CCW_P5,B6_CCW_P4, B8_CCW_P5"));
        assertEquals(Division.B6_CCW_P4, layout.divisionAt(2));
        // The count 22 is 8 + 6 + 8 beds across the three sections.
        assertEquals(22, layout.getPatchCount());
        assertEquals(11, layout.getBoundary());
        // Patch 4 is the last patch in the P4 section 2 but not in the P5 section 1.
        assertTrue(layout.isLastPatch(2, 4));
        assertFalse(layout.isLastPatch(1, 4));
        // Bed 7 exists in sections 1 and 3 but not in the six-bed section 2.
        assertEquals(Division.B8_CCW_P5, layout.checkLocation(3, 7, 5));
        try {
            layout.checkLocation(2, 7, 1);
            fail("bed 7 of a six-bed section");
        } catch (IllegalArgumentException expected) {
        }

        // The ";9" suffix sets the boundary to 9.
        assertEquals(9, new BedLayout(Division.VARIABLE, 2, 0.0, new VariableDivision("B8_CCW_P5,B8_CCW_P5;9")).getBoundary());
        // A fixed division takes no per-section list, a variable one needs it.
        try {
            // A per-section list is refused when the layout's division is a fixed one.
            new BedLayout(Division.B8_CCW_P5, 2, 0.0, new VariableDivision("B8_CCW_P5"));
            fail("variable division with a fixed one");
        } catch (IllegalArgumentException expected) {
        }
        try {
            // VARIABLE is refused as the entry for a single section.
            new VariableDivision("B8_CCW_P5,VARIABLE");
            fail("a section can't be variable");
        } catch (IllegalArgumentException expected) {
        }
        // A fixed B8 layout of three sections, with no list, gives a different boundary from the
        // variable layout.
        assertNotEquals(new BedLayout(Division.B8_CCW_P5, 3, 0.0, null).getBoundary(), layout.getBoundary());
    }
}
