/*
 * Singleton with a private constructor and no members beyond its shared instance field.
 */
package com.obnelor.reflog.features.task.repeating.list;

public final class RepeatingListHolder {
    public static final RepeatingListHolder instance = new RepeatingListHolder();

    private RepeatingListHolder() {
    }
}
