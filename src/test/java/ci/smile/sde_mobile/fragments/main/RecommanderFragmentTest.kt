/*
 * Checks the recommendation screen reached with open(1). Sending posts one message per address in
 * the email field to ApiServer, then clears the name and emails but keeps the message. Fields are
 * checked before anything is sent. A missing network gives an alert dialog, while a server refusal
 * gives a toast and leaves the fields. After a rotation, sending still works from the new screen.
 * The field views are looked up once per test instance on the first screen, so the rotation test
 * looks them up again on the new activity.
 */
package ci.smile.sde_mobile.fragments.main

import android.net.ConnectivityManager
import android.os.Looper
import android.support.v7.app.AppCompatActivity
import android.widget.Button
import android.widget.EditText

import apistub.ApiServer
import ci.smile.sde_mobile.R
import ci.smile.sde_mobile.open
import ci.smile.sde_mobile.ownerOf
import ci.smile.sde_mobile.startMainScreen
import ci.smile.sde_mobile.waitFor

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RecommanderFragmentTest {

    private val screen = startMainScreen().open(1) as AppCompatActivity
    private val name = screen.findViewById<EditText>(R.id.etRecomNomPre)
    private val message = screen.findViewById<EditText>(R.id.etRecomMsg)
    private val emails = screen.findViewById<EditText>(R.id.etRecomEmail)

    private fun send() = screen.findViewById<Button>(R.id.btnRecomSend).performClick()

    @Test
    fun sendsTheRecommendationToEachAddress() {
        assertTrue(message.text.startsWith("Bonjour,"))
        // ApiServer.outbox is shared across tests, so only the entries added after this count are
        // checked.
        val sent = ApiServer.outbox.size
        name.setText("Aïssatou Diop")
        // Addresses separated by " - " and by ";" are both split, giving three entries.
        emails.setText("awa@exemple.sn - binta@exemple.sn;coumba@exemple.sn")
        send()

        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Votre recommandation a été transmiise avec succès", ShadowToast.getTextOfLatestToast())
        val outbox = ApiServer.outbox.drop(sent)
        assertEquals(listOf("awa@exemple.sn", "binta@exemple.sn", "coumba@exemple.sn"), outbox.map { it.get("email").asString })
        // The name is sent with its diaeresis stripped and its space turned into a hyphen.
        assertEquals("Aissatou-Diop", outbox[0].get("nom").asString)
        // After a successful send, name and emails are cleared; the message is not checked here.
        assertEquals("", name.text.toString())
        assertEquals("", emails.text.toString())
    }

    @Test
    fun sendsFromTheScreenThatARotationMade() {
        // The fragment outlives recreate(), so its activity after the idle is the new screen.
        val fragment = screen.supportFragmentManager.findFragmentById(R.id.container)!!
        screen.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        val again = fragment.activity!!
        again.findViewById<EditText>(R.id.etRecomNomPre).setText("Awa")
        again.findViewById<EditText>(R.id.etRecomEmail).setText("awa@exemple.sn")
        again.findViewById<Button>(R.id.btnRecomSend).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        // The newest dialog must be owned by the recreated activity.
        assertSame(again, ownerOf(ShadowDialog.getLatestDialog()))
    }

    @Test
    fun checksEachFieldAndCancelClearsThem() {
        // A message of only a space counts as empty, like the blank name and emails, so all three
        // errors are set together.
        message.setText(" ")
        send()
        assertEquals("Nom et Prenoms requis!", name.error)
        assertEquals("Message requis!", message.error)
        assertEquals("Email requis!", emails.error)
        // Focus goes to the first invalid field.
        assertTrue(name.isFocused)

        name.setText("Awa")
        message.setText("Bonjour")
        // One address with no domain makes the whole field invalid; nothing is sent, so no toast
        // appears.
        emails.setText("awa@exemple.sn;binta")
        send()
        assertEquals("Email Invalide!", emails.error)
        assertTrue(emails.isFocused)
        assertNull(ShadowToast.getTextOfLatestToast())

        // Cancel clears the name and emails but leaves the message as typed.
        screen.findViewById<Button>(R.id.btnRecomAnnule).performClick()
        assertEquals("", name.text.toString())
        assertEquals("", emails.text.toString())
        assertEquals("Bonjour", message.text.toString())
    }

    @Test
    fun reportsNoNetworkAndARefusedMessage() {
        name.setText("Awa")
        emails.setText("awa@exemple.sn")
        val connectivity = shadowOf(screen.getSystemService(ConnectivityManager::class.java))
        // The current network info is kept so it can be restored later in the test.
        val network = screen.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        connectivity.setActiveNetworkInfo(null)
        send()
        assertEquals("Veuillez vérifier votre connexion internet svp!",
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)

        // a name of accents alone is empty once they are stripped: the server answers that a field is missing
        connectivity.setActiveNetworkInfo(network)
        name.setText("\u0301")
        send()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Une erreur c'est produite pendant l'envoi de votre message!", ShadowToast.getTextOfLatestToast())
        // A failed send leaves the emails as typed.
        assertEquals("awa@exemple.sn", emails.text.toString())
    }
}
