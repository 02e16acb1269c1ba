/*
 * Retrofit interface for the police server: each function maps to one HTTP call, with suspend
 * functions run from coroutines.
 */
package lu.velvino.police.api

import io.reactivex.Single
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The police server's endpoints, relative to the base URL set in PoliceApplication.
 */
interface PoliceService {
	@GET("api/mainmenu")
	suspend fun getMainMenu(): MainMenu?

	@GET("api/splashscreen")
	suspend fun splashScreen(): SplashScreenMessage?

	@GET("api/items/{id}")
	suspend fun items(@Path("id") id: Int): Item

	/**
	 * The text is sent as the q query parameter and URL-encoded by Retrofit.
	 */
	@GET("api/search")
	suspend fun search(@Query("q") text: String): SearchResponse

	@GET("api/commissariats")
	suspend fun getOffices(): List<Office>

	@GET("api/radars")
	suspend fun getRadars(): RadarList

	@GET("api/traffic")
	suspend fun getTrafficEvents(): List<TrafficEvent>?

	@POST("api/ecall")
	fun ecall(@Body request: EcallRequest): Single<BooleanAnswer>

	/**
	 * Sent as multipart form data; a null photo or video part is left out of the request.
	 */
	@Multipart
	@POST("api/citizencop")
	suspend fun citizenCop(
		@Part email: MultipartBody.Part,
		@Part name: MultipartBody.Part,
		@Part surname: MultipartBody.Part,
		@Part message: MultipartBody.Part,
		@Part phone: MultipartBody.Part,
		@Part userId: MultipartBody.Part,
		@Part photo: MultipartBody.Part?,
		@Part video: MultipartBody.Part?
	): BooleanAnswer
}
