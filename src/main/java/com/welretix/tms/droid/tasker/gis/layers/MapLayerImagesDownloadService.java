/*
 * A foreground Android service that downloads satellite map-layer images and their plot index
 * entries into local GIS storage. startIfNeeded or start launches the service, onStartCommand
 * posts the foreground notification and starts a worker thread, and run calls syncImages
 * repeatedly until the configuration stops changing or a cancel is requested. syncImages uses the
 * inner ImageServiceClient in a fixed order (token, palettes, image list, file list with bounds,
 * file download) and hands the results to GisDataService. The static cancelled flag and the
 * running flag are shared between the worker thread and the service callbacks, and every
 * notification uses id 9999, so each update replaces the foreground notification.
 */
package com.welretix.tms.droid.tasker.gis.layers;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;
import com.welretix.droid.settings.AppSettings;
import com.welretix.tms.droid.tasker.DrawableResources;
import com.welretix.tms.droid.tasker.R;
import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.dashboard.MainActivity;
import com.welretix.tms.droid.tasker.gis.MapLayerConfiguration;
import com.welretix.tms.droid.tasker.gis.db.GisDataService;
import com.welretix.tms.droid.tasker.gis.db.GisErrors;
import com.welretix.tms.droid.tasker.gis.db.GisLocation;
import com.welretix.tms.droid.tasker.gis.db.PlotIndexDao;
import app.base.BaseApplication;
import app.base.ContextHelper;
import app.camera.capture.HeaderFactory;
import app.format.Logger;
import app.http.HttpClient;
import app.http.JsonBody;
import app.messages.UserElement;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs its own sync loop through run on the worker thread created in onStartCommand.
 */
