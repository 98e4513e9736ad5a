/*
 * Lists agencies for an AdapterView, showing each one's name, contact and the straight-line
 * distance from one current position fixed at construction. getView inflates a new row for every
 * call and computes the distance with Location.distanceBetween.
 */
package ci.smile.sde_mobile.Adapters

import android.location.Location
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import ci.smile.sde_mobile.R
import ci.smile.sde_mobile.entities.Agence
import ci.smile.sde_mobile.utils.Util

import com.google.android.gms.maps.model.LatLng

import kotlin.math.roundToInt

/**
 * adapter pour la liste des agences filtrées
 */
class MapFilterAdapter(private var agenceList: List<Agence>, private var currentPosition: LatLng): BaseAdapter() {

    private var filterList = mutableListOf<LatLng>()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_agence_filter, parent, false)
        view?.findViewById<TextView>(R.id.tvFilterAgenceName)?.text = agenceList[position].libelle
        view?.findViewById<TextView>(R.id.tvFilterAgenceContact)?.text = agenceList[position].contact
        var distance = FloatArray(1)
        // Both agency coordinates are required, and !! throws when either is null. The distance in
        // metres is written into distance[0].
        Location.distanceBetween(currentPosition.latitude, currentPosition.longitude, agenceList[position].latitude!!, agenceList[position].longitude!!, distance)
        // Integer division truncates. For example, 2499.6 m rounds to 2500, and 2500 / 1000 gives
        // 2, so any distance under 1000 m passes "0" to Util.distanceBetween.
        view?.findViewById<TextView>(R.id.tvFilterAgenceDistance)?.text = Util.distanceBetween((distance[0].roundToInt() / 1000).toString()) + " Km"
        return view

    }

    override fun getItemId(position: Int): Long {
        // Throws NullPointerException for an agency whose id is null.
        return agenceList[position].id!!.toLong()
    }

    override fun getItem(position: Int): Any {
        return agenceList[position]
    }

    override fun getCount(): Int {
        return agenceList.size
    }
}
