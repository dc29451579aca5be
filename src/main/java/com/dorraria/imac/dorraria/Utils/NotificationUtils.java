/*
 * Builds and posts a system notification from the fields of a NotificationVO, and can play a sound
 * bundled with the app. displayNotification chooses the tap target from the action: a url action
 * opens the destination in a viewer, an activity action opens the activity that activityMap lists
 * for the destination, and anything else falls back to the intent the caller passes in. When an
 * icon address is present the image is fetched over the network on the calling thread and shown in
 * big-picture style; otherwise the message appears as a single inbox line. On API 26 and later the
 * channel is created before posting, since a notification on a missing channel is not shown.
 */
package com.dorraria.imac.dorraria.Utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.Html;

import com.dorraria.imac.dorraria.Activity.LogIn;
import com.dorraria.imac.dorraria.R;
import com.dorraria.imac.dorraria.vo.NotificationVO;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class NotificationUtils {
    /**
     * Used to build intents, read resources, reach the notification service and resolve the sound
     * resource, for the whole life of this object.
     */
    private Context mContext;
    private static final String ACTIVITY = "activity";
    private static final String CHANNEL_ID = "myChannel";
    private static final String CHANNEL_NAME = "myChannelName";
    private static final String URL = "url";
    private static final String PUSH_NOTIFICATION = "pushNotification";
    private static final int NOTIFICATION_ID = 200;

    /**
     * Maps destination names a message may carry to activities; both listed names lead to LogIn,
     * and an unlisted name falls back to the caller's intent.
     */
    Map<String, Class> activityMap = new HashMap<>();

    public NotificationUtils(Context mContext) {
        this.mContext = mContext;

        activityMap.put("MainActivity", LogIn.class);
        activityMap.put("SecondActivity", LogIn.class);
    }

    public void displayNotification(NotificationVO notificationVO, Intent buildIntent) {

        String message = notificationVO.getMessage();
        String title = notificationVO.getTitle();
        String iconUrl = notificationVO.getIconUrl();
        String action = notificationVO.getAction();
        String actionDestination = notificationVO.getActionDestination();
        Bitmap bigPicture = null;

        // The fetch blocks, so displayNotification must not run on the main thread when an icon
        // address is set; a failed fetch yields null and the inbox style is used instead.
        if (iconUrl != null) {
            bigPicture = getBitmapFromURL(iconUrl);
        }

        PendingIntent resultPendingIntent = null;

        // Comparing from the constant side lets a null action fall through to the caller's intent
        // without throwing; the url action still needs a non-null destination, as Uri.parse throws
        // on null.
        if (URL.equals(action)) {
            Intent urlActionIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(actionDestination));
            // With flags 0, an existing pending intent with request code 0 and an equal intent is
            // returned as it is rather than updated.
            resultPendingIntent = PendingIntent.getActivity(mContext, 0, urlActionIntent, 0);
        } else if (ACTIVITY.equals(action) && activityMap.containsKey(actionDestination)) {
            Intent activityActionIntent = new Intent(mContext, activityMap.get(actionDestination));
            activityActionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            resultPendingIntent = PendingIntent.getActivity(mContext, 0, activityActionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }else {
            // CLEAR_TOP with SINGLE_TOP brings an already running instance of the target forward
            // and hands it the new intent rather than stacking a second copy.
            buildIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            // Every branch uses request code 0 and posts under one fixed ID, so each new
            // notification replaces the previous one; its extras update the pending intent.
            resultPendingIntent = PendingIntent.getActivity(mContext, 0, buildIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // mBuilder is the object which hold all the properties of NotificationCompat
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext, CHANNEL_ID);
        Notification notification = null;

        // Both branches set the same title, tap target, icons, text and auto-cancel; only the
        // expanded style differs.
        if (bigPicture == null) {

            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            inboxStyle.addLine(message);

            notification = mBuilder.setSmallIcon(R.mipmap.ic_launcher).setTicker(title).setWhen(0)
                    .setAutoCancel(true)
                    .setContentTitle(title)
                    .setContentIntent(resultPendingIntent)
                    .setStyle(inboxStyle)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher))
                    .setContentText(message)
                    .build();
        } else {
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.setBigContentTitle(title);
            // The message is read as HTML and reduced to plain text for the summary, while the
            // collapsed text and the inbox branch show it unchanged.
            bigPictureStyle.setSummaryText(Html.fromHtml(message).toString());
            bigPictureStyle.bigPicture(bigPicture);

            notification = mBuilder.setSmallIcon(R.mipmap.ic_launcher).setTicker(title).setWhen(0)
                    .setAutoCancel(true)
                    .setContentTitle(title)
                    .setContentIntent(resultPendingIntent)
                    .setStyle(bigPictureStyle)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher))
                    .setContentText(message)
                    .build();
        }

        NotificationManager notificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Re-creating the same channel on every call has no further effect once it exists.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    //The method will return Bitmap from an image URL
    private Bitmap getBitmapFromURL(String strURL) {
        // Any I/O failure, including a malformed address or an HTTP error status raised by
        // getInputStream, yields null; the stream closes with the try and the connection is
        // released in finally.
        HttpURLConnection connection = null;
        try {
            URL url = new URL(strURL);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            try (InputStream input = connection.getInputStream()) {
                return BitmapFactory.decodeStream(input);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }


    /**
     Playing notification sound
     */
    public void playNotificationSound() {
        try {
            // Resolves to the raw resource named notification inside this app's own package.
            Uri alarmSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE
                    + "://" + mContext.getPackageName() + "/raw/notification");
            // If no ringtone can be made, getRingtone returns null and the exception from play is
            // caught and printed, so no sound plays and nothing reaches the caller.
            Ringtone r = RingtoneManager.getRingtone(mContext, alarmSound);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
