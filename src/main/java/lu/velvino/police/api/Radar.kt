package lu.velvino.police.api

import java.io.Serializable
import java.util.Date
import lu.velvino.police.helper.TimeOfDay

/**
 * An announced speed control: the day, the part of the day and the place.
 */
data class Radar(
	val date: Date,
	val timeofday: TimeOfDay?,
	val street: String? = null,
	val town: String? = null
) : Serializable
