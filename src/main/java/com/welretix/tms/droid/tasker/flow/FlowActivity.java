/*
 * Runs one step-by-step flow for the screen, driven by the FlowScreen controller that the
 * application holds. onCreate attaches this activity to the controller and loads the chosen step
 * on a background task. The controller then calls back into the public methods here to show
 * dialogs, progress, tones, date pickers and maps. Results from other activities come back through
 * onActivityResult, which routes each request code to the camera, gallery, scan, point or polygon
 * handler. Map results are written into the flow's data elements, and photo files go to the
 * pending FileCallback, or to the controller when none is set. Methods that touch views post their
 * work with runOnUiThread, so they also work when called from a background thread.
 */
package com.welretix.tms.droid.tasker.flow;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.flow.ScreenNode;
import app.flow.StepDescriptor;
import app.res.ServiceManager;
import app.base.BaseApplication;
import app.tracking.LocationRecord;
import app.actionbar.ActionMenuItem;
import app.actionbar.ActionMenuItemListener;
import app.camera.capture.DeviceUtils;
import app.camera.capture.DialogHelper;
import app.camera.capture.StorageUtils;
import app.format.Logger;
import app.format.StringUtils;
import geo.track.Area;
import geo.track.LocationFix;
import geo.track.TrackOptions;
import app.convert.Element;
import app.messages.DataElement;
import app.messages.ListElement;
import app.messages.SetElement;

import com.google.android.m4b.maps.model.LatLng;
import com.welretix.droid.settings.AppSettings;
import com.welretix.tms.droid.tasker.DrawerBaseActivity;
import com.welretix.tms.droid.tasker.Styles;
import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.dashboard.MainActivity;
import com.welretix.tms.droid.tasker.dialog.ConfirmDialog;
import com.welretix.tms.droid.tasker.dialog.HelpDialog;
import com.welretix.tms.droid.tasker.flow.store.FlowScreen;
import com.welretix.tms.droid.tasker.flow.widget.FlowListView;
import com.welretix.tms.droid.tasker.flow.widget.FlowPanelRepeaterBase;
import com.welretix.tms.droid.tasker.gis.GpsStatusIndicator;
import com.welretix.tms.droid.tasker.gis.MapActivity2;
import com.welretix.tms.droid.tasker.gis.db.GisDataService;
import com.welretix.tms.droid.tasker.gis.db.ScoutingPath;
import com.welretix.tms.droid.tasker.gis.layers.DefinePointLayer;
import com.welretix.tms.droid.tasker.gis.layers.DefinePolygonLayer;
import com.welretix.tms.droid.tasker.gis.layers.FormPathLayer;
import com.welretix.tms.droid.tasker.gis.layers.ScoutingPathLayer;
import com.welretix.tms.droid.tasker.location.PolylineUtils;
import com.welretix.tms.droid.tasker.nfc.NfcBarcodeTagHelper;
import com.welretix.tms.droid.tasker.sync.SyncIconController;

import utils.mobile.integrations.camera.CameraIntents;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

public class FlowActivity extends DrawerBaseActivity implements GpsWaitDialog.GpsWaitListener, DialogHelper.DialogListener, ActionMenuItemListener {
    /**
     * Created in onCreate on the main thread, so runnables given to postDelayed run on the UI
     * thread.
     */
    private Handler handler;

    /**
     * The application's current flow, cast to FlowScreen. It is null only when onCreate found no
     * flow; the activity then goes to MainActivity and finishes.
     */
    private FlowScreen flowController;

    /**
     * Created in onStart and released in onStop, so playTone can only sound between those two
     * calls.
     */
    private ToneGenerator toneGenerator;
    /**
     * Barcode text from the scan activity, kept until onResume passes it to the controller and
     * clears it.
     */
    private String scanResult = null;
    /**
     * Creates the destination files for camera photos and gallery copies; it is set in onCreate
     * only when a flow exists.
     */
    private AttachmentStore fileFactory;

    /**
     * File the camera writes into. Its path is also committed to preferences, so onCameraResult
     * can recover it when this field is null, as it is in a freshly created instance.
     */
    private File photoFile;
    /**
     * MediaStore row inserted before the gallery chooser is opened.
     */
    private Uri pendingImageUri;
    /**
     * Receiver for finished image files, set by the two permission request methods; the result
     * handlers fall back to flowController when it is null.
     */
    private FileCallback photoTarget;
    /**
     * Lifecycle listener added in onCreate and removed in onDestroy, like tModule below.
     */
    private GpsStatusIndicator gisModule;
    private SyncIconController tModule;

    /**
     * The list whose context menu was built last; onContextItemSelected looks the chosen item up
     * in it.
     */
    private FlowListView flowListView;
    /**
     * Location options handed to the location provider on every onResume.
     */
    private TrackOptions gpsListener;
    /**
     * When true, the next back press is swallowed and only clears the flag; resetBackPress also
     * clears it.
     */
    private boolean backPressLocked = false;
    /**
     * Site id read when a map is opened; onResume selects it again in the location provider after
     * the map returns.
     */
    private String plotId;
    /**
     * Shared by showProgress and dismissProgress, which read and write it only inside runnables
     * posted to the UI thread.
     */
    private ProgressDialog progressDialog;
    /**
     * Text shown by dialog ids 1, 6, 8 and 9 in showDialogByIdWithType. It must be set before the
     * dialog is posted, as showPhotoError, showErrorText and showErrorWithCode do.
     */
    private String errorMessage;

    /**
     * Holds the confirmation dialog of ids 4, 5 and 6, so dismissDialog can close it.
     */
    private Dialog dialog;
    /**
     * Field that receives the formatted date from the picker, and the date the picker opens on;
     * both are set by showDatePicker.
     */
    private EditText dateField;
    private Date selectedDate;

