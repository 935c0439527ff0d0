package com.welretix.tms.droid.tasker.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.tracking.RoutePath;

import com.google.android.m4b.maps.model.LatLng;
import com.welretix.tms.droid.tasker.location.GeoPolygon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The binary form of map records as the map layers write and read them. */
@RunWith(RobolectricTestRunner.class)
public class TaskRecordBinaryTest
{
    @Test
    public void taskRecordWithHolesAndChildrenRoundTrips() throws Exception
    {
        GeoPolygon field = new GeoPolygon(Arrays.asList(new LatLng(52.0, 5.0), new LatLng(52.0, 5.01), new LatLng(52.01, 5.01)));
        List<RoutePath> holes = new ArrayList<RoutePath>();
        holes.add(new RoutePath(Arrays.asList(new LatLng(52.002, 5.002), new LatLng(52.002, 5.003), new LatLng(52.003, 5.003))));
        field.setHoles(holes);
        TaskRecord task = new TaskRecord(3, 77L, "P1", "card", "msg", "task", "msisdn", "group", 0xFFFFFFFF,
            Arrays.asList(field), new LatLng(52.005, 5.005), null, 1.5);
        // recordType is set after construction and must survive the round trip as 4.
        task.recordType = 4;
        task.addChild(new Record(1, 78L, "C1", "g", "l", "d", "a", "c", 2, new LatLng(52.006, 5.006), null));

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        task.write(new DataOutputStream(bytes));
        // readRecord restores the subclass, so the TaskRecord comes back as a TaskRecord.
        Record read = Record.readRecord(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));

        assertTrue(read instanceof TaskRecord);
        TaskRecord back = (TaskRecord) read;
        assertEquals(77L, back.recordId);
        assertEquals("P1", back.name);
        assertEquals(4, back.recordType);
        // Delta 0 requires an exact value after reading.
        assertEquals(1.5, back.weight, 0);
        assertEquals(task.canEdit, back.canEdit);
        assertEquals(3, back.taskLocations.get(0).getPoints().size());
        // The hole's first point is read back exactly.
        assertEquals(52.002, back.taskLocations.get(0).getHoles().get(0).getPoints().get(0).latitude, 0);
        assertEquals(1, back.childRecords.size());
        assertEquals("C1", back.childRecords.get(0).name);
        // The child's revision reads back as 77, its parent's recordId, not its own 78.
        assertEquals(77L, back.childRecords.get(0).revision);
    }

    @Test
    public void groupBoundsCoverTheirRecords()
    {
        Record a = new Record(0, 1L, "a", "tomato", "a", "a", "", "", 0, new LatLng(52.0, 5.0), null);
        Record b = new Record(3, 2L, "b", "tomato", "b", "b", "", "", 0, new LatLng(52.1, 5.2), null);
        Record c = new Record(1, 3L, "c", "potato", "c", "c", "", "", 0, new LatLng(51.0, 4.0), null);

        // Grouping spans all three arrays and goes by the fourth argument. a and b are tomato, c
        // is potato, giving two groups.
        RecordGroup[] groups = RecordGroup.groupRecords(new Record[] { b }, new Record[] { c }, new Record[] { a });

        assertEquals(2, groups.length);
        // Group order is not fixed, so the tomato group is found by name.
        RecordGroup tomato = "tomato".equals(groups[0].name) ? groups[0] : groups[1];
        // The bounds come from a's south edge, 52.0, and b's east edge, 5.2. c's 51.0 and 4.0 stay
        // outside them.
        assertEquals(52.0, tomato.bounds.southwest.latitude, 0);
        assertEquals(5.2, tomato.bounds.northeast.longitude, 0);
    }
}
