package com.veltador.in;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.widget.Toast;

/**
 * Downloads the newer database from the app's server into the files directory, where
 * DatabaseAdapter opens it. DownloaderThread does the work and reports to activityHandler:
 * 1004 connecting (obj the URL), 1000 size (arg1 KB, obj the file name), 1002 progress (arg1 KB
 * done), 1001 done, 1005 error (obj the text).
 */
public class AndroidFileDownloader extends ActionBarActivity {

    private ProgressDialog progressDialog;
    private DownloaderThread downloaderThread;

    public Handler activityHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1004:
                    progressDialog.setMessage("Connecting to " + msg.obj);
                    break;
                case 1000:
                    progressDialog.setMessage("Downloading " + msg.obj);
                    progressDialog.setMax(msg.arg1);
                    break;
                case 1002:
                    progressDialog.setProgress(msg.arg1);
                    break;
                case 1001:
                    progressDialog.dismiss();
                    Toast.makeText(AndroidFileDownloader.this, "Database updated", Toast.LENGTH_LONG).show();
                    finish();
                    break;
                case 1005:
                    progressDialog.dismiss();
                    Toast.makeText(AndroidFileDownloader.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Database Update");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgressNumberFormat("%1d / %2d KB");
        // a dialog shown without a message has no message line for the handler's texts
        progressDialog.setMessage("Connecting");
        // Cancelling stops the thread, which then deletes the partial file, and DatabaseAdapter
        // copies the bundled database again.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                downloaderThread.interrupt();
                finish();
            }
        });
        progressDialog.show();
        downloaderThread = new DownloaderThread(this, "https://railapp.example/irt/json/" + DatabaseAdapter.DB_NAME);
        downloaderThread.start();
    }
}
