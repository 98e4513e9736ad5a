package ci.smile.sde_mobile

import android.app.Activity
import android.app.Dialog
import android.content.ComponentName
import android.content.ContextWrapper
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView

import apistub.ApiServer
import ci.smile.sde_mobile.activities.DetailActivity
import ci.smile.sde_mobile.activities.MainActivity
import ci.smile.sde_mobile.views.ShareDialog

import org.greenrobot.eventbus.EventBus
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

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

/**
 * The activity that a dialog was built on.
 */
fun ownerOf(dialog: Dialog): Activity? {
    var context = dialog.context
    while (context !is Activity && context is ContextWrapper) context = context.baseContext
    return context as? Activity
}

/**
 * The list that a dialog of the app (share, map search) shows.
 */
fun Dialog.list() = findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ListView

/**
 * Taps a share button until its url has come, picks the app that takes a shared text in the ShareDialog, and
 * returns what that app was started with.
 */
fun shareWith(activity: Activity, share: View): Intent {
    val mail = ComponentName("com.example.mail", "com.example.mail.Compose")
    shadowOf(activity.packageManager).addActivityIfNotPresent(mail)
    shadowOf(activity.packageManager).addIntentFilterForActivity(mail,
        IntentFilter(Intent.ACTION_SEND).apply { addDataType("text/plain") })
    var shared: Intent? = null
    waitFor {
        ShadowDialog.reset()
        share.performClick()
        (ShadowDialog.getLatestDialog() as? ShareDialog)?.let { dialog ->
            dialog.list().performItemClick(null, 0, 0)
        }
        shared = shadowOf(activity).nextStartedActivity
        shared?.getStringExtra(Intent.EXTRA_TEXT) != null
    }
    return shared!!
}
