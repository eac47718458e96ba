/*
 * Holds a cached promotional offer with its texts and expiry, and picks which texts banners show.
 * The custom banner fields are used when bannerTitle is non-empty; otherwise subheader and info
 * are used.
 */
package com.obnelor.reflog.features.purchases

data class CachedOffer(
    val id: String?,
    val hasOffer: Boolean,
    val header: String?,
    val subheader: String?,
    val info: String?,
    /**
     * Optional custom primary title for presentation banners.
     *
     * When set, it is shown instead of `subheader`, and `bannerInfo` instead of `info`.
     */
    val bannerTitle: String?,
    /**
     * Optional custom detail line for presentation banners.
     */
    val bannerInfo: String?,
    val expiresAt: Long
) {

    /**
     * Joins subheader and info with a newline; Kotlin renders a null one as the text "null".
     */
    fun getBody(): String {
        return listOf(subheader, info).joinToString("\n")
    }

    /**
     * Preferred primary title for banner UI.
     */
    fun getDisplayTitle(): String? {
        // Empty strings count as absent, so an empty bannerTitle falls back to subheader, and an
        // empty subheader gives null.
        val t = bannerTitle?.ifEmpty { null }
        if (t != null) return t
        return subheader?.ifEmpty { null }
    }

    /**
     * Preferred detail line for banner UI.
     */
    fun getDisplayInfo(): String? {
        // The choice depends on bannerTitle, not bannerInfo: once a custom title is set, info is
        // never used, even when bannerInfo is empty.
        val si = bannerTitle?.ifEmpty { null }
        if (!si.isNullOrEmpty()) {
            return bannerInfo?.ifEmpty { null }
        }
        return info?.ifEmpty { null }
    }
}
