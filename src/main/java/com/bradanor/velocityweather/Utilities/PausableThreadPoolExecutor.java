/*
 * A thread pool whose workers, before starting each task, wait while a paused flag is set. pause
 * and resume change the flag under one lock, and resume wakes every waiting worker. Tasks already
 * running are not stopped. The work queue and thread factory are static, so all instances share
 * them.
 */
package com.bradanor.velocityweather.Utilities;

import androidx.annotation.NonNull;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public final class PausableThreadPoolExecutor extends ThreadPoolExecutor {
  private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
  private boolean paused;
  private ReentrantLock lock = new ReentrantLock();
  private Condition unpaused;
  
  private static final ThreadFactory threadFactory = new ThreadFactory() {
    private final AtomicInteger threadNumber = new AtomicInteger(1);
    
    public Thread newThread(@NonNull final Runnable r) {
      return new Thread(r, "AsyncTask #" + threadNumber.getAndIncrement());
    }
  };
  
  public PausableThreadPoolExecutor() {
    // With the unbounded queue, the pool creates up to 101 core threads and then queues further
    // tasks instead of adding threads.
    super(101, Integer.MAX_VALUE, 1, TimeUnit.SECONDS, workQueue, threadFactory);
    unpaused = lock.newCondition();
  }
  
  protected void beforeExecute(final Thread t, final Runnable r) {
    super.beforeExecute(t, r);
    lock.lock();
    try {
      // The flag is rechecked after each wake-up, so a spurious wake-up or a fresh pause keeps the
      // worker waiting.
      while (paused)
        unpaused.await();
    } catch (final InterruptedException ie) {
      // Restores the worker's interrupt status; the task then runs without waiting further.
      t.interrupt();
    } finally {
      lock.unlock();
    }
  }
  
  public void pause() {
    lock.lock();
    try {
      paused = true;
    } finally {
      lock.unlock();
    }
  }
  
  public void resume() {
    lock.lock();
    try {
      paused = false;
      unpaused.signalAll();
    } finally {
      lock.unlock();
    }
  }
}
