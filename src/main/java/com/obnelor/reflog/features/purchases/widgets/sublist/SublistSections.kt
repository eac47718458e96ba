package com.obnelor.reflog.features.purchases.widgets.sublist

/** The plan comparison table among the paywall's items; it carries no data. */
object FeatureCompareSection

/** The header graphic above the paywall's plans; it carries no data. */
object GraphicHeader
