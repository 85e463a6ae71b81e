package com.lib.utils

object CommonSDCardUtil {
    /**
     * Reported when the storage roots to scan cannot be found.
     */
    class SDCardException(message: String) : Exception(message)
}
