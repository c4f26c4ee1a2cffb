/*
 * Moshi adapter that reads qualified booleans from JSON strings and writes them back as strings.
 */
package unity;

import kotlin.text.StringsKt;

public final class ForceToBooleanAdapter {
  @ForceToBoolean
  public final boolean fromJson(String value) {
    if (value == null) {
      return false;
    }
    // Blank text or exactly "false" gives false; any other text, such as "0", gives true.
    return !StringsKt.isBlank(value) && !"false".equals(value);
  }

  public final String toJson(@ForceToBoolean boolean value) {
    return String.valueOf(value);
  }
}
