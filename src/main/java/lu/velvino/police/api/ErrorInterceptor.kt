package lu.velvino.police.api

import com.google.gson.Gson

import okhttp3.Interceptor
import okhttp3.Response

class ErrorInterceptor : Interceptor {

	override fun intercept(chain: Interceptor.Chain): Response {
		// Successful responses pass through untouched.
		val response = chain.proceed(chain.request())

		if (!response.isSuccessful) {
			val apiResponse: ApiResponse? = try {
				// The body is peeked, so a response whose body does not parse still reaches the
				// caller with its body readable.
				val body = response.peekBody(Long.MAX_VALUE).string()
				Gson().fromJson(body, ApiResponse::class.java)
			} catch (e: Exception) {
				// Error parsing error :)
				null
			}

			// A body that is missing or cannot be parsed lets the failed response reach the caller
			// instead of throwing.
			if (apiResponse != null) {
				val errorMessage = apiResponse.allErrorsAsString()
					?: apiResponse.message

				throw ApiException(errorMessage, apiResponse, response.code)
			}
		}

		return response
	}

}
