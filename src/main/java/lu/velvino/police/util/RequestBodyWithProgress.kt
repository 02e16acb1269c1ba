/*
 * Uploads a file as an OkHttp request body and reports the fraction written so far to an optional
 * callback, posted to the main thread.
 */
package lu.velvino.police.util

import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okio.BufferedSink

class RequestBodyWithProgress(
    private val file: File,
    private val contentType: String,
    private val progressCallback: ((progress: Float) -> Unit)?
) : RequestBody() {

    override fun contentType(): MediaType? {
        return contentType.toMediaTypeOrNull()
    }

    override fun contentLength(): Long {
        return file.length()
    }

    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink) {
        val fileLength = contentLength()
        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
        FileInputStream(file).use { fileInputStream ->
            var read = fileInputStream.read(buffer)
            val handler = Handler(Looper.getMainLooper())
            var uploaded = 0L

            // An empty file never enters the loop, so no progress is reported.
            while (read != -1) {

                progressCallback?.let {
                    uploaded += read
                    // Progress is counted before the chunk goes to the sink. For example, a
                    // 20,000-byte file read in 8,192-byte chunks reports about 0.41, 0.82 and 1.0.
                    val fraction = (uploaded.toDouble() / fileLength).toFloat()
                    handler.post { it(fraction) }
                }
                sink.write(buffer, 0, read)
                read = fileInputStream.read(buffer)
            }
        }
    }

}