public class MapLayerImagesDownloadService extends Service implements Runnable {
    /**
     * Static so that cancel can be called without a service instance; the worker checks it between
     * downloads, and onStartCommand resets it to false when a new run starts.
     */
    protected static boolean cancelled = false;
    /**
     * Formats the "from" date of the images query as year-month-day, with no time part.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Creates the channel only when the manager has none with this id. The channel id is the
     * class's simple name, which matches the channel id passed to every NotificationCompat.Builder
     * in this class.
     */
    @TargetApi(26)
    private void ensureNotificationChannel() {
        String NOTIFICATION_CHANNEL_ID = MapLayerImagesDownloadService.class.getSimpleName();
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        NotificationChannel notificationChannel = notificationManager.getNotificationChannel(NOTIFICATION_CHANNEL_ID);
        if (notificationChannel == null) {
            CharSequence channelName = "Map Layer Images Download Service Channel";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, importance);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * Only sets the flag. The worker sees it at its next isCancelled check, and shouldContinue
     * then clears all stored data and stops the service.
     */
    public static void cancel() {
        cancelled = true;
    }

    /**
     * Starts the service only when layers are enabled and either the configuration changed after
     * the last completed retrieval or that retrieval is more than 86400000 ms (24 hours) old.
     */
    public static void startIfNeeded(BaseApplication context) {
        MapLayerConfiguration syncHelper = ((GisDataService) ((TaskerApp) context).getListScreen()).createSyncHelper();
        long timeNow = System.currentTimeMillis();
        // Example: if retrieved is 90000000 ms before now, timeDiff is 90000000, which exceeds
        // 86400000, so a download runs even when nothing was modified.
        long timeDiff = timeNow - syncHelper.getRetrieved();
        if (syncHelper.isEnabled() && (syncHelper.getModified() > syncHelper.getRetrieved() || timeDiff > 86400000)) {
            Logger.trace(GisErrors.mapLayersTrace, "Running download service is required");
            start(context.getApplicationContext());
        }
    }

    /**
     * startForegroundService obliges the service to call startForeground soon after it starts,
     * which onStartCommand does.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MapLayerImagesDownloadService.class);
        ContextCompat.startForegroundService(context, intent);
    }

    private void stopSelfNow() {
        stopSelf();
    }

    /**
     * Replaced with a new Thread on every accepted start command.
     */
    protected Thread worker;
    /**
     * Set in onStartCommand before the worker starts and cleared in shouldContinue under the same
     * lock that shouldStart takes.
     */
    protected boolean running;

    /**
     * Called by run after each sync pass with the configuration's modified time from before that
     * pass. It returns true only when the configuration was modified again during the pass and no
     * cancel was requested. Otherwise it marks the service as not running, clears all data on
     * cancel, and stops the service.
     */
    protected boolean shouldContinue(MapLayerConfiguration queryConfig, long checkPoint, GisDataService ds) {
        boolean notify = false;

        // The string literal is interned, so this block and shouldStart lock the same object and
        // cannot interleave their reads and writes of running.
        synchronized ("MapLayerImagesDownloadService") {
            if (isCancelled() || queryConfig.getModified() <= checkPoint) {
                notify = true;
                running = false;
            }
        }

        // The data clearing and stopSelf run outside the lock, so shouldStart is not held up while
        // they run.
        if (notify) {
            if (isCancelled()) {
                ds.clearAllData();
            }
            stopSelfNow();
            return false;
        }

        return true;
    }

    /**
     * Uses the "updating" title under the same condition that makes syncImages clear the layer
     * data instead of downloading: layers disabled, or no growers selected while "all growers" is
     * off.
     */
    protected int notificationTitleFor(MapLayerConfiguration queryConfig) {
        int res = StringIds.auto_download_service_notification_title;
        if (!queryConfig.isEnabled() || !(queryConfig.isAllGrowers() || !queryConfig.getGrowers().isEmpty())) {
            res = StringIds.auto_download_service_updating_notification_title;
        }
        return res;
    }

    /**
     * Adds one index entry for each stored location whose code starts with "AL" and whose parent
     * id equals the image's grower id. The image argument is not read, so every file of the same
     * image gets the same set of locations.
     */
    protected void addImageEntries(MapLayerImage image, ImageInfo imageIndex, GisDataService ds, List<PlotIndexDao.PlotIndex> indexes) {
        GisLocation[] allLs = ds.getAllLocations();
        if (allLs != null) {
            for (GisLocation l : allLs) {
                // getParentId is unboxed through longValue, so it must be non-null for every
                // location that starts with "AL".
                if (l.getCode().startsWith("AL") && l.getParentId().longValue() == imageIndex.getGrowerId()) {
                    float pointLuminosity = (float) (Math.random() * 2 - 1);
                    PlotIndexDao.PlotIndex plotIndex =
                            new PlotIndexDao.PlotIndex(imageIndex.id, imageIndex.imageType, imageIndex.getGrowerId(),
                                    imageIndex.dateTaken, l.getLocationId(), pointLuminosity);
                    indexes.add(plotIndex);
                }
            }
        }
    }

    protected boolean isCancelled() {
        return MapLayerImagesDownloadService.cancelled;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Does one download pass. It clears the layers when nothing is selected, and otherwise
     * downloads the images the server lists that are not stored yet, prunes growers that are no
     * longer selected, and records the retrieval time. Errors are logged rather than thrown, so
     * run always reaches its reload-and-check step.
     */
    protected void syncImages(MapLayerConfiguration queryConfig, GisDataService ds) {
        ImageServiceClient client = new ImageServiceClient();
        try {
            // When there is nothing to download, it clears the layer data and returns before
            // fetching a token, and the retrieval time is not updated.
            if (!queryConfig.isEnabled() || (!queryConfig.isAllGrowers() && queryConfig.getGrowers().isEmpty())) {
                showUpdatingNotification();
                ds.clearLayerData();
                return;
            }

            // Ids of the images already stored. They are used to skip images whose files are
            // already on disk.
            Set<Long> layerIds = ds.getLayerIdSet();
            Logger.trace(GisErrors.mapLayersTrace, "Existing images: " + layerIds);

            // The token must be fetched first, because the palettes, images and file-list requests
            // all send it as a bearer header.
            client.fetchToken();
            queryConfig.setPalettes(client.fetchPalettes());

            Set<Long> growerSet = ds.getLocationIds();

            // Images taken within the last 182 days
            long from = System.currentTimeMillis() - 182L * 24 * 60 * 60 * 1000;
            List<ImageInfo> imageInfos = client.fetchImages(queryConfig, from);
            int iterNum = 0;
            // The two extra steps are grower pruning and deleteLayersById. With 10 images the bar
            // goes from 0 of 12 to 12 of 12.
            int stepsNum = imageInfos.size() + 2;
            showProgressNotification(iterNum, stepsNum);
            Logger.trace(GisErrors.mapLayersTrace, "Got images: " + imageInfos.size());

            for (ImageInfo imageInfo : imageInfos) {
                try {
                    // An already stored image is neither downloaded again nor saved, but it still
                    // counts toward progress.
                    if (!layerIds.contains(imageInfo.id)) {
                        List<MapLayerImage> images = client.fetchImageFiles(imageInfo);
                        Logger.trace(GisErrors.mapLayersTrace, "New image: " + imageInfo + " files: " + images.size());

                        // Indexes collect entries across all files of this image and are saved
                        // together with them in one saveLayers call.
                        if (images.size() > 0) {
                            List<PlotIndexDao.PlotIndex> indexes = new LinkedList<>();
                            for (MapLayerImage image : images) {
                                if (isCancelled()) {
                                    return;
                                }

                                // The file is opened with append set to false, so a file left by
                                // an earlier failed attempt is overwritten.
                                File file = ds.getImageFile(image);
                                client.downloadImageFile(image, file);
                                image.filePath = file.getAbsolutePath();

                                addImageEntries(image, imageInfo, ds, indexes);
                            }

                            // Runs only after every file of the image has downloaded. If any file
                            // fails, the exception skips this call, the image id stays absent from
                            // storage, and the next pass tries it again.
                            ds.saveLayers(imageInfo, images, indexes);
                        }
                    } else {
                        Logger.trace(GisErrors.mapLayersTrace, "Existing image: " + imageInfo);
                    }

                    // Progress advances only on success. A failed image leaves the bar one step
                    // short of stepsNum.
                    iterNum++;
                    showProgressNotification(iterNum, stepsNum);
                } catch (Exception cause) {
                    Logger.error(GisErrors.mapLayersTrace, "Failed to download image file " + imageInfo, cause);
                }

                // Stop when the configuration was changed meanwhile
                MapLayerConfiguration freshQueryConfig = new MapLayerConfiguration(this);
                // After this return, run reloads the configuration. Because its modified time is
                // now later than the checkpoint, shouldContinue starts another pass with the new
                // settings.
                if (queryConfig.getModified() < freshQueryConfig.getModified()) {
                    return;
                }
            }

            // With "all growers" on, pruning is skipped and every stored grower is kept.
            if (!queryConfig.isAllGrowers()) {
                for (GisDataService.GrowerContainer containerItem : queryConfig.getGrowers()) {
                    if (isCancelled()) {
                        return;
                    }

                    // What remains in growerSet are the stored location ids that are not among the
                    // selected growers.
                    growerSet.remove(containerItem.growerId);
                }

                if (!growerSet.isEmpty()) {
                    for (long toRemove : growerSet) {
                        if (isCancelled()) {
                            return;
                        }
                        // Each remaining id is passed to deleteLayersOfDate one at a time, and a
                        // cancel is checked before each call.
                        ds.deleteLayersOfDate(toRemove);
                    }
                }
            }
            iterNum++;
            showProgressNotification(iterNum, stepsNum);

            if (isCancelled()) {
                return;
            }

            ds.deleteLayersById(4);
            iterNum++;
            showProgressNotification(iterNum, stepsNum);

            // Reached only when the whole pass finished. Any early return leaves retrieved
            // unchanged, so startIfNeeded still sees modified as later than retrieved.
            queryConfig.setRetrieved(System.currentTimeMillis());
        } catch (Exception cause) {
            Logger.error(GisErrors.mapLayersTrace, "Failed to retrieve images", cause);
        }
    }

    /**
     * Posts the "updating" notification without a progress bar under the foreground id 9999,
     * replacing the notification that startForeground posted.
     */
    protected void showUpdatingNotification() {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());
        Intent intent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent =
        PendingIntent.getActivity(this,
                0, intent, PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, MapLayerImagesDownloadService.class.getSimpleName());
        notificationBuilder.setContentTitle(getResources().getString(StringIds.auto_download_service_updating_notification_title));
        notificationBuilder.setContentText("");
        notificationBuilder.setSmallIcon(DrawableResources.ic_offline_map_layers);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setOngoing(true);
        notificationManager.notify(9999, notificationBuilder.build());
    }

    /**
     * Posts a determinate progress bar under id 9999, so each call replaces the previous one.
     */
    protected void showProgressNotification(int iterNum, int stepsNum) {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());
        Intent intent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent =
        PendingIntent.getActivity(this,
                0, intent, PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, MapLayerImagesDownloadService.class.getSimpleName());
        notificationBuilder.setContentTitle(getResources().getString(StringIds.auto_download_service_notification_title));
        notificationBuilder.setContentText("");
        notificationBuilder.setSmallIcon(DrawableResources.ic_offline_map_layers);

        // The builder takes the maximum first and then the current value, which is why stepsNum
        // comes before iterNum.
        notificationBuilder.setProgress(stepsNum, iterNum, false);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setOngoing(true);
        notificationManager.notify(9999, notificationBuilder.build());
    }

