package lu.velvino.police.api

data class ApiResponse(
	val message: String? = null,
	val errors: Map<String, List<String>>? = null
) {

	/**
	 * Returns null when errors is absent or holds no message. All field lists are merged into one
	 * list with one message per line.
	 */
	fun allErrorsAsString(): String? =
		errors?.values
			?.flatten()
			?.joinToString("\n")
			?.takeIf { it.isNotEmpty() }

}
