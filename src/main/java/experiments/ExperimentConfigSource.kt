package experiments

/**
 * Where experiment and feature values come from; RemoteConfigSource reads them from Firebase
 * Remote Config.
 */
interface ExperimentConfigSource {
    fun configureFetchSettings()

    fun fetchRemoteConfigs(onComplete: () -> Unit)

    fun activateRemoteConfigs(onComplete: () -> Unit)

    fun addActivationListener(onActivated: () -> Unit)

    fun containsKey(key: String): Boolean

    fun getLongValue(key: String): Long

    fun getStringValue(key: String): String
}