    /**
     * Returns true when no worker is marked as running. The check is made under the same lock that
     * shouldContinue uses to clear the flag.
     */
    protected boolean shouldStart() {
        synchronized ("MapLayerImagesDownloadService") {
            return  !isRunning();
        }
    }

    /**
     * The service is only started and never bound, so binding returns null.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The thread created here is replaced in onStartCommand before anything starts it.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        worker = new Thread(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * A start request while a worker is running is only logged. Otherwise it resets the cancel
     * flag, enters the foreground with an indeterminate bar, and starts a fresh worker.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (shouldStart()) {
            MapLayerConfiguration queryConfig = new MapLayerConfiguration(getApplicationContext());

            // A cancel requested during an earlier run would otherwise stop the new run at its
            // first check.
            cancelled = false;

            Intent notificationIntent = new Intent(this, MainActivity.class);
            PendingIntent pendingIntent =
            PendingIntent.getActivity(this,
                    0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, MapLayerImagesDownloadService.class.getSimpleName());
            notificationBuilder.setContentTitle(getResources().getString(notificationTitleFor(queryConfig)));
            notificationBuilder.setContentText("");
            notificationBuilder.setOngoing(true);
            notificationBuilder.setSmallIcon(DrawableResources.ic_offline_map_layers);
            notificationBuilder.setContentIntent(pendingIntent);
            // Indeterminate until syncImages knows how many images there are and posts a
            // determinate bar.
            notificationBuilder.setProgress(1, 0, true);
            Notification notification = notificationBuilder.build();

            // On Android O and later, the notification needs an existing channel, and that channel
            // must exist before startForeground posts the notification.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ensureNotificationChannel();
            }

            startForeground(9999, notification);
            Logger.trace(GisErrors.mapLayersTrace, "Start download service");

            // Set before the thread starts, so a start command that arrives meanwhile already sees
            // the service as running.
            running = true;
            // A Thread can be started only once, so each run gets a new worker instance. The
            // running check above keeps two workers from running at the same time.
            worker = new Thread(this);
            worker.start();
        } else {
            Logger.trace(GisErrors.mapLayersTrace, "Download service already running");
        }

        // Tells the system not to recreate the service after it is killed. The next start comes
        // from startIfNeeded or start.
        return START_NOT_STICKY;
    }

    /**
     * The worker loop. It takes a checkpoint, syncs, reloads the configuration, and repeats while
     * shouldContinue reports that the configuration changed during the pass.
     */
    @Override
    public void run() {
        GisDataService ds = (GisDataService) ((TaskerApp) getApplication()).getListScreen();
        MapLayerConfiguration queryConfig = ds.createSyncHelper();
        boolean needMore = true;
        while (needMore) {
            // The checkpoint is taken before the sync, so any change saved while the sync runs
            // compares as later.
            long checkPoint = queryConfig.getModified();

            syncImages(queryConfig, ds);

            // load refreshes this same configuration object, so getModified afterwards reflects
            // changes saved elsewhere.
            queryConfig.load();
            needMore = shouldContinue(queryConfig, checkPoint, ds);
        }
    }

