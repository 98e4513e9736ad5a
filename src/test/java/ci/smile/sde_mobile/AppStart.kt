package ci.smile.sde_mobile

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.TextView

import apistub.ApiServer

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

import java.io.File
import java.time.Duration

/**
 * The app's start, with Robolectric as its host (README's start command; not part of the test run): with the API
 * stand-in server up, it starts the manifest's launcher activity, lets the splash's 2 s pass, follows the activity
 * it started, saves target/main-screen.png and prints the texts on the screen and the entries of its menu.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        ApiServer.start()
        val app = RuntimeEnvironment.getApplication()
        val splash = launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val main = launch(shadowOf(splash).nextStartedActivity)
        waitFor { main.findViewById<RecyclerView>(R.id.rvInfo).childCount > 0 }

        val screen = main.window.decorView
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        File("target/main-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen ${main.javaClass.simpleName} saved in target/main-screen.png; its texts:")
        texts(screen).forEach { println("  $it") }
        val menu = PopupMenu(main, screen).menu.also { main.onCreateOptionsMenu(it) }
        println("Menu: " + (0 until menu.size()).joinToString(" | ") { menu.getItem(it).title })
    }

    private fun launch(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent)
            .setup().get()

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString().trim()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
