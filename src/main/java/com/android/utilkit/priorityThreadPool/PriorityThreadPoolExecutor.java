/*
 * One shared pool whose queue hands out waiting PriorityRunnable tasks by priority. A plain
 * Runnable is wrapped as NORMAL so the queue can order it.
 */
package com.android.utilkit.priorityThreadPool;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PriorityThreadPoolExecutor extends ThreadPoolExecutor {

  private static volatile PriorityThreadPoolExecutor instance;

  private PriorityThreadPoolExecutor(int threads) {
    super(threads, threads, 30, TimeUnit.SECONDS, new PriorityBlockingQueue<>());
    allowCoreThreadTimeOut(true);
  }

  public static PriorityThreadPoolExecutor getInstance() {
    if (instance == null) {
      synchronized (PriorityThreadPoolExecutor.class) {
        if (instance == null) {
          instance = new PriorityThreadPoolExecutor(Math.max(2, Runtime.getRuntime().availableProcessors()));
        }
      }
    }
    return instance;
  }

  @Override
  public void execute(Runnable command) {
    super.execute(command instanceof PriorityRunnable ? command : new PriorityRunnable(Priority.NORMAL, command));
  }
}
