/*
 * Pointer dialog anchored to the sync icon that shows the current sync message, a progress bar and
 * a percentage, plus an error icon for states 1 and 2. updateProgress merges incoming values into
 * the public fields, and updateViews copies those fields onto the views.
 */
package com.welretix.tms.droid.tasker.sync;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.ui.PointerDialog;

import com.welretix.droid.views.ImageViewButton;
import com.welretix.tms.droid.tasker.Layouts;
import com.welretix.tms.droid.tasker.ResourceIds;

public class SyncDialog extends PointerDialog {

	public Integer max;
	public Integer progress;
	public String message;
	public boolean indeterminate = true;
	
	private ProgressBar progressBar;
	private TextView messageView;
	private TextView percentageView;
	
	public SyncDialog(ImageViewButton icon, int state) {
		super(icon);
		setContentView(Layouts.sync_dialog_contents);
        progressBar = (ProgressBar) findViewById(ResourceIds.syncProgressBar);
        messageView = (TextView) findViewById(ResourceIds.syncMessage);
        percentageView = (TextView) findViewById(ResourceIds.syncPercentage);
        
        ImageView errorIcon = (ImageView)findViewById(ResourceIds.syncErrorIcon);
        errorIcon.setVisibility(state == 1 || state == 2 ? View.VISIBLE : View.GONE);
        
        updateViews();
        setUpdateOnLayout(true);
	}

    private void updateViews() {
    	// A null message keeps the text already shown.
    	if (message != null) {
    		messageView.setText(message);
    	}
        if (indeterminate) {
            progressBar.setVisibility(View.INVISIBLE);
            progressBar.setIndeterminate(true);
        }
        else {
        	progressBar.setVisibility(View.VISIBLE);
        	progressBar.setIndeterminate(false);
 			if (max != null) {
				progressBar.setMax(max);
			} 
			if (progress != null && max != null) {
				percentageView.setVisibility(View.VISIBLE);
				// Integer percent, truncated: progress 30 of max 120 gives 3000 / 120 = 25%.
				int percent = (progress * 100) / max;
				percentageView.setText(percent + "%");
				progressBar.setProgress(progress);
				return;
			}
        }
			
		// Reached when the dialog is indeterminate or max or progress is missing, so no stale
		// percentage stays visible.
		percentageView.setVisibility(View.GONE);			
    }

	/**
	 * Update the progress bar state and message.
	 */
	public void updateProgress(String message, boolean indeterminate, Integer max, Integer progress) {
		// A progress-only update keeps the earlier max, so max 120 followed by progress 60 still
		// shows 50%; max is cleared only when both are null or the update is indeterminate.
		if (max != null) {
			this.max = max;
		}
		else {
			if (progress == null) { 	
				this.max = null;
			}
		}
		this.progress = progress;
		if (message != null) {
		    this.message = message;
        }
		this.indeterminate = indeterminate;
		if (indeterminate) {
			this.max = null;
		}
		
		// The views are touched only after the constructor has looked them up.
		if (progressBar != null) {
			updateViews();
		}
	}


}
