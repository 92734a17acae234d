// Stand-in for the platform's "disk full" failure.
package com.nokia.em.poseidon.util.file.diskspace;

public class DiskSpaceException extends Exception {

  public DiskSpaceException(String message, Throwable cause) {
    super(message, cause);
  }
}
