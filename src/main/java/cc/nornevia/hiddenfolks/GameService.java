/*
 * Short-lived started service that turns an intent delivered by an alarm into one notification and
 * then stops itself. onStartCommand checks the action. showNotification builds a notification that
 * reopens MainActivity, registers its channel on Android O and later, and posts it. onBind returns
 * null, so the service cannot be bound.
 */
package cc.nornevia.hiddenfolks;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.mystery.hidden.objects.find.clue.puzzle.games.free.R;

import core.AppUtils;

public class GameService extends Service {

  @Override
  @Nullable
  public IBinder onBind(Intent intent) {
    return null;
  }

  private void showNotification(CharSequence title, CharSequence content) {
    final Intent intent = new Intent(this, MainActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    final PendingIntent contentIntent =
        PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

    // The same id names the builder's channel and the channel created below, so the notification
    // posts to the channel registered here.
    final String id = getString(R.string.default_notification_channel_id);
    final NotificationCompat.Builder builder =
        new NotificationCompat.Builder(this, id).setSmallIcon(R.drawable.ic_notify)
            .setNumber(1)
            .setColor(0xFF2F86FD)
            .setContentTitle(title)
            .setContentText(content)
            .setAutoCancel(true)
            .setContentIntent(contentIntent);
    final NotificationManager notificationManager =
        (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    // Without a notification manager the notification is silently dropped.
    if (notificationManager == null) return;

    // Channels exist only from Android O on, and there a notification needs its channel registered
    // before it is posted.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationChannel notificationChannel =
          new NotificationChannel(id, AppUtils.getAppName(this), NotificationManager.IMPORTANCE_HIGH);
      notificationChannel.setShowBadge(true);
      notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
      notificationManager.createNotificationChannel(notificationChannel);
    }

    final Notification notification = builder.build();
    // A fixed id means each new notification replaces the previous one rather than stacking.
    int notifyId = 0;
    notificationManager.notify(notifyId, notification);
  }

  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent != null && "ACTION_NOTIFICATION".equals(intent.getAction())) {
      showNotification(intent.getStringExtra("extra_title"),
          intent.getStringExtra("extra_content"));
    }
    // stopSelf runs whether or not a notification was shown. START_NOT_STICKY keeps the system
    // from restarting the service after it is killed.
    stopSelf();
    return START_NOT_STICKY;
  }
}
