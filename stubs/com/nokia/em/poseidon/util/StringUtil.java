// Stand-in for the platform's string helpers.
package com.nokia.em.poseidon.util;

import java.util.regex.Pattern;

public final class StringUtil {

  private static final Pattern NUMBER = Pattern.compile("[+-]?(\\d+(\\.\\d*)?|\\.\\d+)");

  /** True for a whole or decimal number such as "12", "-3.5" or ".5". */
  public static boolean isNumeric(String text) {
    return text != null && NUMBER.matcher(text.trim()).matches();
  }
}
