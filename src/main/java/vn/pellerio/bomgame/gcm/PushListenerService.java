package vn.pellerio.bomgame.gcm;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;

import vn.pellerio.bomgame.manager.HandlerNotification;

/**
 * Receives the server's pushes. A push's "msg" and "url" become the app notification's message
 * and link; the notification is reported active, so each screen change rebuilds it for the screen
 * in front, and it is posted now.
 */
public class PushListenerService extends GcmListenerService {

	@Override
	public void onMessageReceived(String from, Bundle data) {
		// The singleton is filled before the broadcast, so receivers rebuilding the notification
		// read the new message and link.
		HandlerNotification notification = HandlerNotification.getInstance();
		// getString gives null for a missing key.
		notification.setMsg(data.getString("msg"));
		notification.setUrl(data.getString("url"));
		sendBroadcast(new Intent("vn.pellerio.ivip.ACTION_NOTIFICATION_LISTENER").putExtra("notification_event", true));
		notification.updateNotification();
	}
}
