// Stand-ins for Google Play services' map model classes, with the members the app calls.
package com.google.android.gms.maps.model

import android.graphics.Bitmap

import com.google.android.gms.maps.GoogleMap

/**
 * Latitude and longitude are kept as given here; the real LatLng clamps latitude to -90..90 and
 * wraps longitude into -180..180.
 */
data class LatLng(val latitude: Double, val longitude: Double)

class BitmapDescriptor(val bitmap: Bitmap)

object BitmapDescriptorFactory {
    fun fromBitmap(bitmap: Bitmap) = BitmapDescriptor(bitmap)
}

class MarkerOptions {
    internal var icon: BitmapDescriptor? = null
    internal var latLng: LatLng? = null
    internal var title: String? = null
    internal var snippet: String? = null

    fun icon(icon: BitmapDescriptor) = apply { this.icon = icon }
    fun position(latLng: LatLng) = apply { this.latLng = latLng }
    fun title(title: String?) = apply { this.title = title }
    fun snippet(snippet: String?) = apply { this.snippet = snippet }
}

class Marker internal constructor(private val map: GoogleMap, options: MarkerOptions) {
    val position: LatLng? = options.latLng
    var title: String? = options.title
    var snippet: String? = options.snippet

    fun showInfoWindow() = map.showInfoWindow(this)
}

class PolylineOptions(val points: List<LatLng>, val width: Float, val color: Int)

class Polyline internal constructor(private val map: GoogleMap, val options: PolylineOptions) {
    fun remove() {
        map.polylines.remove(this)
    }
}
