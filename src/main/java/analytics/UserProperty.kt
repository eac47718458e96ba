package analytics

/**
 * The user property keys these callers import from analytics: the one enum in properties.
 */
typealias UserProperty = properties.UserPropertyKey
