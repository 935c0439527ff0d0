/*
 * Supplies the flow runtime's file storage, rooted in the app's private files directory. The
 * application context is kept rather than the given one.
 */
package com.welretix.tms.droid.tasker.flow.store;

import android.content.Context;

import app.flow.ScreenContext;

import com.welretix.tms.droid.tasker.flow.FileBackedFlowRuntime;

import java.io.File;

public class AppFlowStorage extends FileBackedFlowRuntime {

	private final Context applicationContext;

	public AppFlowStorage(final Context ctx, final ScreenContext store, final boolean worker) {
		super(store, worker);
		this.applicationContext = ctx.getApplicationContext();
	}

	@Override
	public File getStorageDir() {
	    // The directory comes from the application context taken in the constructor, so it is the
	    // same whichever Activity or Service created this object.
	    return this.applicationContext.getFilesDir();
	}

}
