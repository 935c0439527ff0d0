package com.welretix.tms.droid.tasker;

import android.preference.PreferenceManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import standin.server.TaskerServer;

/**
 * The app as the manifest names it, with its base URL setting pointed at a stand-in server that this test JVM runs
 * on a free port of 127.0.0.1 (its data: a copy of stubs/standin/server/data, so a test may change users or plans).
 */
public class StandInServerApp extends TestTaskerApplication {

    private static TaskerServer server;
    public static File data;

    /**
     * One server for the whole JVM, started on first use. It is synchronized so that two first
     * calls still start only one.
     */
    public static synchronized TaskerServer server() throws IOException {
        if (server == null) {
            data = Files.createTempDirectory("standin-data").toFile();
            for (File f : new File("stubs/standin/server/data").listFiles()) {
                Files.copy(f.toPath(), new File(data, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            // Port 0 lets the system pick a free port, and getBaseUrl carries it.
            server = new TaskerServer(0, data, Files.createTempDirectory("standin-store").toFile()).start();
        }
        return server;
    }

    @Override
    public void onCreate() {
        try {
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putString(getString(StringIds.pref_url_base_id), server().getBaseUrl()).commit();
            // each test meets the server's own map data and plans: the locations, records and GPS tracks an earlier test
            // sent are gone
            for (File kept : server().getStoreDir().listFiles())
                if (kept.getName().equals("locations.txt") || kept.getName().matches("(records|gps)_.*"))
                    kept.delete();
        } catch (IOException e) {
            // onCreate cannot throw a checked exception.
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
