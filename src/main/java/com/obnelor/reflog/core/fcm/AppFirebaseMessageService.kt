/*
 * Handles incoming Firebase Cloud Messaging traffic and reports device tokens to the backend. A
 * received message is logged and then routed by the "type" entry of its data map. The value
 * "sync_trigger" enqueues a polling sync, while any other value is logged and reported as an
 * error. A new token is only stored in settings preferences. The companion's sendTokenToServer
 * posts a token to "/device" from a global coroutine, and only while a session is logged in. It
 * folds offline, HTTP, parsing and IO failures into a NetworkResult that is logged and never
 * returned to the caller.
 */
package com.obnelor.reflog.core.fcm

import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.core.moshi.MoshiHelper
import com.obnelor.reflog.core.networking.ApiRequests
import com.obnelor.reflog.core.networking.ConnectivityChecker
import com.obnelor.reflog.core.networking.NetworkClients
import com.obnelor.reflog.core.networking.NetworkError
import com.obnelor.reflog.core.networking.NetworkResult
import com.obnelor.reflog.core.networking.UserError
import com.obnelor.reflog.core.networking.forError
import com.obnelor.reflog.core.networking.headers
import com.obnelor.reflog.core.networking.model.user.register.UpdateDeviceRequest
import com.obnelor.reflog.core.networking.model.user.register.UpdateDeviceResponse
import com.obnelor.reflog.core.networking.sync.PollingSyncScheduler
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.utils.e
import com.obnelor.reflog.utils.printException
import com.obnelor.reflog.utils.withIO
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.squareup.moshi.JsonDataException
import java.io.IOException
import java.net.ConnectException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import session.SessionManager

class AppFirebaseMessageService: FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)

        // Three debug lines come before dispatch: a separator, the message fields, and the
        // notification title and body.
        d { newMessageLog() }
        d { describeMessage(message) }
        d { describeNotification(message) }

        // Data messages carry their payload in the "data" map, which is dispatched here.
        message.data?.let { data -> dispatchData(data) }
    }

    /**
     * The token is only saved locally here; this method makes no network call and does not invoke
     * sendTokenToServer.
     */
    override fun onNewToken(token: String) {
        d { describeNewToken() }
        SettingsPreferences.getInstance().setFcmToken(token)
    }

    private fun describeMessage(message: RemoteMessage): String {
        return "message id: ${message.messageId}, type: ${message.messageType}, data: ${message.data}, priority: ${message.priority}, og_priority: ${message.originalPriority}"
    }

    /**
     * When there is no notification, string interpolation renders both parts as "null", giving
     * "notification: null - null".
     */
    private fun describeNotification(message: RemoteMessage): String {
        return "notification: ${message.notification?.title} - ${message.notification?.body}"
    }

    private fun describeNewToken(): String {
        return "on new token received"
    }

    /**
     * A map without "type" is ignored without any log. An unrecognized value is logged and sent to
     * the app's error logger, so only mapped types reach the when below.
     */
    private fun dispatchData(data: Map<String, String>) {

        val typeRaw = data["type"] ?: return

        val type = typeRaw.toMessageType()

        if (type == null) {
            e { describeUnsupportedType(typeRaw) }
            ReflogApp.getInstance().getInitializers().logError("Push Notification: RawType \"$typeRaw\" not supported")

            return
        }

        // Adding a push type needs both a string case in toMessageType and a branch here.
        when (type) {
            FcmMessageType.SYNC_TRIGGER -> PollingSyncScheduler.enqueue(applicationContext)
        }
    }

    private fun describeUnsupportedType(typeRaw: String): String {
        return "RawType \"$typeRaw\" not supported"
    }

    private fun newMessageLog(): String {
        return "----- New FCM message received ---- "
    }

    companion object {
        /**
         * The call is fire-and-forget: it returns at once, and the outcome is only written to the
         * debug log. When no user is logged in, nothing is sent.
         */
        fun sendTokenToServer(token: String) {

            GlobalScope.launch {
                if (!SessionManager.getInstance().isLoggedIn()) {
                    return@launch
                }

                val request = UpdateDeviceRequest(token, null)
                val result = withIO {
                    val httpRequest = ApiRequests.requestBuilder("/device")
                            .headers(headers(true))
                            .post(ApiRequests.toRequestBody(request))
                            .build()

                    // The connectivity check runs before any call is made. Offline, the result is
                    // a noInternet failure and the client is never used.
                    val networkResult: NetworkResult<UpdateDeviceResponse> = if (!ConnectivityChecker.isConnected()) {
                        NetworkResult.failure(NetworkError.noInternet())
                    } else {
                        val client = NetworkClients.INSTANCE.client
                        try {
                            val response = client.newCall(httpRequest).execute()
                            val body = response.body?.string()
                            // This is true when OkHttp's response carries a cache response, and
                            // the flag is passed through to a success result.
                            val cached = response.cacheResponse != null

                            // A successful body is read as the expected model; otherwise it is read as a UserError.
                            run parse@{
                                if (response.isSuccessful && body != null) {
                                    try {
                                        val parsed = MoshiHelper.moshi.adapter(UpdateDeviceResponse::class.java).fromJson(body)
                                        if (parsed != null) {
                                            return@parse NetworkResult.success(parsed, cached)
                                        }
                                    } catch (ex: IOException) {
                                        printException(ex)
                                        return@parse NetworkResult.failure(NetworkError.JsonError(ex))
                                    } catch (ex: JsonDataException) {
                                        printException(ex)
                                        return@parse NetworkResult.failure(NetworkError.JsonError(ex))
                                    }
                                }

                                // Non-success responses land here. For example, a 401 with a JSON
                                // error body becomes ApiError(401, parsed UserError), and a body
                                // that fails to parse becomes a JsonError instead.
                                try {
                                    // An absent body is parsed as "{}", so a failure still yields
                                    // an ApiError carrying the status.
                                    val userError = MoshiHelper.moshi.adapter(UserError::class.java).fromJson(body ?: "{}")
                                    NetworkResult.failure(NetworkError.ApiError(response.code, userError))
                                } catch (ex: IOException) {
                                    printException(ex)
                                    NetworkResult.failure(NetworkError.JsonError(ex))
                                } catch (ex: JsonDataException) {
                                    printException(ex)
                                    NetworkResult.failure(NetworkError.JsonError(ex))
                                }
                            }
                        } catch (ex: IOException) {
                            printException(ex)
                            // A ConnectException is reported as a connection error. Any other
                            // IOException becomes a GenericError.
                            val error = if (ex is ConnectException) {
                                NetworkError.connectionError(ex)
                            } else {
                                NetworkError.GenericError(ex)
                            }
                            NetworkResult.failure(error)
                        }
                    }

                    // The result goes to forError for logging under the endpoint name, and is then
                    // returned unchanged as the value of withIO.
                    networkResult.forError {
                        e { "/device error: ${it.message}" }
                    }

                    networkResult
                }

                d { describeResult(result) }
            }
        }

        private fun describeResult(result: NetworkResult<*>): String {
            return "update device result: $result"
        }
    }
}

/**
 * Matching is exact and case-sensitive, so "SYNC_TRIGGER" or " sync_trigger" map to null and are
 * treated as unsupported.
 */
private fun String.toMessageType(): FcmMessageType? {
    return when(this) {
        "sync_trigger" -> FcmMessageType.SYNC_TRIGGER
        else -> null
    }
}
