package ci.smile.sde_mobile

import android.os.Looper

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
