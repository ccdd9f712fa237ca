/*
 * Refreshes OtherMessageFragment when a message broadcast arrives. It reads the "message" extra
 * and holds the controller's wake lock while a long toast is shown for one of three status texts.
 * It then rebuilds the list and the tab badge through the fragment.
 */
package app.media.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.dorsalix.mellat.R;

// RECEIVER TO RELOAD MESSAGES AND BADGE WHEN A MESSAGE BROADCAST ARRIVES

class MessageToastReceiver extends BroadcastReceiver {
    final OtherMessageFragment fragment;

    MessageToastReceiver(OtherMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String newMessage = intent.getExtras().getString("message");

        fragment.controller.acquireWakeLock(fragment.getActivity());

        // Any other text, such as an ordinary message, shows no toast but still triggers the
        // reload below.
        if (newMessage.equals(fragment.getActivity().getString(R.string.server_registered)) || newMessage.equals(fragment.getActivity().getString(R.string.payamresan_welcome)) || newMessage.equals(fragment.getActivity().getString(R.string.error_connection_server))) {
            Toast.makeText(fragment.getActivity(), newMessage, Toast.LENGTH_LONG).show();
        }

        fragment.controller.releaseWakeLock();

        fragment.setupRecycler();
        fragment.updateBadge();
    }
}
