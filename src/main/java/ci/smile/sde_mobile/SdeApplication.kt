/*
 * Runs once per process before any screen: opens the Prefs store the screens use and sends Logger
 * output to logcat.
 */
package ci.smile.sde_mobile

import android.app.Application

import ci.smile.sde_mobile.utils.Prefs

import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger

class SdeApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        Prefs.init(this)
        Logger.addLogAdapter(AndroidLogAdapter())
    }
}
