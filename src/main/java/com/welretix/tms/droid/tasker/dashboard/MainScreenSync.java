package com.welretix.tms.droid.tasker.dashboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welretix.tms.droid.tasker.Layouts;
import com.welretix.tms.droid.tasker.R;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.StringIds;

/**
 * The dashboard's sync panel: how many plot visits, photos and location tracks there are and how many of them are
 * synced; the counts fold away when the panel is collapsed (tap the header).
 */
public class MainScreenSync extends LinearLayout {

    /**
     * The visibility of this view is the expanded state; no other field holds it.
     */
    private final View counts;
    private final TextView visits;
    private final TextView media;
    private final TextView tracks;

    public MainScreenSync(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, Layouts.main_screen_sync, this);
        counts = findViewById(R.id.start_sync_counts);
        visits = (TextView) findViewById(R.id.start_sync_visits);
        media = (TextView) findViewById(R.id.start_sync_media);
        tracks = (TextView) findViewById(R.id.start_sync_tracks);
        // Tapping the header flips the panel between expanded and collapsed.
        findViewById(ResourceIds.syncStatusView).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setExpanded(!isExpanded());
            }
        });
    }

    public boolean isExpanded() {
        return counts.getVisibility() == VISIBLE;
    }

    public void setExpanded(boolean expanded) {
        counts.setVisibility(expanded ? VISIBLE : GONE);
        // The arrow turns 180 degrees while the counts show.
        findViewById(ResourceIds.syncExpanded).setRotation(expanded ? 180 : 0);
    }

    /**
     * Each pair is shown as its synced count against its total.
     */
    public void updateRecordCounts(int totalVisits, int syncedVisits, int totalMedia, int syncedMedia,
                                   int totalTracks, int syncedTracks) {
        visits.setText(countText(StringIds.main_data, syncedVisits, totalVisits));
        media.setText(countText(StringIds.main_images, syncedMedia, totalMedia));
        tracks.setText(countText(StringIds.main_locations, syncedTracks, totalTracks));
    }

    /**
     * The format gets its arguments in this order: label text, synced, total.
     * R.string.start_sync_count must take them in that order.
     */
    private String countText(int label, int synced, int total) {
        return getResources().getString(R.string.start_sync_count, getResources().getString(label), synced, total);
    }
}
