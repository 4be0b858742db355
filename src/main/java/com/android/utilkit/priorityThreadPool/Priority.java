/*
 * Priority of a task in PriorityThreadPoolExecutor; a lower ordinal runs first.
 */
package com.android.utilkit.priorityThreadPool;

public enum Priority { NORMAL }
