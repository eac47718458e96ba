package app.logging

/**
 * The user property keys these callers import as AnalyticsEvent: the one enum in properties.
 */
typealias AnalyticsEvent = properties.UserPropertyKey
