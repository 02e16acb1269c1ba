/*
 * Activity with a single action, close(), which finishes it.
 */
package lu.velvino.police

import androidx.appcompat.app.AppCompatActivity

open class SilenceActivity : AppCompatActivity() {

	fun close() {
		finish()
	}
}
