/*
 * Holds a section header whose title is an ImageResource value.
 */
package com.obnelor.reflog.features.purchases

import utils.ImageResource

data class SectionHeader(val title: ImageResource)
