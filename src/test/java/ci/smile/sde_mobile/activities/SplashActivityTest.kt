/*
 * Checks under Robolectric that the splash screen starts nothing and stays open right after setup.
 * Once the main looper's clock moves on a further 500 ms, it must have launched MainActivity and
 * be finishing.
 */
package ci.smile.sde_mobile.activities

import android.os.Looper

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    @Test
    fun startsMainActivityAfterItsDelayAndFinishes() {
        // setup() plays the logo's 1.5 s animation, which moves the clock on
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

        assertNull(shadowOf(splash).nextStartedActivity)
        assertFalse(splash.isFinishing)

        // Runs only the main-looper tasks that fall due within the next 500 ms of the looper's
        // clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
        assertTrue(splash.isFinishing)
    }
}
