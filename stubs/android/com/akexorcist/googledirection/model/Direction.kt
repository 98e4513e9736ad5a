// Stand-in for the directions library's model: a direction's routes, a route's legs, a leg's points.
package com.akexorcist.googledirection.model

import com.google.android.gms.maps.model.LatLng

class Direction(val status: String, val routeList: List<Route>) {
    val isOK get() = status == "OK"
}

class Route(val legList: List<Leg>)

class Leg(val directionPoint: ArrayList<LatLng>)
