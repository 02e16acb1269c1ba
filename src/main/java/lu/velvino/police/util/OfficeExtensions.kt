/*
 * Formats an office's presence days, numbered 1 to 7, as a localized weekday string for display.
 */
package lu.velvino.police.util

import android.content.Context
import lu.velvino.police.R
import lu.velvino.police.api.Office

private val dayMap = mapOf(
    1 to R.string.day_of_week_1,
    2 to R.string.day_of_week_2,
    3 to R.string.day_of_week_3,
    4 to R.string.day_of_week_4,
    5 to R.string.day_of_week_5,
    6 to R.string.day_of_week_6,
    7 to R.string.day_of_week_7
)

fun Office.getOpenDaysAsString(context: Context): String {
    return when {
        // Only the exact ordered list matches, so [1, 3] goes to the last branch and joins two
        // names with a comma. Numbers without a day name are dropped there, so an empty list gives
        // an empty string.
        presence.presenceDays == (1..5).toList() -> {
            "${context.getString(R.string.day_of_week_1)} - ${context.getString(R.string.day_of_week_5)}"
        }
        presence.presenceDays == (1..7).toList() -> {
            "${context.getString(R.string.day_of_week_1)} - ${context.getString(R.string.day_of_week_7)}"
        }
        else -> presence.presenceDays.mapNotNull{ dayMap[it]?.let{context.getString(it)} }.joinToString()
    }
}
