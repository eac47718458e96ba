/*
 * Orders tabs by enum declaration position, ascending.
 */
package com.obnelor.reflog.features.settings.tabs

class OrdinalComparator : Comparator<SettingsTab> {
    override fun compare(left: SettingsTab, right: SettingsTab): Int = left.ordinal.compareTo(right.ordinal)
}
