// Stand-in for the platform library's timer service: fires actionPerformed on the JDK's scheduler.
package com.nokia.em.poseidon.util.timer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class TimerService {

  private static final TimerService INSTANCE = new TimerService();

  private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
    Thread thread = new Thread(r, "TimerService");
    thread.setDaemon(true);
    return thread;
  });

  private final Map<ActionListener, ScheduledFuture<?>> scheduled = new ConcurrentHashMap<>();

  public static TimerService getInstance() {
    return INSTANCE;
  }

  /** Fires the listener once after delayMs. */
  public void schedule(ActionListener listener, long delayMs) {
    schedule(listener, delayMs, 1);
  }

  /** Fires the listener count times, delayMs apart. */
  public void schedule(ActionListener listener, long delayMs, int count) {
    schedule(listener, delayMs, false, count);
  }

  public void schedule(ActionListener listener, long delayMs, boolean fixedRate, int count) {
    scheduleRepeating(System.currentTimeMillis() + delayMs, listener, delayMs, fixedRate, count, false);
  }

  /** Fires the listener from startTimeMs on, every periodMs, count times (0 = until cancelled). */
  public synchronized void scheduleRepeating(long startTimeMs, ActionListener listener, long periodMs,
      boolean fixedRate, int count, boolean fireNow) {
    cancel(listener);
    long delay = fireNow ? 0 : Math.max(0, startTimeMs - System.currentTimeMillis());
    long period = Math.max(1, periodMs);
    ScheduledFuture<?>[] self = new ScheduledFuture<?>[1];
    int[] left = { count };
    Runnable fire = () -> {
      synchronized (this) {
        if (self[0].isCancelled()) {
          return;
        }
        if (count > 0 && --left[0] <= 0) {
          scheduled.remove(listener, self[0]);
          self[0].cancel(false);
        }
      }
      listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
    };
    self[0] = fixedRate
        ? scheduler.scheduleAtFixedRate(fire, delay, period, TimeUnit.MILLISECONDS)
        : scheduler.scheduleWithFixedDelay(fire, delay, period, TimeUnit.MILLISECONDS);
    scheduled.put(listener, self[0]);
  }

  public synchronized void cancel(ActionListener listener) {
    ScheduledFuture<?> future = scheduled.remove(listener);
    if (future != null) {
      future.cancel(false);
    }
  }
}
