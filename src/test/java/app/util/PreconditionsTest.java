/*
 * Checks that checkNotNegative returns zero and positive values unchanged and throws for negatives
 * with the message "<name> may not be negative".
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class PreconditionsTest {

  @Test
  public void countsFromZeroUpPassAndNegativeOnesThrow() {
    assertEquals(0, Preconditions.checkNotNegative(0, "count"));
    assertEquals(5, Preconditions.checkNotNegative(5, "count"));
    IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
        () -> Preconditions.checkNotNegative(-1, "count"));
    assertEquals("count may not be negative", e.getMessage());
  }
}
