/*
 * MainActivity's scheduleNotification should set one RTC_WAKEUP alarm per type, firing the given
 * number of seconds later and repeating daily when asked. Its intent targets GameService with
 * action ACTION_NOTIFICATION, a per-type data URI and the type, title and text as extras.
 * cancelNotification should remove only its own type. GameService, given that intent, shows the
 * notification and stops itself; given any other action, or none, it shows nothing and still
 * stops.
 */
package cc.nornevia.hiddenfolks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.mystery.hidden.objects.find.clue.puzzle.games.free.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
  private final Context app = RuntimeEnvironment.getApplication();
  private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
  private final NotificationManager notifications =
      (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

  /**
   * The shadow returns the intent that the alarm's PendingIntent wraps.
   */
  private static Intent alarmIntent(ScheduledAlarm alarm) {
    return shadowOf(alarm.operation).getSavedIntent();
  }

  @Test
  public void scheduleSetsAnAlarmForTheServiceOnceOrDaily() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // Read before scheduling; the 2-second tolerance below covers the time between this and the
    // alarms being set.
    long now = System.currentTimeMillis();

    activity.scheduleNotification(3, 60, "Come back", "Your puzzle waits", false);
    // 30 days in seconds is 2,592,000, which fits an int, but in milliseconds it is 2,592,000,000,
    // beyond the int maximum of 2,147,483,647.
    activity.scheduleNotification(4, 30 * 24 * 3600, "Daily", "A new scene", true);

    List<ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
    assertEquals(2, scheduled.size());
    for (ScheduledAlarm alarm : scheduled) {
      Intent intent = alarmIntent(alarm);
      int type = intent.getIntExtra("extra_type", -1);
      // The type extra tells the two alarms apart, so the test does not depend on their order in
      // the list.
      boolean daily = type == 4;
      assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
      // The long literal is needed for the daily case; the one-off alarm is 60 seconds, so 60,000
      // ms.
      assertEquals(now + (daily ? 30 * 24 * 3600_000L : 60_000), alarm.getTriggerAtMs(), 2_000);
      // A one-off alarm has interval 0; a repeating one has exactly one day.
      assertEquals(daily ? AlarmManager.INTERVAL_DAY : 0, alarm.getIntervalMs());
      assertEquals(GameService.class.getName(), intent.getComponent().getClassName());
      assertEquals("ACTION_NOTIFICATION", intent.getAction());
      assertEquals(Uri.parse("hiddenfolks://notification/" + type), intent.getData());
      assertEquals(daily ? "Daily" : "Come back", intent.getStringExtra("extra_title"));
      assertEquals(daily ? "A new scene" : "Your puzzle waits", intent.getStringExtra("extra_content"));
    }
  }

  @Test
  public void cancelRemovesOnlyThatType() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    activity.scheduleNotification(3, 60, "a", "b", false);
    activity.scheduleNotification(4, 60, "c", "d", true);

    // Only type 3 is cancelled, so type 4's alarm must survive.
    activity.cancelNotification(3);

    List<ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
    assertEquals(1, scheduled.size());
    assertEquals(4, alarmIntent(scheduled.get(0)).getIntExtra("extra_type", -1));
  }

  @Test
  public void serviceShowsTheAlarmsNotificationAndStops() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    activity.scheduleNotification(3, 60, "Come back", "Your puzzle waits", false);
    // The intent the alarm would deliver is handed straight to the service.
    Intent fired = alarmIntent(shadowOf(alarms).getScheduledAlarms().get(0));

    // Start flags 0 and start id 1.
    ServiceController<GameService> service =
        Robolectric.buildService(GameService.class, fired).create().startCommand(0, 1);

    List<Notification> shown = shadowOf(notifications).getAllNotifications();
    assertEquals(1, shown.size());
    Notification notification = shown.get(0);
    assertEquals(app.getString(R.string.default_notification_channel_id), notification.getChannelId());
    assertEquals(R.drawable.ic_notify, notification.getSmallIcon().getResId());
    assertEquals("Come back", notification.extras.getString(Notification.EXTRA_TITLE));
    assertEquals("Your puzzle waits", notification.extras.getString(Notification.EXTRA_TEXT));
    Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
    assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
    // The service stops itself once the notification is shown.
    assertTrue(shadowOf(service.get()).isStoppedBySelf());
  }

  @Test
  public void serviceShowsNothingForAnotherActionOrNone() {
    // One intent has a different action and the other has no action at all.
    for (Intent intent : new Intent[] {
        new Intent(app, GameService.class).setAction("ACTION_OTHER"), new Intent(app, GameService.class)}) {
      ServiceController<GameService> service =
          Robolectric.buildService(GameService.class, intent).create().startCommand(0, 1);

      assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
    // Checked after the loop, so neither intent left a notification.
    assertEquals(0, shadowOf(notifications).getAllNotifications().size());
  }
}
