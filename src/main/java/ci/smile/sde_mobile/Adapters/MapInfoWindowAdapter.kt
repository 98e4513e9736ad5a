/*
 * Supplies the whole info window for map markers: each call inflates a fresh layout and fills it
 * with the marker's title and snippet. Because getInfoWindow always returns a view, the map never
 * falls back to getInfoContents.
 */
package ci.smile.sde_mobile.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import ci.smile.sde_mobile.R

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker

/**
 * InfoWindowsAdapter pour afficher le libelle  et l'addresse de l'agence
 */
class MapInfoWindowAdapter(context: Context) : GoogleMap.InfoWindowAdapter {

    private var mcontext: Context = context

    override fun getInfoContents(marker: Marker?): View? {
        return null
    }

    //Return a view to be rendered within the info window.
    override fun getInfoWindow(marker: Marker?): View {
        // Inflated with no parent. A null marker sets both texts to null, which leaves them empty.
        val mWindow = (mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.item_info_window, null)

        val tvTitle = mWindow.findViewById<TextView>(R.id.tvInfoAgenceLibelle)
        tvTitle.text = marker?.title

        val tvSubTitle = mWindow.findViewById<TextView>(R.id.tvInfoAgenceAdresse)
        tvSubTitle.text = marker?.snippet

        return mWindow
    }
}
