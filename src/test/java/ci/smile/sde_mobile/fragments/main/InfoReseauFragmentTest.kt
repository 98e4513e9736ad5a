/*
 * Checks the network-info list on the main screen. It covers card text and dates, expanding and
 * collapsing a long message, cards bound again to another item, sharing, the no-network share
 * toast, and, on a large screen, a detail pane that follows the tapped row. row waits until
 * R.id.rvInfo has laid out enough rows. rebind calls InfoAdapter directly on an existing holder,
 * as a scrolled list does. main is a var so a test can start a fresh main screen after changing
 * connectivity.
 */
package ci.smile.sde_mobile.fragments.main

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import ci.smile.sde_mobile.Adapters.InfoAdapter
import ci.smile.sde_mobile.R
import ci.smile.sde_mobile.open
import ci.smile.sde_mobile.shareWith
import ci.smile.sde_mobile.startMainScreen
import ci.smile.sde_mobile.waitFor

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class InfoReseauFragmentTest {

    private var main = startMainScreen()

    private fun row(position: Int): View {
        val list = main.findViewById<RecyclerView>(R.id.rvInfo)
        // Waits for position + 1 children, so getChildAt does not return null.
        waitFor { list.childCount > position }
        return list.getChildAt(position)
    }

    /** Binds the row's card again, as a scrolled list does, to the info at the position. */
    private fun rebind(row: View, position: Int) {
        val list = main.findViewById<RecyclerView>(R.id.rvInfo)
        (list.adapter as InfoAdapter).bindViewHolder(list.getChildViewHolder(row) as InfoAdapter.ViewHolder, position)
    }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString().trim()

    @Test
    fun listsTheInfosAndShowsOrHidesALongMessage() {
        val long = row(0)
        // The card shows the title upper-cased, while the large-screen detail pane shows it as
        // written.
        assertEquals("COUPURE D'EAU AU PLATEAU", text(long, R.id.info_title))
        assertEquals("jeudi, 05 mars 2020 14:30", text(long, R.id.info_date))
        // The card shows the start of the message followed by "..."; tvInfoShow reveals all 130
        // trimmed characters.
        val cut = "Une coupure d'eau est prévue le samedi 7 mars de 8h à 18h au Plateau p..."
        assertEquals(cut, text(long, R.id.info_content))

        long.findViewById<View>(R.id.tvInfoShow).performClick()
        // After expanding, the show button gives way to a visible hide button, and hiding restores
        // both the cut text and the show button.
        assertEquals(130, text(long, R.id.info_content).length)
        assertEquals(View.VISIBLE, long.findViewById<View>(R.id.tvInfoHide).visibility)
        long.findViewById<View>(R.id.tvInfoHide).performClick()
        assertEquals(cut, text(long, R.id.info_content))
        assertEquals(View.VISIBLE, long.findViewById<View>(R.id.tvInfoShow).visibility)

        val short = row(1)
        assertEquals("La distribution est rétablie à Médina.", text(short, R.id.info_content))
        // A message short enough to show whole has no show button.
        assertEquals(View.GONE, short.findViewById<View>(R.id.tvInfoShow).visibility)

        // cards bound again to the other message take its buttons
        long.findViewById<View>(R.id.tvInfoShow).performClick()
        // The expanded first card, bound to the short message, must drop its hide button, so
        // expansion does not carry over to another item.
        rebind(long, 1)
        assertEquals(View.GONE, long.findViewById<View>(R.id.tvInfoHide).visibility)
        // The short card, bound to the long message, gets the show button back.
        rebind(short, 0)
        assertEquals(View.VISIBLE, short.findViewById<View>(R.id.tvInfoShow).visibility)
    }

    @Test
    fun sharesAnInfoWithItsUrl() {
        val shared = shareWith(main, row(0).findViewById(R.id.ivShare))
        assertEquals("Info Réseau SDE : Information", shared.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals(true, shared.getStringExtra(Intent.EXTRA_TEXT)?.endsWith("/SDE-Mobile/partage/info-reseau/1"))
    }

    @Test
    fun hasNoShareUrlWithoutNetwork() {
        // The network is removed before the new main screen starts, so clicking share only toasts.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        main = startMainScreen()
        row(0).findViewById<View>(R.id.ivShare).performClick()
        assertEquals("Url de partage indisponible pour le moment!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    @Config(qualifiers = "large")
    fun showsTheTappedInfoInTheDetailPaneOnALargeScreen() {
        // On a large layout the cards have no show button, so the lookup gives null.
        assertNull(row(0).findViewById(R.id.tvInfoShow))
        row(2).performClick()
        // The tapped row's background turns light grey; the other rows stay white.
        assertEquals(Color.parseColor("#eeeeee"), (row(2).background as ColorDrawable).color)
        assertEquals("Nouvelle agence", text(main.window.decorView, R.id.tvDetailTitle))
        assertEquals("mardi, 10 mars 2020 10:00", text(main.window.decorView, R.id.tvDetailDate))
        assertEquals("L'agence de Grand Yoff vous accueille du lundi au vendredi.", text(main.window.decorView, R.id.tvDetailMessage))

        row(0).performClick()
        // Tapping another row turns the previous one back to white and fills the pane with the new
        // info.
        assertEquals(Color.WHITE, (row(2).background as ColorDrawable).color)
        assertEquals("Coupure d'eau au Plateau", text(main.window.decorView, R.id.tvDetailTitle))

        // the infos shown again, and their rows bound again, are the only rows left to clear
        main.open(0)
        rebind(row(2), 2)
        // InfoAdapter.listView is a list of row views held on the class. After the reopen and the
        // rebind, it must hold exactly the three current rows, in order, with no stale ones.
        assertEquals(listOf(row(0), row(1), row(2)), InfoAdapter.listView)
    }
}
