package com.welretix.tms.droid.tasker.flow;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.welretix.tms.droid.tasker.TaskerApplication;

/**
 * The app's Application (TaskerApplication) as the flow tests run it: on a device the Firebase library's init
 * provider sets Firebase up before the app starts (the Maven build merges no library manifests), so it is done here.
 */
public class FlowTestApplication extends TaskerApplication {

    @Override
    public void onCreate() {
        if (FirebaseApp.getApps(this).isEmpty()) {
            FirebaseApp.initializeApp(this, new FirebaseOptions.Builder().setApplicationId("1:1000:android:1")
                    .setProjectId("tasker-test").setApiKey("test-key").setGcmSenderId("1000").build());
        }
        super.onCreate();
    }
}
