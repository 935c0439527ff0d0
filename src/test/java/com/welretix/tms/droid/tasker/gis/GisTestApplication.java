package com.welretix.tms.droid.tasker.gis;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.welretix.tms.droid.tasker.TaskerApplication;

/** The app's own Application, with Firebase set up first as the Firebase library's init provider does on a device. */
public class GisTestApplication extends TaskerApplication {
    @Override
    public void onCreate() {
        if (FirebaseApp.getApps(this).isEmpty()) {
            FirebaseApp.initializeApp(this, new FirebaseOptions.Builder().setApplicationId("1:1000:android:1")
                    .setProjectId("tasker-test").setApiKey("test-key").setGcmSenderId("1000").build());
        }
        super.onCreate();
    }
}
