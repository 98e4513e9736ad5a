/*
 * Keeps one Volley request queue per process, shared by the screens that send requests.
 */
package ci.smile.sde_mobile.singleton

import android.content.Context

import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley

class VolleySingleton private constructor(context: Context) {

    /**
     * Built on the application context so that the queue does not hold on to the activity that
     * first asked for it.
     */
    val requestQueue: RequestQueue? = Volley.newRequestQueue(context.applicationContext)

    companion object {
        @Volatile
        private var instance: VolleySingleton? = null

        fun getInstance(context: Context): VolleySingleton =
            instance ?: synchronized(this) {
                // The second null check, made under the lock, stops two threads from both creating
                // a queue.
                instance ?: VolleySingleton(context).also { instance = it }
            }
    }
}
