// Stand-in for Google Play services' camera updates: the GoogleMap stand-in keeps the last one.
package com.google.android.gms.maps

import com.google.android.gms.maps.model.LatLng

data class CameraUpdate(val target: LatLng, val zoom: Float)

object CameraUpdateFactory {
    fun newLatLngZoom(latLng: LatLng, zoom: Float) = CameraUpdate(latLng, zoom)
}
