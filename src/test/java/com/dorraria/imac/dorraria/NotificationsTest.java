/*
 * Tests how NotificationUtils posts a notification and plays its sound, using Robolectric shadows
 * to read what the app handed to the platform. The show helper posts one notification and returns
 * it. The tapIntent helper unwraps the PendingIntent behind a tap, so the tests can check where a
 * tap leads without firing it. The sound test records every data source handed to a MediaPlayer,
 * then reads the bundled tone itself.
 */
package com.dorraria.imac.dorraria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dorraria.imac.dorraria.Activity.LogIn;
import com.dorraria.imac.dorraria.Activity.TimesheetMenu;
import com.dorraria.imac.dorraria.Utils.NotificationUtils;
import com.dorraria.imac.dorraria.vo.NotificationVO;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * Robolectric gives each test a fresh application, so the notification list that show counts
     * starts empty in every test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Shows a notification with no icon URL and returns the one notification then posted. */
    private Notification show(String action, String destination, Intent given) {
        new NotificationUtils(context).displayNotification(
                new NotificationVO("Vacation approved", "Your request was approved", null, action, destination), given);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow manager keeps every notification posted so far, not only the ones still
        // showing.
        List<Notification> all = shadowOf(manager).getAllNotifications();
        // The activity test calls show twice, so its second call passes only if the new
        // notification replaces the first instead of adding to it.
        assertEquals(1, all.size());
        return all.get(0);
    }

    /**
     * The shadow of a PendingIntent keeps the Intent it wraps, so the destination can be read
     * without sending it.
     */
    private static Intent tapIntent(Notification notification) {
        PendingIntent tap = notification.contentIntent;
        return shadowOf(tap).getSavedIntent();
    }

    @Test
    public void aNotificationIsPostedOnItsChannelWithTitleAndMessage() {
        // With the "url" action, the destination string should come back as the data of an
        // ACTION_VIEW intent.
        Notification notification = show("url", "http://127.0.0.1/page", new Intent());

        assertEquals("myChannel", notification.getChannelId());
        assertEquals("Vacation approved", notification.extras.getString(Notification.EXTRA_TITLE));
        // EXTRA_TEXT is read as a CharSequence and turned to a String, since the stored text need
        // not be a String.
        assertEquals("Your request was approved", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = tapIntent(notification);
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals(Uri.parse("http://127.0.0.1/page"), tap.getData());
    }

    @Test
    public void anActivityActionOpensItsScreenOrFallsBackToTheGivenIntent() {
        // An "activity" action naming "MainActivity" is expected to lead to the LogIn screen's
        // component.
        Intent known = tapIntent(show("activity", "MainActivity", new Intent()));
        assertEquals(LogIn.class.getName(), known.getComponent().getClassName());

        Intent given = new Intent(context, TimesheetMenu.class);
        // A name that matches no screen should fall back to the intent the caller passed in,
        // keeping its component.
        Intent unknown = tapIntent(show("activity", "NoSuchScreen", given));
        assertEquals(TimesheetMenu.class.getName(), unknown.getComponent().getClassName());
        // The fallback intent must also carry FLAG_ACTIVITY_CLEAR_TOP.
        assertTrue((unknown.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void theNotificationSoundIsTheBundledRawTone() throws Exception {
        List<DataSource> played = new ArrayList<>();
        // The provider is consulted for each data source a shadow MediaPlayer is given. Recording
        // them shows exactly what was played, and the returned info lets playback proceed (400 ms
        // long, no preparation delay).
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(400, 0);
        });

        new NotificationUtils(context).playNotificationSound();

        // This is the resource URI of raw/notification in the app's own package.
        Uri sound = Uri.parse("android.resource://" + context.getPackageName() + "/raw/notification");
        // Exactly one source must have been played, and it must be that resource.
        assertEquals(Arrays.asList(DataSource.toDataSource(context, sound)), played);
        // Opening the resource through the content resolver proves the tone is really bundled. Its
        // first four bytes must be the ASCII text "RIFF".
        try (InputStream in = context.getContentResolver().openInputStream(sound)) {
            byte[] head = new byte[4];
            assertEquals(4, in.read(head));
            assertEquals("RIFF", new String(head, "US-ASCII"));
        }
    }
}
