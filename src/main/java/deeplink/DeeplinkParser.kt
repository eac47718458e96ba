/*
 * Builds a Deeplink from an Android Uri: a missing scheme or host becomes "", and the path loses
 * its edge slashes.
 */
package deeplink

import android.net.Uri

fun parseDeeplink(uri: Uri): Deeplink {
    val params = uri.queryParameterNames.map { name ->
        name to (uri.getQueryParameter(name) ?: "")
    }.toMap()

    return Deeplink(
            scheme = uri.scheme ?: "",
            host = uri.host ?: "",
            path = uri.path?.trim('/'),
            queryParams = params
    )
}
