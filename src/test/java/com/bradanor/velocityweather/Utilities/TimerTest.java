/*
 * Drives a Timer with a 10000 ms period by advancing Robolectric's main looper clock with idleFor,
 * and counts ticks across start, pause, resume and stop.
 */
package com.bradanor.velocityweather.Utilities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class TimerTest {
    @Test
    public void ticksEveryPeriodAndPauseKeepsTheRestOfThePeriod() throws InterruptedException {
        AtomicInteger ticks = new AtomicInteger();
        Timer timer = new Timer(10000, ticks::incrementAndGet);
        timer.start();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(9999));
        assertEquals(0, ticks.get());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10001));
        // The looper clock stands at 20000 ms: two full periods, two ticks.
        assertEquals(2, ticks.get());

        // The timer measures the pause on the wall clock: a second of it leaves about nine.
        Thread.sleep(1000);
        timer.pause();
        // Twenty seconds of looper time while paused give no tick.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20000));
        assertEquals(2, ticks.get());
        timer.resume();
        // After resume the rest of the period lies between 8500 and 9100 ms: no tick at 8500, the
        // third by 9100.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(8500));
        assertEquals(2, ticks.get());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(3, ticks.get());

        timer.stop();
        // Thirty more seconds after stop add no tick.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(30000));
        assertEquals(3, ticks.get());
    }
}
