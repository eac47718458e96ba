/*
 * Checks the Moshi adapter for NChecklistItem through MoshiHelper. A full item survives toJson and
 * then fromJson unchanged, and dropping the optional server_id and synced_at keys yields nulls for
 * them. A missing or null required key raises JsonDataException, with a message naming both the
 * property and its JSON key.
 */
package com.obnelor.reflog.core.networking.model

import com.obnelor.reflog.core.moshi.MoshiHelper
import com.squareup.moshi.JsonDataException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class NChecklistItemJsonAdapterTest {

    /**
     * The serverId 7 and syncedAt 300.25 must stay as they are: the replace calls below cut
     * exactly "server_id":7 with its trailing comma and ,"synced_at":300.25. Other values would
     * match nothing, and the partial check would then fail.
     */
    private val item = NChecklistItem("c1-i1", 7, "c1", "Milk", 1, 100L, 200L, null, 1.5f, 0, 300.25)

    @Test
    fun roundTripAndDefaultsForAbsentOptionalKeys() {
        val json = MoshiHelper.toJson(item)
        assertEquals(item, MoshiHelper.fromJson<NChecklistItem>(json))

        // Without server_id and synced_at the adapter goes through the defaults constructor.
        val partial = json.replace("\"server_id\":7,", "").replace(",\"synced_at\":300.25", "")
        assertEquals(item.copy(serverId = null, syncedAt = null), MoshiHelper.fromJson<NChecklistItem>(partial))
    }

    @Test
    fun missingOrNullRequiredKeyFails() {
        val json = MoshiHelper.toJson(item)
        val missing = assertThrows(JsonDataException::class.java) {
            // Removing checklist_id with its trailing comma keeps the JSON valid, because that key
            // is not the last one.
            MoshiHelper.fromJson<NChecklistItem>(json.replace("\"checklist_id\":\"c1\",", ""))
        }
        assertEquals("Required value 'listId' (JSON name 'checklist_id') missing at $", missing.message)

        val nulled = assertThrows(JsonDataException::class.java) {
            MoshiHelper.fromJson<NChecklistItem>(json.replace("\"Milk\"", "null"))
        }
        assertEquals("Non-null value 'title' was null at $.title", nulled.message)
    }
}
