/*
 * Composes content under a key with a Compose Composer and change flags, and disposes whatever is
 * held for that key.
 */
package saver;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

public interface StateHolder {
    void compose(@NotNull Object key, @NotNull Function2 content, @NotNull Composer composer, int changed);

    void dispose(@NotNull Object key);
}
