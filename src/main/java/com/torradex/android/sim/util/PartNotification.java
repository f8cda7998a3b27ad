/*
 * Builds a notification from a Note and posts it under the note's id. On Android O and later this
 * goes through the "game" channel, which is created first.
 */
package com.torradex.android.sim.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Posts local notifications; a tap opens the note's activity.
 */
public class PartNotification {

	/**
	 * On Android O and later the channel is created on every post; creating a channel that already
	 * exists does not add a second one.
	 */
	private static final String CHANNEL_ID = "game";

	public static class Note {
		int id;
		String title;
		String text;
		int smallIconResId;
		Class<?> uponClickActivity;

		public static Note create(int id, String title, String text, int smallIconResId, Class<?> uponClickActivity) {
			Note note = new Note();
			note.id = id;
			note.title = title;
			note.text = text;
			note.smallIconResId = smallIconResId;
			note.uponClickActivity = uponClickActivity;
			return note;
		}
	}

	public void create(Context ctx, Note note) {
		NotificationManager mgr = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			mgr.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Game", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(ctx, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(ctx);
		}
		builder.setSmallIcon(note.smallIconResId)
			.setContentTitle(note.title)
			.setContentText(note.text)
			.setAutoCancel(true);
		if (note.uponClickActivity != null) {
			Intent intent = new Intent(ctx, note.uponClickActivity);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The note id doubles as the PendingIntent request code, so notes with different ids
			// keep separate tap intents.
			builder.setContentIntent(PendingIntent.getActivity(ctx, note.id, intent, PendingIntent.FLAG_IMMUTABLE));
		}
		// Posting again with the same id replaces the earlier notification instead of adding one.
		mgr.notify(note.id, builder.build());
	}
}
