/*
 * Declares integer constants with distinct values from 999 to 1009, so no two share an identifier.
 */
package com.obnelor.reflog.utils

const val APPWIDGET_OPEN_APP = 999
const val APPWIDGET_LOG_DETAIL_ID = 1000
const val APPWIDGET_LOG_CREATE_ID = 1001
const val APPWIDGET_TASK_CREATE_ID = 1002
const val APPWIDGET_SETTTINGS_ID = 1003
const val APPWIDGET_SCROLL_TODAY = 1004
const val APPWIDGET_MODE_SELECTOR = 1005
const val APPWIDGET_OPTIONS_SELECTOR = 1006
const val APPWIDGET_OPEN_ICON = 1007


/**
 * Continues the sequence right after the widget values, keeping it distinct from them.
 */
const val LOGOUT_NOTIFICATION_PENDING_INTENT_ID = 1008

const val LOGS_WIDGET_PINNED_BROADCAST_ID = 1009
