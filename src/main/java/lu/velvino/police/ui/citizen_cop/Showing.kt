/*
 * Tells the screen whether to preview a picture or a video.
 */
package lu.velvino.police.ui.citizen_cop

import android.net.Uri

sealed class Showing {
    data class Picture(val uri: Uri) : Showing()
    data class Video(val uri: Uri) : Showing()
}
