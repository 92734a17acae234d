// Stand-in for the platform's float helpers.
package com.nokia.em.poseidon.util;

public final class FloatUtil {

  /** True if the value is not the given one (compared as floats). */
  public static boolean differs(float value, double other) {
    return Float.compare(value, (float) other) != 0;
  }
}
