package appserver

import com.obnelor.reflog.core.moshi.MoshiHelper
import com.obnelor.reflog.core.networking.UserError
import com.squareup.moshi.Types
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test

class AppServerTest {

    private val server = AppServer()
    private val url = server.start()
    private val client = OkHttpClient()
    private val json = MoshiHelper.moshi.adapter<Map<String, Any?>>(
        Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java))

    @After
    fun stop() = server.stop()

    private fun call(method: String, path: String, token: String? = null, body: Map<String, Any?>? = null): Pair<Int, String> {
        val request = Request.Builder().url(url + path)
            .method(method, body?.let { json.toJson(it).toRequestBody("application/json; charset=utf-8".toMediaType()) })
        token?.let { request.header("Authorization", "Bearer $it") }
        return client.newCall(request.build()).execute().use { it.code to it.body!!.string() }
    }

    private fun ok(method: String, path: String, token: String? = null, body: Map<String, Any?>? = null): Map<String, Any?> {
        val (code, text) = call(method, path, token, body)
        assertEquals(text, 200, code)
        return json.fromJson(text)!!
    }

    private fun login(password: String) = call("POST", "/login", body = mapOf("email" to "ann@example.org", "password" to password, "device_id" to "b"))

    @Suppress("UNCHECKED_CAST")
    private fun Any?.rows() = this as List<Map<String, Any?>>

    @Test
    fun registeredUserPushesNoteAndTag_secondInstallPullsThemAfterCursor_wrongPasswordRefused() {
        val first = ok("POST", "/register", body = mapOf("email" to "ann@example.org", "password" to "secret1", "device_id" to "a"))
        val token = first["access_token"] as String
        val tag = mapOf("id" to "t1", "name" to "work", "description" to "", "created_at" to 1, "updated_at" to 1, "is_deleted" to 0)
        val tagId = (ok("POST", "/tags", token, mapOf("tags" to listOf(tag)))["tags"].rows().single()["server_id"] as Double).toInt()
        val note = mapOf("id" to "n1", "title" to "Buy milk", "description" to "", "created_at" to 1, "updated_at" to 1,
            "note_type" to 1, "task_status" to 0, "auto_generated" to 0, "is_deleted" to 0)
        val pushed = ok("POST", "/notes", token, mapOf("notes" to listOf(mapOf("note" to note, "tag_ids" to listOf(tagId)))))
        assertNotNull(pushed["notes"].rows().single()["server_id"])

        val (code, error) = login("wrong")
        assertEquals(401, code)
        assertEquals("Wrong email or password.", MoshiHelper.moshi.adapter(UserError::class.java).fromJson(error)!!.msg)

        val second = json.fromJson(login("secret1").second)!!["access_token"] as String
        val notes = ok("GET", "/notes?after=0.0", second)
        val pulled = notes["notes"].rows().single()
        assertEquals("Buy milk", (pulled["note"] as Map<*, *>)["title"])
        assertEquals(listOf(tagId.toDouble()), pulled["tag_ids"])
        assertEquals("work", notes["tags"].rows().single()["name"])
        assertEquals("work", ok("GET", "/tags?after=0.0", second)["tags"].rows().single()["name"])
        val cursor = (pulled["note"] as Map<*, *>)["synced_at"] as Double
        assertTrue(ok("GET", "/notes?after=$cursor", second)["notes"].rows().isEmpty())
        assertEquals(401, call("GET", "/notes?after=0.0").first)
    }
}
