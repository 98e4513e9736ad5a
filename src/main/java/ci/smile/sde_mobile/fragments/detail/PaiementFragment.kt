/*
 * Lets the user type a reference and find the invoices that match it, then opens a screen that
 * lists them. A click on the send button checks the network and that the field is not empty, then
 * shows the shared wait dialog and asks for a token. When the token arrives it is saved in Prefs
 * and getFactureListe runs: it searches by client reference and, on any error, searches the same
 * text as an invoice reference. A list that is found is stored in Prefs under "FactureList" and
 * DetailActivity is started for FactureListeFragment. The request objects need the context that
 * onAttach stores, which works because Android calls onAttach before onCreate.
 */
package ci.smile.sde_mobile.fragments.detail

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import ci.smile.sde_mobile.R
import ci.smile.sde_mobile.activities.DetailActivity
import ci.smile.sde_mobile.entities.requests.paiement.DataTokenResponse
import ci.smile.sde_mobile.entities.requests.paiement.HydraMemberItem
import ci.smile.sde_mobile.interfaces.RequestCallback
import ci.smile.sde_mobile.requests.payment.FactByRefClientRequest
import ci.smile.sde_mobile.requests.payment.FactByRefFactureRequest
import ci.smile.sde_mobile.requests.payment.TokenRequest
import ci.smile.sde_mobile.singleton.VolleySingleton
import ci.smile.sde_mobile.utils.Prefs
import ci.smile.sde_mobile.utils.Util
import ci.smile.sde_mobile.utils.isNetworkAvailable
import com.android.volley.RequestQueue
import com.google.gson.Gson
import com.orhanobut.logger.Logger

class PaiementFragment : Fragment() {


    private var token: String = ""


    /**
     * Volley queue taken from VolleySingleton; all three request objects below send their calls
     * through it.
     */
    private var queue: RequestQueue? = null
    private var factByRefClient: FactByRefClientRequest? = null

    private var tokenRequest: TokenRequest? = null
    private var factByRefFactRequest: FactByRefFactureRequest? = null

