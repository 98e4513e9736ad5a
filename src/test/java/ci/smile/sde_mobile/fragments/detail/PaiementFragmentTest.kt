/*
 * Checks the payment screen. A reference typed into R.id.tvPayRef and sent with R.id.btnSendRef
 * either opens a DetailActivity listing invoices, or shows a toast or a field error. Invoices are
 * matched by client reference first, then by invoice reference. invoiceList waits for the queued
 * activity, builds it, and reads the rows of its first ListView as strings. screen is a var, so a
 * test can point it at the activity a rotation made; lookUp and invoiceList use its current value.
 */
package ci.smile.sde_mobile.fragments.detail

import android.app.Activity
import android.net.ConnectivityManager
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.ListView

import apistub.ApiServer
import ci.smile.sde_mobile.R
import ci.smile.sde_mobile.activities.DetailActivity
import ci.smile.sde_mobile.open
import ci.smile.sde_mobile.ownerOf
import ci.smile.sde_mobile.startMainScreen
import ci.smile.sde_mobile.waitFor

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PaiementFragmentTest {

    /**
     * Reassigned after recreate(), because the old activity is destroyed.
     */
    private var screen = startMainScreen().open(3)

    private fun lookUp(reference: String) {
        screen.findViewById<EditText>(R.id.tvPayRef).setText(reference)
        screen.findViewById<Button>(R.id.btnSendRef).performClick()
    }

    /** The invoice list that the lookup opened, as its rows' texts. */
    private fun invoiceList(): List<String> {
        // The lookup answers later, so the test peeks at the queue without consuming it, then
        // takes the intent on the next line.
        waitFor { shadowOf(screen).peekNextStartedActivity() != null }
        val list: Activity = Robolectric.buildActivity(DetailActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        assertEquals("Mes Facture", list.title)
        val rows = (list.findViewById<android.view.ViewGroup>(R.id.container).getChildAt(0) as ListView).adapter
        // Each row is read through its item's toString, which joins the invoice, client and amount
        // lines.
        return (0 until rows.count).map { rows.getItem(it).toString() }
    }

    private fun toast(): String? {
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun listsTheInvoicesOfAClientReference() {
        assertEquals("Paiement", screen.title)
        lookUp("C1001")
        assertEquals(listOf("Facture F2020-0001\nClient C1001\nMontant 12500 FCFA", "Facture F2020-0002\nClient C1001\nMontant 8300 FCFA"),
            invoiceList())
    }

    @Test
    fun looksUpOnTheScreenThatARotationMade() {
        val fragment = (screen as DetailActivity).supportFragmentManager.fragments[0]
        screen.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        // The fragment instance outlives the rotation, so its activity is the new screen.
        screen = fragment.activity!!
        lookUp("C1001")
        assertEquals(2, invoiceList().size)
        // The newest dialog must be owned by the new screen, not by the destroyed one.
        assertSame(screen, ownerOf(ShadowDialog.getLatestDialog()))
    }

    @Test
    fun fallsBackToTheInvoiceReference() {
        lookUp("F2020-0101")
        assertEquals(listOf("Facture F2020-0101\nClient C2002\nMontant 21000 FCFA"), invoiceList())
    }

    @Test
    fun reportsAReferenceFoundNowhereAndARefusedToken() {
        lookUp("X9999")
        assertEquals("Aucune facture disponible pour cette référence!", toast())
        // An unknown reference starts no invoice list.
        assertNull(shadowOf(screen).nextStartedActivity)

        ShadowToast.reset()
        // Changing the password in ApiServer's stored credentials makes the screen's request fail.
        // The screen reports this with the same toast as an unknown reference.
        val credentials = ApiServer.data.getAsJsonObject("credentials")
        credentials.addProperty("password", "changed")
        try {
            lookUp("C1001")
            assertEquals("Aucune facture disponible pour cette référence!", toast())
        } finally {
            credentials.addProperty("password", "sde_mobile")
        }
        assertNull(shadowOf(screen).nextStartedActivity)
    }

    @Test
    fun asksForAReferenceAndForTheNetwork() {
        lookUp("")
        assertEquals("Référence requise!", screen.findViewById<EditText>(R.id.tvPayRef).error)

        // With no active network, the lookup only toasts.
        shadowOf(screen.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        lookUp("C1001")
        assertEquals("Connection internet indisponible !", ShadowToast.getTextOfLatestToast())
    }
}