    /**
     * Copies the image behind a content URI into a new .jpg from fileFactory and returns that
     * file. It returns null when the URI has no authority or the copy throws IOException. Callers
     * treat null as not copied and move on to the next source.
     */
    public static File copyImageFromGallery(Context context, AttachmentStore fileFactory, Uri gallery) {
        // Only a URI with an authority is opened through the content resolver; any other URI just
        // logs a warning and yields null.
        if(gallery.getAuthority() != null) {
            try {
                InputStream in = context.getContentResolver().openInputStream(gallery);
                File dest = fileFactory.createFile(createImageName(), ".jpg");
                StorageUtils.copyToFile(in, dest);
                return dest;
            } catch (IOException e) {
                Logger.warn(FlowLogCodes.ACTIVITY_ON_RESULT, "Unable to copy image from gallery");
            }
        } else {
            Logger.warn(FlowLogCodes.ACTIVITY_ON_RESULT, "No rights to acccess image from gallery");
        }
        return null;
    }

    /**
     * The name is built by UserImageFile from the user id, the device id and the current time in
     * milliseconds, with null as the last argument.
     */
    public static String createImageName() {
        BaseApplication app = TaskerApp.getInstance();
        return UserImageFile.buildFileName(app.getSettings().getUserId(), app.getSettings().getDeviceId(), System.currentTimeMillis(), null);
    }

    /**
     * Handles request 5, started by openPointMap. It stores the first picked point twice under the
     * name dataPath: as a lat/lon SetElement in a list child, and as a "lat,lon" string attribute.
     * It then processes the current screen again so the screen shows the value. For example, the
     * point 10.5, -3.25 gives the attribute "10.5,-3.25". A result that is not RESULT_OK changes
     * nothing.
     */
    private void onPointResult(Intent data, final int resultCode) {
        if (resultCode != RESULT_OK) return;

        // The result holds lists of point lists; only the first point of the first list is used.
        ArrayList<ArrayList<LatLng>> ps = DefinePointLayer.parsePoints(data);

        // Read from the result; openPointMap puts the same two keys on its request intent.
        String dataPath = data.getStringExtra("dataPath");
        String did = data.getStringExtra("did");

        // did is looked up in the flow settings and must name a DataElement, or the cast throws.
        DataElement dataElement = (DataElement) this.flowController.getSettings().findElement(did);

        // An existing list is emptied and reused rather than replaced, so the same child object
        // stays under the element. A new list is added only when none exists.
        ListElement v = (ListElement) dataElement.getChildByName(dataPath);
        if (v == null) {
            v = new ListElement();
            v.setName(dataPath);
            dataElement.addChild(v);
        } else {
            v.getChildren().clear();
        }

        Element element = new SetElement();
        v.addChild(element);

        LatLng latLng = ps.get(0).get(0);
        element.setDoubleAttribute("lat", latLng.latitude);
        element.setDoubleAttribute("lon", latLng.longitude);

        // The string attribute shares its name with the list child, so the screen can read the
        // value either way.
        dataElement.setStringAttribute(dataPath, latLng.latitude + "," + latLng.longitude);
        // This is the same reprocessing call that onResume makes, using the controller's own
        // context and listener.
        flowController.processFlow(flowController.getCurrentScreen(), false, flowController.getFlowContext(), flowController.getListener());
    }

    /**
     * Handles request 4, started by openPolygonMap. Every vertex of every returned polygon is
     * appended to one list named dataPath, and also to a "lat,lon;" string stored under the same
     * name. The polygon areas are summed into the polygonArea attribute in the app's area unit.
     * Then the current screen is processed again. A result that is not RESULT_OK changes nothing.
     */
    private void onPolygonResult(Intent data, final int resultCode) {
        if (resultCode != RESULT_OK) return;

        ArrayList<ArrayList<LatLng>> polygons = DefinePolygonLayer.readPolygons(data);

        String dataPath = data.getStringExtra("dataPath");
        String did = data.getStringExtra("did");

        DataElement dataElement = (DataElement) this.flowController.getSettings().findElement(did);

        ListElement v = (ListElement) dataElement.getChildByName(dataPath);
        if (v == null) {
            v = new ListElement();
            v.setName(dataPath);
            dataElement.addChild(v);
        } else {
            v.getChildren().clear();
        }

        Double polygonArea = null;
        StringBuilder coordsString = new StringBuilder();
        for (ArrayList<LatLng> list : polygons) {
            // A polygon whose converted area is null is left out of the sum. polygonArea stays
            // null, and the attribute is left as it was, only when no polygon yields an area.
            Double area = new Area(PolylineUtils.computeArea(list)).convertTo(TaskerApp.getInstance().getAreaUnit()).getValue();

            if (area != null) {
                if (polygonArea != null)
                    polygonArea += area;
                else
                    polygonArea = area;
            }

            // the last point closes the ring and is not stored
            list.remove(list.size() - 1);
            // Vertices of all polygons go into the one list in order. For example, vertices (1,2)
            // and (3,4) give the string "1.0,2.0;3.0,4.0;", including the trailing semicolon.
            for (LatLng latLng : list) {
                Element element = new SetElement();

                element.setDoubleAttribute("lat", latLng.latitude);
                element.setDoubleAttribute("lon", latLng.longitude);

                v.addChild(element);

                coordsString.append(latLng.latitude);
                coordsString.append(",");
                coordsString.append(latLng.longitude);
                coordsString.append(";");
            }
        }

        if (polygonArea != null) {
            dataElement.setDoubleAttribute("polygonArea", polygonArea);
        }
        dataElement.setStringAttribute(dataPath, coordsString.toString());
        flowController.processFlow(flowController.getCurrentScreen(), false, flowController.getFlowContext(), flowController.getListener());
    }

