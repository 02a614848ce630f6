/*
 * Runs the app interactively from a terminal. Robolectric's main looper is advanced to match
 * wall-clock time, and a background thread feeds stdin lines into a queue. Each loop pass redraws
 * the visible state as one line and prints it only when it differs from the last.
 */
package com.pellanix.authenticator

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.View
import android.widget.TextView

import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import kotlin.random.Random

import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The host's part of the start (see ./start): launches MainActivity under Robolectric, runs its main
 * looper in step with real time and prints the screen whenever it changes. Enter presses the Get
 * button while it shows; q or end of input ends.
 */
@RunWith(RobolectricTestRunner::class)
class Start {

    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        // A random 16-hex-digit ANDROID_ID, so each run acts as a new device.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "%016x".format(Random.nextLong()))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        fun view(id: Int): View = activity.findViewById(id)!!
        fun shown(id: Int) = view(id).visibility == View.VISIBLE
        // Shows "-" for hidden views, so the line's layout stays fixed.
        fun text(id: Int) = (view(id) as TextView).text.takeIf { shown(id) } ?: "-"
        fun colour(color: Int) = mapOf(Color.BLACK to "black", Color.WHITE to "white", Color.GREEN to "green",
            Color.RED to "red").getOrElse(color) { "#%08x".format(color) }
        val lines = LinkedBlockingQueue<String>()
        // Runs as a daemon so a blocked readLine cannot keep the JVM alive. It queues "q" at end
        // of input so the loop still ends.
        thread(isDaemon = true) {
            generateSequence(::readLine).forEach(lines::put)
            lines.put("q")
        }
        // The offset between wall clock and looper uptime at start. Later gaps between them are
        // the time the looper has yet to catch up on.
        val start = System.currentTimeMillis() - SystemClock.uptimeMillis()
        var screen = ""
        while (true) {
            val line = lines.poll(100, TimeUnit.MILLISECONDS)
            // Example: if the wall clock has moved 500 ms since start while uptime has not, the
            // looper idles 500 ms and runs every task due in that span.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(System.currentTimeMillis() - start - SystemClock.uptimeMillis()))
            val now = "${text(R.id.title)} | ${text(R.id.init)} | spinner ${if (shown(R.id.loading)) "on" else "off"}" +
                " | code ${text(R.id.totp)}" + (if (shown(R.id.totp)) " (${colour((view(R.id.totp) as TextView).currentTextColor)})" else "") +
                " | timer ${text(R.id.timer)} | Get button ${if (shown(R.id.getButton)) "shown" else "hidden"}" +
                " | background ${colour((view(R.id.mainView).background as ColorDrawable).color)}"
            if (now != screen) println(now.also { screen = it })
            if (line == "q") return
            // Any line other than q, including an empty Enter, clicks the Get button, but only
            // while it is visible.
            if (line != null && shown(R.id.getButton)) view(R.id.getButton).performClick()
        }
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            // Runs the test class through JUnitCore so the Robolectric runner sets up the Android
            // environment. The exit code is 0 only if the run succeeded.
            val result = JUnitCore().run(Start::class.java)
            result.failures.forEach { System.err.println(it.trace) }
            System.exit(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
