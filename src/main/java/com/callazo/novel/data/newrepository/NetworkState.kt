/*
 * Pairs a Status with a display message; the companion holds shared instances for the loading,
 * success, failure and no-network states.
 */
package com.callazo.novel.data.newrepository

@Suppress("unused")
class NetworkState(val status: Status, val msg: String) {
    companion object {
        val LOADING = NetworkState(Status.RUNNING, "Running")
        val LOADED = NetworkState(Status.SUCCESS, "Success")
        val ERROR = NetworkState(Status.FAILED, "Something is wrong")
        val NO_NETWORK = NetworkState(Status.NO_NETWORK, "No Internet Connection")
    }
}
