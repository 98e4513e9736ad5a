/*
 * Drives the agency map screen under Robolectric. Each test sets the device's permission, GPS
 * state and simulated location, opens DetailActivity from the main screen's menu, captures the
 * map, then reads its markers, polylines, dialogs, toasts and started activities. The shadow
 * LocationManager is shared by openMap and locate, and both set it before the screen is built.
 * controller, mapFragment and map are reassigned on every openMap or findMap call, so the helpers
 * act on the newest screen. The tests cover the 5 km marker filter, routes and the follow prompt,
 * the search list, the no-route and no-agency cases, and the permission and GPS prompts.
 */
package ci.smile.sde_mobile.fragments.detail

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.TextView

import ci.smile.sde_mobile.R
import ci.smile.sde_mobile.activities.DetailActivity
import ci.smile.sde_mobile.list
import ci.smile.sde_mobile.ownerOf
import ci.smile.sde_mobile.startMainScreen
import ci.smile.sde_mobile.utils.Prefs
import ci.smile.sde_mobile.waitFor

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AgenceMapFragmentTest {

    private val app = RuntimeEnvironment.getApplication()
    private val locationManager = shadowOf(app.getSystemService(LocationManager::class.java))
    /**
     * Runs once per test instance: the main screen is built, then the test waits until the stored
     * "AllAgence" data is non-null, so every test starts with that data present.
     */
    private val main = startMainScreen().also { waitFor { Prefs.getData<Any>("AllAgence", Any::class.java) != null } }
    private lateinit var controller: ActivityController<DetailActivity>
    private lateinit var mapFragment: SupportMapFragment
    private lateinit var map: GoogleMap

    /** The device's state, then the map screen opened from the main screen's menu. */
    private fun openMap(granted: Boolean, gpsOn: Boolean, latitude: Double? = null, longitude: Double? = null): DetailActivity {
        // Permission is only ever granted here, never revoked, so a later openMap with granted =
        // false in the same test still runs with any earlier grant.
        if (granted) shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION)
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, gpsOn)
        // Both coordinates are needed; locate also turns GPS on, which overrides gpsOn = false.
        if (latitude != null && longitude != null) locate(latitude, longitude)
        // Menu item id 2 on the main screen starts the map's DetailActivity, whose intent is then
        // taken from the main screen's started-activity queue.
        shadowOf(main).clickMenuItem(2)
        // setup() runs the screen through create, start and resume. The controller is kept so
        // tests can pause, resume or recreate that same screen.
        controller = Robolectric.buildActivity(DetailActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        val detail = controller.get()
        findMap(detail)
        return detail
    }

    private fun findMap(detail: DetailActivity) {
        // The map fragment is nested: it sits in the child fragment manager of the detail screen's
        // first fragment, under R.id.map.
        mapFragment = detail.supportFragmentManager.fragments[0].childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        // The map is captured through the async callback. idle() afterwards runs pending
        // main-looper work before a test reads it.
        mapFragment.getMapAsync { map = it!! }
        idle()
    }

    /**
     * GPS is enabled before the fix is simulated. The fused client reads the GPS provider's last
     * known location before the network provider's.
     */
    private fun locate(latitude: Double, longitude: Double) {
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        locationManager.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude
            this.longitude = longitude
        })
    }

    /**
     * A zero duration runs only work that is already due; a positive one also moves the clock on,
     * firing delayed posts such as the follow prompt.
     */
    private fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** The window that the map shows for a tapped marker. */
    private fun infoWindow(marker: Int): View {
        // After showInfoWindow, the window is read as the first child of the map fragment's root
        // view.
        map.markers[marker].showInfoWindow()
        return (mapFragment.view as ViewGroup).getChildAt(0)
    }

    private fun titles() = map.markers.map { it.title }

    private fun latestDialog() = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog

    /**
     * Clicks the given button of the newest dialog, then idles so that its effects, such as a
     * started activity, are in place.
     */
    private fun answer(button: Int) {
        latestDialog().getButton(button).performClick()
        idle()
    }

    private fun prompt(): String = shadowOf(latestDialog()).message.toString()

    @Test
    fun drawsEveryAgencyThenThoseWithin5KmOfTheLastLocation() {
        // Without permission, all four agencies are drawn, in this order.
        openMap(granted = false, gpsOn = true)
        assertEquals(listOf("Agence Plateau", "Agence Médina", "Agence Grand Yoff", "Agence Thiès"), titles())

        val window = infoWindow(0)
        assertEquals("Agence Plateau", window.findViewById<TextView>(R.id.tvInfoAgenceLibelle).text)
        assertEquals("Avenue Léopold Sédar Senghor, Dakar\nContact:33 800 10 01", window.findViewById<TextView>(R.id.tvInfoAgenceAdresse).text)

        // A second openMap builds a new DetailActivity and rebinds map, so titles() reads the new
        // screen. The fix narrows the markers to the two agencies within 5 km. Médina lies about
        // 0.009° north and 0.011° west of it, roughly 1.5 km away.
        openMap(granted = true, gpsOn = true, latitude = 14.6750, longitude = -17.4400)
        assertEquals(listOf("Agence Plateau", "Agence Médina"), titles())
    }

    @Test
    fun drawsTheRouteToAnAgencyAndOffersToFollowIt() {
        val detail = openMap(granted = true, gpsOn = true, latitude = 14.6750, longitude = -17.4400)
        // Marker 1 is Médina. Clicking its info window asks for a route from the fix to it.
        val window = infoWindow(1)
        window.performClick()

        // The route is drawn at once, as one red polyline.
        assertEquals(1, map.polylines.size)
        assertEquals(Color.RED, map.polylines[0].options.color)
        // The follow prompt appears only after the clock moves 2000 ms.
        idle(2000)
        assertEquals("Voulez-vous suivre l'itinéraire ?", prompt())
        answer(AlertDialog.BUTTON_POSITIVE)
        val directions = shadowOf(detail).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, directions.action)
        // The coordinates appear in the URL as the doubles' default text, so 14.6750 becomes
        // 14.675 and -17.4400 becomes -17.44.
        assertTrue(directions.dataString!!.endsWith("origin=14.675,-17.44&destination=14.684,-17.451"))

        // Resetting the dialog record makes prompt() read a dialog made by the second click. That
        // click asks at once, with no 2000 ms wait.
        ShadowAlertDialog.reset()
        window.performClick()
        assertEquals("Voulez-vous suivre l'itinéraire ?", prompt())
    }

    @Test
    fun searchesTheAgenciesWithin5Km() {
        val detail = openMap(granted = true, gpsOn = true, latitude = 14.6750, longitude = -17.4400)
        // the search still answers once the screen has been left and shown again
        controller.pause().stop().start().resume()
        // The options menu is filled into a throwaway PopupMenu's menu only to read the first
        // item's title and id.
        val menu = PopupMenu(detail, detail.window.decorView).menu.also { detail.onCreateOptionsMenu(it) }
        assertEquals("Rechercher", menu.getItem(0).title.toString())
        shadowOf(detail).clickMenuItem(menu.getItem(0).itemId)

        // The search list holds just the two agencies within 5 km. Row 1 is Médina, about 1.5 km
        // off, shown as "1 Km".
        val list = ShadowDialog.getLatestDialog().list()
        assertEquals(2, list.adapter.count)
        val row = list.adapter.getView(1, null, list)
        assertEquals("Agence Médina", row.findViewById<TextView>(R.id.tvFilterAgenceName).text)
        assertEquals("33 800 10 02", row.findViewById<TextView>(R.id.tvFilterAgenceContact).text)
        assertEquals("1 Km", row.findViewById<TextView>(R.id.tvFilterAgenceDistance).text)
        // Choosing a row draws the route, as clicking the marker's window does, then shows the
        // same prompt after 2000 ms.
        list.performItemClick(row, 1, 0)
        assertEquals(1, map.polylines.size)
        idle(2000)
        assertEquals("Voulez-vous suivre l'itinéraire ?", prompt())
    }

    @Test
    fun closesTheWaitWhenNoRouteIsFound() {
        // standing at the Médina agency, which has no route to itself
        val detail = openMap(granted = true, gpsOn = true, latitude = 14.6840, longitude = -17.4510)
        // The fix equals Médina's point, so the directions call answers ZERO_RESULTS at once, and
        // the wait dialog must already be closed.
        infoWindow(1).performClick()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        // Menu item id 1 opens the agency search list.
        shadowOf(detail).clickMenuItem(1)
        val list = ShadowDialog.getLatestDialog().list()
        list.performItemClick(list.adapter.getView(1, null, list), 1, 0)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // A ZERO_RESULTS answer draws no polyline.
        assertEquals(0, map.polylines.size)
    }

    @Test
    fun findsNoAgencyFarFromThem() {
        // A fix far from all four agencies leaves none within 5 km, so the search shows a toast
        // instead of a list.
        val detail = openMap(granted = true, gpsOn = true, latitude = 16.0200, longitude = -16.4900)
        shadowOf(detail).clickMenuItem(1)
        assertEquals("Aucune agence trouvée dans un rayon de 5 km", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun asksForThePermissionAndForTheGps() {
        val detail = openMap(granted = false, gpsOn = false)
        val request = shadowOf(detail).lastRequestedPermission
        // Only the low 16 bits are compared, because a fragment's request passes through its
        // activity with a fragment index folded into the upper bits.
        assertEquals(100, request.requestCode and 0xffff)

        // The denial is fed straight to the screen's callback and leads to an explanation dialog.
        detail.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertTrue(prompt().startsWith("La permission pour accéder à votre position"))

        // A fresh screen, still without permission, asks again. This time the grant is made before
        // the answer, so checks run after the callback see it.
        val again = openMap(granted = false, gpsOn = false)
        val second = shadowOf(again).lastRequestedPermission
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION)
        again.onRequestPermissionsResult(second.requestCode, second.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        // With permission but GPS off, the GPS prompt follows. Its positive button starts the
        // location settings for a result.
        assertEquals("Vous-devez activer votre GPS pour utiliser le service itinéraire", prompt())
        answer(AlertDialog.BUTTON_POSITIVE)
        val settings = shadowOf(again).nextStartedActivityForResult
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.action)
        assertEquals(2000, settings.requestCode and 0xffff)

        // a rotation makes a new screen, which the retained map asks again
        controller.recreate()
        // recreate() makes a new activity, so mapFragment and map are looked up again from its
        // fragment tree.
        findMap(controller.get())
        // The newest dialog must be owned by the recreated screen, not by the destroyed one.
        assertSame(controller.get(), ownerOf(latestDialog()))
        assertEquals("Vous-devez activer votre GPS pour utiliser le service itinéraire", prompt())

        // A fix is simulated before the settings result arrives, so the result handler finds a
        // location and draws the two nearby agencies.
        locate(14.6750, -17.4400)
        // The settings result, RESULT_OK, goes to the recreated screen.
        shadowOf(controller.get()).receiveResult(settings.intent, Activity.RESULT_OK, null)
        idle()
        assertEquals(listOf("Agence Plateau", "Agence Médina"), titles())
    }
}
