/*
 * Argument check that returns a non-negative count unchanged and rejects negatives.
 */
package app.util;

public class Preconditions {

  public static int checkNotNegative(int count, String name){
    if (count < 0) {
      throw new IllegalArgumentException(name + " may not be negative");
    }
    return count;
  }
}
