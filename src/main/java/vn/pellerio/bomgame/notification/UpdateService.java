package vn.pellerio.bomgame.notification;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Started by a tap on the app notification (HandlerNotification). It hands the notification's
 * id, msg and url to the screen in front as the "update_notification" broadcast (extras id,
 * nl_msg, nl_url), which that screen shows as a dialog, and reports the notification no longer
 * active.
 */
public class UpdateService extends IntentService {

	public UpdateService() {
		super("UpdateService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Intent notification = new Intent("update_notification");
		// The id is 0 when the tap intent carries none, and a missing msg or url arrives as null.
		notification.putExtra("id", intent.getIntExtra("id", 0));
		notification.putExtra("nl_msg", intent.getStringExtra("msg"));
		notification.putExtra("nl_url", intent.getStringExtra("url"));
		// A local broadcast reaches only receivers inside this app. The listener broadcast below
		// is an ordinary system broadcast.
		LocalBroadcastManager.getInstance(this).sendBroadcast(notification);
		// the tap ends the notification (it is auto-cancelled), so screen changes no longer post it
		sendBroadcast(new Intent("vn.pellerio.ivip.ACTION_NOTIFICATION_LISTENER").putExtra("notification_event", false));
	}
}
