/*
 * Shows stored push media messages in a vertical RecyclerView and lets the user open, share, copy,
 * mark read or delete them. setupList loads the rows from MessageStore once per view. A gesture
 * detector fed from onInterceptTouchEvent turns single taps into onClick and long presses into a
 * contextual action mode, whose selection lives in the adapter. onMessage starts a DownloadTask
 * that saves the file to external storage, records its path in the store and reports progress in a
 * notification. The tab badge is recomputed from the store's unread count after each read change.
 */
package app.media.view;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import app.inbox.ui.MediaAdapter;
import app.database.MessageStore;
import app.config.ChatMessage;
import app.config.types.MessageType;
import app.listener.OnMessageListener;
import app.listener.OnItemActionListener;

import com.dorsalix.mellat.R;
import com.dorsalix.mellat.UC.CommentDialog;
import com.dorsalix.mellat.utils.BitmapLoader;
import com.dorsalix.mellat.utils.PersianDateConverter;
import com.dorsalix.mellat.utils.Cls_Controller;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

/**
 * The fragment is its own touch listener, click handler, action-mode callback and message and item
 * listener, so all these callbacks share the fields below.
 */
public class MediaFragment extends androidx.fragment.app.Fragment implements RecyclerView.OnItemTouchListener, View.OnClickListener, ActionMode.Callback, OnMessageListener, OnItemActionListener {
    /**
     * Holds both the rows and the current selection. It is created in setupList, so every handler
     * that uses it needs onCreateView to have run first.
     */
    public MediaAdapter adapter;
    /**
     * Registered in onCreateView for the DISPLAY_IMAGE action and unregistered in onDestroyView.
     */
    public final BroadcastReceiver messageReceiver = new MediaReceiver(this);
    public RecyclerView recyclerView;
    /**
     * Non-null only from the long press that starts selection until onDestroyActionMode. The tap
     * handlers check it to choose between toggling a row and opening it.
     */
    ActionMode actionMode;
    TabLayout.Tab badgeTab;
    /**
     * Badge text inside the custom view of the Media tab in the activity's TabLayout; refreshBadge
     * writes to it.
     */
    TextView badgeView;
    Cls_Controller controller;
    androidx.core.view.GestureDetectorCompat gestureDetector;
    /**
     * Reassigned by several handlers; each use reopens the store and closes it right after.
     */
    MessageStore database;
    private ArrayList<ChatMessage> mediaList;
    TabLayout tabLayout;
    /**
     * Image view of the dialog most recently opened by showImage; each call replaces it.
     */
    private ImageView displayImage;

    public MediaFragment() {
    }

