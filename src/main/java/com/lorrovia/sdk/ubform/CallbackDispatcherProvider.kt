/*
 * Wraps a main-looper Handler as a coroutine dispatcher, built on first use and then shared, so
 * code run withContext on it runs on the main thread.
 */
package com.lorrovia.sdk.ubform

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import java.util.concurrent.Executor

/**
 * The dispatcher the app's callbacks run on: the main thread.
 */
class CallbackDispatcherProvider {
    private val main: CoroutineDispatcher by lazy {
        val handler = Handler(Looper.getMainLooper())
        Executor { handler.post(it) }.asCoroutineDispatcher()
    }

    fun callbackDispatcher(): CoroutineDispatcher = main
}
