package com.obnelor.reflog.core.networking

class AppUrlProvider : UrlProvider {
    companion object {
        private val lazyInstance by lazy {
            AppUrlProvider()
        }

        fun getInstance(): AppUrlProvider {
            return lazyInstance
        }
    }

    private var provider: UrlProvider? = null

    fun setProvider(provider: UrlProvider) {
        this.provider = provider
    }

    /**
     * getBaseUrl throws until setProvider has been called; the shared instance keeps whichever
     * provider was set last.
     */
    private fun requireProvider(): UrlProvider = provider ?: throw RuntimeException("AppUrlProvider is not initialized")
    override fun getBaseUrl(): String {
        return requireProvider().getBaseUrl()
    }
}
