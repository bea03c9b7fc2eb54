package util;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a bundle into the JSON text that the native side and the analytics take.
 */
public class BundleConverter {

  public static String convert(Bundle bundle) {
    JSONObject json = new JSONObject();
    for (String key : bundle.keySet()) {
      try {
        json.put(key, JSONObject.wrap(bundle.get(key)));
      } catch (JSONException e) {
        // Only a NaN or infinite number is refused; it is left out.
      }
    }
    return json.toString();
  }
}
