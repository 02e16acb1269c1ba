/*
 * IOException that takes the joined field errors as its message when there are any, then the
 * response message, then the given message.
 */
package lu.velvino.police.api

import java.io.IOException

class ApiException(message: String?, apiResponse: ApiResponse?, val statusCode: Int) :
	IOException(
		apiResponse?.allErrorsAsString()
				?: apiResponse?.message
				?: message
	)
