/*
 * Performs every HTTP request of the study-material screens on a new thread per call, with no
 * queue, so replies can come back in any order.
 */
package com.padhakuji.schoolmanagementsystem.Network

import android.app.Activity
import android.widget.Toast
import com.padhakuji.schoolmanagementsystem.R
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

object ApiClient {
    // Calls base_url + path on a worker thread, as a POST when form fields are given, and hands the
    // reply to done on the UI thread. A failed call shows a message instead.
    fun call(activity: Activity, path: String, vararg form: Pair<String, String>, done: (String) -> Unit) {
        Thread {
            try {
                // path is appended as it is, so a GET carries its own query string in it.
                val con = URL(activity.getString(R.string.base_url) + path).openConnection() as HttpURLConnection
                if (form.isNotEmpty()) {
                    con.requestMethod = "POST"
                    con.doOutput = true
                    con.outputStream.use { out ->
                        out.write(form.joinToString("&") { it.first + "=" + URLEncoder.encode(it.second, "UTF-8") }.toByteArray())
                    }
                }
                // HttpURLConnection throws an IOException here for an error status, so a 404 reply
                // also ends in the network-error toast.
                val body = con.inputStream.bufferedReader().use { it.readText() }
                activity.runOnUiThread { done(body) }
            } catch (e: IOException) {
                activity.runOnUiThread {
                    Toast.makeText(activity, R.string.lbl_network_error, Toast.LENGTH_SHORT).show()
                }
            }
        }.start()
    }
}
