/*
 * Tests MainActivity under Robolectric against a local HTTP server that records each posted token
 * and answers with whatever status and body `reply` holds at that moment. `launch` builds the
 * activity, advances the main looper and waits for the loading view to hide, so each test starts
 * from a settled screen. Tests change `reply` or stop the server before the next request, then
 * check which views show, the code's colours and the background. `decrypt` reverses the token
 * encryption so the posted fields can be checked.
 */
package com.pellanix.authenticator

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView

import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer

import java.net.InetSocketAddress
import java.time.Duration
import java.util.Base64
import java.util.concurrent.LinkedBlockingQueue

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

const val KEY = "development-key-0123456789abcdef"

/**
 * Uses AES/CBC/PKCS5 with the 32 key bytes as key and its first 16 as IV; the MIME decoder accepts
 * Base64 that contains line breaks.
 */
fun decrypt(base64: String): String {
    val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
    cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(KEY.toByteArray(), "AES"), IvParameterSpec(KEY.take(16).toByteArray()))
    return String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)))
}

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * Filled on the server's handler thread and read on the test thread, so it needs to be a
     * blocking queue that is thread-safe.
     */
    private val tokens = LinkedBlockingQueue<String>()
    /**
     * Status and body of the next answer; the handler reads it on each request, so a change
     * affects only later requests.
     */
    private var reply = 200 to """{"result":"123456"}"""
    private lateinit var server: HttpServer
    private lateinit var controller: ActivityController<MainActivity>

    @Before
    fun serve() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/auth/xMtkntWveZiCCC") {
            // Fails the exchange if the JSON has no token, so only requests that carry a token are
            // counted.
            tokens.put(Gson().fromJson(String(it.requestBody.readBytes()), Auth::class.java).token!!)
            val (status, body) = reply
            it.sendResponseHeaders(status, body.length.toLong())
            it.responseBody.use { out -> out.write(body.toByteArray()) }
        }
        server.start()
        System.setProperty("authenticator.baseUrl", "http://127.0.0.1:${server.address.port}/")
        // A fixed ANDROID_ID, so the second field of the decrypted token can be compared exactly.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60789")
    }

    @After
    fun stop() = server.stop(0)

    private fun launch(): MainActivity {
        // a code fetched in the last seconds of the server's 90 s window is shown already expired
        while (System.currentTimeMillis() / 1000 % 90 > 85) Thread.sleep(100)
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        // Runs tasks due in the first 3 s of looper time, which includes anything posted with a
        // short delay at start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        awaitReply(activity)
        return activity
    }

    /**
     * Waits up to 400 × 25 ms = 10 s of real time for the loading view to hide, idling the main
     * looper each round so that results posted from a background thread get applied.
     */
    private fun awaitReply(activity: MainActivity) {
        repeat(400) {
            if (!activity.shown(R.id.loading)) return
            Thread.sleep(25)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun MainActivity.view(id: Int): View = findViewById(id)!!
    private fun MainActivity.shown(id: Int) = view(id).visibility == View.VISIBLE
    private fun MainActivity.text(id: Int) = view(id) as TextView
    /**
     * Throws unless the main view's background is a plain ColorDrawable.
     */
    private fun MainActivity.background() = (view(R.id.mainView).background as ColorDrawable).color

    @Test
    fun launchSendsTheTokenAndShowsTheCode() {
        val activity = launch()
        // The token decrypts to three fields joined by "|||": token, Android ID and Unix seconds.
        val (token, androidId, time) = decrypt(tokens.single()).split("|||")
        assertEquals(listOf("development-token", "a1b2c3d4e5f60789"), listOf(token, androidId))
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - time.toLong()) < 10)
        assertEquals("123456", activity.text(R.id.totp).text)
        assertEquals(Color.GREEN, activity.text(R.id.totp).currentTextColor)
        assertEquals(Color.BLACK, activity.background())
        assertEquals(listOf(true, true, false, false, false),
            listOf(R.id.totp, R.id.timer, R.id.init, R.id.loading, R.id.getButton).map { activity.shown(it) })
        val timer = activity.text(R.id.timer).text.toString()
        // If the activity stops its countdown when destroyed, the timer text should stay the same
        // through 2 more seconds of looper time.
        controller.destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(timer, activity.text(R.id.timer).text)
    }

    @Test
    fun theCodeExpiresWhenTheCountdownEnds() {
        val activity = launch()
        val remaining = activity.text(R.id.timer).text.toString().toLong()
        // The timer shows whole seconds left, so idling that long reaches the end of the
        // countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(remaining))
        assertEquals(Color.RED, activity.text(R.id.totp).currentTextColor)
        assertEquals(Color.WHITE, activity.background())
        assertEquals(listOf(false, true), listOf(activity.shown(R.id.timer), activity.shown(R.id.getButton)))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90))
        // Zero means no task is left on the main looper, so nothing keeps rescheduling after
        // expiry.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).nextScheduledTaskTime)
    }

    @Test
    fun getButtonFetchesANewCode() {
        val activity = launch()
        reply = 200 to """{"result":"654321"}"""
        // Lets the first code expire so the Get button shows, as the previous test checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90))
        activity.view(R.id.getButton).performClick()
        awaitReply(activity)
        assertEquals(2, tokens.size)
        assertEquals("654321", activity.text(R.id.totp).text)
        assertEquals(Color.GREEN, activity.text(R.id.totp).currentTextColor)
    }

    @Test
    fun refusalsEndTheSpinnerAndOfferTheGetButton() {
        // Covers a refusal in the body, an HTTP error, and a null entry that stops the server so
        // the request cannot connect. The null entry must stay last.
        for (refusal in listOf(200 to """{"result":"err_001"}""", 500 to "{}", null)) {
            if (refusal == null) server.stop(0) else reply = refusal
            val activity = launch()
            assertEquals(listOf(false, true, false),
                listOf(R.id.loading, R.id.getButton, R.id.totp).map { activity.shown(it) })
        }
    }

    @Test
    fun authCryptEncryptsWithTheKeyAndRefusesOtherKeys() {
        assertEquals("token|||id|||1", decrypt(AuthCrypt().encrypt("token|||id|||1", KEY)))
        // Dropping one character leaves a 31-byte key, which AES rejects, so encrypt is expected
        // to throw.
        assertThrows(RuntimeException::class.java) { AuthCrypt().encrypt("token", KEY.drop(1)) }
    }
}
