package utils

/**
 * A value as analytics parameters take it: lower case, runs of other characters as one "_", at
 * most 100 characters (Firebase's limit for a parameter value).
 */
fun String.toAnalyticsValue(): String =
    lowercase().replace(Regex("[^a-z0-9]+"), "_").trim('_').take(100)
