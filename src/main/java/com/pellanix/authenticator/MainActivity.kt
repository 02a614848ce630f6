/*
 * Shows a one-time code fetched from the server and counts down until it lapses. At start and on
 * each button tap, it joins the native token, the device's Android ID and the Unix time. It
 * encrypts them with AuthCrypt and posts them through RetroService. A reply with a code shows it
 * on a dark screen, starts monitor and schedules totpExpired for the end of the current window,
 * while failures bring the button back. remaining is set by the reply handler and counted down by
 * monitor.
 */
package com.pellanix.authenticator

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.pellanix.authenticator.databinding.ActivityMainBinding

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding
    /**
     * Length in seconds of the window that codes are aligned to.
     */
    var serverTimer = 90
    var remaining = serverTimer.toLong()

    init {
        // Loads the native library that getKey and getToken are resolved from, before onCreate
        // first calls them.
        System.loadLibrary("api-keys");
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        actionBar?.hide()
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.timer.setTextColor(Color.YELLOW)
        val authCrypt = AuthCrypt()
        val currentTime = System.currentTimeMillis() / 1000
        val androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        println("WILL : $androidId")
        // payload: token, device id and unix time, joined by "|||"
        val encryptedAuth = authCrypt.encrypt(this.getToken() +"|||"+ androidId +"|||"+ currentTime,this.getKey())

        // The first fetch runs three seconds after setup, using the payload encrypted at creation
        // time.
        Handler(Looper.getMainLooper()).postDelayed({
            getTOTP(encryptedAuth)
        }, 3000)
        // Each tap re-reads the time and device ID, so every payload carries a fresh timestamp.
        binding.getButton.setOnClickListener {
            val currentTime = System.currentTimeMillis() / 1000
            val androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
            getTOTP(authCrypt.encrypt(this.getToken() +"|||"+ androidId +"|||"+ currentTime,this.getKey()))
        }
    }
    override fun onDestroy() {
        // Stops the countdown loop so monitor stops updating the views after the activity is gone.
        mHandler.removeCallbacks(monitor)
        super.onDestroy()
    }
    /**
     * Runs when the window ends: shows the button again, turns the code red and switches to a
     * white background with a black title.
     */
    private fun totpExpired() {
        binding.getButton.visibility = View.VISIBLE
        binding.totp.setTextColor(Color.RED)
        binding.mainView.setBackgroundColor(Color.WHITE)
        binding.title.setTextColor(Color.BLACK)
        binding.timer.visibility = View.GONE
    }
    /**
     * Restores the button and hides loading, leaving any code already shown unchanged.
     */
    private fun somethingWentWrong() {
        binding.getButton.visibility = View.VISIBLE
        binding.loading.visibility = View.GONE
    }

    /**
     * Hides the button and shows loading while the request is in flight.
     */
    private fun getTOTP(enc: String){

        binding.loading.visibility = View.VISIBLE
        binding.getButton.visibility = View.GONE

        val service = RetroInstance.getRetroInstance().create(RetroService::class.java)
        val call = service.getTOTP(
            Auth(
                enc
            )
        )

        // The request runs in the background, and callbacks arrive on the main looper through the
        // executor set in RetroInstance.
        call.enqueue(object : Callback<AuthInfo> {

            override fun onFailure(call: Call<AuthInfo>, t: Throwable) {
                somethingWentWrong()
            }

            override fun onResponse(call: Call<AuthInfo>, response: Response<AuthInfo>) {

                if (response.isSuccessful) {

                    val totpInfo = response.body()
                    // A successful reply with no body matches no branch, so loading stays visible.
                    if (totpInfo != null) {

                        if(totpInfo.result == "err_001"){
                            somethingWentWrong()
                        }else{

                            binding.loading.visibility = View.GONE
                            binding.totp.text = totpInfo.result
                            binding.timer.visibility = View.VISIBLE
                            binding.totp.setTextColor(Color.GREEN)
                            binding.title.setTextColor(Color.WHITE)
                            binding.mainView.setBackgroundColor(Color.BLACK)
                            binding.totp.visibility = View.VISIBLE
                            binding.init.visibility = View.GONE
                            // seconds left in the current server time window
                            remaining = serverTimer.toLong() - System.currentTimeMillis() / 1000 % serverTimer

                            // keep a single countdown loop running
                            mHandler.removeCallbacks(monitor)
                            // With the clock at 1000000 seconds, 1000000 % 90 is 10, so remaining
                            // is 80. run shows 80 at once and decrements it to 79.
                            monitor.run()

                            // monitor.run has already decremented remaining, so in the example
                            // this expiry is posted 79 seconds ahead.
                            Handler(Looper.getMainLooper()).postDelayed({
                                totpExpired()
                            }, remaining * 1000)
                        }
                    }
                } else if (response.code() != 200) {

                    somethingWentWrong()

                }
            }
        })
    }

    /**
     * Handler() binds to the looper of the constructing thread, which is the main thread for an
     * activity.
     */
    private val mHandler: Handler = Handler()
    /**
     * Shows remaining, decrements it and reposts itself each second; once remaining drops below
     * zero it hides the timer and stops.
     */
    private val monitor: Runnable = object : Runnable {
        override fun run() {

            if(remaining < 0){
                binding.timer.visibility = View.GONE
                return
            }

            binding.timer.text = remaining.toString()
            remaining--

            mHandler.postDelayed(this, 1000)
        }
    }

    /**
     * getKey must return exactly 32 characters, or AuthCrypt throws.
     */
    private external fun getKey(): String
    private external fun getToken(): String

}
