/*
 * Finds the main process by comparing the running process's name with the package name. The name
 * comes from Application.getProcessName on Android 9 and later. On older versions it comes from
 * the running-process entry whose pid matches this one.
 */
package core;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.util.List;

public class AppUtils {

  /**
   * True when the running process is the app's main one, whose name is the package name.
   */
  public static boolean isMainProcess(Context context) {
    return context.getPackageName().equals(currentProcessName(context));
  }

  /**
   * The application's label.
   */
  public static String getAppName(Context context) {
    return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
  }

  private static String currentProcessName(Context context) {
    // Android 9 and later return the name directly, without a process-list lookup.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      return Application.getProcessName();
    }
    ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> processes =
        manager == null ? null : manager.getRunningAppProcesses();
    if (processes != null) {
      for (ActivityManager.RunningAppProcessInfo info : processes) {
        if (info.pid == Process.myPid()) {
          return info.processName;
        }
      }
    }
    // Null when no entry matches; isMainProcess then returns false, because equals(null) is false.
    return null;
  }
}
