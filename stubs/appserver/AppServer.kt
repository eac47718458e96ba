/*
 * Stand-in for the app's own server, for runs and tests on this machine. It serves, from memory and
 * on a localhost port, the endpoints that the app's networking code calls: accounts with hashed
 * passwords, access and refresh tokens, PINs, profile, device token, config, the sync of notes,
 * tags, board lists, checklists, reminders, repeating tasks and templates (with `after`), polling,
 * full sync, orders and coupons. Bodies, field names and headers are those of the app's network
 * models (core/networking/model and the request builders beside their callers); rows are kept as
 * generic JSON maps, each stamped with this server's synced_at. No mail can be sent from here, so
 * each PIN is written to this server's log. Billing is unpaid here: orders and entitlements grant
 * nothing and every coupon is refused. Google sign-in tokens can't be checked here, so Google
 * login is refused.
 *
 * In code: `val url = AppServer().start()` (port 0 takes a free port) ... `stop()`.
 * Alone: run `appserver.AppServerKt` with an optional port argument.
 */
package appserver

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.logging.Logger
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

private typealias Json = MutableMap<String, Any?>

/** A refused request: the status code and the text sent as the app's UserError ("msg", "error_msg"). */
private class ApiError(val code: Int, message: String) : Exception(message)

private class Request(val method: String, val path: String, val query: Map<String, String>, val body: Json, val auth: String?)

private class User(val id: String, val email: String, var hash: ByteArray, var salt: ByteArray) {
    /** This user's synced rows, one table per kind. */
    val tables: Map<String, Table> = listOf(
        Table("notes", "note"), Table("tags", null), Table("board_lists", "board_list"),
        Table("checklists", "checklist", "deleted"), Table("reminders", "reminder"),
        Table("repeating_tasks", "repeating_task"), Table("templates", "template")
    ).associateBy { it.name }

    fun table(name: String): Table = tables.getValue(name)
}

private class Session(val user: User, val refreshToken: String, var accessToken: String, var expiresAt: Long) {
    var fcmToken: String? = null
}

/** A PIN waiting to be entered, or (verified) a token that allows its action once. */
private class Pin(val user: User, val action: String, val pin: String?, val expiresAt: Long)

/**
 * Rows of one kind, by server id. A row is the request's item as sent ({"note": {...}, "tag_ids": ...});
 * entityKey names the entity inside it (null: the item is the entity, as for tags).
 */
private class Table(val name: String, val entityKey: String?, val deletedKey: String = "is_deleted") {
    val rows = LinkedHashMap<Int, Json>()
    val byLocalId = HashMap<String, Int>()

    @Suppress("UNCHECKED_CAST")
    fun entity(row: Map<String, Any?>): Json = if (entityKey == null) row as Json else row[entityKey] as Json
    fun syncedAt(row: Map<String, Any?>): Double = entity(row)["synced_at"] as Double
    fun isDeleted(row: Map<String, Any?>): Boolean = entity(row)[deletedKey].int() == 1
}

private fun Any?.int(): Int? = (this as? Number)?.toInt()

@Suppress("UNCHECKED_CAST")
private fun Any?.obj(): Json? = this as? Json

private fun Any?.maps(): List<Json> = (this as? List<*>)?.mapNotNull { it.obj() } ?: emptyList()

