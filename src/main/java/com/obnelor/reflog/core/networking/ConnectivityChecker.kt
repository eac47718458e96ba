/*
 * Reports whether the device's active network claims internet capability, using a
 * ConnectivityManager fetched once from the app instance on first call.
 */
package com.obnelor.reflog.core.networking

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.obnelor.reflog.ReflogApp

object ConnectivityChecker {
    private val transportTypes: List<Int> = listOf(
            NetworkCapabilities.TRANSPORT_WIFI,
            NetworkCapabilities.TRANSPORT_CELLULAR,
            NetworkCapabilities.TRANSPORT_ETHERNET,
            NetworkCapabilities.TRANSPORT_VPN
    )
    /**
     * Resolved lazily so the app instance is only needed once isConnected first runs.
     */
    private val connectivityManagerLazy by lazy {
        ReflogApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    private fun getConnectivityManager(): ConnectivityManager = connectivityManagerLazy

    @SuppressLint("MissingPermission")
    fun isConnected(): Boolean {
        val connectivityManager = getConnectivityManager()

        // No active network, or no capabilities for it, gives false before any capability check.
        val actNw = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork) ?: return false
        // the transport match does not change the result; only the internet capability decides it
        transportTypes.any { type ->
            actNw.hasTransport(type)
        }

        // A true result means the network claims internet access, not that it has been validated
        // as reachable.
        return actNw.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}