    /**
     * An inner class, so it can read the service's context and the shared dateFormat. One instance
     * serves a single syncImages pass and keeps the token fetched at the start of that pass.
     */
    class ImageServiceClient {
        protected HttpClient httpClient;
        protected UserElement identity;
        protected String baseUrl;
        protected String token;

        public ImageServiceClient() {
            TaskerApp application = (TaskerApp) getApplicationContext();
            identity = ContextHelper.getBaseApp(getApplicationContext()).getSettings().getUserElement();
            baseUrl = buildApiBase(AppSettings.getInstance().getString(StringIds.pref_url_base_id));
            // The user agent comes from the application and its tag. The two numbers are passed to
            // HttpClient as they stand.
            httpClient = new HttpClient(60 * 1000, 60 * 60 * 1000, HeaderFactory.getUserAgent(application, application.getTag()));
        }

        /**
         * The token request carries no authorization header. Its raw response body becomes the
         * bearer token for the later requests of this client.
         */
        protected void fetchToken() throws IOException {
            HashMap<String, String> headers = new HashMap<>();
            URL url = new URL(tokenUrl());

            HttpClient.HttpRequest request =
                    httpClient.createRequest(HttpClient.HttpMethod.GET, url, headers);
            Logger.trace(GisErrors.mapLayersTrace, "Retrieve token request: " + request.toString());

            HttpClient.HttpResponse response = httpClient.execute(request, null);
            if (!isSuccess(response)) {
                Logger.trace(GisErrors.mapLayersTrace,
                        "Retrieve images response: " + response.getResponseCode() + " [" + response.getResponseMessage() + "]");
                throw new IOException(response.getResponseMessage());
            }

            // The body is decoded with the platform default charset.
            token = new String(response.getBody());
            Logger.trace(GisErrors.mapLayersTrace, "Retrieve token: " + token);
        }

