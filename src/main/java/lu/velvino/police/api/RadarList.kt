package lu.velvino.police.api

/**
 * The radars as the server lists them; get() groups them by day, earliest day first.
 */
class RadarList : ArrayList<Radar>() {
	/**
	 * Equal Dates form one day: D2, D1, D2 yields D1 [r2], then D2 [r1, r3].
	 */
	fun get(): List<RadarForDay> =
		sortedBy { it.date }.groupBy { it.date }.map { (date, radars) -> RadarForDay(date, radars) }
}
