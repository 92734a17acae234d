// Stand-in for the host program's background task: construct() runs on its own daemon thread, then finished().
package com.nokia.em.bts.rp.master.tool;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;

public abstract class BackgroundTask<T> {

  private final CountDownLatch done = new CountDownLatch(1);

  private volatile Thread thread;

  private volatile T result;

  private volatile Throwable failure;

  private volatile boolean cancelled;

  protected abstract T construct();

  protected void finished() {
  }

  public void start() {
    thread = new Thread(() -> {
      try {
        result = construct();
      } catch (Throwable t) {
        failure = t;
      } finally {
        done.countDown();
      }
      finished();
    }, getClass().getName());
    thread.setDaemon(true);
    thread.start();
  }

  public T get() throws ExecutionException {
    try {
      done.await();
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new ExecutionException(e);
    }
    if (failure != null) {
      throw new ExecutionException(failure);
    }
    return result;
  }

  public boolean isRunning() {
    return thread != null && done.getCount() > 0;
  }

  public void cancel() {
    cancelled = true;
    Thread running = thread;
    if (running != null && running != Thread.currentThread()) {
      running.interrupt();
    }
  }

  public void setCancelled(boolean cancelled) {
    this.cancelled = cancelled;
  }

  public void join() throws InterruptedException {
    Thread running = thread;
    if (running != null) {
      running.join();
    }
  }

  public static void sleep(long millis) {
    try {
      Thread.sleep(millis);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }
}