        protected void addAuthHeader(Map<String, String> headers, String token) {
            headers.put("Authorization", "Bearer " + token);
        }

        /**
         * Streams the preview image straight into the file. The request uses the file's own token
         * from the file list, not the client token.
         */
        protected void downloadImageFile(MapLayerImage image, File file) throws IOException {
            HashMap<String, String> headers = authHeaders(image.token);
            URL url = new URL(previewUrl(image.fileUrl, image.getBounds(), image.getResolution()));

            HttpClient.HttpRequest request =
                    httpClient.createRequest(HttpClient.HttpMethod.GET, url, headers);
            Logger.trace(GisErrors.mapLayersTrace, "Download image file request: " + request.toString());

            FileOutputStream fileOutputStream = new FileOutputStream(file, false);
            HttpClient.HttpResponse response = httpClient.executeToStream(request, null, fileOutputStream);
            if (!isSuccess(response)) {
                Logger.trace(GisErrors.mapLayersTrace,
                        "Retrieved image file response: " + response.getResponseCode() + " [" + response.getResponseMessage() + "]");
                throw new IOException(response.getResponseMessage());
            }

            Logger.trace(GisErrors.mapLayersTrace,
                    "Retrieved image file content in: " + file.getAbsolutePath() + " [" + file.length() + "]");
        }

        /**
         * Builds a fresh map holding only the Authorization header, so callers can pass it to
         * createRequest directly.
         */
        protected HashMap<String, String> authHeaders(String token) {
            HashMap<String, String> headers = new HashMap<>();
            addAuthHeader(headers, token);
            return headers;
        }

        /**
         * Keeps the part of the app URL up to and including the slash before "mobile" and appends
         * the private API path.
         */
        protected String buildApiBase(String appBaseUrl) {
            // If "/mobile" is absent, indexOf returns -1 and substring(0, 0) is empty, so the
            // result is just the relative path "api/private/ndvi/v5".
            int apiIdx = appBaseUrl.indexOf("/mobile");
            return appBaseUrl.substring(0, apiIdx + 1) + "api/private/ndvi/v5";
        }

        /**
         * Posts the date and grower filter, then passes the response body to parseImages with a
         * limit of 4 images per grower and image type.
         */
        public List<ImageInfo> fetchImages(MapLayerConfiguration queryConfig, long from) throws IOException {
            HttpClient.HttpRequest request =
                    httpClient.createRequest(HttpClient.HttpMethod.POST, new URL(imagesUrl()), authHeaders(token));
            Logger.trace(GisErrors.mapLayersTrace, "Retrieve images request: " + request.toString());

            // Null means no grower filter. buildImagesPayload then leaves out the "growers" key,
            // which it also does for an empty set.
            Set<GisDataService.GrowerContainer> growers = queryConfig.isAllGrowers() ? null : queryConfig.getGrowers();
            JsonBody queryPayload = new JsonBody(buildImagesPayload(from, growers));
            Logger.trace(GisErrors.mapLayersTrace, "Retrieve images payload: " + queryPayload.toString());

            HttpClient.HttpResponse response = httpClient.execute(request, queryPayload);
            if (!isSuccess(response)) {
                Logger.trace(GisErrors.mapLayersTrace,
                        "Retrieve images response: " + response.getResponseCode() + " [" + response.getResponseMessage() + "]");
                throw new IOException(response.getResponseMessage());
            }

            String payloadStr = new String(response.getBody());
            Logger.trace(GisErrors.mapLayersTrace, "Retrieve images content: " + payloadStr);
            return parseImages(payloadStr, 4);
        }

