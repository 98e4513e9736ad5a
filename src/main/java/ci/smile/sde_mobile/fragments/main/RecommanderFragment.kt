/*
 * Shows a form for recommending the app by email, with a name, a prefilled message and one or more
 * recipient addresses, and posts it through SendEmailRequest. onViewCreated takes the shared
 * Volley queue, builds the request object, fills in the message and wires the listeners, so it
 * must run before a send. sendRecommandation then validates the fields, checks the network, wraps
 * one SendEmail in a DataSendEmail and reports the result in a toast. The context kept from
 * onAttach backs the wait dialog, the alert and most of the toasts.
 */
package ci.smile.sde_mobile.fragments.main

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import ci.smile.sde_mobile.R
import ci.smile.sde_mobile.entities.SendEmail
import ci.smile.sde_mobile.entities.requests.DataSendEmail
import ci.smile.sde_mobile.interfaces.RequestCallback
import ci.smile.sde_mobile.requests.SendEmailRequest
import ci.smile.sde_mobile.singleton.VolleySingleton
import ci.smile.sde_mobile.utils.Util
import ci.smile.sde_mobile.utils.isNetworkAvailable
import ci.smile.sde_mobile.utils.stripAccents

import com.android.volley.RequestQueue

import kotlinx.android.synthetic.main.fragment_recommander.*

/**
 * A simple [Fragment] subclass.
 *
 */
class RecommanderFragment : Fragment() {

    // Recipient list as sent to the server, rebuilt on each send that passes validation.
    private var emailsToSend:String = ""
    private var currentContext:Context? = null
    private var queue: RequestQueue? = null
    private var request:SendEmailRequest? = null
    // Reset at the start of each send and set by any failed field check, which decides whether the
    // send goes ahead.
    private var hasError:Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment object survives configuration changes, so its fields persist while the view
        // is rebuilt.
        this.retainInstance = true
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // A retained instance is attached again to each new activity, which its dialogs use.
        currentContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_recommander, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Uses the app-wide queue from VolleySingleton rather than a queue per fragment.
        queue = VolleySingleton.getInstance(this.activity!!).requestQueue
        request = SendEmailRequest(request = queue!!, context = this.activity!!)

        // Html.fromHtml turns the br tags into line breaks in the prefilled message.
        etRecomMsg.setText(Html.fromHtml("Bonjour,<br><br> J'ai le plaisir de partager avec toi la nouvelle application SDE Mobile. Cela te permettra d'avoir toutes les informations sur le réseau de distribution d'eau du Sénégal (travaux, amélioration ...).<br><br> Tu pourras aussi rentrer en contact plus facilement avec la SDE grâce à des fonctionnalités telles que ''Nos Agences'' . Rend toi dans le PlayStore ou l'AppStore afin de la télécharger !<br><br> Bien à toi."))


