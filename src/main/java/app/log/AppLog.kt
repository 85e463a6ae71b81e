package app.log

import android.util.Log

public object AppLog {
    @JvmField
    public var tag: String? = null

    @JvmStatic
    fun v(tag: String, msg: String) {
        Log.v(tag, msg)
    }

    @JvmStatic
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    @JvmStatic
    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    @JvmStatic
    fun w(tag: String, msg: String) {
        Log.w(tag, msg)
    }

    @JvmStatic
    fun e(tag: String, msg: String, throwable: Throwable? = null) {
        Log.e(tag, msg, throwable)
    }

    @JvmStatic
    fun verbose(tag: String, msg: String) = v(tag, msg)

    @JvmStatic
    fun debug(tag: String, msg: String) = d(tag, msg)

    @JvmStatic
    fun info(tag: String, msg: String) = i(tag, msg)

    @JvmStatic
    fun error(tag: String, msg: String, throwable: Throwable? = null) = e(tag, msg, throwable)
}

/** Logs [msg] at debug level with this string as the tag. */
fun String.d(msg: String) = AppLog.d(this, msg)

/** Logs [msg] at error level with this string as the tag. */
fun String.e(msg: String) = AppLog.e(this, msg)
