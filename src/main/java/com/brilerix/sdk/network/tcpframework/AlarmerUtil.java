/*
 * Schedules and cancels broadcast alarms through the system AlarmManager, using RTC_WAKEUP so the
 * device wakes when an alarm is due. Each method builds a PendingIntent with request code 0, and
 * the system treats PendingIntents with the same request code and matching intents as one. Because
 * of this, delAlarm cancels an alarm made by addAlarm with the same action string.
 */
package com.brilerix.sdk.network.tcpframework;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * 定时事件
 */
public class AlarmerUtil {
	/**
	 * 加入执行定时事件
	 * @param context
	 * @param cls
	 * @param action
	 * @param interval
	 */
	public static PendingIntent addRepeatingAlarm(Context context, Class<?> cls,  String action, long interval) {
		// The repeating alarm fires first after interval milliseconds and then every interval
		// milliseconds after that. For example, an interval of 60000 fires one minute from now and
		// then once each minute.
		AlarmManager am = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);

		// The intent names the receiver class directly, so cancelling this alarm needs an intent
		// built the same way.
		Intent intent = new Intent( context, cls);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, interval, pendingIntent);
		return pendingIntent;
	}
	/**
	 * 加入定时事件
	 * @param context
	 * @param action 事件标注
	 * @param interval 间隔时间
	 */
	public static PendingIntent addAlarm(Context context, String action, long interval) {
		AlarmManager am = (AlarmManager) context
				.getSystemService(context.ALARM_SERVICE);

		Intent intent = new Intent(action);
		PendingIntent pendingIntent = PendingIntent
				.getBroadcast(context, 0, intent, 0);
		// This alarm fires only once, interval milliseconds after the current wall-clock time.
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval,
				pendingIntent);
		return pendingIntent;
	}

	/*
	 * 删除定时事件
	 */
	public static void delAlarm(Context context, String action) {
		// This intent must equal the one passed to addAlarm, with the same action, request code 0
		// and no extras, for cancel to find the pending alarm.
		Intent intent = new Intent(action);
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
		AlarmManager am = (AlarmManager) context
				.getSystemService(context.ALARM_SERVICE);
		am.cancel(sender);

	}

}
