package app.pdf;

import android.content.Intent;

import maker.pdf.converter.StartApplication;

/**
 * Sends the given broadcast action through the application, e.g. "LOADDING_FILES" when the file
 * scan has found files.
 */
public class LoadingFilesTask implements Runnable {
    public final StartApplication app;
    public final String action;

    public LoadingFilesTask(StartApplication app, String action) {
        this.app = app;
        this.action = action;
    }

    @Override
    public void run() {
        app.sendBroadcast(new Intent(action));
    }
}
