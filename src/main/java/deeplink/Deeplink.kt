/*
 * Holds a link as scheme, host, optional path and query pairs, and parses one from a raw string by
 * plain splitting; isValid needs a non-blank scheme and host.
 */
package deeplink

data class Deeplink(
        val scheme: String,
        val host: String,
        val path: String?,
        val queryParams: Map<String, String>
) {
    val hostName: String
        get() = host
    val queryMap: Map<String, String>
        get() = queryParams
    val schemeName: String
        get() = scheme

    val isValid: Boolean
        get() = !(scheme.isBlank() || host.isBlank())

    companion object {
        fun parse(url: String): Deeplink {
            // <protocol>://<host>/<path>?<key=value>&<key=value>
            // scheme://data?key=value&key=value

            val modified = url.split("://")
            val scheme = modified.getOrNull(0) ?: ""
            val remainingString = modified.getOrNull(1) ?: ""

            val s = remainingString.split("?")
            val rawData = s.getOrNull(0) ?: ""
            val rawQueryParams = s.getOrNull(1) ?: ""

            val data = rawData.split("/")
            val host = data.getOrNull(0) ?: ""

            // A pair without "=" is dropped, and "a=b=c" keeps a to b. For a repeated key, toMap
            // keeps the last value. An absent query gives [""], which is dropped, so the map is
            // empty.
            val queryMap = rawQueryParams.split("&").mapNotNull { line ->
                val params = line.split("=")
                val key = params.getOrNull(0)
                val value = params.getOrNull(1)
                if (key != null && value != null) {
                    key to value
                } else {
                    null
                }
            }.toMap()

            val path = data.getOrNull(1)
            return Deeplink(scheme, host, path, queryMap)
        }
    }
}
