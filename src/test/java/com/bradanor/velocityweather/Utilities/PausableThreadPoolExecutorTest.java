/*
 * Checks that a paused PausableThreadPoolExecutor accepts tasks without running any, and that
 * resume then runs all of them.
 */
package com.bradanor.velocityweather.Utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class PausableThreadPoolExecutorTest {
    @Test
    public void pauseHoldsQueuedTasksAndResumeRunsThem() throws InterruptedException {
        PausableThreadPoolExecutor executor = new PausableThreadPoolExecutor();
        AtomicInteger ran = new AtomicInteger();
        CountDownLatch done = new CountDownLatch(3);
        executor.pause();
        for (int i = 0; i < 3; i++) executor.execute(() -> { ran.incrementAndGet(); done.countDown(); });
        // A 300 ms wait that times out, with the counter still at 0, shows all three tasks were
        // held while paused.
        assertTrue(!done.await(300, TimeUnit.MILLISECONDS));
        assertEquals(0, ran.get());

        executor.resume();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(3, ran.get());
        executor.shutdown();
    }
}
