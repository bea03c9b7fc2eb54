package ads;

import java.util.HashMap;
import java.util.Map;

/**
 * The ad networks' unit ids, by name, and the on/off flags of the ad manager.
 */
public class AdConfig {
  private final Map<String, String> unitIds;
  private final Map<String, Boolean> flags = new HashMap<>();

  public AdConfig(Map<String, String> unitIds) {
    this.unitIds = unitIds;
  }

  public void setFlag(String name, boolean value) {
    flags.put(name, value);
  }
}
