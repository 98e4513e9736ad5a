// Stand-in for Google Play services' Task: a result already known, handed to each listener on the main thread.
package com.google.android.gms.tasks

import android.os.Handler
import android.os.Looper

class Task<T>(private val result: T) {

    fun addOnSuccessListener(listener: (T) -> Unit): Task<T> {
        Handler(Looper.getMainLooper()).post { listener(result) }
        return this
    }
}
