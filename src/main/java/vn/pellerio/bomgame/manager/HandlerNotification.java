/*
 * Posts and refreshes the app's single status-bar notification using the application context. An
 * activity registers the inner receiver in onCreate and removes it in onDestroy. Broadcasts on the
 * listener action tell the receiver whether notifications are active, and setUpClass or resetClass
 * re-post the notification only while that flag is set. updateNotification chooses the tap action
 * by whether aClass is null and always posts under NOTIFICATION_ID, so each post replaces the
 * previous one.
 */
package vn.pellerio.bomgame.manager;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import vn.pellerio.bomgame.app.GameApplication;
import vn.pellerio.bomgame.notification.UpdateService;
import vn.pellerio.bomgame.ui.activity.SplashActivity;
import vn.pellerio.ivip.R;

public class HandlerNotification {

	public static final int NOTIFICATION_ID = 1001;
	/**
	 * Lazily created by getInstance; the public constructor can still make separate instances,
	 * each with its own receiver and state.
	 */
	private static HandlerNotification instance;
	private final Context mContext = GameApplication.getAppContext();
	private String msg;
	private Class<?> aClass;
	private String url;
	/**
	 * Written only by the receiver; it stays false until the first broadcast arrives.
	 */
	private boolean notificationActive;
	private NotificationReceiver nReceiver;

	public static synchronized HandlerNotification getInstance() {
		if (instance == null) {
			instance = new HandlerNotification();
		}
		return instance;
	}

	public HandlerNotification() {
		init();
	}
	
	private void init(){
		try {
			nReceiver = new NotificationReceiver();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}  
	}
	
	public void onCreate(Activity activity) {
		IntentFilter filter = new IntentFilter();
		filter.addAction("vn.pellerio.ivip.ACTION_NOTIFICATION_LISTENER");
		// Each onCreate must be paired with onDestroy on the same activity, since unregistering a
		// receiver that was never registered throws.
		activity.registerReceiver(nReceiver, filter);
	}

	public void onDestroy(Activity activity) {
		activity.unregisterReceiver(nReceiver);
	}

	public void setUpClass(Class<?> clzz) {
		setaClass(clzz);
		if (notificationActive) {
			updateNotification();
		}
	}

	public void resetClass() {
		setaClass(null);
		if (notificationActive) {
			updateNotification();
		}
	}

	public void updateNotification() {
		PendingIntent pendingIntent = null;
		// Only whether aClass is null matters here; its value does not pick the target. With no
		// class set, a tap reopens the splash screen and clears the activities above it; otherwise
		// a tap starts the update service with the stored message and URL.
		if (getaClass() == null) {
			Intent intent = new Intent(mContext, SplashActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		} else {
			pendingIntent = makeUpdateIntent(mContext, NOTIFICATION_ID, msg, url);
		}
		Uri soundRingTone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mContext)
		.setSmallIcon(R.drawable.icon)
		.setContentTitle("CVIP")
		.setContentText(getMsg())
		.setAutoCancel(true)
		.setSound(soundRingTone)
		.setContentIntent(pendingIntent);
		NotificationManager notificationManager = 
				(NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = notificationBuilder.build();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notificationManager.notify(NOTIFICATION_ID, notification);
	}

	private static PendingIntent makeUpdateIntent(Context context,
			int notificationId, String msg, String url) {
		Intent updateIntent = new Intent();
		updateIntent.setComponent(new ComponentName(context, UpdateService.class));
		updateIntent.putExtra("id", notificationId);
		updateIntent.putExtra("msg", msg);
		updateIntent.putExtra("url", url);
		// FLAG_UPDATE_CURRENT keeps one pending intent per request code and overwrites its extras,
		// so a later msg or url reaches the service.
		return PendingIntent.getService(context, notificationId,
				updateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Class<?> getaClass() {
		return aClass;
	}

	public void setaClass(Class<?> aClass) {
		this.aClass = aClass;
	}

	class NotificationReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Defaults to false when the extra is absent.
			notificationActive = intent.getExtras().getBoolean("notification_event");
		}
	}

}
