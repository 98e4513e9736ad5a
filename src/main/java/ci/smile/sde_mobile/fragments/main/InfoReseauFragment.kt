/*
 * Loads the network infos with getAll and lists them in rvInfo, with this fragment as the tap
 * listener. A tap copies the item's title, date and HTML message into three detail TextViews of
 * the same layout. A failed request is only logged, and a reply that arrives after the fragment
 * has lost its activity sets no adapter.
 */
package ci.smile.sde_mobile.fragments.main

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import ci.smile.sde_mobile.Adapters.InfoAdapter
import ci.smile.sde_mobile.R
import ci.smile.sde_mobile.constants.UrlConstants
import ci.smile.sde_mobile.entities.InfoReseaux
import ci.smile.sde_mobile.interfaces.OnAdapterListener
import ci.smile.sde_mobile.interfaces.RequestCallback
import ci.smile.sde_mobile.requests.ApiRequest
import ci.smile.sde_mobile.singleton.VolleySingleton

import com.google.gson.reflect.TypeToken
import com.orhanobut.logger.Logger

/**
 * The network infos, loaded from URL_INFO_RESEAU. On large screens a tapped info shows in the detail pane.
 */
class InfoReseauFragment : Fragment(), OnAdapterListener<InfoReseaux> {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_info_reseau, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<RecyclerView>(R.id.rvInfo)
        list.layoutManager = LinearLayoutManager(view.context)
        // Sent on each view creation, so returning to this fragment requests the list again.
        ApiRequest<InfoReseaux>(VolleySingleton.getInstance(view.context).requestQueue!!, view.context,
            UrlConstants.URL_INFO_RESEAU, object : TypeToken<List<InfoReseaux>>() {}.type)
            .getAll(object : RequestCallback<InfoReseaux> {
                override fun onSuccess(message: String, item: InfoReseaux?, items: List<InfoReseaux>?, count: Int) {
                    // this@InfoReseauFragment is the listener the adapter reports taps to, which
                    // reaches onItemClick below.
                    list.adapter = InfoAdapter(items.orEmpty(), this@InfoReseauFragment, activity ?: return)
                }

                override fun onError(message: String) {
                    Logger.e(message)
                }
            })
    }

    override fun onItemClick(data: InfoReseaux) {
        // A layout without these ids makes findViewById return null, and the safe calls then make
        // a tap change nothing instead of throwing.
        view?.findViewById<TextView>(R.id.tvDetailTitle)?.text = data.titre
        view?.findViewById<TextView>(R.id.tvDetailDate)?.text = data.dateCreationCommunique
        // The message is parsed as HTML so that its markup shows formatted.
        view?.findViewById<TextView>(R.id.tvDetailMessage)?.text = Html.fromHtml(data.message)
    }

    companion object {
        const val TITLE = "Infos Réseau"
    }
}
