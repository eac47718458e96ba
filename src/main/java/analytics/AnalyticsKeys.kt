package analytics

/** The calendar callers' name for the user property keys. */
typealias AnalyticsKeys = properties.UserPropertyKey