    /**
     * Hands an existing local file to any app that views audio. A missing file only shows a toast,
     * so no intent is sent for a path that is gone.
     */
    private void openAudio(ChatMessage message) {
        File file = new File(message.getPath());
        if (file.exists()) {
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "audio/*");
            startActivity(intent);
        } else {
            Toast.makeText(getActivity(), getString(R.string.error_notfindfile), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Dispatches on the type Cls_Controller derives from the extension; any other type does
     * nothing.
     */
    private void openMedia(ChatMessage message) {
        switch (Cls_Controller.getFileType(message.getExtension())) {
            case Image: {
                showImage(message);
                break;
            }
            case Audio: {
                openAudio(message);
                break;
            }
            case Video: {
                openVideo(message);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Opens a cancelable, title-less, full-screen dialog and passes the display's width and height
     * to decodeSampledBitmap as the target size.
     */
    private void showImage(ChatMessage message) {
        CommentDialog commentdialog = new CommentDialog(getActivity());
        // requestWindowFeature must come before setContentView, because Android rejects feature
        // requests once content has been added.
        commentdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        commentdialog.setContentView(R.layout.frm_mediaview);
        commentdialog.setCancelable(true);
        // The window size is set after the content, so the dialog fills the screen instead of
        // wrapping the image.
        commentdialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        displayImage = (ImageView) commentdialog.findViewById(R.id.display_image);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        displayImage.setVisibility(View.VISIBLE);

        Point size = new Point();
        // getSize reports the usable app area in pixels, e.g. 1080 by 1920 on a portrait phone;
        // these two numbers become the decode target.
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        BitmapLoader bitmapLoader = new BitmapLoader();
        Bitmap bitmap = bitmapLoader.decodeSampledBitmap(message.getPath(), width, height);
        displayImage.setImageBitmap(bitmap);

        commentdialog.show();
    }

    private void openVideo(ChatMessage message) {
        File file = new File(message.getPath());
        if (file.exists()) {
            Uri uri = Uri.fromFile(file);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setDataAndType(uri, "video/*");
            startActivity(intent);
        } else {
            Toast.makeText(getActivity(), getString(R.string.error_notfindfile), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reads every push message in one open, read and close on the store, then wires the adapter,
     * the layout manager and the gesture detector. The detector must exist before touches arrive,
     * because onInterceptTouchEvent calls it unconditionally.
     */
    final void setupList() {
        mediaList = new ArrayList<>();
        database = new MessageStore(getActivity());
        database.reopen();
        mediaList = database.getAllPushMessages();
        database.close();
        adapter = new MediaAdapter(getActivity(), mediaList, this, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        // Tells RecyclerView that adapter changes do not change its own size, so it can skip
        // relaying out itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        // Touches are intercepted at list level rather than through per-row listeners; taps reach
        // onClick through GestureListener.
        recyclerView.addOnItemTouchListener(this);
        gestureDetector = new androidx.core.view.GestureDetectorCompat(getActivity(), new GestureListener());
    }

    /**
     * The title is the selected count followed by a caption, e.g. three rows give "3 " plus the
     * caption string. It requires an active action mode.
     */
    private void updateSelectionTitle() {
        String title = String.valueOf(adapter.getSelectedCount() + " " + getString(R.string.caption_select));
        actionMode.setTitle(title);
    }

    /**
     * Flips one row in the adapter's selection and then sets the same title as
     * updateSelectionTitle, so it may run only while actionMode is non-null.
     */
    private void toggleItem(int position) {
        adapter.toggleSelection(position);
        String title = String.valueOf(adapter.getSelectedCount() + " " + getString(R.string.caption_select));
        actionMode.setTitle(title);
    }

    /**
     * Reads the unread count from the store as a string and shows the badge unless that string is
     * exactly "0". Reaching "0" also removes the download notification.
     */
    final void refreshBadge() {
        database.reopen();
        String counter = database.getUnreadPushCount();
        database.close();
        badgeView.setText(counter + "");
        if (!counter.equals("0")) {
            badgeView.setVisibility(View.VISIBLE);
        } else {
            badgeView.setVisibility(View.GONE);
            cancelDownloadNotification();
        }
    }

    /**
     * Redraws the rows from the adapter's in-memory list, such as read states changed there; it
     * does not reload from the store.
     */
    @Override
    public void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs the registration in onCreateView.
        try {
            // If registration failed in onCreateView, unregisterReceiver throws
            // IllegalArgumentException, and the empty catch absorbs it.
            getActivity().unregisterReceiver(messageReceiver);
        } catch (Exception ignore) {
        }
    }

    /**
     * Expects the hosting activity to already hold its TabLayout with a custom view at the Media
     * tab index; otherwise the badge lookup throws a NullPointerException.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_media, container, false);
        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view_media);
        tabLayout = (TabLayout) getActivity().findViewById(R.id.tabs);
        // The Media type's numeric value doubles as its tab index.
        badgeTab = tabLayout.getTabAt(MessageType.Media.getNumVal());
        badgeView = (TextView) badgeTab.getCustomView().findViewById(R.id.badge);
        try {
            // While the view exists, broadcasts with this action reach MediaReceiver, which was
            // given this fragment.
            getActivity().registerReceiver(messageReceiver, new IntentFilter("com.dorsalix.mellat.DISPLAY_IMAGE"));
        } catch (Exception ignore) {
        }
        // The application object is cast to Cls_Controller; DownloadTask uses it to broadcast once
        // a file is saved.
        controller = (Cls_Controller) getActivity().getApplicationContext();
        // Runs last because it needs the recyclerView found above.
        setupList();
        return v;
    }

    /**
     * Left empty because onInterceptTouchEvent never claims a gesture, so RecyclerView never
     * routes events here.
     */
    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    /**
     * Images are re-encoded as PNG into one fixed file in a share folder on external storage, so
     * each share overwrites the last one. Audio and video are shared from their own path with a
     * wildcard type, and other types do nothing.
     */
    void shareFile(String path, String extension) {
        File mediaStorage;

        mediaStorage = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Share_File_sampleapp/");
        // Creates the folder and any missing parents; a folder that already exists is left as it
        // is.
        mediaStorage.mkdirs();

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        switch (Cls_Controller.getFileType(extension)) {
            case Image:
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                File f = new File(mediaStorage, "sample_wallpaper.png");
                try {
                    shareIntent.setType("image/jpeg");
                    FileOutputStream fileOutputStream = new FileOutputStream(f);
                    // For PNG the quality value of 100 is ignored, since the format is lossless.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100,
                            fileOutputStream);

                    fileOutputStream.flush();
                    fileOutputStream.close();
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
                    startActivity(Intent
                            .createChooser(shareIntent, getResources().getString(R.string.share_via)));
                } catch (Exception e) {
                    // Any decode or write failure only prints the trace, including a null bitmap
                    // from an unreadable file, so no chooser appears.
                    e.printStackTrace();
                }
                break;
            case Audio:
            case Video:
                shareIntent.setType("*/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM,
                        Uri.fromFile(new File(path)));
                startActivity(Intent
                        .createChooser(shareIntent, getResources().getString(R.string.share_via)));
                break;
            default:
                break;
        }
    }

    /**
     * Starts a background download for an incoming file message, where textMsg carries the file
     * URL.
     */
    @Override
    public void onMessage(String textMsg, String fileName, String messageId) {
        // Argument order is URL, message id, extension, which DownloadTask reads as sURL[0], [1],
        // [2].
        String[] segments = textMsg.split("[?#]")[0].split("/");
        // extension is what follows the last dot of the URL's file name, without its query
        String ext = segments[segments.length - 1].substring(segments[segments.length - 1].lastIndexOf('.') + 1);
        new DownloadTask(getActivity()).execute(textMsg, messageId, ext);

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Feeds every event to the gesture detector but returns false, so scrolling and child views
     * still receive the events.
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Counterpart of onClick for adapter-driven actions. While selecting, it toggles the row and
     * ends the mode once nothing is selected. Otherwise it opens media only for rows already read
     * that have a non-empty path; unread rows are left to onClick, which marks them read.
     */
    @Override
    public void onItemAction(String TAG, View view, int position) {
        if (actionMode != null) {
            toggleItem(position);
            if (adapter.getSelectedCount() == 0) {
                // Finishing the mode runs onDestroyActionMode, which nulls actionMode and clears
                // the selection.
                actionMode.finish();
            }
        } else {
            try {
                try {
                    ChatMessage message = adapter.getItem(position);
                    if (!message.getWas_read().trim().equals("0")) {
                        if (message.getPath().equals("")) {
                            return;
                        }
                        openMedia(message);
                    }
                } catch (Exception e) {
                    // Any failure, such as a bad position or a null field, shows up as a long
                    // toast with the exception text.
                    Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_LONG).show();
                }
            } finally {
            }
        }
    }

    /**
     * Removes only the notification with this tag and id 0; both the tag and the id must match for
     * cancel to act on a notification.
     */
    void cancelDownloadNotification() {
        NotificationManager notificationManager = (NotificationManager) getActivity().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel("payamresan_media", 0);
    }

    /**
     * Handles the selection menu, where the keys of getSelectedItems are row positions. Copy,
     * share and mark read end the mode themselves, delete leaves that to the dialog's listeners,
     * and select all keeps the mode open. Any exception ends the mode and reports the item as
     * unhandled.
     */
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        try {
            switch (item.getItemId()) {
                case R.id.copy: {
                    SparseBooleanArray selected = adapter.getSelectedItems();
                    String pushMessage = "";
                    // SparseBooleanArray keys are sorted ascending, so this loop joins text in
                    // descending position order, each part prefixed with a newline; e.g. rows 1
                    // and 4 give "\nrow4\nrow1".
                    for (int i = selected.size() - 1; i >= 0; i--) {
                        if (selected.valueAt(i)) {
                            ChatMessage message = adapter.getItem(selected.keyAt(i));
                            pushMessage += "\n" + message.getMessage();
                        }
                    }

                    // The text stays empty only when no entry is true, because each hit adds at
                    // least a newline.
                    if (!pushMessage.equals("")) {
                        ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clipData = ClipData.newPlainText("push text", pushMessage);
                        clipboardManager.setPrimaryClip(clipData);
                        Cls_Controller.showToast(getActivity(), getString(R.string.Copy_Message), Toast.LENGTH_SHORT);
                    }
                    mode.finish();
                    break;
                }
                case R.id.delete: {
                    SparseBooleanArray selected = adapter.getSelectedItems();
                    // The selection is captured now and handed to the confirm listener, because
                    // the dialog outlives this call.
                    SweetAlertDialog pdialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                    pdialog.setTitleText(getString(R.string.options_delete))
                            .setContentText(getString(R.string.confirm_delete_caption))
                            .setConfirmText(getString(R.string.caption_yes))
                            .setCancelText(getString(R.string.caption_no))
                            .showCancelButton(true)
                            .setCancelClickListener(new ActionModeDismissListener(this, mode))
                            .setConfirmClickListener(new DeleteSelectedListener(this, selected, mode))
                            .show();
                    // Returns without finishing the mode; the dialog's listeners decide when the
                    // mode ends.
                    return true;
                }

                case R.id.share: {
                    SparseBooleanArray selected = adapter.getSelectedItems();
                    // Only the first key is shared, and because keys are sorted this is the lowest
                    // selected position.
                    ChatMessage message = adapter.getItem(selected.keyAt(0));
                    String medidaPath = message.getPath();
                    File file = new File(medidaPath);
                    if (file.exists()) {
                        shareFile(message.getPath(), message.getExtension());
                    } else {
                        Toast.makeText(this.getActivity(), this.getString(R.string.error_notfindfile), Toast.LENGTH_LONG).show();
                    }
                    mode.finish();
                    return true;
                }

                case R.id.select_all:
                    // Clearing first makes the toggle loop select every row instead of flipping
                    // rows that were already chosen.
                    adapter.clearSelection();
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        adapter.toggleSelection(i);
                    }
                    // With an empty list nothing is selected, and the title is left unchanged.
                    if (adapter.getSelectedCount() != 0) {
                        updateSelectionTitle();
                    }
                    return true;
                case R.id.select_read: {
                    // Marks each selected message read, opening and closing the store once per
                    // message, under a cancelable progress dialog.
                    SparseBooleanArray selected = adapter.getSelectedItems();
                    try {
                        SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
                        dialog.setCancelable(true);
                        dialog.setTitleText(getActivity().getApplicationContext().getString(R.string.Progress_Wait));
                        dialog.show();

                        for (int i = selected.size() - 1; i >= 0; i--) {
                            if (selected.valueAt(i)) {
                                ChatMessage message = adapter.getItem(selected.keyAt(i));
                                database = new MessageStore(getActivity());
                                database.reopen();
                                database.markPushRead(message.getId());
                                database.close();
                                // Keeps the adapter's row in step with the store without reloading
                                // the list.
                                message.setWas_read("1");
                            }
                        }
                        // Runs after the loop, so a single query gives the badge all the new
                        // reads.
                        refreshBadge();
                        mode.finish();
                        dialog.dismiss();
                    } catch (Exception ignore) {
                        // On failure only the mode is finished; the progress dialog is not
                        // dismissed on this path.
                        mode.finish();
                    }
                    return true;
                }
                default:
                    return false;
            }
        } catch (Exception e) {
            mode.finish();
            return false;
        }
        // Reached only by the copy branch, the one case that breaks out of the switch.
        return true;
    }

    /**
     * Called from GestureListener with the tapped row view. While selecting, it toggles like
     * onItemAction. Otherwise it acts only on unread rows: it marks them read in the store,
     * updates the row's icon and background in place, refreshes the badge and opens images right
     * away, while other types are only marked read.
     */
    @Override
    public void onClick(View v) {
        // The position comes from the tapped view, not from the event coordinates.
        int idx = recyclerView.getChildAdapterPosition(v);
        if (actionMode != null) {
            toggleItem(idx);
            if (adapter.getSelectedCount() == 0) {
                actionMode.finish();
            }
        } else {
            try {
                try {
                    ChatMessage message = adapter.getItem(idx);
                    if (message.getWas_read().trim().equals("0")) {
                        database = new MessageStore(getActivity());
                        database.reopen();
                        database.markPushRead(message.getId());
                        database.close();
                        ImageView img = (ImageView) v.findViewById(R.id.img_image_icon2);
                        RelativeLayout item = (RelativeLayout) v.findViewById(R.id.RelativeLayout_image);
                        img.setImageResource(R.drawable.ic_drafts_white_36dp);
                        message.setWas_read("1");
                        // The row views are changed directly rather than through
                        // notifyItemChanged, so the new state shows without a rebind.
                        item.setBackgroundResource(R.drawable.statelist_item_background);
                        refreshBadge();
                        switch (Cls_Controller.getFileType(message.getExtension())) {
                            case Image: {
                                showImage(message);
                                break;
                            }
                            default: {
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_LONG).show();
                }
            } finally {
            }
        }
    }

    /**
     * Inflates the selection menu; returning true is what lets the mode start.
     */
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.selection_menu, menu);
        return true;
    }

    /**
     * Runs on every way the mode can finish, resetting actionMode so that taps open items again.
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        actionMode = null;
        adapter.clearSelection();
    }

    /**
     * Forces all five selection actions onto the bar instead of into an overflow menu.
     */
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        menu.findItem(R.id.delete).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.findItem(R.id.share).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.findItem(R.id.select_all).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.findItem(R.id.copy).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.findItem(R.id.select_read).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return false;
    }

    /**
     * Downloads one file over HTTPS on a background thread. execute takes the URL, the message id
     * and the extension, in that order. The result is null on success, "error" on any exception,
     * or a status string for a non-200 reply, and onPostExecute turns it into a notification.
     */
    class DownloadTask extends AsyncTask<String, Integer, String> {

        /**
         * Set up in onPreExecute and reused by the progress and completion callbacks on the UI
         * thread.
         */
        NotificationManager notificationManager;
        androidx.core.app.NotificationCompat.Builder builder;
        /**
         * Also serves as the notification tag; it stays empty until doInBackground names the file.
         */
        String fileName = "";
        /**
         * Kept so the completion strings and the store can be reached through this context.
         */
        private Context context;

        public DownloadTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... sURL) {


            InputStream input = null;
            FileOutputStream output = null;
            HttpsURLConnection connection = null;
            try {
                URL url = new URL(sURL[0]);
                // The cast limits the task to https URLs: an http URL gives a different connection
                // class, and the ClassCastException becomes "error".
                connection = (HttpsURLConnection) url.openConnection();

                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error
                // report
                // instead of the file
                if (connection.getResponseCode() != HttpsURLConnection.HTTP_OK) {
                    // This string matches neither null nor "error" in onPostExecute, so the
                    // notification is left as it was.
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();

                }

                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                // download the file
                input = connection.getInputStream();
                // The timestamp in the name keeps successive downloads from overwriting one
                // another, e.g. "sampleapp-<timestamp>.jpg".
                fileName = "sampleapp-" + PersianDateConverter.currentTimestamp() + "." + sURL[2];
                String PATH = Environment.getExternalStorageDirectory()
                        + File.separator
                        + "SampleAppMedia";
                File path = new File(PATH);
                // mkdir creates only the last folder and returns false if it already exists; the
                // code carries on either way.
                path.mkdir();
                File file = new File(path, fileName);

                output = new FileOutputStream(file);
                // Copies in 4 KB chunks.
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // allow canceling
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    // Example: 1,048,576 bytes read of 4,194,304 gives 25 percent. total is a
                    // long, so total * 100 does not overflow on large files.
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
                // After the copy, the store's row for this message id gets the saved path and
                // extension.
                ChatMessage message = new ChatMessage();
                message.setId(sURL[1]);
                message.setPath(file.getAbsolutePath());
                message.setExtension(sURL[2]);
                MessageStore database = new MessageStore(context.getApplicationContext());
                database.reopen();
                database.updatePushFile(message);

                // Uses the enclosing fragment's controller, so onCreateView must have run; the
                // broadcast carries the source URL.
                controller.broadcastImage(context, sURL[0]);

                database.close();

            } catch (Exception e) {
                // Any failure, including file or store errors, collapses into the single "error"
                // result.
                return "error";
            } finally {
                // Runs on every return above, including the early status and cancel returns, so
                // the streams and the connection are always released.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
            }
            // A null result tells onPostExecute that the download succeeded.
            return null;
        }

        /**
         * Builds the notification shared by the later callbacks. It runs on the UI thread before
         * the download starts, while getActivity is still available.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            builder = new androidx.core.app.NotificationCompat.Builder(getActivity());
            builder.setContentTitle(getActivity().getString(R.string.app_caption));
            builder.setContentText((CharSequence) getActivity().getString(R.string.download_file));
            builder.setSmallIcon(android.R.drawable.stat_sys_download);
            // 1 equals NotificationCompat.PRIORITY_HIGH.
            builder.setPriority(1);
        }

        @Override
        protected void onPostExecute(String result) {
            // On success the progress notice is replaced by a finished one under the same
            // file-name tag.
            if (result == null) {
                notificationManager.cancel(fileName, 0);
                builder.setContentText((CharSequence) context.getString(R.string.finish_download));
                builder.setSmallIcon(com.dorsalix.mellat.R.drawable.ic_launcher);
                // Passing zero for both max and progress removes the bar.
                builder.setProgress(0, 0, false);
                notificationManager.notify(fileName, 0, builder.build());
            } else if (result.equals("error")) {
                notificationManager.cancel(fileName, 0);
                builder.setContentText((CharSequence) context.getString(R.string.error_download));
                builder.setSmallIcon(R.drawable.ic_launcher);
                builder.setProgress(0, 0, false);
                // Errors post under the fixed tag "error", so a later error notice replaces an
                // earlier one.
                notificationManager.notify("error", 0, builder.build());
            }
        }

        /**
         * Each percent update reposts under the file-name tag, which replaces the previous notice
         * instead of stacking a new one.
         */
        @Override
        protected void onProgressUpdate(Integer... progress) {
            builder.setProgress(100, progress[0], false);
            notificationManager.notify(fileName, 0, builder.build());
        }
    }

    /**
     * Maps gestures on the RecyclerView to the rows beneath them; touches outside any row are
     * ignored.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Fires only once a double tap has been ruled out, so onClick sees a tap slightly later
         * than the raw touch-up.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (child != null)
                onClick(child);
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            // Ignored while a mode is active, so a second long press neither restarts the mode nor
            // toggles another row, and below the last row, where there is no row to select.
            if (actionMode != null || child == null) {
                return;
            }
            // Assigned before toggleItem, which sets the title through actionMode.
            actionMode = getActivity().startActionMode(MediaFragment.this);
            int idx = recyclerView.getChildAdapterPosition(child);
            toggleItem(idx);
            super.onLongPress(e);
        }
    }
}
