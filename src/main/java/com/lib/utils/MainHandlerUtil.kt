/*
 * Main-thread Handler, created on first access and shared thereafter.
 */
package com.lib.utils

import android.os.Handler
import android.os.Looper

val sMainHandler by lazy { Handler(Looper.getMainLooper()) }
