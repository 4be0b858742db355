/*
 * A task with a priority. Tasks of the same priority keep the order they were made in.
 */
package com.android.utilkit.priorityThreadPool;

import java.util.concurrent.atomic.AtomicLong;

public class PriorityRunnable implements Runnable, Comparable<PriorityRunnable> {

  private static final AtomicLong SEQ = new AtomicLong();
  private final Priority priority;
  private final Runnable runnable;
  private final long seq = SEQ.getAndIncrement();

  public PriorityRunnable(Priority priority, Runnable runnable) {
    this.priority = priority;
    this.runnable = runnable;
  }

  @Override
  public void run() {
    runnable.run();
  }

  @Override
  public int compareTo(PriorityRunnable o) {
    int c = priority.compareTo(o.priority);
    return c != 0 ? c : Long.compare(seq, o.seq);
  }
}
