/*
 * Renders the invoices stored in Prefs as a plain text list; no request is made here.
 */
package ci.smile.sde_mobile.fragments.detail

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView

import ci.smile.sde_mobile.entities.requests.paiement.HydraMemberItem
import ci.smile.sde_mobile.utils.Prefs

import com.google.gson.reflect.TypeToken

/**
 * The invoices that PaiementFragment saved under "FactureList", one row an invoice.
 */
class FactureListeFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A key that was never saved yields null, which orEmpty turns into an empty list; the list
        // is read once per view creation.
        val factures = Prefs.getData<List<HydraMemberItem>>("FactureList",
            object : TypeToken<List<HydraMemberItem>>() {}.type).orEmpty()
        return ListView(inflater.context).apply {
            adapter = ArrayAdapter(inflater.context, android.R.layout.simple_list_item_1,
                factures.map { "Facture ${it.refFacture}\nClient ${it.refClient}\nMontant ${it.montant} FCFA" })
        }
    }

    companion object {
        val TAG: String? = FactureListeFragment::class.java.canonicalName
    }
}
