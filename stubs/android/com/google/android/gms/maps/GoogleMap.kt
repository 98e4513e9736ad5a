// Stand-in for Google Play services' GoogleMap (the real map needs Google Play services, which this host lacks):
// no map is drawn; it keeps its markers, polylines, camera and settings, and shows an open info window in the map's view.
package com.google.android.gms.maps

import android.view.View
import android.widget.FrameLayout

import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions

class GoogleMap internal constructor(private val view: FrameLayout) {

    val markers = mutableListOf<Marker>()
    val polylines = mutableListOf<Polyline>()
    val uiSettings = UiSettings()
    var camera: CameraUpdate? = null
        private set
    var isMyLocationEnabled = false
    private var infoWindowAdapter: InfoWindowAdapter? = null
    private var infoWindowClickListener: OnInfoWindowClickListener? = null

    fun addMarker(options: MarkerOptions): Marker = Marker(this, options).also { markers.add(it) }

    fun addPolyline(options: PolylineOptions): Polyline = Polyline(this, options).also { polylines.add(it) }

    fun clear() {
        markers.clear()
        polylines.clear()
        view.removeAllViews()
    }

    fun moveCamera(update: CameraUpdate) {
        camera = update
    }

    fun setInfoWindowAdapter(adapter: InfoWindowAdapter?) {
        infoWindowAdapter = adapter
    }

    fun setOnInfoWindowClickListener(listener: OnInfoWindowClickListener?) {
        infoWindowClickListener = listener
    }

    internal fun showInfoWindow(marker: Marker) {
        // No adapter view means no window here; the real map then shows its default
        // title-and-snippet window.
        val window = infoWindowAdapter?.getInfoWindow(marker) ?: infoWindowAdapter?.getInfoContents(marker) ?: return
        window.setOnClickListener { infoWindowClickListener?.onInfoWindowClick(marker) }
        view.removeAllViews()
        view.addView(window)
    }

    interface InfoWindowAdapter {
        fun getInfoWindow(marker: Marker?): View?
        fun getInfoContents(marker: Marker?): View?
    }

    interface OnInfoWindowClickListener {
        fun onInfoWindowClick(marker: Marker?)
    }

    /**
     * Real UiSettings start compass, rotate gestures, toolbar and my-location button enabled; here
     * all start false.
     */
    class UiSettings {
        var isMyLocationButtonEnabled = false
        var isCompassEnabled = false
        var isMapToolbarEnabled = false
        var isRotateGesturesEnabled = false
        var isZoomControlsEnabled = false
    }
}
