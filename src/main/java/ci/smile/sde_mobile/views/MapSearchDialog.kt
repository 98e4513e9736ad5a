/*
 * Builds its list once, at construction, from the agencies MainActivity stored in Prefs, filtered
 * by distance from the given position. A tap closes the dialog before it reports the pick.
 */
package ci.smile.sde_mobile.views

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.widget.ListView

import ci.smile.sde_mobile.Adapters.MapFilterAdapter
import ci.smile.sde_mobile.entities.Agence
import ci.smile.sde_mobile.interfaces.OnAdapterListener
import ci.smile.sde_mobile.utils.Prefs
import ci.smile.sde_mobile.utils.Util

import com.google.android.gms.maps.model.LatLng
import com.google.gson.reflect.TypeToken

/**
 * Lists the saved agencies within 5 km of the position; the picked agency's LatLng goes to the listener.
 */
class MapSearchDialog(context: Context?, activity: Activity?, listener: OnAdapterListener<LatLng>, currentPosition: LatLng)
    : Dialog(context!!) {

    init {
        activity?.let { setOwnerActivity(it) }
        setTitle("Agences à moins de 5 km")
        val agences = Prefs.getData<List<Agence>>("AllAgence", object : TypeToken<List<Agence>>() {}.type).orEmpty()
            .filter { Util.getDistance(currentPosition, LatLng(it.latitude!!, it.longitude!!)) <= 5_000 }
        val list = ListView(context)
        list.adapter = MapFilterAdapter(agences, currentPosition)
        list.setOnItemClickListener { _, _, position, _ ->
            dismiss()
            // position indexes the filtered list, the same list given to the adapter, so rows and
            // agencies line up.
            listener.onItemClick(LatLng(agences[position].latitude!!, agences[position].longitude!!))
        }
        setContentView(list)
    }
}
