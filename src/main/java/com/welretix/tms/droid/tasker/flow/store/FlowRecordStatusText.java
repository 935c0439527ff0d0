/*
 * Supplies three localized status strings through the AppHost getters: getName gives the not-sent
 * text, getVersion the sending text and getPlatform the sent text. Each is read from the app
 * resources on every call.
 */
package com.welretix.tms.droid.tasker.flow.store;

import app.flow.AppHost;

import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.TaskerApp;

public class FlowRecordStatusText extends AppHost {

	static {
		new FlowRecordStatusText();
	}

	public static void touch() {
	}

    @Override
	public String getName() {
        return TaskerApp.getInstance().getResources().getString(
            StringIds.flowRecordStatusNotSent);
    }

    @Override
	public String getVersion() {
        return TaskerApp.getInstance().getResources().getString(
            StringIds.flowRecordStatusSending);
    }

    @Override
	public String getPlatform() {
        return TaskerApp.getInstance().getResources().getString(
            StringIds.flowRecordStatusSent);
    }
}
