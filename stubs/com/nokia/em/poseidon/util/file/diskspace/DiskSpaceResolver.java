// Stand-in for the platform's check whether a failure came from a full disk.
package com.nokia.em.poseidon.util.file.diskspace;

public class DiskSpaceResolver {

  /** What the JDK's I/O reports on Linux when the disk is full (ENOSPC). */
  private static final String DISK_FULL = "No space left on device";

  private final Exception error;

  private DiskSpaceResolver(Exception error) {
    this.error = error;
  }

  /** A DiskSpaceException if the failure or one of its causes says the disk is full, otherwise the failure itself. */
  public Exception getError() {
    return error;
  }

  public static class Builder {

    private final Exception error;

    public Builder(Exception error) {
      this.error = error;
    }

    public DiskSpaceResolver build() {
      for (Throwable t = error; t != null; t = t.getCause()) {
        if (t.getMessage() != null && t.getMessage().contains(DISK_FULL)) {
          return new DiskSpaceResolver(new DiskSpaceException(t.getMessage(), error));
        }
      }
      return new DiskSpaceResolver(error);
    }
  }
}
