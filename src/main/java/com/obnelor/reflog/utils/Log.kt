/*
 * Logging wrappers controlled by the ALLOW_LOGS constant, which is false, so crashOrLog is the
 * only one that writes. Messages are lambdas, so they are built only when a log is written. The
 * tag is the caller's class name, read from the stack.
 */
@file:JvmName("LogKt")

package com.obnelor.reflog.utils

import android.util.Log

private const val ALLOW_LOGS = false

fun <T> crashOrDefault(t: T, message: () -> String): T {
    return t
}

fun crashOrLog(message: () -> String) {
    Log.e(tag(), message())
}

fun d(message: () -> String) {
    if (ALLOW_LOGS) {
        Log.d(tag(), message())
    }
}

fun e(message: () -> String) {
    if (ALLOW_LOGS) {
        Log.e(tag(), message())
    }
}

fun error(message: () -> String) {
    if (ALLOW_LOGS) {
        Log.e(tag(), message())
    }
}

fun exception(error: () -> Throwable) {
    if (ALLOW_LOGS) {
        Log.e(tag(), "exception:", error())
    }
}

fun printException(e: Exception) {
    if (ALLOW_LOGS) {
        e.printStackTrace()
    }
}

fun printThrowable(e: Throwable) {
    if (ALLOW_LOGS) {
        e.printStackTrace()
    }
}

/**
 * Takes the text after the last dot in the class name of stack frame 4. Which frame that is
 * depends on tag being called directly from one of these wrappers.
 */
private fun tag(): String {
    Thread.currentThread().stackTrace[4].className.split(".").let {
        return it.last()
    }
}
