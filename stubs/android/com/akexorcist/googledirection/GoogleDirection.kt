// Stand-in for the directions library (not served; its server is Google's): the route is the straight line from
// origin to destination, answered at once on the calling thread; no origin or destination is a failure, and a point
// has no route to itself (ZERO_RESULTS).
package com.akexorcist.googledirection

import com.akexorcist.googledirection.model.Direction
import com.akexorcist.googledirection.model.Leg
import com.akexorcist.googledirection.model.Route
import com.google.android.gms.maps.model.LatLng

class GoogleDirection private constructor() {

    private var origin: LatLng? = null
    private var destination: LatLng? = null

    fun from(origin: LatLng?) = apply { this.origin = origin }

    fun to(destination: LatLng?) = apply { this.destination = destination }

    fun avoid(type: String) = this

    fun execute(callback: DirectionCallback) {
        val from = origin
        val to = destination
        if (from == null || to == null) callback.onDirectionFailure(IllegalArgumentException("origin and destination are required"))
        else if (from == to) callback.onDirectionSuccess(Direction("ZERO_RESULTS", emptyList()), null)
        else callback.onDirectionSuccess(Direction("OK", listOf(Route(listOf(Leg(arrayListOf(from, to)))))), null)
    }

    companion object {
        fun withServerKey(key: String) = GoogleDirection()
    }
}

interface DirectionCallback {
    fun onDirectionSuccess(direction: Direction?, rawBody: String?)
    fun onDirectionFailure(t: Throwable?)
}