        if (etRecomNomPre != null) {
            // Touching a field clears its validation error; returning false lets the touch carry
            // on to the field's normal handling, such as focus and cursor placement.
            etRecomNomPre.setOnTouchListener(object: View.OnTouchListener {
                override fun onTouch(view: View, event: MotionEvent): Boolean {
                    etRecomNomPre.error = null;

                    return false
                }
            })
        }
        if (etRecomMsg != null) {
            etRecomMsg.setOnTouchListener(object: View.OnTouchListener {
                override fun onTouch(view: View, event: MotionEvent): Boolean {
                    etRecomMsg.error = null;

                    return false
                }
            })
        }
        if (etRecomEmail != null) {
            etRecomEmail.setOnTouchListener(object: View.OnTouchListener {
                override fun onTouch(view: View, event: MotionEvent): Boolean {
                    etRecomEmail.error = null;

                    return false
                }
            })
        }
        btnRecomSend.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                sendRecommandation()
            }
        })

        btnRecomAnnule.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                viderChamp()
            }
        })


    }

    private fun sendRecommandation() {
        // Disabled while validating; every branch below enables it again, and the success path
        // does so before the server replies.
        btnRecomSend.isEnabled = false
        hasError = false

        // Whitespace-only input is replaced by empty text before the error is shown. Focus goes
        // only to the first failing field, since later checks skip requestFocus once hasError is
        // set.
        if(etRecomNomPre.text.toString().trim() == ""){
            etRecomNomPre.setText("")
            if(!hasError) {
                etRecomNomPre.requestFocus()
            }
            etRecomNomPre.error = "Nom et Prenoms requis!"
            hasError = true
        }

        if (etRecomMsg.text.toString().trim() == ""){
            etRecomMsg.setText("")
            if(!hasError) {
                etRecomMsg.requestFocus()
            }
            etRecomMsg.error = "Message requis!"
            hasError = true
        }

        if (etRecomEmail.text.toString().trim() == ""){
            etRecomEmail.setText("")
            if(!hasError) {
                etRecomEmail.requestFocus()
            }
            etRecomEmail.error = "Email requis!"
            hasError = true
        }else if (!Util.isEmailValid(etRecomEmail.text.toString().trim())){
            if(!hasError) {
                etRecomEmail.requestFocus()
            }
            etRecomEmail.error = "Email Invalide!"
            hasError = true

        }

        if(!hasError) {
            if(this.activity!!.isNetworkAvailable()) {
                val waitDialog = Util.WaitDialog(context = currentContext!!, message = "Transmission de votre recommandation ...")
                waitDialog.show()
                btnRecomSend.isEnabled = true
                if (etRecomEmail.text.toString().contains("-") || etRecomEmail.text.toString().contains(";")) {
                    emailsToSend = ""
                    val arrayEmal = etRecomEmail.text.toString().split(Regex("-|;"))
                    for (m in arrayEmal) {
                        emailsToSend += "${m.trim()};"
                    }
                } else {
                    emailsToSend = etRecomEmail.text.toString().trim()
                }

                val msgs = etRecomMsg.text.toString()
                // Spaces become dashes before stripAccents, so "Jean Marc" is sent as "Jean-Marc".
                val nom = etRecomNomPre.text.toString().replace(" ", "-").stripAccents()

                // Always one email per send; several recipients go together in its email string.
                val emails = arrayOf(
                    SendEmail(
                        nom = nom,
                        sujet = "Recommandation application SDE",
                        msg = msgs,
                        email = emailsToSend,
                        filePath = ""
                    )
                ).toMutableList()

                val emailsData = DataSendEmail(emails)

                // The wait dialog is dismissed only inside the callbacks below.
                if (request != null) {
                    request!!.sendEmail(emailsData, object : RequestCallback<String> {

                        override fun onSuccess(
                            message: String,
                            item: String?,
                            items: List<String>?,
                            count: Int
                        ) {
                            Log.d("Message serveur Email", message)

                            // Only the exact reply "OK" counts as success; any other message shows
                            // the error toast.
                            if (message == "OK") {
                                waitDialog.dismiss()
                                Toast.makeText(this@RecommanderFragment.activity, "Votre recommandation a été transmiise avec succès", Toast.LENGTH_LONG)
                                    .show()
                                viderChamp()
                            } else {
                                waitDialog.dismiss()
                                Toast.makeText(currentContext!!, "Une erreur c'est produite pendant l'envoi de votre message!", Toast.LENGTH_LONG).show()
                            }
                        }

                        override fun onError(message: String) {
                            waitDialog.dismiss()
                            Log.e("ERROR_RECOMMANDATION", message)
                            Toast.makeText(currentContext!!, "Une erreur c'est produite", Toast.LENGTH_LONG).show()
                        }

                    })
                }

            }else{
                btnRecomSend.isEnabled = true
                Util.AlertDialog(context= currentContext!!, message = "Veuillez vérifier votre connexion internet svp!", title="Alert").show()
            }
        }else{
            btnRecomSend.isEnabled = true
        }
    }

    // Clears the name and recipient fields but keeps the message text, then moves focus back to
    // the name.
    private fun viderChamp() {
        etRecomEmail.setText("")
        etRecomNomPre.setText("")
        etRecomNomPre.requestFocus()
    }

    companion object {
        /**
         * The setter is private, so callers outside the companion can read the value but not
         * change it.
         */
        var TITLE = "Recommander"
            private set
        var TAG_TITLE = "type"
            private set
        val TAG = RecommanderFragment::class.java.canonicalName
        /**
         * Stores the title in the arguments under the key held by TAG_TITLE. Called with no
         * argument, it stores "Home".
         */
        fun newInstance(title: String? = "Home") : RecommanderFragment {
            return RecommanderFragment().apply {
                arguments = Bundle().apply {
                    putString(TAG_TITLE, title)
                }
            }
        }

    }
}
