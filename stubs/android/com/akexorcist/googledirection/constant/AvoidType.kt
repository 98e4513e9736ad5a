// Stand-in for the directions library's AvoidType constants.
package com.akexorcist.googledirection.constant

object AvoidType {
    const val FERRIES = "ferries"
    const val INDOOR = "indoor"
}
