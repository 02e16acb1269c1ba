/*
 * Turns a map passed as the image request's extra into HTTP headers on each opened connection.
 */
package lu.velvino.police.control

import android.content.Context

import com.nostra13.universalimageloader.core.download.BaseImageDownloader

import java.net.HttpURLConnection

class AuthDownloader(context: Context) : BaseImageDownloader(context) {
    override fun createConnection(url: String, extra: Any?): HttpURLConnection {
        val conn = super.createConnection(url, extra)
        if (extra !is Map<*, *>) return conn
        // Keys and values must be strings, or the casts throw.
        extra.forEach { (k, v) ->
            conn.setRequestProperty(k as String, v as String)
        }
        return conn
    }
}
