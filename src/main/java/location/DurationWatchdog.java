/*
 * Background thread that waits until durationMs has passed since it began running, then calls the
 * listener's onValue once with itself and stops. It checks elapsed time every 100 ms, and
 * interrupting it earlier ends the loop without a callback.
 */
package location;

import app.ui.base.ThreadCallback;

import app.util.DateHelper;

import app.util2.Logger;

import java.util.Date;

public final class DurationWatchdog extends Thread {

  private final long durationMs;
  private final ThreadCallback listener;

  /**
   * Zero means not started; it is set on the first loop pass, so timing begins in run rather than
   * in the constructor.
   */
  private long startTime = 0;
  private boolean running = true;

  public DurationWatchdog(long durationMs, ThreadCallback listener) {
    this.durationMs = durationMs;
    this.listener = listener;
  }

  @Override
  public final void run() {
    while (!isInterrupted() && running) {
      if (startTime == 0) {
        startTime = DateHelper.toMillis(new Date());
      }

      long currentDurationMs = DateHelper.toMillis(new Date()) - startTime;
      // A duration of zero or less fires on the very first pass.
      if (durationMs <= currentDurationMs) {
        if (listener != null) {
          listener.onValue(this);
        }
        running = false;
        interrupt();
      } else {
        try {
          Thread.sleep(100);
        } catch (InterruptedException e) {
          Logger.logError(this, e);
          // restore the interrupt flag so the loop stops
          interrupt();
        }
      }
    }
  }

}
