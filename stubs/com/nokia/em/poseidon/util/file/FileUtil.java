// Stand-in for the platform's file helpers.
package com.nokia.em.poseidon.util.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class FileUtil {

  /** Copies src to dest (the destination comes first), replacing dest. */
  public static void copyFile(File dest, File src) throws IOException {
    Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
  }

  /** Closes the stream if there is one, ignoring a failure. */
  public static void closeQuietly(InputStream in) {
    if (in != null) {
      try {
        in.close();
      } catch (IOException e) {
        // quietly
      }
    }
  }
}
