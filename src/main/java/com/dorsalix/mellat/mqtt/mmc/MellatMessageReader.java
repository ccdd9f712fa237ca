/*
 * Receives push broadcasts whose "message" extra is JSON, parses them with Gson, and sends survey
 * payloads to handleSurvey and all others to handleMessage. Each handler decrypts the text with
 * the key from MessageStore, saves the entry, broadcasts it through the application controller,
 * and shows a notification unless the save returned 2. Payloads with a media URL are sorted by
 * file extension: video and audio are stored by URL only, while images are downloaded and written
 * to private storage on a background AsyncTask. onReceive sets the context and smsNo fields, which
 * the handlers and the task read later, so it must run before they do.
 */
package com.dorsalix.mellat.mqtt.mmc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.PowerManager;

import com.dorsalix.mellat.mqtt.NotificationHelper;
import com.dorsalix.mellat.utils.Cls_Controller;
import com.dorsalix.mellat.utils.IdGenerator;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.config.ChatMessage;
import app.config.PushPayload;
import app.config.SurveyMessage;
import app.config.types.MessageType;
import app.database.MessageStore;

public class MellatMessageReader extends BroadcastReceiver {
    private Cls_Controller app = null;
    private Context context;
    private Bitmap defaultImage;
    /**
     * Set from each payload in onReceive. handleMessage reads it for the duplicate check and for
     * every saved entry.
     */
    String smsNo;
    Gson gson = (new GsonBuilder()).create();
    private String token = "";

    private static int port = 11000;

    @Override
    public void onReceive(Context context, Intent intent) {
        PowerManager pMgr = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pMgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MQTT");
        try {
            wl.acquire();
            // Cached on the instance so later broadcasts reuse the controller.
            if (app == null) {
                app = (Cls_Controller) context.getApplicationContext();
            }

            String content = intent.getStringExtra("message");
            // Gson returns null for a null string, so a missing extra fails on the next call and
            // the outer catch handles it.
            PushPayload message =
                    gson.fromJson(content, PushPayload.class);
            this.context = context;
            smsNo = message.getSmsNo();
            // Survey payloads are parsed a second time from the same JSON as SurveyMessage, and
            // the raw JSON is kept on the object.
            if (message.getMessageType().equals(String.valueOf(MessageType.Survey.getNumVal()))) {
                SurveyMessage survey = gson.fromJson(String.valueOf(content), SurveyMessage.class);
                survey.setSurveyMessage(String.valueOf(content));
                handleSurvey(context, survey);
            } else {
                handleMessage(context, message);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            wl.release();
        }
    }

    private class SaveImageTask extends AsyncTask {
        long insertResult;

        public SaveImageTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] pp) {
            // execute(params) receives the String[] as its varargs array, so the runtime type is
            // String[] and this cast succeeds.
            return downloadAndSave((String[]) pp);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleResult((Bitmap) o);
        }

        // p: url, message, decoded text, type, smsNo, extension, url
        protected Bitmap downloadAndSave(String... p) {
            try {
                // On failure this is null. saveBitmap then throws from compress, and the catch
                // below returns null without saving anything.
                Bitmap bm = downloadBitmap(p[0]);
                String path = saveBitmap(bm);

                ChatMessage entry = new ChatMessage();
                entry.setMessage(p[1]);
                entry.setPath(path);
                entry.setSmsNo(p[4]);
                entry.setExtension(p[5]);
                entry.setUrl(p[6]);
                MessageStore crud = new MessageStore(context.getApplicationContext());
                crud.reopen();
                // A result of 2 suppresses the notification here, the same rule every save path in
                // this class follows.
                insertResult = crud.savePushMessage(entry);
                app.broadcastImage(context, p[2]);
                crud.close();
                if (insertResult != 2)
                    NotificationHelper.showMessageNotification(context, p[2], bm, p[3], p[5]);
                return bm;
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }

        protected void handleResult(Bitmap result) {
            // Only forwards to the base class. The bitmap is not used further.
            super.onPostExecute(result);

        }
    }

