/*
 * OkHttp interceptor that adds Accept-Language and Accept: application/json headers to every
 * request before passing it on.
 */
package lu.velvino.police.api

import java.util.Locale

import okhttp3.Interceptor
import okhttp3.Response

class AddLanguageInterceptor : Interceptor {

	override fun intercept(chain: Interceptor.Chain): Response {
		val newRequest = chain.request().newBuilder()

		// Locale fr_LU gives "lb-lu" because of its country, while de_DE gives "de_DE" from
		// Locale.toString.
		val language = if (Locale.getDefault().country == "LU") "lb-lu" else Locale.getDefault().toString()
		newRequest.addHeader("Accept-Language", language)
		newRequest.addHeader("Accept", "application/json")

		return chain.proceed(newRequest.build())
	}
}
