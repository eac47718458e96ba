package addons

/** A premium feature: premium.PremiumFeature under the name these files use. */
typealias Feature = premium.PremiumFeature