    private void handleMessage(Context context, PushPayload message) {
        if (app == null)
            app = (Cls_Controller) context.getApplicationContext();
        try {
            MessageStore crud = new MessageStore(context.getApplicationContext());
            String image = message.getImage();
            String msg = message.getData();
            String site = message.getSite();
            String flag = message.getChannel();
            String type = message.getMessageType();
            crud.reopen();
            // The local key. All stored messages are encrypted with it and decrypted with it.
            String key = crud.getKeyEnDe();
            String text = "";
            // Blank data leaves text empty, so the payload is kept only if it has an image.
            if (!msg.trim().equals("")) {
                if (type.equals("202")) {
                    // Decode with the server key, then store it encrypted with the local key
                    String serverKey = com.dorsalix.mellat.config.AppSettings.getEncodingKey(context);
                    text = app.decrypt(msg, serverKey);
                    // Rewriting the type to "0" puts a server-encoded message in the plain
                    // category below: no price extraction, and it goes through
                    // broadcastOtherMessage.
                    type = "0";
                    msg = app.encrypt(text, key);
                } else {
                    text = app.decrypt(msg, key);
                }

            }
            if (text.trim().equals("") && image.trim().equals(""))
                return;

            String date = "";
            String price = "";
            // Takes the first nn/nn/nn match and strips the slashes, e.g. "due 02/11/03" gives
            // date "021103".
            Pattern pattern = Pattern.compile("\\d{2}\\/\\d{2}\\/\\d{2}");
            Matcher matcher = pattern.matcher(text);
            try {
                if (matcher.find()) {
                    date = matcher.group();
                    try {
                        date = date.replace("/", "");
                    } catch (Exception ex) {
                    }
                }
            } catch (Exception ex) {
            }
            // Takes the first comma-grouped number and strips the commas, e.g. "balance 1,250,000"
            // matches "1,250,000" and gives price "1250000". This runs only for types other than
            // empty and "0".
            Pattern pricePattern = Pattern.compile("\\d{0,3},((\\d{3},?)+)");
            Matcher priceMatcher = pricePattern.matcher(text);
            try {
                if (!type.trim().equals("") && !type.trim().equals("0")) {
                    if (priceMatcher.find()) {
                        price = priceMatcher.group();
                        price = price.replace(",", "");
                    }
                }
            } catch (Exception ex) {
            }

            ChatMessage entry = new ChatMessage();
            if (!image.trim().equals("")) {
                // A media payload whose smsNo is already stored is not saved again. It is only
                // marked unread and rebroadcast.
                if (crud.hasPushWithSmsNo(smsNo)) {
                    crud.markPushUnread(smsNo);
                    app.broadcastImage(context, text);
                    return;
                }
                // Drops any query or fragment, then keeps the last path segment. For example,
                // "media/clip.mp4?v=1" gives "mp4". A name with no dot is returned whole.
                final String path[] = image.split("[?#]")[0].split("/");
                String extension = path[(path.length) - 1].substring(path[(path.length) - 1].lastIndexOf('.') + 1);
                switch (Cls_Controller.getFileType(extension)) {
                    case Video:

                        entry.setMessage(msg);
                        // Video is stored by URL with an empty path. Nothing is downloaded.
                        entry.setPath("");
                        entry.setSmsNo(smsNo);
                        entry.setExtension(extension);
                        entry.setUrl(image);
                        crud.reopen();
                        long result = crud.savePushMessage(entry);
                        app.broadcastImage(context, text);
                        crud.close();
                        if (result != 2)
                            NotificationHelper.showMessageNotification(context, text, null, type, extension);
                        break;
                    case Audio:
                        entry.setMessage(msg);
                        entry.setPath("");
                        entry.setSmsNo(smsNo);
                        entry.setExtension(extension);
                        entry.setUrl(image);
                        crud.reopen();
                        long ins = crud.savePushMessage(entry);
                        app.broadcastImage(context, text);
                        crud.close();
                        if (ins != 2)
                            NotificationHelper.showMessageNotification(context, text, null, type, extension);
                        break;
                    case Image:
                        // The order must match the p[] layout that downloadAndSave reads. The URL
                        // fills both p[0] and p[6].
                        String[] params ={ image, msg, text, type, smsNo, extension, image };
                        SaveImageTask task = new SaveImageTask();
                        // Saving and notifying happen after handleMessage returns. The task reads
                        // the context field at that later time.
                        task.execute(params);
                        break;
                    default:
                        break;
                }
            } else {
                // Text-only messages are stored still encrypted, together with the extracted date
                // and price.
                long result = crud.saveReceivedMessage(msg, site, type, flag, smsNo, date, price);
                if (type.trim().equals("") || type.trim().equals("0")) {
                    app.broadcastOtherMessage(context, text);
                } else {
                    app.broadcastMessage(context, text);
                }
                crud.close();
                if (result != 2)
                    NotificationHelper.showMessageNotification(context, text, defaultImage, type, "");
            }

        } catch (Exception ex) {

        }
    }

    private void handleSurvey(Context context, SurveyMessage survey) {
        if (app == null)
            app = (Cls_Controller) context.getApplicationContext();
        try {
            MessageStore crud = new MessageStore(context.getApplicationContext());
            String msg = survey.getDescription();
            String text = "";
            crud.reopen();
            String key = crud.getKeyEnDe();
            // The description is decrypted only to test for blank text and to build the broadcast
            // and notification. The whole survey object is what gets saved.
            text = app.decrypt(msg, key);
            if (text.trim().equals(""))
                return;

            long result = crud.saveSurvey(survey);
            app.broadcastSurveyMessage(context, text);
            crud.close();
            if (result != 2)
                NotificationHelper.showMessageNotification(context, text, defaultImage, "survey", "");

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Writes the bitmap as a quality-100 JPEG with a generated name into the app-private "profile"
     * directory. Returns its absolute path, or "" if opening or writing the file fails.
     */
    private String saveBitmap(Bitmap bm) {
        OutputStream outStream = null;
        try {
            ContextWrapper cw = new ContextWrapper(context.getApplicationContext());
            File file = cw.getDir("profile", Context.MODE_PRIVATE);
            if (!file.exists())
                file.mkdir();
            String fName = "payamresanmellat-" + IdGenerator.generate() + ".jpg";

            File imageFile = new File(file, fName);

            outStream = new FileOutputStream(imageFile);
            bm.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.flush();
            outStream.close();
            return imageFile.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns null if the URL fails to open or the stream fails to decode.
     */
    private Bitmap downloadBitmap(String imageUrl) {
        Bitmap bm = null;
        try {
            URL aURL = new URL(imageUrl);
            InputStream is = aURL.openStream();
            bm = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return bm;
    }

}
