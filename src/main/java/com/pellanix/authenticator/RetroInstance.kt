/*
 * Builds a new Retrofit client on every call, with 30-second timeouts, basic request logging and
 * Gson for JSON bodies. The base URL comes from the authenticator.baseUrl system property when it
 * is set, and from the built-in default otherwise.
 */
package com.pellanix.authenticator

import android.os.Handler
import android.os.Looper

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetroInstance {

    companion object {

        private const val baseUrl = "https://auth.service.example/"

        fun getRetroInstance(): Retrofit {

            val logging = HttpLoggingInterceptor()
            // BASIC logs the request line and the response status, size and timing, but not
            // headers or bodies.
            logging.level = HttpLoggingInterceptor.Level.BASIC

            val httpClient = OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)

            httpClient.addInterceptor(logging)

            // Retrofit rejects a base URL without a trailing slash, and that includes a value set
            // through the property.
            return Retrofit.Builder()
                .baseUrl(System.getProperty("authenticator.baseUrl", baseUrl))
                // replies reach the views on the main thread, as Retrofit does on a device
                .callbackExecutor(Handler(Looper.getMainLooper())::post)
                .client(httpClient.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        }
    }
}
