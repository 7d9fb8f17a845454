/*
 * Calls a listener every period milliseconds through a Handler, and can pause and resume without
 * losing its place in the cycle. lastTickTime holds the time of the last tick, with Long.MAX_VALUE
 * meaning none yet. resume works out how much of the current period remains and posts one runnable
 * for that delay; the runnable then re-posts itself each period.
 */
package com.bradanor.velocityweather.Utilities;

import android.os.Handler;

import androidx.annotation.NonNull;

import java.util.Date;

public final class Timer {
  public interface TimerListener {
    void onTimerTick();
  }
  
  private long period = 0;
  private Handler handler;
  private final TimerListener listener;
  private long lastTickTime = Long.MAX_VALUE;
  
  public Timer(@NonNull final TimerListener listener) {
    // The no-argument Handler binds to the Looper of the constructing thread, so ticks run on that
    // thread.
    handler  = new Handler();
    this.listener = listener;
  }
  
  public Timer(final long period, @NonNull final TimerListener listener) {
    handler  = new Handler();
    this.period = period;
    this.listener = listener;
  }
  
  public void pause() {
    handler.removeCallbacksAndMessages(null);
  }
  
  public void resume() {
    handler.removeCallbacksAndMessages(null);
  
    // With period 0 or less, resume only clears pending ticks.
    if (period > 0) {
      long timeDif = new Date().getTime() - lastTickTime;
      long delay;
    
      // If a whole period or more has passed, it ticks at once, and the delay below becomes a full
      // period.
      if (timeDif >= period) {
        lastTickTime = new Date().getTime();
        listener.onTimerTick();
      } else if (timeDif < 0) {
        // The Long.MAX_VALUE sentinel makes the difference negative, so after start the count
        // begins now and the first tick comes one full period later.
        lastTickTime = new Date().getTime();
        timeDif = 0;
      }
    
      // Example: with period 1000 and the last tick 300 ms ago, the first delay is 700.
      delay = timeDif < period ? period - timeDif : period;
    
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          lastTickTime = new Date().getTime();
          listener.onTimerTick();
          // period is read at each re-post, so setPeriod takes effect after the next tick.
          handler.postDelayed(this, period);
        }
      }, delay);
    }
  }
  
  public void setPeriod(long period) {
    this.period = period;
  }
  
  public void start() {
    lastTickTime = Long.MAX_VALUE;
    resume();
  }
  
  public void stop() {
    pause();
    lastTickTime = Long.MAX_VALUE;
  }
}