    /**
     * Set in onAttach and read with !! in onCreate, which the Fragment lifecycle runs after
     * onAttach.
     */
    var currentContext: Context? = null
    private var waitDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The queue is built from the fragment's own context, while the request objects take
        // currentContext; both are set by the time onCreate runs.
        queue = VolleySingleton.getInstance(context!!).requestQueue
        tokenRequest = TokenRequest(queue!!, currentContext!!)
        factByRefClient = FactByRefClientRequest(queue!!, currentContext!!)
        factByRefFactRequest = FactByRefFactureRequest(queue!!, currentContext!!)
        // A retained instance is not recreated on rotation, so onCreate does not run again and the
        // request objects built here are kept.
        retainInstance = true
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // A retained instance is attached again to each new activity. One dialog is built on it
        // and reused for every lookup. Each success or final error path dismisses it.
        currentContext = context
        waitDialog = Util.WaitDialog(currentContext!!, "Chargement de la liste des facture en cours...")
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_paiement, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This button is the only place a lookup starts. The field is found again on each read, so
        // every check sees its current text.
        requireView().findViewById<Button>(R.id.btnSendRef)?.setOnClickListener {
            if (isNetworkAvailable(activity!!)) {
                // Only an exactly empty string is rejected here; a reference made only of spaces
                // is still sent.
                if (requireView().findViewById<EditText>(R.id.tvPayRef).text.toString() == "") {
                    requireView().findViewById<EditText>(R.id.tvPayRef).error = "Référence requise!"
                    requireView().findViewById<EditText>(R.id.tvPayRef).requestFocus()

                } else {
                    // The dialog is not closed when the token succeeds. It stays up through both
                    // searches until one of their callbacks dismisses it.
                    waitDialog?.show()
                    tokenRequest?.getToken(object :
                        RequestCallback<DataTokenResponse> {
                        override fun onSuccess(
                            message: String,
                            item: DataTokenResponse?,
                            items: MutableList<DataTokenResponse>?,
                            nbreItem: Int
                        ) {
                            // The token is stored under "token" and also passed straight to the
                            // search, so the search does not read it back from Prefs.
                            Prefs.saveData("token", item?.token)
                            getFactureListe(item?.token)
                        }

                        override fun onError(message: String) {
                            waitDialog?.dismiss()
                            Log.d("MESSAGE", message)
                            Util.showToatFromCenter(activity!!, "Aucune facture disponible pour cette référence!")
                        }
                    })
                }
            } else Util.showToatFromCenter(activity!!, "Connection internet indisponible !")

        }
    }

    /**
     * The reference is read again from the field at call time, so edits made while the token
     * request runs are what gets searched.
     */
    internal fun getFactureListe(token: String? = "") {
        // First search: the text is sent as a client reference. Any error from it starts the
        // second search, whatever its message is.
        factByRefClient?.getfacture(
            token = token!!,
            ref = requireView().findViewById<EditText>(R.id.tvPayRef).text.toString(),
            listener = object :
                RequestCallback<HydraMemberItem> {
                override fun onSuccess(
                    message: String,
                    item: HydraMemberItem?,
                    items: MutableList<HydraMemberItem>?,
                    nbreItem: Int
                ) {
                    // Each item found is logged as JSON through both Logger and Log before the
                    // whole list is passed on.
                    waitDialog?.dismiss()
                    Logger.json(Gson().toJson(item))
                    items?.forEach {
                        Logger.json(Gson().toJson(it))
                        Log.d("XXXX", Gson().toJson(it))
                    }
                    showList(items!!)
                }

                override fun onError(message: String) {
                    // Fall back to searching by invoice reference
                    factByRefFactRequest?.getfacture(
                        token = token,
                        ref = requireView().findViewById<EditText>(R.id.tvPayRef).text.toString(),
                        listener = object :
                            RequestCallback<HydraMemberItem> {
                            override fun onSuccess(
                                message: String,
                                item: HydraMemberItem?,
                                items: MutableList<HydraMemberItem>?,
                                nbreItem: Int
                            ) {
                                waitDialog?.dismiss()
                                Logger.json(Gson().toJson(item))
                                items?.forEach {
                                    Logger.json(Gson().toJson(it))
                                    Log.d("XXXX", Gson().toJson(it))
                                }
                                showList(items!!)
                            }

                            // The user sees the no-invoice toast only when both searches fail. The
                            // message from the first error is never shown.
                            override fun onError(message: String) {
                                waitDialog?.dismiss()
                                Util.showToatFromCenter(activity!!, "Aucune facture disponible pour cette référence!")
                            }
                        })
                }
            })
    }

    // Support library 28's Fragment has no requireView.
    private fun requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view")

    fun showList(factList: MutableList<HydraMemberItem>) {
        // The list goes to the next screen through Prefs, not through an Intent extra.
        // DetailActivity picks FactureListeFragment from the TAG passed here, with "Mes Facture"
        // as the title.
        Prefs.saveData("FactureList", factList)
        DetailActivity.startActivity(context!!,
            "Mes Facture", FactureListeFragment.TAG)
    }

    companion object {
        var TAG_TITLE = "type"


        var TITLE: String = "Paiement"
        /**
         * Fully qualified class name. It is nullable because canonicalName can return null for
         * some classes.
         */
        val TAG: String? = PaiementFragment::class.java.canonicalName
        /**
         * Puts the title in the arguments under TAG_TITLE, with "Home" when none is given. Nothing
         * in this class reads that argument back.
         */
        fun newInstance(title: String? = "Home"): PaiementFragment =
            PaiementFragment().apply {
                arguments = Bundle().apply {
                    putString(TAG_TITLE, title)
                }
            }
    }
}
