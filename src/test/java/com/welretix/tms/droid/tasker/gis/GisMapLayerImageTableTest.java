package com.welretix.tms.droid.tasker.gis;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import com.welretix.droid.log.AndroidLogger;
import com.welretix.tms.droid.tasker.gis.db.MapLayerImageTable;
import com.welretix.tms.droid.tasker.gis.layers.ImageInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.format.Logger;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * The stored rows of downloaded satellite images, as the map's index layer reads them back.
 */
@RunWith(RobolectricTestRunner.class)
public class GisMapLayerImageTableTest {

    private SQLiteDatabase db;
    private final MapLayerImageTable table = new MapLayerImageTable();

    @Before
    public void setUp() {
        AndroidLogger.init(RuntimeEnvironment.getApplication(), "gis", Logger.ERROR, null, Vector::new);
        // A fresh in-memory database for each test, closed in tearDown.
        db = SQLiteDatabase.create(null);
        table.createTable(db);
        // Grower 10 has ndvi images at 1000 and 3000 and an rgb at 2000; grower 20 has one ndvi at
        // 3000, sharing that date.
        table.insertImage(new ImageInfo(1, 10, "ndvi", "NDVI", 1000, 2048), db);
        table.insertImage(new ImageInfo(2, 10, "ndvi", "NDVI", 3000, 2048), db);
        table.insertImage(new ImageInfo(3, 10, "rgb", "RGB", 2000, 4096), db);
        table.insertImage(new ImageInfo(4, 20, "ndvi", "NDVI", 3000, 1024), db);
    }

    @After
    public void tearDown() {
        db.close();
    }

    @Test
    public void latestImageOfEachGrowerAndType() {
        // One per grower and type, the newest: image 2 for grower 10's ndvi (3000 beats 1000), 3
        // for its rgb, 4 for grower 20; in that order.
        List<ImageInfo> latest = table.getLatestImages(db);
        assertEquals(3, latest.size());
        assertEquals(2, latest.get(0).getImageId());
        assertEquals("rgb", latest.get(1).getImageType());
        assertEquals(4, latest.get(2).getImageId());
        assertEquals(1024, latest.get(2).getTotalSize());
    }

    @Test
    public void datesOfATypeAreDistinctNewestFirst() {
        // 3000 belongs to images 2 and 4 yet is listed once; newest first.
        assertEquals(Arrays.asList(3000L, 1000L), table.getImageDatesByType("ndvi", db));
        assertEquals(Arrays.asList(3000L), table.getImageDatesByTypeAndGrower("ndvi", 20, db));
    }

    @Test
    public void deletedImageLeavesTheOthers() {
        // Returns the rows removed: 1, then 0 as the id is already gone.
        assertEquals(1, table.deleteImage(2, db));
        assertEquals(0, table.deleteImage(2, db));
        assertEquals(Arrays.asList(1L, 3L), table.getImageIdsByGrower(10, db));
        // With image 2 gone, only grower 20 still has an image at 3000.
        assertEquals(Collections.singleton(20L), table.getGrowerIdsByDate(3000, db));
    }
}
