/*
 * Keeps one lazily created AppUrlProvider for the whole process that forwards getBaseUrl to a
 * delegate. setProvider must run before the first getBaseUrl call, or that call throws a
 * RuntimeException.
 */
package com.obnelor.reflog.core.networking

class AppUrlProvider : BaseUrlProvider {
    companion object {
        private val lazyInstance by lazy {
            AppUrlProvider()
        }

        fun getInstance(): AppUrlProvider {
            return lazyInstance
        }
    }

    private var provider: BaseUrlProvider? = null

    fun setProvider(provider: BaseUrlProvider) {
        this.provider = provider
    }

    private fun requireProvider(): BaseUrlProvider = provider ?: throw RuntimeException("AppUrlProvider is not initialized")
    override fun getBaseUrl(): String {
        return requireProvider().getBaseUrl()
    }
}
