/*
 * Maps a deep link to a statistics screen: only a valid link whose path is exactly "statistics"
 * resolves, and any other link yields null.
 */
package app.deeplink

import deeplink.Deeplink as DeepLink
import deeplink.LinkRouter as LinkHandler
import com.obnelor.reflog.features.stats.details.StatsDetailsScreen
import com.obnelor.reflog.features.statspage.StatisticsPageRoute
import com.obnelor.routes.RouterPath
import experiments.FeatureFlag2
import experiments.isEnabled

object StatsDeepLinkHandler: LinkHandler {
    override fun resolve(link: DeepLink): RouterPath? {
        return if (link.isValid && link.path == "statistics") {
            // With STATS_PAGE on, the link opens the statistics page route tagged with source
            // "deeplink"; otherwise it opens the stats details screen.
            return if (isEnabled(FeatureFlag2.STATS_PAGE)) {
                StatisticsPageRoute(source = "deeplink")
            } else {
                StatsDetailsScreen()
            }
        } else null
    }
}
