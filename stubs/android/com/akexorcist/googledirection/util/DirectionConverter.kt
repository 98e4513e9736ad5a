// Stand-in for the directions library's DirectionConverter: the polyline through a leg's points.
package com.akexorcist.googledirection.util

import android.content.Context

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.PolylineOptions

object DirectionConverter {
    fun createPolyline(context: Context?, locationList: ArrayList<LatLng>, width: Int, color: Int) =
        PolylineOptions(locationList, width.toFloat(), color)
}