    /**
     * Handed to every DatePickerDialog that showDatePicker opens.
     */
    private DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
            showPickedDate(datePicker, year, monthOfYear, dayOfMonth);
        }
    };

    /**
     * Starts from the current instant, so the time-of-day fields keep the current time and only
     * year, month and day are replaced. The month is zero-based, as DatePicker reports it. The
     * text goes to the field from the last showDatePicker call; selectedDate is not updated.
     */
    private void showPickedDate(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar enteredDate = Calendar.getInstance();
        enteredDate.set(Calendar.YEAR, year);
        enteredDate.set(Calendar.MONTH, monthOfYear);
        enteredDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        // Formatted in the device's default time zone.
        String formatted = StringUtils.formatDate(enteredDate.getTime(), TimeZone.getDefault());
        dateField.setText(formatted);
    }

    /**
     * Starts the camera for request 10 with a new .jpg as the output file.
     */
    private void launchCamera() {
        if (Logger.isDebugEnabled())
            Logger.debug(FlowLogCodes.ACTIVITY_REQUEST_PHOTO, "Requesting photo");
        photoFile = fileFactory.getFile(createImageName(), ".jpg");

        SharedPreferences prefs = TaskerApp.getInstance().getSharedPreferences(TaskerApp.getInstance().getFlavorName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("lastFileNameKey", photoFile.getAbsolutePath());
        // commit writes synchronously, so the path is stored before the camera app starts and
        // onCameraResult can read it back even in a new instance.
        edit.commit();

        // The flavor name serves as both the preferences file name and the FileProvider authority;
        // the authority must match a provider declared in the manifest, or getUriForFile throws.
        Uri outputUri = FileProvider.getUriForFile(this, TaskerApp.getInstance().getFlavorName(), photoFile);
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        startActivityForResult(takePictureIntent, 10);
    }

    /**
     * Inserts a MediaStore row titled with a new image name, then opens a chooser for JPEG images
     * with multiple selection allowed, using request 20.
     */
    private void launchGalleryPicker() {
        ContentValues values = new ContentValues();
        String title = createImageName();
        values.put(MediaStore.Images.Media.TITLE, title);

        pendingImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (Logger.isDebugEnabled())
            Logger.debug(FlowLogCodes.ACTIVITY_REQUEST_PHOTO, "Requesting photo from gallery: " + title);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // setType clears the data URI given to the constructor, so together with setAction
                // below the chooser is built from ACTION_GET_CONTENT and type image/jpeg alone.
                photoPickerIntent.setType("image/jpeg");
                photoPickerIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(photoPickerIntent, "Select Picture"), 20);
            }
        });
    }

    /**
     * Opens the map with the polygon layer for request 4. Existing plots under the child named
     * callback are passed as extras "extraPolygons0", "extraPolygons1" and so on, each
     * "plotName;coordinates", with their count under "extraPolygons". The vertices already stored
     * under dataPath are rebuilt into one ring so the map can show them for editing.
     */
    public void openPolygonMap(String dataPath, String did, String callback, String settings) {
        List<String> layers = MapActivity2.defaultLayerNames();
        layers.add(DefinePolygonLayer.class.getName());

        // The flag is true only when settings equals "singlePolygon"; any other value, null
        // included, gives false.
        boolean multipolygon = "singlePolygon".equals(settings);
        Intent intent = new Intent(this, MapActivity2.class);

        DataElement dataElement = (DataElement) flowController.getSettings().findElement(did);
        ListElement v = (ListElement) dataElement.getChildByName(callback);

        if (v != null && v.getChildCount() > 0) {
            Vector<Element> coords = v.getChildren().getElements();

            int index = 0;
            for (Element set : coords) {
                SetElement coord = (SetElement) set;
                String val = coord.getStringByName("plotName") + ";" + coord.getStringByName("coordinates");
                intent.putExtra("extraPolygons" + index, val);

                index++;
            }
            intent.putExtra("extraPolygons", coords.size());
        }

        // Stored vertices are kept without the closing point (onPolygonResult drops it), so it is
        // added back here. For example, stored A, B, C becomes the ring A, B, C, A. With an empty
        // list, firstPoint stays null and the ring holds a single null.
        ListElement storedVertices = (ListElement) dataElement.getChildByName(dataPath);
        if (storedVertices != null) {
            ArrayList<ArrayList<LatLng>> polygons = new ArrayList<ArrayList<LatLng>>();
            ArrayList<LatLng> polygon = new ArrayList<LatLng>();

            polygons.add(polygon);
            Vector<Element> coords = storedVertices.getChildren().getElements();

            LatLng firstPoint = null;
            for (Element set : coords) {
                SetElement coord = (SetElement) set;
                double lat = coord.getDoubleByName("lat");
                double lon = coord.getDoubleByName("lon");

                if (firstPoint == null) {
                    firstPoint = new LatLng(lat, lon);
                    polygon.add(firstPoint);
                } else {
                    polygon.add(new LatLng(lat, lon));
                }
            }

            // close the ring with the first point
            polygon.add(firstPoint);

            DefinePolygonLayer.putPolygons(polygons, intent);
        }

        intent.putExtra("layers", layers.toArray(new String[layers.size()]));
        // dataPath and did travel with the request so onPolygonResult can find the same element
        // again.
        intent.putExtra("save_load_last_location", false);

        intent.putExtra("multipolygon", multipolygon);

        intent.putExtra("dataPath", dataPath);
        intent.putExtra("did", did);

        startActivityForResult(intent, 4);
    }

    /**
     * Returns the title of the controller's current screen, or null when there is no controller or
     * no screen.
     */
    public String getCurrentNodeId() {
        if (flowController == null) return null;

        ScreenNode node = flowController.getCurrentScreen();
        if (node == null) return null;

        return node.getTitle();
    }

    /**
     * True for any screen not titled "sRoot", including when there is no screen at all, so home
     * and back treat that case as a non-root screen.
     */
    public boolean isNotRoot() {
        String nodeId = getCurrentNodeId();
        if ("sRoot".equals(nodeId))
            return false;

        return true;
    }

    /**
     * The outer check avoids posting when nothing is open. The inner check repeats it on the UI
     * thread, because an earlier posted dismissal may already have cleared the field.
     */
    public void dismissDialog() {
        if (dialog != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                }
            });
        }
    }

    /**
     * Same double check as dismissDialog, for the progress dialog.
     */
    public void dismissProgress() {
        if (progressDialog != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
            });
        }
    }

    /**
     * Only stores the scanned text. onActivityResult runs before onResume when this activity
     * returns to the front, so onResume then passes the text to the controller.
     */
    protected void onScanResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String scanResult = intent.getStringExtra("SCAN_RESULT");
                if (scanResult != null) {
                    this.scanResult = scanResult;
                    if (scanResult == null)
                        backPressLocked = true;
                }
            }
        }
    }

    /**
     * Handles request 10. On success the photo file, recovered from preferences if the field is
     * null, goes to photoTarget, or to the controller when no target was set. A cancel is silent.
     * Any other result code, or any exception, logs and shows the photo error dialog. photoFile is
     * cleared in every case.
     */
    protected void onCameraResult(int resultCode, Intent data) {
        try {
            if (resultCode == Activity.RESULT_OK) {
                if (photoFile == null) {
                    SharedPreferences prefs = TaskerApp.getInstance().getSharedPreferences(TaskerApp.getInstance().getFlavorName(), Context.MODE_PRIVATE);
                    String fileName = prefs.getString("lastFileNameKey", null);
                    if (fileName != null) {
                        photoFile = new File(fileName);
                    }
                }
                // This exception is caught below, so a lost path ends in the error dialog rather
                // than a crash.
                if (photoFile == null)
                    throw new RuntimeException("Couldn't load file from preferences");

                Logger.debug(FlowLogCodes.ACTIVITY_ON_RESULT, "Image captured and saved to : " + photoFile.getAbsolutePath());
                if (photoTarget == null)
                    photoTarget = flowController;
                photoTarget.onFileReady(photoFile);
            } else {
                if (resultCode != Activity.RESULT_CANCELED) {
                    showPhotoError();
                    Logger.warn(FlowLogCodes.ACTIVITY_ON_RESULT, "Failed to capture photo");
                }
            }
        } catch (Exception e) {
            Logger.error(FlowLogCodes.ACTIVITY_ON_RESULT, "Failed to capture photo", e);
            // Nested so that a failure while showing the error dialog is only logged and does not
            // escape the result callback.
            try {
                showPhotoError();
            } catch (Exception e2) {
                Logger.error(FlowLogCodes.ACTIVITY_ON_RESULT, "Failed to show error message", e2);
            }
        }

        // Cleared after every outcome; the next camera result depends on a new launchCamera call
        // or on the saved preference.
        photoFile = null;
    }

    /**
     * Handles request 20. Every ClipData item is copied and passed to photoTarget one at a time.
     * The single data URI is tried only when no ClipData item was copied. The error dialog appears
     * when nothing at all was copied, while a cancel or null data is only logged.
     */
    protected void onGalleryResult(int requestCode, int resultCode, Intent data) {
        try {
            if (resultCode == Activity.RESULT_OK && data != null) {
                if (photoTarget == null)
                    photoTarget = flowController;

                boolean done = false;
                Object multi = null;
                try {
                    // getClipData is invoked by reflection. Any failure is logged and leaves multi
                    // null, so the single-URI path below still runs.
                    multi = data.getClass().getMethod("getClipData").invoke(data);
                } catch (Exception e) {
                    Logger.error(FlowLogCodes.ACTIVITY_ON_RESULT, "Exception when trying to invoke getClipData", e);
                }

                if(multi != null && multi instanceof ClipData) {
                    ClipData clipData = (ClipData) multi;

                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        File dest;
                        if ((dest = copyImageFromGallery(this, fileFactory, clipData.getItemAt(i).getUri())) != null) {
                            photoTarget.onFileReady(dest);
                            done = true;
                        }
                    }
                }

                // Falling back only when nothing was copied keeps a picker that fills in both
                // ClipData and getData from delivering the same image twice.
                if (!done && data.getData() != null) {
                    File dest;
                    if ((dest = copyImageFromGallery(this, fileFactory, data.getData())) != null) {
                        photoTarget.onFileReady(dest);
                        done = true;
                    }
                }

                if (!done) {
                    showPhotoError();
                    Logger.warn(FlowLogCodes.ACTIVITY_ON_RESULT, "Failed to get image from gallery");
                }

            } else {
                Logger.debug(FlowLogCodes.ACTIVITY_ON_RESULT, "No image was selected");
            }
        } catch (Exception e) {
            Logger.error(FlowLogCodes.ACTIVITY_ON_RESULT, "Failed to get image from photo application", e);
            try {
                showPhotoError();
            } catch (Exception e2) {
                Logger.error(FlowLogCodes.ACTIVITY_ON_RESULT, "Failed to show error message", e2);
            }
        }
    }

    public void resetBackPress() {
        backPressLocked = false;
    }

    /**
     * Plays the given ToneGenerator tone for 1000 ms on the UI thread, using the generator created
     * in onStart.
     */
    public void playTone(final int tone) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toneGenerator.startTone(tone, 1000);
            }
        });
    }

    /**
     * Runs the runnable on the UI thread after the given delay in milliseconds.
     */
    public void postDelayed(Runnable runnable, int period) {
        handler.postDelayed(runnable, period);
    }

    /**
     * Removes the action menu and its items; showOptions adds new ones.
     */
    public void refreshFlow() {
        actionBarHelper.destroyActionMenu();
        clearActionItems();
    }

    /**
     * Starts the scanner intent for request 30 on the UI thread; onScanResult receives the text it
     * returns.
     */
    public void startCameraScan(String[] extra) {
        runOnUiThread(() -> startActivityForResult(CameraIntents.createIntent(this), 30));
    }

    /*
    ==========================================================================
    P E R M I S S I O N S
    ==========================================================================
     */

    public synchronized void requestStoragePermission(FileCallback callback) {
        // The callback is stored first, so a gallery result that arrives after a later permission
        // grant still reaches it. If the permission was asked before and the system no longer
        // shows a rationale, a dialog created with 10 points to the app settings, since requesting
        // again would not prompt. Otherwise a grant starts the gallery, or the permission is
        // requested with code 60.
        photoTarget = callback;
        //verificar al entrar aqui que se tengan los permisos

        String permissionStorage = Manifest.permission.WRITE_EXTERNAL_STORAGE;

        // Gallery access here is gated on WRITE_EXTERNAL_STORAGE.
        int readState = ContextCompat.checkSelfPermission(this, permissionStorage);

        if (readState == PackageManager.PERMISSION_GRANTED) {
            launchGalleryPicker();
        } else if (readState == PackageManager.PERMISSION_DENIED) {
            if (AppSettings.getInstance().getBoolean(StringIds.pref_permission_storage_asked_id) &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(this, permissionStorage)) {
                DialogHelper.showOkResourcesCancelable(this, 10,
                        StringIds.dialog_permissions_denied_title,
                        StringIds.dialog_gallery_settings_text, false);
                return;
            }
            // Answered in onRequestPermissionsResult, whose case 60 starts the gallery when the
            // permission is granted.
            ActivityCompat.requestPermissions(this, new String[]{permissionStorage}, 60);
        }
    }

    /**
     * Checks each CameraIntents permission, paired by index with its "asked" preference id. The
     * first permission denied for good stops the whole request with the settings dialog. Otherwise
     * the missing permissions are requested with code 50, or the camera starts at once when all
     * are granted.
     */
    public synchronized void requestCameraPermissions(FileCallback callback) {

        photoTarget = callback;
        List<String> pending = new ArrayList<>();

        for (int i = 0; i < CameraIntents.permissions.length; i++) {
            String permission = CameraIntents.permissions[i];
            int msgId = CameraIntents.permissionAskedIds[i];

            int state = ContextCompat.checkSelfPermission(this, permission);
            if (state != PackageManager.PERMISSION_GRANTED) {
                if (AppSettings.getInstance().getBoolean(msgId) &&
                        !ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    DialogHelper.showOkResourcesCancelable(this, 10,
                            StringIds.dialog_permissions_denied_title,
                            StringIds.dialog_capture_settings_text, false);
                    return;
                }
                pending.add(permission);
            }
        }
        // Code 50 is answered in onRequestPermissionsResult, which launches the camera only when
        // every listed permission was granted.
        if (!pending.isEmpty()) {
            ActivityCompat.requestPermissions(this, pending.toArray(new String[pending.size()]), 50);
        } else {
            launchCamera();
        }
    }

    /**
     * The current screen must be a FlowPanelRepeaterBase; a screen of any other type makes the
     * cast throw.
     */
    public void attachToFlow() {
        if (flowController != null && flowController.getCurrentScreen() != null)
            ((FlowPanelRepeaterBase) flowController.getCurrentScreen()).showPanelChooser(this);
    }

    /**
     * Kept for onResume, which passes it to the location provider each time the activity resumes.
     */
    public void setGpsListener(TrackOptions listener) {
        gpsListener = listener;
    }

    /**
     * Calls finish on the UI thread, which runs the override below that detaches the controller.
     */
    public void closeActivity() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    /**
     * The picker opens on the given date, using the zero-based month that Calendar reports, which
     * is the form DatePickerDialog expects. A null date makes Calendar.setTime throw. The chosen
     * date returns through listener to showPickedDate.
     */
    public void showDatePicker(EditText dateField, Date fecha) {
        this.dateField = dateField;
        this.selectedDate = fecha;

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(this.selectedDate);
        int year = calendar.get(Calendar.YEAR);
        int monthOfYear = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                Styles.datePicker,
                listener,
                year,
                monthOfYear,
                dayOfMonth);

        datePickerDialog.show();
    }

    /**
     * Loads the message from resources and shows it in dialog 1, under the error title.
     */
    protected void showPhotoError() {
        errorMessage = getResources().getString(StringIds.err_failedToObtainPhoto);
        showDialogById(1);
    }

    /**
     * Posts to the UI thread because showDialogByIdWithType builds dialogs directly.
     */
    public void showDialogById(final int dialogId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showDialogByIdWithType(dialogId);
            }
        });
    }

    /**
     * Only ids 1, 6, 8 and 9 display errorMessage; any id not handled in showDialogByIdWithType
     * throws IllegalArgumentException on the UI thread.
     */
    public void showErrorWithCode(int dialogId, String text) {
        errorMessage = text;
        showDialogById(dialogId);
    }

    public void showErrorText(String text) {
        errorMessage = text;
        showDialogById(1);
    }

    /**
     * Despite its name, this shows the text as a toast, posted to the UI thread.
     */
    public void showDialogWithText(int id, String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(id, text);
            }
        });
    }

    /**
     * Opens the map with the default layers and starts no result. When a site is selected, its
     * location id is passed as plot_id, and plotId is kept so onResume selects the site again.
     */
    public void openPlotMap(double latitude, double longitude, boolean postGenTask) {
        Intent intent = new Intent(this, MapActivity2.class);

        List<String> layers = MapActivity2.defaultLayerNames();

        plotId = TaskerApp.getInstance().getLocationProvider().getSiteId();

        if (plotId != null) {
            intent.putExtra("plot_id", ServiceManager.getInstance().getModule(GisDataService.class).findLocationByCode(plotId).getLocationId().longValue());
        }

        intent.putExtra("layers", layers.toArray(new String[layers.size()]));

        startActivity(intent);
    }

    /**
     * Opens the map and finishes this activity. When byPathId is true, the path is looked up by
     * id. Otherwise id is used with the current site's code, and with no site there is no path. A
     * found path adds the path layers and its id.
     */
    public void openPathMap(long id, boolean byPathId, boolean allowReproduction, String mainFactor, boolean postGenTask) {

        Intent intent = new Intent(this, MapActivity2.class);
        List<String> layers = MapActivity2.defaultLayerNames();

        plotId = TaskerApp.getInstance().getLocationProvider().getSiteId();

        GisDataService gisDataService = ServiceManager.getInstance().getModule(GisDataService.class);

        LocationRecord location = null;
        if (plotId != null) {
            location = gisDataService.findLocationByCode(plotId);
            intent.putExtra("plot_id", location.getLocationId().longValue());
        }

        ScoutingPath path = null;
        if (byPathId) {
            path = gisDataService.findPathById(id);
        } else {
            if (location != null) {
                path = ServiceManager.getInstance().getModule(GisDataService.class).findPathByTypeAndLocation(location.getCode(), id);
            }
        }

        if (path != null) {
            layers.add(FormPathLayer.class.getName());
            layers.add(ScoutingPathLayer.class.getName());

            intent.putExtra("path_id", new long[]{path.getId().longValue()});

            intent.putExtra("closest_stop_distance", true);
            intent.putExtra("terrace_allow_report", false);
        }
        intent.putExtra("layers", layers.toArray(new String[layers.size()]));
        // finish follows right after startActivity, so the flow is detached by the finish override
        // while the map takes over.
        startActivity(intent);

        //finalizar el activity
        finish();

        if(Logger.isLevelEnabled(Logger.WARN))
            Logger.warn(FlowLogCodes.ACTIVITY_SHOW_MAP, "Path ID: " + id + ", Is ID: " + byPathId + ", Show Rep Btn: " + allowReproduction +
                    ", Pest Code: " + mainFactor + ", Navigate: " + postGenTask);
    }

    /**
     * The controller is detached after finishing so it stops calling back into a closing activity,
     * and the screen shown here goes with it: the flow is no longer prepared, so a tag read on the
     * dashboard opens its screen again, and the next flow activity doesn't show the old screen.
     */
    @Override
    public void finish() {
        super.finish();
        // flowController is null here only when onCreate found no flow and finished at once.
        if (flowController != null) {
            flowController.attachActivity(null);
            flowController.setActiveScreen(null);
        }
    }

    /**
     * Locks the application's PauseState so the check and the set happen as one step, and sets the
     * paused flag only when it is not already set.
     */
    protected void stopLocationUpdates() {
        TaskerApp.PauseState pauseState = ((TaskerApp) getApplication()).getPauseState();
        synchronized (pauseState) {
            if (!pauseState.isPaused()) {
                pauseState.setPaused(true);
            }
        }
    }

    /**
     * Must run on the UI thread. Ids 1, 8 and 9 show errorMessage under the error, warning and
     * info titles, and 2 shows the fatal error. Ids 3 to 6 ask a question whose yes or no goes to
     * notifyAnswer as true or false. Any other id throws.
     */
    public void showDialogByIdWithType(int id) {
        switch (id) {
            case 1: {
                HelpDialog.showWithBodyText(this, StringIds.dialog_error_title, errorMessage);
                break;
            }
            case 9: {
                HelpDialog.showWithBodyText(this, StringIds.dialog_info_title, errorMessage);
                break;
            }
            case 8: {
                HelpDialog.showWithBodyText(this, StringIds.dialog_warn_title, errorMessage);
                break;
            }
            case 2: {
                HelpDialog.showWithBodyRes(this, StringIds.dialog_error_title, StringIds.err_fatal);
                break;
            }
            // Unlike 4, 5 and 6, this dialog is not kept in the dialog field, so dismissDialog
            // cannot close it.
            case 3: {
                ConfirmDialog.showWithTitleAndBodyRes(this, StringIds.dialog_error_title, StringIds.err_failedToStartLastFlow,
                        new ConfirmDialog.Listener() {
                            @Override
                            public void onConfirmed() {
                                flowController.notifyAnswer(true);
                            }

                            @Override
                            public void onCanceled() {
                                flowController.notifyAnswer(false);
                            }
                        });
                break;
            }
            case 4: {
                dialog = ConfirmDialog.showWithTitleAndBodyRes(this, StringIds.dialog_warn_title, StringIds.question_cancelFlow,
                        new ConfirmDialog.Listener() {
                            @Override
                            public void onConfirmed() {
                                flowController.notifyAnswer(true);
                            }

                            @Override
                            public void onCanceled() {
                                flowController.notifyAnswer(false);
                            }
                        });
                break;
            }
            case 5: {
                dialog = ConfirmDialog.showWithTitleAndBodyRes(this, StringIds.dialog_warn_title, StringIds.question_cancelScreen,
                        new ConfirmDialog.Listener() {
                            @Override
                            public void onConfirmed() {
                                flowController.notifyAnswer(true);
                            }

                            @Override
                            public void onCanceled() {
                                flowController.notifyAnswer(false);
                            }
                        });
                break;
            }
            case 6: {
                dialog = ConfirmDialog.showWithTitleAndBodyText(this, StringIds.dialog_warn_title, errorMessage,
                        new ConfirmDialog.Listener() {
                            @Override
                            public void onConfirmed() {
                                flowController.notifyAnswer(true);
                            }

                            @Override
                            public void onCanceled() {
                                flowController.notifyAnswer(false);
                            }
                        });
                break;
            }
            default: {
                throw new IllegalArgumentException("Dialog ID " + id + " is not defined.");
            }
        }
    }

    /**
     * Reuses the open progress dialog and only changes its message; a new one is created only
     * after dismissProgress has cleared the field.
     */
    public void showProgress(final String text) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (progressDialog != null) {
                    progressDialog.setMessage(text);
                } else {
                    progressDialog = ProgressDialog.show(FlowActivity.this, "", text);
                }
            }
        });
    }

    /**
     * The toast is always shown with LENGTH_LONG.
     */
    protected void showToast(int duration, String text) {
        Toast toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Shows the wait dialog as a fragment on the UI thread; its outcome comes back through
     * onWaitFinished.
     */
    public void showGpsWaitDialog(TrackOptions config, long id, LocationFix location) {
        runOnUiThread(new Runnable() {
            public void run() {
                GpsWaitDialog dialog = GpsWaitDialog.newInstance(config, id, location);
                dialog.show(getFragmentManager(), "gps-wait-dialog");
            }
        });
    }

    /**
     * The home item acts as back except on the root screen, where it does nothing; any other item
     * id starts the flow with that id.
     */
    @Override
    public void onActionMenuItemSelected(ActionMenuItem item) {
        int id = item.itemId;
        if (id == android.R.id.home) {
            if (isNotRoot()) {
                onBackPressed();
            }
        } else {
            flowController.startFlow(id, true);
        }
    }

    /**
     * When a fix arrived in time, the screen is marked pending and the fix becomes its context.
     * notifyAnswer receives timedOut itself, so an answer of true means the wait timed out. For
     * example, a fix in time gives notifyAnswer(false).
     */
    @Override
    public void onWaitFinished(boolean timedOut, LocationFix location) {
        if (!timedOut) {
            flowController.getCurrentScreen().setPending(true);
            if (location != null) {
                flowController.getCurrentScreen().setContext(location);
            }
        }
        flowController.notifyAnswer(timedOut);
    }

    /**
     * Routes each request code to its handler. Any code not listed throws RuntimeException, so
     * every startActivityForResult code used here must have a case. The photo cases call System.gc
     * after handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case 10: {
                onCameraResult(resultCode, intent);
                System.gc();
                break;
            }
            case 20: {
                onGalleryResult(requestCode, resultCode, intent);
                System.gc();
                break;
            }
            case 30: {
                onScanResult(requestCode, resultCode, intent);
                break;
            }
            case 5: {
                onPointResult(intent, resultCode);
                break;
            }
            case 4: {
                onPolygonResult(intent, resultCode);
                break;
            }
            default: {
                throw new RuntimeException("Not supported request code" + requestCode);
            }
        }
    }

    /**
     * A locked press only unlocks. On the root screen the activity finishes, and super then runs
     * the default back handling. On other screens the controller's current button is clicked, and
     * the activity finishes when that reports false.
     */
    @Override
    public void onBackPressed() {
        if (backPressLocked) {
            backPressLocked = false;
        } else if (!isNotRoot()) {
            finish();
            super.onBackPressed();
        } else {
            if (!flowController.clickCurrentButton()) {
                finish();
            }
        }
    }

    /**
     * The item id is used as the child index in the flow list behind the last built context menu.
     * The event is always reported as handled.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (flowListView != null) {
            StepDescriptor fi = flowListView.getFlowList().getChild(item.getItemId());
            if (fi != null) {
                flowController.startFlow(fi, true);
            }
        }
        return true;
    }

    /**
     * Lifecycle listeners and the handler are set up before super.onCreate, so they already exist
     * when the base class runs. Without a current flow, the activity hands over to MainActivity.
     * Otherwise it attaches to the controller and starts FlowLoadTask with the current node, or
     * the current selection when there is no node.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        if (DeviceUtils.hasNfc(this)) {
            addLifecycleListener(new NfcBarcodeTagHelper());
        }
        addLifecycleListener(gisModule = new GpsStatusIndicator());
        addLifecycleListener(tModule = new SyncIconController());

        handler = new Handler();
        super.onCreate(savedInstanceState);
        final TaskerApp app = (TaskerApp) getApplication();
        flowController = (FlowScreen) app.getCurrentFlow();
        if (flowController == null) {
            startActivity(new Intent(getApplication(), MainActivity.class));
            finish();
        } else {
            flowController.attachActivity(this);
            // A screen left by a flow activity that Android destroyed without finishing was built
            // for that one: it is not refreshed here (onResume), the load task shows the flow's screen.
            flowController.setActiveScreen(null);
            fileFactory = new AttachmentStore(this);

            // Both nodes are read before clearFlowState is called.
            StepDescriptor node = app.getCurrentNode();
            if (node == null) node = app.getCurrentSelection();

            app.clearFlowState();

            // The controller initializes off the UI thread; onPostExecute then shows any error
            // dialog on the UI thread.
            FlowLoadTask task = new FlowLoadTask(node);
            task.execute();

            createBackButton(null);
            attachToFlow();
        }
    }

    /**
     * Builds a menu only for a FlowListView that has children, and remembers that list for
     * onContextItemSelected.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (v instanceof FlowListView) {
            FlowListView flowListView = (FlowListView) v;
            if (flowListView.getFlowList().hasChildren()) {
                flowListView.buildContextMenu(menu, menuInfo);
                this.flowListView = flowListView;
            }
        }
    }

    /**
     * Removes the two listeners kept in fields; they were added in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        removeLifecycleListener(gisModule);
        removeLifecycleListener(tModule);
    }

    /**
     * A back key press returns whatever setPressedState reports. The back action itself runs on
     * key release, in onKeyUp.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return flowController.setPressedState();
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Releasing back runs onBackPressed and always consumes the event.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        boolean validAll = true;
        int idx = 0;
        for (String permission : permissions) {
            //Si el permiso no ha sido respondido también aquello se considera como que fue negado
            if (grantResults.length < idx || grantResults[idx] != PackageManager.PERMISSION_GRANTED) {

                // Checar si al usuario se le muestra la razonabilidad del permiso
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    // El usuario sólo seleccionó "Denegado" o no ha denegado aún el permiso,
                    // ó selecciono "No preguntar de nuevo"

                    //Guardar la etiqueta en el preferences para saber que esta
                    //negado con "no mostrar de nuevo"
                    int id = Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission) ?
                            StringIds.pref_permission_storage_asked_id : StringIds.pref_permission_camera_asked_id;
                    // A denied permission with no rationale shown is recorded as asked. The next
                    // request then shows the settings dialog instead of asking again.
                    // WRITE_EXTERNAL_STORAGE uses the storage preference, and every other
                    // permission uses the camera preference.
                    AppSettings.getInstance().putBoolean(id, true);
                }
                // One denied permission is enough to stop the launch below.
                validAll = false;
            }
            idx++;
        }

        // Code 50 resumes the camera and 60 the gallery; any other code is ignored here.
        switch (requestCode) {
            case 50: {
                if (validAll) {
                    launchCamera();
                } else {
                    Logger.warn(FlowLogCodes.ACTIVITY_REQUEST_PHOTO, "Cannot start camera. User denied Camera or Storage permissions");
                }
                break;
            }
            case 60: {
                if (validAll) {
                    launchGalleryPicker();
                } else {
                    Logger.warn(FlowLogCodes.ACTIVITY_REQUEST_PHOTO, "Cannot start gallery. User denied Storage permission");
                }
                break;
            }
        }
    }

    /**
     * Order of steps: set the pause flag, re-arm location updates with gpsListener, and select the
     * map's site again before super.onResume. After super returns, a stored scan goes to the
     * controller and is cleared, and then the current screen is processed again.
     */
    @Override
    protected void onResume() {
        stopLocationUpdates();

        TaskerApp app = (TaskerApp) getApplication();

        if (gpsListener != null) {
            app.getLocationProvider().updateLocation(gpsListener, false);
        }

        if (plotId != null) {
            app.getLocationProvider().selectSite(plotId);
        }

        super.onResume();

        if (scanResult != null) {
            flowController.handleTag(scanResult);
            scanResult = null;
        }

        if (flowController.getCurrentScreen() != null) {
            flowController.processFlow(flowController.getCurrentScreen(), false, flowController.getFlowContext(), flowController.getListener());
        }
    }

    /**
     * Notification stream at volume 100; onStop releases the generator.
     */
    @Override
    protected void onStart() {
        super.onStart();
        toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
    }

    /**
     * Button value 10 opens the app settings; every other value goes to the base class.
     */
    @Override
    public void onDialogButton(int dialogButtonPressed, int dialogId) {
        switch (dialogButtonPressed) {
            // 10 is the id of the permission settings dialog shown above
            case 10: {
                openAppSettings();
                break;
            }
            default:
                super.onDialogButton(dialogButtonPressed, dialogId);
                break;
        }
    }

    /**
     * This activity is the menu listener, so a chosen item comes back to onActionMenuItemSelected.
     */
    public void showOptions(ActionMenuItem[] items, int nodeId) {
        actionBarHelper.addActionMenu(items, nodeId, this);
    }

    /**
     * Opens the map with the point layer for request 5, placing the point already stored under
     * dataPath if there is one.
     */
    public void openPointMap(String dataPath, String did) {
        List<String> layers = MapActivity2.defaultLayerNames();
        layers.add(DefinePointLayer.class.getName());

        Intent intent = new Intent(this, MapActivity2.class);

        DataElement dataElement = (DataElement) flowController.getSettings().findElement(did);
        Element v = dataElement.getChildByName(dataPath);
        if (v != null) {
            // Uses the first child of the stored list, where onPointResult writes exactly one; a
            // list with no children would make get(0) throw.
            SetElement coord = (SetElement) v.getChildren().getElements().get(0);
            double lat = coord.getDoubleByName("lat");
            double lon = coord.getDoubleByName("lon");

            DefinePointLayer.putPoint(new LatLng(lat, lon), intent);
        }

        intent.putExtra("layers", layers.toArray(new String[layers.size()]));
        intent.putExtra("save_load_last_location", false);

        intent.putExtra("dataPath", dataPath);
        intent.putExtra("did", did);

        startActivityForResult(intent, 5);
    }

    /**
     * Initializes the flow from the node chosen in onCreate, then reports failures as dialogs.
     */
    private class FlowLoadTask extends AsyncTask<String, Void, Integer> {
        private StepDescriptor flowInfo;

        public FlowLoadTask(StepDescriptor flowInfo) {
            this.flowInfo = flowInfo;
        }


        /**
         * Runs off the UI thread; the returned code decides which dialog, if any, is shown.
         */
        @Override
        protected Integer doInBackground(String... params) {
            return FlowActivity.this.flowController.initialize(false, flowInfo);
        }

        @Override
        protected void onPostExecute(Integer result) {
            // 1: fatal error dialog, 2: dialog for a last flow that could not be started
            if (result == 1) {
                // Any result other than 1 or 2 shows nothing.
                showDialogByIdWithType(2);
            } else if (result == 2) {
                showDialogByIdWithType(3);
            }
        }
    }
}
