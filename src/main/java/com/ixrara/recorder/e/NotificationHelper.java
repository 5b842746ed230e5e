/*
 * Posts and updates two notifications. The recording notification (id 111000) has Start and Stop
 * actions that broadcast to RecordingBroadcastReceiver, and a separate tap-to-open notification
 * uses id 222000. The manager and builder for each are cached in static fields and reused, so
 * builder changes carry into later posts until cancelRecordingNotification clears the recording
 * pair. updateRecordingNotification runs showRecordingNotification first when nothing is cached.
 * Every content tap opens MainActivity, brought to the front if it is already running.
 */
package com.ixrara.recorder.e;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.ixrara.recorder.broadcastreceiver.RecordingBroadcastReceiver;
import com.ixrara.recorder.live.R;
import com.ixrara.recorder.view.App;
import com.ixrara.recorder.view.activity.MainActivity;

public class NotificationHelper {
    /**
     * Null until the first show, and set back to null by cancelRecordingNotification.
     */
    private static NotificationManager notificationManager;
    private static NotificationManager secondaryNotificationManager;
    private static NotificationCompat.Builder builder;
    /**
     * Filled by showPressNotification and never cleared in this class.
     */
    private static NotificationCompat.Builder secondaryBuilder;
    public static String channelId = "channel_id_record";
    public static String actionStart = "ACTION_IS_START";
    public static String actionStop = "ACTION_IS_STOP";

    /**
     * Channels exist only from Android O; on older versions this does nothing. Creating a channel
     * again with an existing id is allowed, and the system keeps the user's settings for that
     * channel.
     */
    public static void createChannel(NotificationManager notificationManager, String channelId) {
        // Define the importance level of the notification
        int importance = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            importance = NotificationManager.IMPORTANCE_HIGH;
            // Create the notification channel object, passing in the channelId,
            // name, and importance
            NotificationChannel mChannel =
                    new NotificationChannel(channelId, App.getInstance().getString(R.string.my_notification), importance);

            // Set the notification channel description
            mChannel.setDescription(App.getInstance().getString(R.string.channel_des));

            // Set the color to use with the channel if lights are enabled. This only works if mNotificationChannel lights are enabled.
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);

            // Set the vibration pattern for notifications posted to the channel
            mChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            mChannel.enableVibration(true);

            // Finally create the notification channel
            notificationManager.createNotificationChannel(mChannel);
        }
    }


    /**
     * Each call posts under id 111000 and replaces the previous notification with that id. With
     * isRecording true, Start gets no intent, so tapping it does nothing, while Stop stays active.
     * With false, both buttons are active.
     */
    public static void showRecordingNotification(boolean isRecording, Context context) {
        if (notificationManager == null || builder == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            builder = new NotificationCompat.Builder(context, channelId);
        }
        createChannel(notificationManager, channelId);
        Intent mIntent = new Intent(context, MainActivity.class);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        PendingIntent mClick = PendingIntent.getActivity(context,
                111000,
                mIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(mClick);
        Intent startIntent = new Intent(context, RecordingBroadcastReceiver.class);
        startIntent.setAction(actionStart);
        Intent stopIntent = new Intent(context, RecordingBroadcastReceiver.class);
        stopIntent.setAction(actionStop);

        if (!PreferenceStore.getInstance(context).getBoolean("key_noti_show")) {
            builder.setAutoCancel(false);
        }

        builder.setContentTitle(context.getString(R.string.start_record_txt));
        // All three PendingIntents use request code 111000. Start and Stop stay distinct because
        // their intents differ in action, and the content intent is an activity intent, not a
        // broadcast.
        PendingIntent start = PendingIntent.getBroadcast(context, 111000, startIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent stop = PendingIntent.getBroadcast(context, 111000, stopIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_UPDATE_CURRENT);
        if (isRecording) {
            builder.addAction(R.drawable.play_rec_noti, context.getString(R.string.start), null);
            builder.addAction(R.drawable.stop_rec_noti, context.getString(R.string.stop), stop);
        } else {
            builder.addAction(R.drawable.play_rec_noti, context.getString(R.string.start), start);
            builder.addAction(R.drawable.stop_rec_noti, context.getString(R.string.stop), stop);
        }
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.start_recording);

        // The later call to setOngoing(true) runs only when key_noti_show is set.
        builder.setSmallIcon(R.drawable.start_recording)
                .setLargeIcon(bitmap)
                .setOngoing(false).setAutoCancel(false);

        if (PreferenceStore.getInstance(App.getInstance()).getBoolean("key_noti_show"))
            builder.setOngoing(true);

        notificationManager.notify(111000, builder.build());
    }

    /**
     * Switches the notification to the recording state with the start_recording raw sound. If
     * nothing is cached, it builds the notification in recording mode and posts it as ongoing with
     * a fixed English title. Otherwise it changes the title, clears the first action's intent and
     * reposts under the same id.
     */
    public static void updateRecordingNotification(Context context) {
        if (notificationManager == null || builder == null) {

            showRecordingNotification(true, context);

            Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/raw/start_recording");

            builder.setSound(soundUri);
            builder.setContentTitle("Start recording.......");
            builder.setOngoing(true);
            notificationManager.notify(111000, builder.build());
            return;
        }

        Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/raw/start_recording");

        builder.setSound(soundUri);
        builder.setContentTitle(context.getString(R.string.start_record));
        // mActions keeps actions in the order addAction added them, so index 0 is Start. A builder
        // exists only after showRecordingNotification, which always adds actions, so the index is
        // present here.
        builder.mActions.get(0).actionIntent = null;

        notificationManager.notify(111000, builder.build());
    }

    /**
     * Cancels first, so the next show starts from a fresh builder without the old actions. It then
     * optionally posts the press notification and, when key_noti_show is set, posts the idle
     * recording notification with both actions active.
     */
    public static void refreshNotification(Context context, boolean showPress) {
        cancelRecordingNotification();
        if (showPress)
            showPressNotification(context);
        if (PreferenceStore.getInstance(App.getInstance()).getBoolean("key_noti_show"))
            showRecordingNotification(false, context);

    }

    /**
     * Does nothing if no recording notification was shown, and leaves the press notification
     * untouched.
     */
    public static void cancelRecordingNotification() {
        if (notificationManager != null) {
            notificationManager.cancel(111000);
            notificationManager = null;
            builder = null;

        }
    }

    /**
     * Uses its own channel and id 222000, so it sits beside the recording notification. It is
     * auto-cancelled, so a tap opens MainActivity and removes it.
     */
    public static void showPressNotification(Context context) {
        if (secondaryNotificationManager == null || secondaryBuilder == null) {
            secondaryNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            secondaryBuilder = new NotificationCompat.Builder(context, "channel_id_record_2");
        }
        createChannel(secondaryNotificationManager, "channel_id_record_2");
        Intent mIntent = new Intent(context, MainActivity.class);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        PendingIntent mClick = PendingIntent.getActivity(context,
                222000,
                mIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_UPDATE_CURRENT);


        secondaryBuilder.setContentIntent(mClick);

        secondaryBuilder.setContentTitle(context.getString(R.string.press_show));
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.app_icon);


        secondaryBuilder.setSmallIcon(R.mipmap.app_icon)
                .setLargeIcon(bitmap)
                .setOngoing(false).setAutoCancel(true);
        Notification notification = secondaryBuilder.build();

        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        secondaryNotificationManager.notify(222000, notification);
    }
}
