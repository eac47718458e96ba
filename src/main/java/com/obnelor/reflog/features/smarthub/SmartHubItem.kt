package com.obnelor.reflog.features.smarthub

/** The user page's list row that holds the smart hub banner; it carries no data. */
object SmartHubItem
