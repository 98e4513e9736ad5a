/*
 * Shows the advice subsections in a RecyclerView built in code and fills it once the POST from
 * getAll replies. Each view creation sends a fresh request. A reply that arrives after the
 * fragment has lost its activity is dropped, and a failure is only logged, which leaves the list
 * empty.
 */
package ci.smile.sde_mobile.fragments.detail

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import ci.smile.sde_mobile.Adapters.ReflexeDetailAdapter
import ci.smile.sde_mobile.constants.UrlConstants
import ci.smile.sde_mobile.entities.SousRubriqueBonReflexesDtoItem
import ci.smile.sde_mobile.interfaces.RequestCallback
import ci.smile.sde_mobile.requests.ApiRequest
import ci.smile.sde_mobile.singleton.VolleySingleton

import com.google.gson.reflect.TypeToken
import com.orhanobut.logger.Logger

/**
 * The advice list (bons réflexes), loaded from URL_BON_REFLEXE.
 */
class BonReflexeFragment : Fragment() {

    /**
     * The RecyclerView is the whole view, which lets onSuccess cast view back to it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        RecyclerView(inflater.context).apply { layoutManager = LinearLayoutManager(inflater.context) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ApiRequest<SousRubriqueBonReflexesDtoItem>(VolleySingleton.getInstance(view.context).requestQueue!!, view.context,
            UrlConstants.URL_BON_REFLEXE, object : TypeToken<List<SousRubriqueBonReflexesDtoItem>>() {}.type)
            .getAll(object : RequestCallback<SousRubriqueBonReflexesDtoItem> {
                override fun onSuccess(message: String, item: SousRubriqueBonReflexesDtoItem?,
                                       items: List<SousRubriqueBonReflexesDtoItem>?, count: Int) {
                    (view as RecyclerView).adapter = ReflexeDetailAdapter(items.orEmpty(), activity ?: return)
                }

                override fun onError(message: String) {
                    Logger.e(message)
                }
            })
    }

    companion object {
        const val TITLE = "Bons réflexes"
        /**
         * DetailActivity matches the launch tag against this value; canonicalName is nullable in
         * Kotlin, hence String?.
         */
        val TAG: String? = BonReflexeFragment::class.java.canonicalName
    }
}
