package vn.pellerio.bomgame.service;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class ServiceUtil {

	/**
	 * True when a service of the given class is running in this app.
	 */
	public static boolean isRunning(Context context, Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service rather than a capped number.
		for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
			// Services are matched by class name only.
			if (serviceClass.getName().equals(info.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * After delayMs the alarm starts the calling service again with the action; a later call with
	 * the same action replaces the earlier alarm.
	 */
	public static void startSchedule(Context service, String action, long delayMs) {
		AlarmManager alarmManager = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
		// ELAPSED_REALTIME_WAKEUP counts time since boot and wakes the device when the alarm
		// fires. set() lets the system deliver the alarm later than the given time.
		alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delayMs,
				pendingIntentFor(service, action));
	}

	public static void stopSchedule(Context service, String action) {
		AlarmManager alarmManager = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntentFor(service, action));
	}

	private static PendingIntent pendingIntentFor(Context service, String action) {
		// The component and request code 0 are the same for every action, so only the action tells
		// alarms apart. stopSchedule must pass the same action to cancel the alarm.
		Intent intent = new Intent(service, service.getClass());
		intent.setAction(action);
		return PendingIntent.getService(service, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
}
