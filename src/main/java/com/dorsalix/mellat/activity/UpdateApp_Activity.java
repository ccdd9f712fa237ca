/*
 * Offers and carries out an app update. onCreate marks the check, fills a list with the latest
 * version's feature descriptions, then either downloads at once when the update is mandatory or
 * asks the user first. startDownload checks the network, builds a cancellable progress dialog and
 * runs ApkDownloadTask, which streams the APK over HTTPS into the download folder on external
 * storage. On success onPostExecute rebuilds the same file path and launches the package
 * installer. versionName and fallbackVersion form the file name, so they must stay unchanged
 * between the download and the install.
 */
package com.dorsalix.mellat.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dorsalix.mellat.R;
import com.dorsalix.mellat.utils.Cls_Controller;
import com.dorsalix.mellat.utils.PersianDateConverter;
import app.security.ConfigPrefs;
import app.inbox.ui.VersionInfoAdapter;
import app.config.FeatureInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class UpdateApp_Activity extends BasePermissionActivity {

    /**
     * Created anew by each startDownload call and shared with ApkDownloadTask, which shows it,
     * updates it and dismisses it.
     */
    ProgressDialog progressDialog;
    Cls_Controller controller;
    /**
     * Version of the last feature entry read by loadVersionInfo. While it is empty,
     * fallbackVersion names the APK file instead.
     */
    String versionName = "";
    /**
     * Timestamp set in onCreate, used in the APK file name whenever versionName is empty.
     */
    String fallbackVersion = "";

    /**
     * On Lollipop and later, gives the status bar a solid colorPrimaryDark background; older
     * versions keep the default.
     */
    private void setupStatusBar() {
        Window window = this.getWindow();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // finally change the color
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_updateapp);
        setupStatusBar();

        // Taken once before any download, so the name doInBackground writes and the name
        // onPostExecute opens match.
        fallbackVersion = PersianDateConverter.currentTimestamp();
        markUpdateChecked();
        // The application object is cast to Cls_Controller, so the app's application class must be
        // that type or this throws ClassCastException.
        controller = (Cls_Controller) getApplicationContext();
        // Must run before a download can start, because it sets versionName, which the APK file
        // name depends on.
        loadVersionInfo();

        // A mandatory update skips the confirmation dialog and starts downloading immediately.
        if (ConfigPrefs.getUpdateMandatory(getApplicationContext()) == 1) {
            startDownload();
        } else {
            showUpdateDialog(this);
        }
    }

    /**
     * Choosing no finishes this activity; choosing yes calls startDownload.
     */
    public void showUpdateDialog(final Context context) {
        SweetAlertDialog finishdialog = new SweetAlertDialog(context, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
        finishdialog.setCustomImage(R.drawable.ic_file_download_black_48dp)
                .setTitleText(context.getString(R.string.app_upgrade_header))
                .setContentText(context.getString(R.string.app_upgrade_confirm))
                .setConfirmText(getString(R.string.caption_yes))
                .setCancelText(getString(R.string.caption_no))
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        finish();
                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        startDownload();
                    }
                })
                .show();
    }

    /**
     * Click handler with the View signature used for layout onClick bindings. It starts the same
     * download flow as the dialog.
     */
    public void imageButton_update_OnClick(View view) {
        startDownload();
    }

    void startDownload() {
        final ApkDownloadTask apkDownloader;

        // Without a network connection only an error dialog is shown, and no task or progress
        // dialog is created.
        if (controller.isNetworkConnected() == false) {
            Cls_Controller.showDialog(
                    this,
                    getApplicationContext().getString(R.string.error_internetConnection_title),
                    getApplicationContext().getString(R.string.error_internetConnection_message),
                    3
            );
        } else {
            this.progressDialog = new ProgressDialog(this, R.style.MyTheme_ProgressDialog);
            this.progressDialog.setMessage(getApplicationContext().getString(R.string.update_app));
            // A null number format hides the n/m counter, so the horizontal bar shows only the
            // percentage.
            this.progressDialog.setProgressNumberFormat(null);
            this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // The back key closes the dialog; stopping the task itself goes through the negative
            // button's listener below.
            this.progressDialog.setCancelable(true);
            this.progressDialog.setCanceledOnTouchOutside(false);
            // The task is created before the button so the button's listener can capture it in a
            // final local.
            apkDownloader = new ApkDownloadTask(UpdateApp_Activity.this);
            this.progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                    getApplicationContext().getString(R.string.caption_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // cancel(true) interrupts the worker thread. The read loop also checks
                            // isCancelled after each chunk and stops writing.
                            apkDownloader.cancel(true);
                        }
                    });

            // The stored last-version URL becomes params[0] of doInBackground.
            apkDownloader.execute(ConfigPrefs.getLastVersionUrl(getApplicationContext()));
        }
    }

    /* نسخه اطلاعات در لیستویوو  */
    void loadVersionInfo() {
        // Any exception in this block, such as a missing view, is caught and ignored, which leaves
        // the list empty and may leave versionName unset.
        try {

            ListView columnar_ListView_Info = findViewById(R.id.listView_Update_VersionInfo);
            TextView title_text_mainSms_API = findViewById(R.id.title_text_updateapp_versioninfo);
            ArrayList<String> messagesarray = new ArrayList();

            // With no cached entries a status request is sent first; the loop below then reads
            // whatever Cls_Controller.messages holds once that call returns.
            if (Cls_Controller.messages.size() == 0)
                this.controller.sendStatusRequest();

            // Each entry adds its description to the list. versionName ends as the version of the
            // last entry: entries for 2.1 then 2.2 leave 2.2.
            for (FeatureInfo current : Cls_Controller.messages) {
                messagesarray.add(current.getFeatureDesc());
                versionName = current.getVersionName();
            }

            // Sized to the list so toArray fills this array directly.
            String[] strArray = new String[messagesarray.size()];

            title_text_mainSms_API.setText(
                    getApplicationContext().getString(R.string.app_caption) + " " +
                            getApplicationContext().getString(R.string.varsionCaption) + " " +
                            versionName + " "
            );

            columnar_ListView_Info.setAdapter(new VersionInfoAdapter(UpdateApp_Activity.this, messagesarray.toArray(strArray), true));
        } catch (Exception e) {
        }

    }

    /**
     * Sets the login flag in ConfigPrefs to 1; onCreate calls this before loading anything else.
     */
    public void markUpdateChecked() {
        ConfigPrefs.setLoginFlag(getApplicationContext(), 1);
    }

    /**
     * Takes the URL string, publishes whole percentages, and returns null on success or an error
     * text otherwise. onPostExecute branches on that null.
     */
    class ApkDownloadTask extends AsyncTask<String, Integer, String> {
        /**
         * Used for the power service, the FileProvider URI and starting the installer.
         */
        private Context context;
        /**
         * Acquired in onPreExecute and released in onCancelled or onPostExecute, whichever of the
         * two runs.
         */
        private PowerManager.WakeLock wakeLock;

        public ApkDownloadTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... params) {
            InputStream input = null;
            FileOutputStream output = null;
            HttpsURLConnection connection = null;

            try {
                // A malformed URL throws here, and its text becomes the result through the catch
                // below.
                URL url = new URL(params[0]);
                // Creates the download folder on external storage if needed. The mkdirs result is
                // not checked, so a failure shows up later when the output stream is opened.
                File path = new File(Environment.getExternalStorageDirectory(), "download");
                path.mkdirs();
                // The name is app_name_en, an underscore, versionName or else fallbackVersion,
                // then _.apk; version 2.2 gives <app>_2.2_.apk. onPostExecute builds this same
                // path again.
                File apkAddress = new File(path,
                        getString(R.string.app_name_en) + "_" +
                                ((!versionName.equals("")) ? versionName :
                                        fallbackVersion)
                                + "_.apk"
                );
                // The cast assumes an https URL. Any other scheme gives a different connection
                // class, and the ClassCastException text is returned as the result.
                connection = (HttpsURLConnection) url.openConnection();

                // platform default trust managers verify the server certificate
                SSLContext sc = SSLContext.getInstance("TLS");
                sc.init(null, null, new SecureRandom());
                connection.setSSLSocketFactory(sc.getSocketFactory());

                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpsURLConnection.HTTP_OK) {
                    // A non-null result makes onPostExecute show the download error toast; no file
                    // has been opened at this point.
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }
                // this will be useful to display download percentage
                int fileLength = connection.getContentLength();
                input = connection.getInputStream();
                // The file is opened only after a 200 response, so an error reply never creates or
                // truncates the APK.
                output = new FileOutputStream(apkAddress);

                // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // stop when the task has been cancelled
                    if (isCancelled()) {
                        input.close();
                        // A cancelled task runs onCancelled instead of onPostExecute, so this null
                        // never reaches the installer branch. The partly written file stays on
                        // disk.
                        return null;
                    }
                    total += count;

                    // A percentage is published only when the server sent a length;
                    // getContentLength gives -1 when it is unknown. For example, 1,048,576 of
                    // 4,194,304 bytes gives 25. total is a long, so total * 100 does not overflow
                    // for large files.
                    if (fileLength > 0)
                        publishProgress((int) (total * 100 / fileLength));

                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // Any exception becomes its text as the result, which onPostExecute treats as a
                // failure.
                return e.toString();
            } finally {
                // Runs on every path: both streams are closed with close errors ignored, and the
                // connection is disconnected last.
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException ignored) {
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }

            // A null result here means the whole body was written.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // take CPU lock to prevent CPU from going off if the user
            // presses the power button during download
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU running with the screen off; its tag is the task's
            // class name.
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    getClass().getName());
            wakeLock.acquire();
            // Shown on the UI thread before doInBackground begins.
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // if we get here, length is known, now set indeterminate to false
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            // progress[0] is the 0 to 100 percentage from doInBackground, set against a maximum of
            // 100.
            progressDialog.setProgress(progress[0]);
        }

        @Override
        protected void onCancelled() {
            // A cancelled download never reaches onPostExecute.
            wakeLock.release();
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Released before the result is checked, so the lock is freed on both outcomes.
                wakeLock.release();
                progressDialog.dismiss();
                // Any non-null result, whether an HTTP status line or an exception text, counts as
                // a failed download.
                if (result != null) {
                    Cls_Controller.showToast(
                            UpdateApp_Activity.this,
                            getString(R.string.error_download),
                            Toast.LENGTH_SHORT
                    );

                } else {
                    Cls_Controller.showToast(
                           UpdateApp_Activity.this,
                            getString(R.string.finish_download),
                            Toast.LENGTH_SHORT
                    );

                    final Intent intent;
                    // Rebuilds the path written in doInBackground, relying on versionName and
                    // fallbackVersion being unchanged since then.
                    final File file = new File(
                            new File(Environment.getExternalStorageDirectory(), "download"),
                            getString(R.string.app_name_en) + "_" + ((!versionName.equals("")) ?
                                    versionName :
                                    fallbackVersion)
                                    + "_.apk"
                    );

                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                        Uri uri = FileProvider.getUriForFile(
                                context,
                                "com.dorsalix.mellat",
                                file
                        );

                        intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                        intent.setData(uri);
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    } else {
                        Uri uri = Uri.fromFile(file);

                        // Before N the installer is opened through ACTION_VIEW with a plain file
                        // URI and the package-archive MIME type.
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(uri, "application/vnd.android.package-archive");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }

                    // install new apk
                    context.startActivity(intent);
                }
            } catch (Exception e) {
                // Errors while building or launching the install intent end in the same toast as a
                // failed download.
                Cls_Controller.showToast(
                        UpdateApp_Activity.this,
                        getString(R.string.error_download),
                        Toast.LENGTH_SHORT);
            }
        }
    }

}
