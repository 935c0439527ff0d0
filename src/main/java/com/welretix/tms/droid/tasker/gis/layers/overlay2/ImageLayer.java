/*
 * Draws each record as an image ground overlay, shown from zoom 10. Every record is accepted and
 * wrapped in an ImageStructure. Its prepare decodes the image file located through the app's data
 * service and builds the overlay options. addToMap adds the overlay from those options, and
 * removeFromMap takes it off the map and recycles the bitmap. prepare must run before addToMap,
 * because addToMap reads only the options prepare left behind.
 */
package com.welretix.tms.droid.tasker.gis.layers.overlay2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.BitmapDescriptorFactory;
import com.google.android.m4b.maps.model.GroundOverlay;
import com.google.android.m4b.maps.model.GroundOverlayOptions;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.gis.db.GisDataService;
import com.welretix.tms.droid.tasker.gis.layers.MapHost;
import com.welretix.tms.droid.tasker.gis.layers.MapLayerImage;
import com.welretix.tms.droid.tasker.records.Record;

import java.io.File;
import java.util.ArrayList;

public class ImageLayer extends BaseOverlay {

    public ImageLayer(MapHost map, float zIndex, GoogleMap googleMap, Record[]... records) {
        super(map, zIndex, googleMap, records);
    }

    @Override
    public LayerStructureFactory.LayerStructure createStructure(Record item) {
        return new ImageStructure(item);
    }

    @Override
    public float getMinZoom() {
        // Zoom below which the base class is given no reason from this layer to show images.
        return 10;
    }

    @Override
    protected boolean accepts(Record item) {
        // No filtering: every record gets an image structure.
        return true;
    }

    /**
     * Per-record state: options built by prepare, the overlay created from them, and the decoded
     * bitmap kept so it can be recycled on removal.
     */
    class ImageStructure extends LayerStructureFactory.LayerStructure {
        protected GroundOverlayOptions overlayOptions;
        protected GroundOverlay overlay;
        protected Bitmap bitmap;

        public ImageStructure(Record location) {
            super(location);
        }

        @Override
        void addToMap() {
            // When decoding failed the options are null, so nothing is added and overlay stays
            // null.
            this.overlay = overlayOptions == null ? null : map.addGroundOverlay(overlayOptions);
        }

        @Override
        LayerStructureFactory.LayerStructure prepare(ArrayList<LayerStructureFactory.LayerStructure> renderDelayedLabelItems, float lastStableZoom) {
            buildOptions();
            return this;
        }

        @Override
        void removeFromMap() {
            // Requires addToMap to have run; overlay and bitmap are null when the image could not
            // be decoded.
            if (overlay != null) {
                overlay.remove();
            }
            if (bitmap != null) {
                bitmap.recycle();
            }
            // Clearing all three means a later prepare decodes again instead of reusing a recycled
            // bitmap.
            overlay = null;
            overlayOptions = null;
            bitmap = null;
        }

        protected void loadBitmap() {
            // The casts require the record to be a MapLayerImage, the application a TaskerApp and
            // its list screen a GisDataService; otherwise a ClassCastException is thrown.
            MapLayerImage imageLocation = (MapLayerImage) item;
            TaskerApp app = (TaskerApp) mapHost.getHostActivity().getApplication();
            GisDataService dataService = (GisDataService) app.getListScreen();
            File imageFile = dataService.getImageFile(imageLocation);
            // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded,
            // which buildOptions checks.
            bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
        }

        protected void buildOptions() {
            loadBitmap();
            if (bitmap == null) {
                overlayOptions = null;
                return;
            }
            overlayOptions = new GroundOverlayOptions();
            overlayOptions.image(BitmapDescriptorFactory.fromBitmap(bitmap));
            overlayOptions.positionFromBounds(item.bounds);
            // Adding 0.1 places the image just above anything drawn at the layer's own z-index.
            overlayOptions.zIndex(zIndex + 0.1f);
        }

        @Override
        public String toString() {
            return "MapLayerImageStructure{" +
                    "location=" + item +
                    '}';
        }
    }
}
