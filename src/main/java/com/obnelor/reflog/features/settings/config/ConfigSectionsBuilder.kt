/*
 * Turns three enum-driven sources into display sections. Feature flags are read as raw strings,
 * experiment flags as values converted to text, and user property keys are looked up in a settings
 * store. Rows within each section are sorted by key, buildSections returns the sections in a fixed
 * order, and filterSections narrows them with a case-insensitive query.
 */
package com.obnelor.reflog.features.settings.config

import experiments.ExperimentManager
import app.experiments.ExperimentFlag as FeatureFlag
import experiments.FeatureFlag2
import app.journey.UserJourneyTracker
import properties.UserPropertyKey as JourneyProperty
import settings.data.SettingsStore

object ConfigSectionsBuilder {
    /**
     * The defaults read shared singletons; callers can pass other instances. The journey default
     * is assigned to a SettingsStore.
     */
    fun buildSections(
        tracker: ExperimentManager = ExperimentManager.instance,
        journey: SettingsStore = UserJourneyTracker.getInstance(),
    ): List<ConfigSection> {
        return listOf(
            featureConfigSection(tracker),
            experimentConfigSection(tracker),
            userPropertiesSection(journey),
        )
    }

    fun filterSections(
        sections: List<ConfigSection>,
        query: String,
    ): List<ConfigSection> {
        val normalizedQuery = query.trim()
        // A blank or all-whitespace query returns the same list, unfiltered.
        if (normalizedQuery.isEmpty()) {
            return sections
        }

        // A row matches on its key or its value; a null value counts as empty, so only the key can
        // match. For example, " beta " trims to "beta" and matches key "BETA_X". Sections left
        // with no rows are dropped.
        return sections.mapNotNull { section ->
            val filteredRows = section.rows.filter { row ->
                row.key.contains(normalizedQuery, ignoreCase = true) ||
                    row.value.orEmpty().contains(normalizedQuery, ignoreCase = true)
            }
            if (filteredRows.isEmpty()) {
                null
            } else {
                // The copy keeps the section's id and title.
                section.copy(rows = filteredRows)
            }
        }
    }

    private fun featureConfigSection(appConfig: ExperimentManager): ConfigSection {
        val rows = FeatureFlag2.values()
            .map { flag ->
                ConfigRow(
                    key = flag.key(),
                    value = appConfig.getFeatureRawString(flag),
                )
            }
            .sortedBy { it.key }
        return ConfigSection(
            id = "features",
            title = "Remote Config",
            rows = rows,
        )
    }

    private fun experimentConfigSection(appConfig: ExperimentManager): ConfigSection {
        val rows = FeatureFlag.values()
            .map { flag ->
                ConfigRow(
                    key = flag.key,
                    value = appConfig.getRemoteValueOrDefault(flag).toString(),
                )
            }
            .sortedBy { it.key }
        return ConfigSection(
            id = "experiments",
            title = "Remote Experiments",
            rows = rows,
        )
    }

    private fun userPropertiesSection(userJourney: SettingsStore): ConfigSection {
        val rows = JourneyProperty.values()
            .map { property ->
                ConfigRow(
                    key = property.key,
                    value = userJourney.getStringValue(property.key),
                )
            }
            .sortedBy { it.key }
        return ConfigSection(
            id = "user_properties",
            title = "User Properties",
            rows = rows,
        )
    }
}
