package com.obnelor.reflog.features.task.repeating.list;

/**
 * The private constructor leaves INSTANCE as the only instance.
 */
public final class RepeatingTaskListHolder {
  public static final RepeatingTaskListHolder INSTANCE = new RepeatingTaskListHolder();

  private RepeatingTaskListHolder() {
  }
}
