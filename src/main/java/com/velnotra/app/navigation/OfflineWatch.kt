/*
 * Turns callbacks about the default network into a flow of offline flags. It sends a reading
 * first, then one for each capability change or loss, and drops repeated values.
 */
package com.velnotra.app.navigation

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Emits `true` while the device has no validated internet path, then `false`
 * again once it recovers.
 */
fun Context.offlineChanges(): Flow<Boolean> = callbackFlow {
    val manager = getSystemService(ConnectivityManager::class.java)!!

    // Counts a network as online only when it has internet and is also validated.
    fun isOnline(capabilities: NetworkCapabilities?): Boolean =
        capabilities != null &&
            capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
            capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)

    // Sends the current state before registering, so collectors get a value at once.
    trySend(!isOnline(manager.getNetworkCapabilities(manager.activeNetwork)))

    val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) {
            trySend(!isOnline(capabilities))
        }

        override fun onLost(network: Network) {
            // Losing the default network always reports offline.
            trySend(true)
        }
    }
    manager.registerDefaultNetworkCallback(callback)
    // Unregisters when collection is cancelled.
    awaitClose { manager.unregisterNetworkCallback(callback) }
}.distinctUntilChanged()
