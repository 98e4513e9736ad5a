/*
 * Checks the advice list on the screen that open(4) returns. Rows expand one at a time, a row
 * bound again while open shows closed, and sharing builds a subject and a URL ending in the
 * advice's id. row waits until the RecyclerView under R.id.container has laid out four rows.
 * isOpen asserts that the body, the bold title and the up and down arrows all agree before it
 * reports whether the row is open.
 */
package ci.smile.sde_mobile.fragments.detail

import android.content.Intent
import android.graphics.Typeface
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import ci.smile.sde_mobile.Adapters.ReflexeDetailAdapter
import ci.smile.sde_mobile.R
import ci.smile.sde_mobile.open
import ci.smile.sde_mobile.shareWith
import ci.smile.sde_mobile.startMainScreen
import ci.smile.sde_mobile.waitFor

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BonReflexeFragmentTest {

    private val screen = startMainScreen().open(4)

    private fun row(position: Int): View {
        val list = screen.findViewById<ViewGroup>(R.id.container).getChildAt(0) as RecyclerView
        // Waiting for all four rows means getChildAt cannot return null for any position the tests
        // use.
        waitFor { list.childCount == 4 }
        return list.getChildAt(position)
    }

    private fun tap(row: View) = row.findViewById<View>(R.id.ll_reflexe_detail_element).performClick()

    private fun isOpen(row: View): Boolean {
        val open = row.findViewById<View>(R.id.reflex_detail_ll).visibility == View.VISIBLE
        // The title is bold only while open; a null typeface counts as not bold.
        assertEquals(open, row.findViewById<TextView>(R.id.reflexe_detail_titre).typeface?.style == Typeface.BOLD)
        assertEquals(open, row.findViewById<View>(R.id.reflexe_detail_toggle_up).visibility == View.VISIBLE)
        assertEquals(!open, row.findViewById<View>(R.id.reflexe_detail_toggle_down).visibility == View.VISIBLE)
        return open
    }

    @Test
    fun opensOneAdviceAtATime() {
        assertEquals("Bons réflexes", screen.title)
        val first = row(0)
        val second = row(1)
        assertFalse(isOpen(first))

        tap(first)
        assertTrue(isOpen(first))
        // The advice text is trimmed before the comparison, so surrounding whitespace in the view
        // is ignored.
        assertEquals("Fermez le robinet pendant le brossage des dents.\nRéparez vite les fuites.",
            first.findViewById<TextView>(R.id.reflex_detail_content).text.toString().trim())

        tap(second)
        assertFalse(isOpen(first))
        assertTrue(isOpen(second))

        tap(second)
        // Closing is checked only after 210 ms of the main looper's clock has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(210))
        assertFalse(isOpen(second))

        // an open row bound again to another advice, as a scrolled list does, shows it closed
        tap(first)
        val list = first.parent as RecyclerView
        (list.adapter as ReflexeDetailAdapter).bindViewHolder(list.getChildViewHolder(first) as ReflexeDetailAdapter.ViewHolder, 2)
        assertFalse(isOpen(first))
        // a heading with no advice yet
        assertEquals("Signaler une fuite", row(3).findViewById<TextView>(R.id.reflexe_detail_titre).text)
    }

    @Test
    fun sharesAnAdviceWithItsUrl() {
        // The row is opened before its share button is used.
        tap(row(0))
        val shared = shareWith(screen, row(0).findViewById(R.id.btreflexe_detail_button))
        assertEquals("Bon Réflexe SDE: Économiser l'eau", shared.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals(true, shared.getStringExtra(Intent.EXTRA_TEXT)?.endsWith("/SDE-Mobile/partage/bon-reflexe/11"))
    }
}
