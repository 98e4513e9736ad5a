// Stand-in for the synthetic view properties of fragment_recommander, made by the Kotlin Android Extensions
// compiler plugin that the Maven Kotlin compiler can't load: each finds its view by id in the fragment's view.
package kotlinx.android.synthetic.main.fragment_recommander

import android.support.v4.app.Fragment
import android.widget.Button
import android.widget.EditText

import ci.smile.sde_mobile.R

val Fragment.etRecomNomPre: EditText get() = view!!.findViewById(R.id.etRecomNomPre)
val Fragment.etRecomMsg: EditText get() = view!!.findViewById(R.id.etRecomMsg)
val Fragment.etRecomEmail: EditText get() = view!!.findViewById(R.id.etRecomEmail)
val Fragment.btnRecomSend: Button get() = view!!.findViewById(R.id.btnRecomSend)
val Fragment.btnRecomAnnule: Button get() = view!!.findViewById(R.id.btnRecomAnnule)
