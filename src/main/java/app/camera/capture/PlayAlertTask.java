package app.camera.capture;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;

import app.format.Logger;

/**
 * Plays the sound at the given URI (e.g. the default notification sound) off the main thread.
 * A sound that can't be played is logged and skipped.
 */
public class PlayAlertTask extends AsyncTask<Uri, Void, Void> {

    private final Context context;

    public PlayAlertTask(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    protected Void doInBackground(Uri... uris) {
        try {
            Ringtone ringtone = RingtoneManager.getRingtone(context, uris[0]);
            if (ringtone != null) {
                ringtone.play();
            }
        } catch (Exception e) {
            Logger.error(LogTags.playSoundError, e);
        }
        return null;
    }
}
