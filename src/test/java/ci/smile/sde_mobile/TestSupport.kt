package ci.smile.sde_mobile

import android.app.Activity
import android.os.Looper

import apistub.ApiServer
import ci.smile.sde_mobile.activities.DetailActivity
import ci.smile.sde_mobile.activities.MainActivity

import org.greenrobot.eventbus.EventBus
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

import java.time.Duration

/**
 * Runs the main looper, where Volley answers, until the condition holds: at most about 10 s.
 */
fun waitFor(condition: () -> Boolean) {
    repeat(500) {
        if (condition()) return
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        Thread.sleep(20)
    }
    throw AssertionError("condition not met in time")
}

/**
 * The main screen, with the API stand-in server up.
 */
fun startMainScreen(): MainActivity {
    ApiServer.start()
    // a new default bus for each test: the screens of the tests before stay subscribed to the old one
    EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
    return Robolectric.buildActivity(MainActivity::class.java).setup().get()
}

/**
 * Picks the main screen's menu entry (0 infos, 1 recommendation, 2 map, 3 invoices, 4 advice) and, for a screen of
 * DetailActivity, starts the activity that it asked for.
 */
fun MainActivity.open(menuItem: Int): Activity {
    shadowOf(this).clickMenuItem(menuItem)
    shadowOf(Looper.getMainLooper()).idle()
    val next = shadowOf(this).nextStartedActivity ?: return this
    return Robolectric.buildActivity(DetailActivity::class.java, next).setup().get()
}
