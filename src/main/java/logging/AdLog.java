/*
 * Writes one debug log line under whatever tag the caller passes.
 */
package logging;

import android.util.Log;

public class AdLog {

  public static void debug(String tag, String message) {
    Log.d(tag, message);
  }
}
