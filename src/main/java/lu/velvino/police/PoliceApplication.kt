/*
 * Sets up app-wide services when the process starts and builds the REST client lazily. onCreate
 * initialises date-time support, an image loader with memory and disk caching and a custom
 * downloader, local storage, crash reporting and push notifications. It then installs a global Rx
 * error handler. rest() builds the Retrofit service on its first call and reuses it afterwards.
 * makeRetrofit and makeOkHttpClient supply its JSON converter, IO-scheduled Rx adapter, base URL
 * and interceptors.
 */
package lu.velvino.police

import android.widget.TextView
import androidx.multidex.MultiDexApplication
import com.bugsnag.android.Bugsnag
import com.jakewharton.threetenabp.AndroidThreeTen
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.onesignal.OneSignal
import com.onesignal.debug.LogLevel
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import lu.velvino.police.api.AddLanguageInterceptor
import lu.velvino.police.api.ErrorInterceptor
import lu.velvino.police.api.GsonApiConverter
import lu.velvino.police.api.PoliceService
import lu.velvino.police.control.AuthDownloader
import lu.velvino.police.helper.validateFields
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

open class PoliceApplication : MultiDexApplication()  {

    private var restService: PoliceService? = null

    override fun onCreate() {
        super.onCreate()
        AndroidThreeTen.init(this)
        val options = DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();
        // The image loader must be initialised before any displayImage call, such as the one in
        // OfficeBottomSheet.
        ImageLoader.getInstance()
            .init(ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options)
                .imageDownloader(AuthDownloader(baseContext))
                .build())
        io.paperdb.Paper.init(this)
        Bugsnag.start(this)

        OneSignal.Debug.logLevel = LogLevel.ERROR
        OneSignal.initWithContext(this, ONESIGNAL_APP_ID)

        // The permission request runs in a launched coroutine, so onCreate returns without waiting
        // for it.
        CoroutineScope(Dispatchers.IO).launch {
            OneSignal.Notifications.requestPermission(true)
        }
        // Swallow otherwise undeliverable Rx errors (e.g. network failures) so they don't crash the app
        RxJavaPlugins.setErrorHandler { }
    }

    fun rest(): PoliceService {
        // The first call stores the created service, and later calls return that same instance.
        return restService ?: run {
            restService = makeRetrofit().create(PoliceService::class.java)
            return@run restService!!
        }
    }

    private fun makeRetrofit(): Retrofit {
        return Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create(GsonApiConverter().build()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
            .baseUrl(System.getProperty("police.api.url", "https://app.police.lu/"))
            .client(makeOkHttpClient())
            .build()
    }

    private fun makeOkHttpClient(): OkHttpClient {
        // Interceptors run in the order they are added for each request: ErrorInterceptor first,
        // then AddLanguageInterceptor.
        return OkHttpClient.Builder()
            .addInterceptor(ErrorInterceptor())
            .addInterceptor(AddLanguageInterceptor())
            .build()
    }


    /**
     * Spreads the views back into a vararg and returns validateFields' result unchanged.
     */
    fun checkFields(vararg viewsToCheck: TextView): Boolean {
        return validateFields(*viewsToCheck)
    }

    companion object {
        private const val ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID"
    }
}