        /**
         * Expects a "bbox" array of four numbers, read as longitude and latitude of the south-west
         * corner followed by longitude and latitude of the north-east corner, plus a two-element
         * "resolution" array. Returns null when bbox is missing or has another length, or on any
         * error, which is logged.
         */
        protected ImageBounds parseBounds(String payload) {
            try {
                JSONObject jsonResponse = new JSONObject(payload);

                JSONArray bbox = jsonResponse.optJSONArray("bbox");
                if (bbox != null && bbox.length() == 4) {
                    // LatLng takes latitude first, so indexes 1 and 3 are latitudes and indexes 0
                    // and 2 are longitudes.
                    LatLngBounds bounds = new LatLngBounds(
                            new LatLng(bbox.getDouble(1), bbox.getDouble(0)),
                            new LatLng(bbox.getDouble(3), bbox.getDouble(2)));

                    JSONArray resolutionPayload = jsonResponse.optJSONArray("resolution");
                    float[] resolution = new float[]{ BigDecimal.valueOf(resolutionPayload.optDouble(0)).floatValue(),
                                                      BigDecimal.valueOf(resolutionPayload.optDouble(1)).floatValue() };

                    return new ImageBounds(bounds, resolution);
                }
            } catch (Exception err) {
                Logger.error(GisErrors.mapLayersTrace, "Bad bounds payload " + payload, err);
            }

            return null;
        }

        /**
         * Returns null only if putting a value into the JSON object fails.
         */
        protected JSONObject buildImagesPayload(long from, Set<GisDataService.GrowerContainer> growerSet) {
            try {
                JSONObject queryPayload = new JSONObject();
                queryPayload.put("from", dateFormat.format(new Date(from)));
                // Each grower id is added as a number, in the set's iteration order.
                if (growerSet != null && !growerSet.isEmpty()) {
                    JSONArray growers = new JSONArray();
                    for (GisDataService.GrowerContainer growerContainer : growerSet) {
                        growers.put(growerContainer.growerId);
                    }
                    queryPayload.put("growers", growers);
                }
                return queryPayload;
            } catch (JSONException cause) {
                return null;
            }
        }

        /**
         * Fetches the file list of one image. parseImageFiles then makes an extra bounds request
         * for every file.
         */
        public List<MapLayerImage> fetchImageFiles(ImageInfo imageInfo) throws Exception {
            HashMap<String, String> headers = authHeaders(this.token);
            URL url = new URL(imageUrl(imageInfo.id));

            HttpClient.HttpRequest request =
                    httpClient.createRequest(HttpClient.HttpMethod.GET, url, headers);
            Logger.trace(GisErrors.mapLayersTrace, "Retrieve image files request: " + request.toString());

            HttpClient.HttpResponse response = httpClient.execute(request, null);
            if (!isSuccess(response)) {
                Logger.trace(GisErrors.mapLayersTrace,
                        "Retrieve image file response: " + response.getResponseCode() + " [" + response.getResponseMessage() + "]");
                throw new IOException(response.getResponseMessage());
            }

            String payloadStr = new String(response.getBody());
            Logger.trace(GisErrors.mapLayersTrace, "Retrieve image file content: " + payloadStr);
            return parseImageFiles(imageInfo, payloadStr);
        }

        /**
         * Builds one MapLayerImage per entry in "files". The entries need the keys "size",
         * "douwnloadUrl" and "token", spelled exactly as here. filePath is set to null and is
         * filled in by syncImages after the download.
         */
        protected List<MapLayerImage> parseImageFiles(ImageInfo imageInfo, String payload) throws Exception {
            List<MapLayerImage> images = new LinkedList<>();

            try {
                JSONObject payloadObj = new JSONObject(payload);
                JSONArray itemsArr = payloadObj.getJSONArray("files");
                for (int i = 0; i < itemsArr.length(); ++i) {
                    JSONObject imgObj = itemsArr.getJSONObject(i);
                    long size = imgObj.getLong("size");
                    String fileUrl = imgObj.getString("douwnloadUrl");
                    String imgToken = imgObj.getString("token");

                    // The bounds come from the imagery host, which is sent no authorization
                    // header.
                    String boundsUrl = bboxUrl(fileUrl);
                    HashMap<String, String> headers = new HashMap<>();
                    URL url = new URL(boundsUrl);

                    HttpClient.HttpRequest request = httpClient.createRequest(HttpClient.HttpMethod.GET, url, headers);
                    HttpClient.HttpResponse response = httpClient.execute(request, null);
                    if (!isSuccess(response)) {
                        throw new Exception("Unable to load bounds " + boundsUrl);
                    }

                    String boundsPayload = new String(response.getBody());
                    ImageBounds imageBounds = parseBounds(boundsPayload);
                    Logger.trace(GisErrors.mapLayersTrace, "Got bounds payload " + boundsPayload + " from\n" + boundsUrl);
                    // A file without usable bounds fails the whole image, because the exception
                    // reaches the per-image catch in syncImages before saveLayers is called.
                    if (imageBounds != null) {
                        images.add(new MapLayerImage(imageInfo.id, size, fileUrl, null, imgToken, imageBounds.bounds, imageBounds.resolution));
                    } else {
                        throw new Exception("No bounds found in " + boundsPayload + " from " + boundsUrl);
                    }
                }
            } catch (JSONException jsonErr) {
            }

            return images;
        }

