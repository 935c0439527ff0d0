/*
 * Builds the intent that opens CameraActivity as a barcode scanner, using the "title" and "layers"
 * extra keys that CameraActivity reads.
 */
package utils.mobile.integrations.camera;

import android.Manifest;
import android.content.Context;
import android.content.Intent;

import app.resources.StringIds;

import java.util.ArrayList;

import utils.mobile.integrations.camera.layers.BarcodeLayer;

public class CameraIntents {

    /**
     * Permissions this camera feature needs.
     */
    public static String[] permissions = new String[] {
            Manifest.permission.CAMERA
    };

    /**
     * Resource ids paired with the permissions.
     */
    public static int[] permissionAskedIds = new int[] {
            StringIds.pref_permission_camera_asked_id
    };

    /**
     * Returns a new, empty list of layer class names.
     */
    public static ArrayList<String> newLayerList()
    {
        return new ArrayList<String>();
    }

    public static Intent createIntent(Context context)
    {
        ArrayList<String> layers = newLayerList();

        // CameraActivity creates each layer from this name by reflection.
        layers.add(BarcodeLayer.class.getName());

        String[] layersArr = new String[layers.size()];

        // The activity reads the layers as a String array, so the list is converted before it is
        // put into the intent.
        layersArr = layers.toArray(layersArr);

        Intent intent = new Intent(context, CameraActivity.class);
        intent.putExtra("title", context.getResources().getString(StringIds.scan_barcode));
        intent.putExtra("layers", layersArr);

        return intent;
    }
}
