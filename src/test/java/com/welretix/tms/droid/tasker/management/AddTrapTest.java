package com.welretix.tms.droid.tasker.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.bay.BaySpec;
import app.bay.BaselinePoint;
import app.bay.GutterConnectedGreenhouseSpecV1;
import app.bay.GutterSpec;
import app.convert.ElementParser;
import app.convert.ElementRegistry;
import app.geo2.LocationData;
import app.geo2.Locations;
import app.tags.TagLibrary;

import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.dashboard.MainActivity;
import com.welretix.tms.droid.tasker.gis.db.PropertyField;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.SchematicMapActivity;
import com.welretix.tms.droid.tasker.records.PayloadRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A trap or a hive on a greenhouse post, as the schematic map's post layer opens the screen for an empty post: a
 * trap's name from the trap type, line and number, saved to send with the crop of its trap type; a hive's from its
 * zone (line), week and sequence, saved to send as a TP15 location.
 */
@RunWith(RobolectricTestRunner.class)
public class AddTrapTest
{
    /** The screen as the post layer opens it for post 7 of line 4, with the synced greenhouse, its crops and properties. */
    private static BBAddTrapAndHiveActivity open(boolean hive) throws Exception
    {
        Robolectric.buildActivity(MainActivity.class).setup();
        TaskerApp app = TaskerApp.getInstance();
        ((Locations) new ElementParser(new TagLibrary(new ElementRegistry())).parseString(
                "flow(locs:locations(l21:locationData(id:21, code:'PP21', title:'Glasshouse 1', containerTitle:'Green Acres',"
                + " pathEncoded:'_ulxHwoq^??', center:latlng(lat:52.1, lng:5.1), locationSeason:locationSeason(crop:100, cropCode:'CR100TOM', title:'Tomato')),"
                + " c43:crop(id:43, title:'Blue sticky trap', code:'CR209G43', externalId:'TOM', cropMajorId:1),"
                + " p1:property(id:1, property_name:'line_number_sensor', label:'Line', type:1, dataType:1, is_obligatory:false, location_code:'TP'),"
                + " p2:property(id:2, property_name:'post_number_sensor', label:'Post', type:1, dataType:1, is_obligatory:false, location_code:'TP'),"
                + " t15:locationTypeCml(id:15, typeCode:'TP15', parentTypeCode:'TP', typeName:'Hive', mainType:12),"
                + " p3:property(id:3, property_name:'week_number_sensor', label:'Week', type:1, dataType:1, is_obligatory:false, location_code:'TP'),"
                + " p4:property(id:4, property_name:'hive_type_sensor', label:'Type', type:3, dataType:6, is_obligatory:false, location_code:'TP', options:'1=A\\r\\n2=B\\r\\n3=C'),"
                + " p5:property(id:5, property_name:'packaging_type_sensor', label:'Pack', type:3, dataType:6, is_obligatory:false, location_code:'TP', options:'1=Box')))")
                .getFirstChildNamed("locations")).deliver(app.getListScreen(), app.getDataUpdateListener());
        // the schematic map hands its greenhouse to the screen through its bridge file
        GutterConnectedGreenhouseSpecV1 house = new GutterConnectedGreenhouseSpecV1();
        house.setName("Glasshouse 1");
        house.setBaseline(new BaselinePoint(52.1, 5.1, 90f)).setGreenhouseType(new GutterSpec("Venlo", "gutter", 100.0, 4.0, 12, 0.5))
                .setCorridorType(GutterConnectedGreenhouseSpecV1.CorridorType.ONE_CORRIDOR)
                .setBayAboveCorridor("num", true, 1).setBayBeneathCorridor("num", false, 1)
                .setLineAboveCorridor("alpha", true, 1).setLineBeneathCorridor("alpha", true, 1)
                .setBays(Arrays.asList(new BaySpec(4, 10, 0, 0, 7L, "Tomato")), Arrays.asList(new BaySpec(4, 10, 0, 0, 7L, "Tomato")));
        SchematicMapActivity.writeTempRecord(new PayloadRecord(0, 21L, "PP21", "g", "Glasshouse 1", "", "", "", 0,
                new ArrayList<>(), new LatLng(52.1, 5.1), new LatLngBounds(new LatLng(52, 5), new LatLng(52.2, 5.2)), 0d,
                house));

        Intent intent = new Intent(app, BBAddTrapAndHiveActivity.class)
                .putExtra("define_hive", hive).putExtra("location_id", 21L).putExtra("line_index", 4)
                .putExtra("line_name", "4").putExtra("post_number", 7).putExtra("section_name", "Left")
                .putExtra("gis_latitude", 52.11).putExtra("gis_longitude", 5.11);
        return Robolectric.buildActivity(BBAddTrapAndHiveActivity.class, intent).setup().get();
    }

    @Test
    public void trapOnAPostIsNamedAndSavedToSend() throws Exception
    {
        BBAddTrapAndHiveActivity screen = open(false);
        TaskerApp app = TaskerApp.getInstance();
        ((EditText) screen.findViewById(ResourceIds.t1).findViewById(ResourceIds.text_field)).setText("7");
        assertEquals("B.4.007", ((TextView) screen.findViewById(ResourceIds.location_name_calculated)).getText().toString());

        screen.findViewById(ResourceIds.save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        List<LocationData> toSend = app.getListScreen().getMessages();
        assertEquals(1, toSend.size());
        LocationData trap = toSend.get(0);
        trap.setRegistry(new ElementRegistry());
        assertEquals("B.4.007", trap.getTitle());
        assertEquals("TP11", trap.getCode());
        assertTrue(trap.toString(), trap.toString().contains("CR209G43"));
    }

    @Test
    public void hiveOnAPostIsNamedByZoneWeekAndSequence() throws Exception
    {
        BBAddTrapAndHiveActivity screen = open(true);
        PropertyField week = ReflectionHelpers.getField(screen, "weekSensor");
        // the name follows what is typed in the week field
        EditText weekInput = ((View) ReflectionHelpers.getField(week, "view")).findViewById(ResourceIds.text_field);
        weekInput.requestFocus();
        weekInput.setText("7");
        assertEquals("04070001", ((TextView) screen.findViewById(ResourceIds.location_name_calculated)).getText().toString());

        screen.findViewById(ResourceIds.save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        LocationData hive = TaskerApp.getInstance().getListScreen().getMessages().get(0);
        hive.setRegistry(new ElementRegistry());
        assertEquals("04070001", hive.getTitle());
        assertEquals("TP15", hive.getCode());
        assertTrue(hive.toString(), hive.toString().contains("CR209G8"));
    }
}