        // Keeps at most `limit` of the newest images per grower and image type
        protected List<ImageInfo> parseImages(String payload, int limit) {
            // Each item needs "id", "growerId", "iamgeType", "tag", "dateTaken" (epoch
            // milliseconds) and "totalSize", with the keys spelled exactly as here. An error is
            // logged, and the items parsed before it are still filtered and returned.
            List<ImageInfo> images = new LinkedList<>();
            try {
                JSONObject payloadObj = new JSONObject(payload);
                JSONArray itemsArr = payloadObj.getJSONArray("items");
                for (int i = 0; i < itemsArr.length(); ++i) {
                    JSONObject imgObj = itemsArr.getJSONObject(i);
                    long id = imgObj.getLong("id");
                    long growerId = imgObj.getLong("growerId");
                    String imageId = imgObj.getString("iamgeType");
                    String tag = imgObj.getString("tag");
                    Date dateTime = new Date(imgObj.getLong("dateTaken"));
                    long size = imgObj.getLong("totalSize");
                    images.add(new ImageInfo(id, growerId, imageId, tag, dateTime.getTime(), size));
                }
            } catch (Exception err) {
                Logger.error(GisErrors.mapLayersTrace, "Bad images payload", err);
            }

            // Sorting groups each grower and type together with the newest image first, so the
            // counter below keeps the newest images of each group.
            Collections.sort(images, new ImageOrderComparator());
            long lastGrowerId = 0;
            String lastType = null;
            int growerImagesNum = 0;
            List<ImageInfo> filteredImages = new LinkedList<>();

            for (ImageInfo image : images) {
                // A change of grower or type starts a new group, and that group's first (newest)
                // image is always kept. Example with limit 4 and six images in one group: the
                // counter reaches 2, 3 and 4 on the next three images, which are kept, and the
                // fifth and sixth fail the check because 4 < 4 is false.
                if (image.growerId != lastGrowerId || !image.imageType.equals(lastType)) {
                    lastGrowerId = image.growerId;
                    lastType = image.imageType;
                    growerImagesNum = 1;
                    filteredImages.add(image);
                } else {
                    if (growerImagesNum < limit) {
                        filteredImages.add(image);
                    }
                    ++growerImagesNum;
                }
            }

            return filteredImages;
        }

        /**
         * Returns the palettes body unparsed, and syncImages stores it in the configuration as it
         * is.
         */
        protected String fetchPalettes() throws IOException {
            HashMap<String, String> headers = authHeaders(token);
            URL url = new URL(palettesUrl());

            HttpClient.HttpRequest request =
                    httpClient.createRequest(HttpClient.HttpMethod.GET, url, headers);
            Logger.trace(GisErrors.mapLayersTrace, "Get palettes request: " + request.toString());

            HttpClient.HttpResponse response = httpClient.execute(request, null);
            if (!isSuccess(response)) {
                Logger.trace(GisErrors.mapLayersTrace,
                        "Retrieve palettes response: " + response.getResponseCode() + " [" + response.getResponseMessage() + "]");
                throw new IOException(response.getResponseMessage());
            }

            String payloadStr = new String(response.getBody());
            Logger.trace(GisErrors.mapLayersTrace, "Retrieve palettes: " + payloadStr);
            return payloadStr;
        }

        /**
         * The query string adds the user and device ids, then a fixed language parameter.
         */
        protected String imagesUrl() {
            return baseUrl + "/sat/images?" + queryParams() + "&lang=en";
        }

        /**
         * The imagery host for bounds and previews; the setting pref_imagery_url replaces the
         * built-in one (e.g. with a server on this machine).
         */
        protected String imageryBase() {
            String configured = AppSettings.getInstance().getString(R.string.pref_imagery_url_id);
            return configured != null ? configured : "https://ws1.imagery.example/maps/";
        }

