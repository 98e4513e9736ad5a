/*
 * Shows a splash screen. It fixes orientation and goes full screen before inflating the layout,
 * then logs screen metrics and bounces the logo in over 1.5 s. After 2 s it opens MainActivity and
 * finishes itself. The launch is posted on a Handler field, so onDestroy can cancel it.
 */
package ci.smile.sde_mobile.activities

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity

import ci.smile.sde_mobile.R
import ci.smile.sde_mobile.utils.StaticOrientation
import ci.smile.sde_mobile.utils.setFullScreen
import ci.smile.sde_mobile.utils.getScreenLayout
import ci.smile.sde_mobile.utils.getDensity

import com.blankj.utilcode.util.ScreenUtils
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.orhanobut.logger.Logger

class SplashActivity : AppCompatActivity() {

    /**
     * Created with the activity on the main thread, so the delayed launch runs on the UI thread.
     */
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StaticOrientation(this)
        setFullScreen(this)
        setContentView(R.layout.activity_splash)

        val screenWidth: Int = ScreenUtils.getScreenWidth()
        val screenHeight: Int = ScreenUtils.getScreenHeight()
        Logger.d("Screen:\n\tWidth: $screenWidth\n\tHeight: $screenHeight\n\tLayout: ${getScreenLayout(this)}" +
                "\n\tDensity: \n\t\tValue: ${ScreenUtils.getScreenDensity()}\n\t\tLabel: ${getDensity(this)}" +
                "\n\t\tDpi: ${ScreenUtils.getScreenDensityDpi()}")

        YoYo.with(Techniques.BounceIn)
                .duration(1500)
                .repeat(0)
                .playOn(findViewById(R.id.logo))

        // Calling finish after startActivity takes the splash off the back stack, and the 2000 ms
        // delay outlasts the 1500 ms animation.
        handler.postDelayed({
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }, 2000)
    }

    override fun onDestroy() {
        // Leaving during the delay must not open the main screen.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
    }
}