class AppServer {
    private val log = Logger.getLogger("AppServer")
    private val random = SecureRandom()
    private val moshi = Moshi.Builder().build()
    private val json: JsonAdapter<Map<String, Any?>> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java))
    private val anyJson: JsonAdapter<Any> = moshi.adapter(Any::class.java)

    private val users = HashMap<String, User>()
    private val sessions = ArrayList<Session>()
    private val pins = HashMap<String, Pin>()
    private var nextId = 1
    private var lastSyncMillis = 0L

    private var server: HttpServer? = null
    private var executor: ExecutorService? = null

    /** The base URL while running, e.g. http://127.0.0.1:41234 (paths such as /login follow it). */
    var baseUrl: String? = null
        private set

    /** Starts on 127.0.0.1 at the given port (0: a free one) and returns the base URL. */
    @Synchronized
    fun start(port: Int = 0): String {
        baseUrl?.let { return it }
        val pool = Executors.newFixedThreadPool(4)
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        http.createContext("/") { handle(it) }
        http.executor = pool
        http.start()
        server = http
        executor = pool
        return "http://127.0.0.1:${http.address.port}".also { baseUrl = it }
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
        executor = null
        baseUrl = null
    }

    private fun handle(exchange: HttpExchange) {
        val (code, body) = try {
            val text = exchange.requestBody.readBytes().decodeToString()
            @Suppress("UNCHECKED_CAST")
            val parsed = if (text.isBlank()) LinkedHashMap() else normalize(json.fromJson(text)) as Json
            val query = exchange.requestURI.rawQuery?.split('&')?.filter { it.isNotEmpty() }?.associate {
                URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
            } ?: emptyMap()
            val request = Request(exchange.requestMethod, exchange.requestURI.path.trimEnd('/'), query, parsed,
                exchange.requestHeaders.getFirst("Authorization"))
            synchronized(this) { 200 to route(request) }
        } catch (e: ApiError) {
            e.code to userError(e.message)
        } catch (e: Exception) {
            log.warning("${exchange.requestMethod} ${exchange.requestURI}: $e")
            400 to userError("Bad request")
        }
        log.fine("${exchange.requestMethod} ${exchange.requestURI} -> $code")
        val bytes = anyJson.toJson(body).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun userError(message: String?): Map<String, Any?> = mapOf("msg" to message, "error_msg" to message)

    /** Moshi reads every number as a Double; whole ones become Longs so they are written back as integers. */
    private fun normalize(value: Any?): Any? = when (value) {
        is Double -> if (value % 1.0 == 0.0 && Math.abs(value) < 1e15) value.toLong() else value
        is Map<*, *> -> value.entries.associateTo(LinkedHashMap<String, Any?>()) { (k, v) -> k as String to normalize(v) }
        is List<*> -> value.mapTo(ArrayList()) { normalize(it) }
        else -> value
    }

    private fun route(r: Request): Any {
        val path = r.path
        val post = r.method == "POST"
        when {
            post && path == "/register" -> return register(r)
            post && path == "/login" -> return login(r)
            post && (path == "/login/google" || path == "/register/google") ->
                throw ApiError(403, "Google sign-in can't be checked by this server. Use email and password.")
            post && path == "/password/reset" -> return passwordReset(r.body)
            post && path == "/password/verify" -> return verifyPin(r.body, "reset_password", null)
            post && path == "/refresh" -> return refresh(r)
            // signed out (a PIN's token) by POST, signed in by PUT
            post && path == "/password/update" -> return passwordUpdate(r.body, sessions.firstOrNull { "Bearer ${it.accessToken}" == r.auth })
        }
        val session = session(r)
        val user = session.user
        val after = r.query["after"]?.toDoubleOrNull()
        return when {
            r.method == "PUT" && path == "/password/update" -> passwordUpdate(r.body, session)
            post && path.startsWith("/pin/generate/") -> newPin(user, path.removePrefix("/pin/generate/"))
            post && path.startsWith("/pin/verify/") -> verifyPin(r.body, path.removePrefix("/pin/verify/"), user)
            post && path == "/account/delete/confirm" -> deleteAccount(r.body, user)
            r.method == "GET" && path == "/profile" -> mapOf("email" to user.email, "verification_method" to 1,
                "entitlement" to unpaid(), "is_web_user" to 0)
            post && path == "/logout" -> { sessions.remove(session); mapOf("success" to 1) }
            post && path == "/device" -> { session.fcmToken = r.body["fcm_id"] as? String; mapOf("success" to 1) }
            r.method == "GET" && path == "/config" -> mapOf("entitlement" to unpaid(), "is_web_user" to 0)
            r.method == "GET" && path == "/coupon_code/entitlements" ->
                mapOf("coupons" to emptyList<Any>(), "referrals" to emptyList<Any>(), "rewards" to emptyList<Any>())
            post && path == "/coupon_code/redeem" -> throw ApiError(400, "This code can't be redeemed.")
            path == "/account/orders" -> mapOf("subs" to emptyList<Any>(), "purchases" to emptyList<Any>(), "entitlement" to unpaid())
            post && path == "/orders/google/subs" -> mapOf("subs" to emptyList<Any>())

            r.method == "GET" && path == "/polling" -> polling(user) { after == null || it > after }
            r.method == "GET" && path == "/full_sync" -> polledIds(user, after)
            post && path == "/full_sync" -> fullSync(user, r.body)
            r.method == "GET" && path == "/notes" -> notesResponse(user, changed(user.table("notes"), after), 100)
            r.method == "GET" && path == "/tags" -> mapOf("tags" to changed(user.table("tags"), after))
            r.method == "GET" && path == "/board_lists" -> boardListsResponse(user, changed(user.table("board_lists"), after))
            r.method == "GET" && path == "/reminders" -> withTags(user, "reminders", changed(user.table("reminders"), after))
            r.method == "GET" && path == "/templates" -> withTags(user, "templates", changed(user.table("templates"), after))
            r.method == "GET" && path == "/repeating_task" -> repeatingTasksResponse(user, changed(user.table("repeating_tasks"), after))
            path in PUSHED && (post || r.method == "PUT") -> push(user, PUSHED.getValue(path), r.body, r.method == "PUT")
            path == "/repeating_task" && (post || r.method == "PUT") -> saveRepeatingTask(user, r.body, r.method == "PUT")
            path == "/repeating_task" && r.method == "DELETE" -> deleteRepeatingTask(user, r.body["id"].int())
            path.startsWith("/board_list/") && r.method == "DELETE" ->
                deleteBoardList(user, path.removePrefix("/board_list/").toIntOrNull(), r.body["delete_items"] == true)
            else -> throw ApiError(404, "No such endpoint: ${r.method} $path")
        }
    }

    // ---------------------------------------------------------------- accounts and tokens

    private fun register(r: Request): Any {
        val email = email(r.body)
        val password = password(r.body["password"])
        if (users.containsKey(email)) throw ApiError(409, "An account with this email already exists.")
        val salt = ByteArray(16).also { random.nextBytes(it) }
        val user = User(UUID.randomUUID().toString(), email, hash(password, salt), salt)
        users[email] = user
        return authResponse(user, r, 1, "Account created.")
    }

    private fun login(r: Request): Any {
        val user = users[email(r.body)]
        val password = r.body["password"] as? String
        if (user == null || password == null || !matches(user, password)) throw ApiError(401, "Wrong email or password.")
        return authResponse(user, r, 0, "Logged in.")
    }

    private fun authResponse(user: User, r: Request, newUser: Int, message: String): Any {
        val session = Session(user, token(), token(), expiry()).apply { fcmToken = r.body["fcm_id"] as? String }
        sessions += session
        return mapOf("user" to mapOf("id" to user.id, "email" to user.email), "message" to message,
            "access_token" to session.accessToken, "access_token_expiry" to session.expiresAt.toString(),
            "refresh_token" to session.refreshToken, "new_user" to newUser, "entitlement" to unpaid(), "is_web_user" to 0)
    }

    /** The refresh token comes as the Bearer credential; the session's old access token stops working. */
    private fun refresh(r: Request): Any {
        val token = r.auth?.removePrefix("Bearer ")
        val session = sessions.firstOrNull { it.refreshToken == token } ?: throw ApiError(401, "Please log in again.")
        session.accessToken = token()
        session.expiresAt = expiry()
        return mapOf("access_token" to session.accessToken, "access_token_expiry" to session.expiresAt.toString())
    }

    private fun session(r: Request): Session {
        val token = r.auth?.removePrefix("Bearer ")
        val session = sessions.firstOrNull { it.accessToken == token } ?: throw ApiError(401, "Please log in.")
        if (session.expiresAt < now()) throw ApiError(401, "The session has expired.")
        return session
    }

    private fun passwordReset(body: Json): Any {
        val user = users[email(body)] ?: throw ApiError(404, "No account has this email.")
        return newPin(user, "reset_password")
    }

    private fun newPin(user: User, action: String): Any {
        val pin = "%06d".format(random.nextInt(1_000_000))
        val token = token()
        pins[token] = Pin(user, action, pin, now() + 15 * 60)
        log.info("PIN for ${user.email} ($action): $pin")
        return mapOf("token" to token, "message" to "A PIN was sent to ${user.email}.")
    }

    /** A right PIN gives a new token that allows the action once. */
    private fun verifyPin(body: Json, action: String, user: User?): Any {
        val token = body["token"] as? String
        val pending = pins[token]
        if (pending == null || pending.pin == null || pending.action != action || pending.expiresAt < now() ||
            (user != null && pending.user !== user)) throw ApiError(400, "This PIN has expired. Ask for a new one.")
        if (pending.pin != body["pin"]) throw ApiError(400, "Wrong PIN.")
        pins.remove(token)
        val allowed = token()
        pins[allowed] = Pin(pending.user, action, null, now() + 15 * 60)
        return mapOf("token" to allowed, "message" to "PIN verified.")
    }

    /** Takes a verified token for the action, or returns null when there is none. */
    private fun useToken(token: Any?, action: String, user: User?): User? {
        val allowed = pins[token as? String ?: return null]
        if (allowed == null || allowed.pin != null || allowed.action != action || allowed.expiresAt < now() ||
            (user != null && allowed.user !== user)) return null
        pins.remove(token)
        return allowed.user
    }

    /** With a token from a verified PIN, or (signed in) with the current password. */
    private fun passwordUpdate(body: Json, session: Session?): Any {
        val password = password(body["password"])
        val user = useToken(body["token"], "reset_password", session?.user)
            ?: session?.user?.takeIf { u -> (body["current_password"] as? String)?.let { matches(u, it) } == true }
            ?: throw ApiError(403, if (session == null) "This link has expired. Ask for a new PIN." else "The current password is wrong.")
        user.salt = ByteArray(16).also { random.nextBytes(it) }
        user.hash = hash(password, user.salt)
        if (body["logout_devices"].int() == 1) sessions.removeAll { it.user === user && it !== session }
        return mapOf("message" to "Password updated.")
    }

    private fun deleteAccount(body: Json, user: User): Any {
        val allowed = useToken(body["token"], "delete_account", user) != null ||
            (body["password"] as? String)?.let { matches(user, it) } == true
        if (!allowed) throw ApiError(403, "The password is wrong.")
        users.remove(user.email)
        sessions.removeAll { it.user === user }
        pins.values.removeAll { it.user === user }
        return mapOf("success" to 1)
    }

    private fun unpaid(): Map<String, Any?> = mapOf("premium" to 0, "skus" to emptyList<String>())

    private fun email(body: Json): String =
        (body["email"] as? String)?.trim()?.lowercase()?.takeIf { it.isNotEmpty() } ?: throw ApiError(400, "Enter an email.")

    private fun password(value: Any?): String =
        (value as? String)?.takeIf { it.isNotBlank() } ?: throw ApiError(400, "Enter a password.")

    private fun hash(password: String, salt: ByteArray): ByteArray =
        SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(PBEKeySpec(password.toCharArray(), salt, 10_000, 256)).encoded

    private fun matches(user: User, password: String) = MessageDigest.isEqual(hash(password, user.salt), user.hash)

    private fun token(): String = Base64.getUrlEncoder().withoutPadding().encodeToString(ByteArray(32).also { random.nextBytes(it) })

    private fun now(): Long = System.currentTimeMillis() / 1000

    /** Access tokens last 30 days; the app refreshes them after 25. */
    private fun expiry(): Long = now() + 30L * 24 * 3600

    // ---------------------------------------------------------------- synced rows

    /** Each write gets a later synced_at than any before it (epoch seconds, at least 0.01 apart). */
    private fun tick(): Double {
        lastSyncMillis = maxOf(System.currentTimeMillis(), lastSyncMillis + 10)
        return lastSyncMillis / 1000.0
    }

    private fun changed(table: Table, after: Double?): List<Json> =
        table.rows.values.filter { after == null || table.syncedAt(it) > after }.sortedBy { table.syncedAt(it) }

    /**
     * Creates (POST) or updates (PUT) one row. A row is found by its server_id, or by its local id when
     * it was created before; a PUT for a server_id that this user doesn't have is reported in errors.
     */
    private fun save(user: User, table: Table, row: Json, put: Boolean, errors: MutableList<Any>): Json? {
        val entity = table.entity(row)
        val localId = entity["id"] as? String
        val given = entity["server_id"].int()
        if (put && given != null && given !in table.rows) {
            errors += mapOf("id" to localId, "error" to "Not found", "type" to table.name)
            return null
        }
        val serverId = given?.takeIf { it in table.rows } ?: localId?.let { table.byLocalId[it] } ?: nextId++
        val previous = table.rows[serverId]
        val syncedAt = tick()
        entity["server_id"] = serverId
        entity["synced_at"] = syncedAt
        when (table.name) {
            // reminders of a note get their own server ids, kept across updates
            "notes" -> row["reminders"].maps().forEach { reminder ->
                reminder["id"] = previous?.get("reminders").maps().firstOrNull { it["local_id"] == reminder["local_id"] }?.get("id") ?: nextId++
            }
            // items are merged into the checklist by their local id; notes, templates and tasks that
            // hold the checklist come back in the next pull
            "checklists" -> {
                val items = LinkedHashMap<Any?, Json>()
                previous?.get("items").maps().forEach { items[it["id"]] = it }
                row["items"].maps().forEach { item ->
                    item["server_id"] = items[item["id"]]?.get("server_id") ?: nextId++
                    item["checklist_server_id"] = serverId
                    item["synced_at"] = syncedAt
                    items[item["id"]] = item
                }
                row["items"] = ArrayList(items.values)
                listOf("notes", "templates", "repeating_tasks").map { user.table(it) }.forEach { holder ->
                    holder.rows.values.filter { it["checklist_id"].int() == serverId }.forEach { holder.entity(it)["synced_at"] = tick() }
                }
            }
        }
        table.rows[serverId] = row
        localId?.let { table.byLocalId[it] = serverId }
        return row
    }

    /** POST/PUT of notes, tags, board lists, checklists, reminders and templates: the saved rows are echoed. */
    private fun push(user: User, spec: Pair<String, String>, body: Json, put: Boolean): Any {
        val (tableName, key) = spec
        val table = user.table(tableName)
        val errors = ArrayList<Any>()
        val saved = body[key].maps().mapNotNull { row ->
            val sent = if (tableName == "checklists") row["items"].maps() else null
            save(user, table, row, put, errors)?.let { if (sent != null) mapOf("checklist" to table.entity(it), "items" to sent) else table.entity(it) }
        }
        return mapOf(key to saved, "errors" to errors)
    }

    /** The row as pulled: its checklist_id is replaced by the checklist with its items. */
    private fun view(user: User, row: Json): Json {
        val out: Json = LinkedHashMap(row)
        if (out.containsKey("checklist_id")) out.remove("checklist_id").int()?.let { user.table("checklists").rows[it] }?.let { out["checklist"] = it }
        return out
    }

    private fun tagsOf(user: User, rows: List<Json>): List<Json> =
        rows.flatMap { row -> (row["tag_ids"] as? List<*>)?.mapNotNull { it.int() } ?: emptyList() }.distinct()
            .mapNotNull { user.table("tags").rows[it] }

    private fun listsOf(user: User, rows: List<Json>): List<Json> {
        val lists = user.table("board_lists")
        return rows.mapNotNull { (it["board_list"] as? Map<*, *>)?.get("list_id").int() }.distinct()
            .mapNotNull { lists.rows[it]?.let(lists::entity) }
    }

    private fun deletedIds(table: Table, rows: List<Json>): List<Any?> = rows.filter(table::isDeleted).map { table.entity(it)["server_id"] }

    /** Notes come in pages; response_metadata.next is the `after` of the next page. */
    private fun notesResponse(user: User, rows: List<Json>, pageSize: Int): Any {
        val page = rows.take(pageSize)
        val table = user.table("notes")
        return mapOf("notes" to page.map { view(user, it) }, "tags" to tagsOf(user, page), "board_lists" to listsOf(user, page),
            "errors" to emptyList<Any>(), "deleted_ids" to deletedIds(table, page),
            "response_metadata" to mapOf("next" to if (rows.size > pageSize) table.syncedAt(page.last()) else null))
    }

    private fun boardListsResponse(user: User, rows: List<Json>): Any {
        val table = user.table("board_lists")
        return mapOf("board_lists" to rows.map(table::entity), "error" to emptyList<Any>(), "deleted_ids" to deletedIds(table, rows))
    }

    /** GET of reminders or templates: {"reminders"|"templates": [...], "tags", "errors", "deleted_ids"}. */
    private fun withTags(user: User, tableName: String, rows: List<Json>): Any = mapOf(tableName to rows.map { view(user, it) },
        "tags" to tagsOf(user, rows), "errors" to emptyList<Any>(), "deleted_ids" to deletedIds(user.table(tableName), rows))

    private fun repeatingTasksResponse(user: User, rows: List<Json>): Any = mapOf("repeating_tasks" to rows.map { view(user, it) },
        "tags" to tagsOf(user, rows), "board_lists" to listsOf(user, rows), "deleted_ids" to deletedIds(user.table("repeating_tasks"), rows))

    /** Every kind of row that passes the filter on its synced_at, as one polling response. */
    private fun polling(user: User, keep: (Double) -> Boolean): Any {
        fun rows(name: String) = user.table(name).let { t -> t.rows.values.filter { keep(t.syncedAt(it)) }.sortedBy { t.syncedAt(it) } }
        return pollingResponse(user, rows("notes"), rows("tags"), rows("board_lists"), rows("repeating_tasks"), rows("reminders"), rows("templates"))
    }

    private fun pollingResponse(user: User, notes: List<Json>, tags: List<Json>, lists: List<Json>, tasks: List<Json>,
                                reminders: List<Json>, templates: List<Json>): Any = mapOf(
        "notes" to notesResponse(user, notes, Int.MAX_VALUE), "templates" to withTags(user, "templates", templates),
        "reminders" to withTags(user, "reminders", reminders), "repeating_tasks" to repeatingTasksResponse(user, tasks),
        "board_lists" to boardListsResponse(user, lists), "tags" to tags)

    /** GET /full_sync: the id, synced_at and deletion of every row changed after `after`. */
    private fun polledIds(user: User, after: Double?): Any {
        fun ids(name: String) = user.table(name).let { t ->
            changed(t, after).map { mapOf("server_id" to t.entity(it)["server_id"], "synced_at" to t.syncedAt(it), "is_deleted" to if (t.isDeleted(it)) 1 else 0) }
        }
        return mapOf("success" to 1, "notes" to ids("notes"), "tags" to ids("tags"), "board_lists" to ids("board_lists"),
            "repeating_tasks" to ids("repeating_tasks"), "reminders" to ids("reminders"), "templates" to ids("templates"))
    }

    /** POST /full_sync: the rows that the app asks for by server id. */
    private fun fullSync(user: User, body: Json): Any {
        fun rows(key: String, name: String) = (body[key] as? List<*>)?.mapNotNull { id -> user.table(name).rows[id.int()] } ?: emptyList()
        return pollingResponse(user, rows("note_ids", "notes"), rows("tag_ids", "tags"), rows("board_list_ids", "board_lists"),
            rows("repeating_task_ids", "repeating_tasks"), rows("reminder_ids", "reminders"), rows("template_ids", "templates"))
    }

    /**
     * POST/PUT /repeating_task: one task, with the tags, checklist and board list that it needs created
     * first. Instances are made by the app, so none are created here.
     */
    private fun saveRepeatingTask(user: User, body: Json, put: Boolean): Any {
        val errors = ArrayList<Any>()
        val tagIds = (body["tag_ids"] as? List<*>)?.mapNotNull { it.int() }?.toMutableList() ?: mutableListOf()
        body["tags_to_create"].maps().forEach { tag -> save(user, user.table("tags"), tag, false, errors)?.let { tagIds += it["server_id"].int()!! } }
        val checklists = user.table("checklists")
        val checklistId = body["checklist_to_create"].obj()?.let { save(user, checklists, it, false, errors) }?.let { checklists.entity(it)["server_id"] } ?: body["checklist_id"]
        val lists = user.table("board_lists")
        val listId = body["board_list_to_create"].obj()?.let { save(user, lists, it, false, errors) }?.let { lists.entity(it)["server_id"] } ?: (body["board_list"] as? Map<*, *>)?.get("list_id")
        val task = body["repeating_task"] as? Map<*, *> ?: throw ApiError(400, "No repeating task was sent.")
        val row: Json = linkedMapOf("repeating_task" to LinkedHashMap(task), "tag_ids" to tagIds,
            "reminder_patterns" to body["reminder_patterns"], "checklist_id" to checklistId, "board_list" to mapOf("list_id" to listId))
        val saved = save(user, user.table("repeating_tasks"), row, put, errors) ?: throw ApiError(404, "This repeating task is not on the server.")
        return mapOf("repeating_task" to view(user, saved), "created_instances" to emptyList<Any>(), "deleted_instance_ids" to emptyList<Any>(),
            "tags" to tagsOf(user, listOf(saved)), "board_lists" to listsOf(user, listOf(saved)))
    }

    /** Deletes the task and its instances that are not completed yet. */
    private fun deleteRepeatingTask(user: User, id: Int?): Any {
        val tasks = user.table("repeating_tasks")
        val task = tasks.entity(tasks.rows[id] ?: throw ApiError(404, "This repeating task is not on the server."))
        task["is_deleted"] = 1
        task["synced_at"] = tick()
        val notes = user.table("notes")
        val instances = notes.rows.values.map(notes::entity)
            .filter { it["rtask_id"] == task["id"] && it["is_deleted"].int() != 1 && it["completed_at"] == null }
        instances.forEach { it["is_deleted"] = 1; it["synced_at"] = tick() }
        return mapOf("id" to id, "deleted_instance_ids" to instances.map { it["server_id"] })
    }

    /** Deletes the list; its notes and repeating tasks are deleted too (delete_items) or leave the list. */
    private fun deleteBoardList(user: User, id: Int?, deleteItems: Boolean): Any {
        val lists = user.table("board_lists")
        val list = lists.entity(lists.rows[id] ?: throw ApiError(404, "This list is not on the server."))
        list["is_deleted"] = 1
        list["synced_at"] = tick()
        fun inList(tableName: String): List<Any?> {
            val table = user.table(tableName)
            return table.rows.values.filter { (it["board_list"] as? Map<*, *>)?.get("list_id").int() == id }.mapNotNull { row ->
                val entity = table.entity(row)
                entity["synced_at"] = tick()
                if (deleteItems) {
                    entity["is_deleted"] = 1
                    entity["server_id"]
                } else {
                    row["board_list"] = if (tableName == "notes") null else mapOf("list_id" to null)
                    null
                }
            }
        }
        return mapOf("success" to 1, "list_id" to id, "note_ids" to inList("notes"), "repeating_task_ids" to inList("repeating_tasks"))
    }

    private companion object {
        /** Paths of the batch pushes: table and the request's (and response's) list key. */
        val PUSHED = mapOf(
            "/notes" to ("notes" to "notes"), "/tags" to ("tags" to "tags"), "/board_lists" to ("board_lists" to "board_lists"),
            "/checklists" to ("checklists" to "checklists"), "/reminders" to ("reminders" to "reminders"),
            "/templates" to ("templates" to "templates")
        )
    }
}

/** Starts the server alone: the optional argument is the port (default: a free one). */
fun main(args: Array<String>) {
    val url = AppServer().start(args.firstOrNull()?.toInt() ?: 0)
    println("App server stand-in listening on $url")
}