        /**
         * Uses the same file-name extraction as previewUrl, and the result addresses the bounds
         * endpoint on the imagery host.
         */
        protected String bboxUrl(String fileUrl) {
            // Takes the text between "file/" and the first "?". For example, ".../file/abc?t=1"
            // gives "abc".
            int prefixIdx = fileUrl.indexOf("file/");
            int postfixIdx = fileUrl.indexOf("?");
            String tmpFile = fileUrl.substring(prefixIdx + 5, postfixIdx);
            return imageryBase() + "bbox_json.cgi/" + tmpFile;
        }

        protected String imageUrl(long id) {
            return baseUrl + "/sat/images/" + id + "?" + queryParams();
        }

        /**
         * Asks the imagery host for a preview sized from the bounds and the pixel resolution, with
         * its longer side capped at 2000 pixels.
         */
        protected String previewUrl(String fileUrl, LatLngBounds bounds, float[] resolution) {
            int prefixIdx = fileUrl.indexOf("file/");
            int postfixIdx = fileUrl.indexOf("?");
            String tmpFile = fileUrl.substring(prefixIdx + 5, postfixIdx);

            // The coarser of the two resolutions is used for both axes, so each pixel covers the
            // same distance in both directions.
            float absResolution = Math.max(Math.abs(resolution[0]), Math.abs(resolution[1]));
            double width = bounds.southwest.longitude - bounds.northeast.longitude;
            // Example: a width of 0.05 and a height of 0.02 at resolution 0.00001 give w=5000 and
            // h=2000. The cap then gives aspectRatio 0.4, w=2000 and h=800.
            int w = (int) Math.round(Math.abs(width / absResolution));
            int h = (int) Math.round(Math.abs((bounds.southwest.latitude - bounds.northeast.latitude)/absResolution));
            // Limit the longer side to 2000 pixels, keeping the aspect ratio
            if (w > 2000 || h > 2000) {
                float aspectRatio = ((float) Math.min(w, h) / (float) Math.max(w, h));
                if (w > h) {
                    w = 2000;
                    h = (int)(w * aspectRatio);
                } else {
                    h = 2000;
                    w = (int)(h * aspectRatio);
                }
            }

            // The width and height are joined by a literal "+" in the size parameter.
            return imageryBase() + "preview.cgi/" + tmpFile + "?size=" + w + "+" + h;
        }

        protected String palettesUrl() {
            return baseUrl + "/sat/images/palettes?" + queryParams();
        }

        protected String tokenUrl() {
            return baseUrl + "/token?" + queryParams();
        }

        /**
         * Both ids are formatted with %d, so getUidValue and getDidValue must return integer
         * types.
         */
        protected String queryParams() {
            return String.format("user=%d&device=%d", identity.getUidValue(), identity.getDidValue());
        }

        /**
         * Accepts any 2xx status. Integer division makes 204/100 equal to 2 and 302/100 equal to
         * 3, so the floor call does not change the value.
         */
        protected boolean isSuccess(HttpClient.HttpResponse response) {
            double partition = (response.getResponseCode() / 100);
            return Math.floor(partition) == 2;
        }

        /**
         * Holds what parseBounds returns: the geographic bounds together with the two resolution
         * values.
         */
        class ImageBounds {
            public LatLngBounds bounds;
            public float[] resolution;

            public ImageBounds(LatLngBounds bounds, float[] resolution) {
                this.bounds = bounds;
                this.resolution = resolution;
            }
        }

        // Orders by grower, then image type, then newest first
        protected class ImageOrderComparator implements Comparator<ImageInfo> {
            @Override
            public int compare(ImageInfo j1, ImageInfo j2) {
                // Growers sort in ascending id order. The difference is compared with zero instead
                // of being cast to int, so large ids keep the right sign.
                if (j1.growerId != j2.growerId) {
                    return j1.growerId - j2.growerId > 0 ? 1 : -1;
                }

                if (!j1.imageType.equals(j2.imageType)) {
                    return j1.imageType.compareTo(j2.imageType);
                }

                // Dates sort in descending order, so within one grower and type the newest image
                // comes first.
                return j2.dateTaken - j1.dateTaken > 0 ? 1 : -1;
            }

            @Override
            public boolean equals(Object obj) {
                return false;
            }
        }
    }
}
