package lu.velvino.police.ui.office

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import lu.velvino.police.Cache
import lu.velvino.police.PoliceApplication
import lu.velvino.police.api.Office

class OfficeViewModel(app: Application) : AndroidViewModel(app) {

    val offices = MutableLiveData<List<Office>>()

    /**
     * The cached offices are shown at once; the server's list then replaces them and is cached.
     * A failed fetch is only logged and the cached list stays.
     */
    fun loadOffices() {
        offices.value = Cache.Common.offices
        // viewModelScope runs on the main thread, so setting value is allowed, and the fetch is
        // cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            try {
                // Each call starts another fetch, and every successful fetch publishes its list
                // when it arrives.
                val fetched = getApplication<PoliceApplication>().rest().getOffices()
                // The cache is written before publishing, so a screen opened later starts from
                // this list.
                Cache.Common.offices = fetched
                offices.value = fetched
            } catch (e: Exception) {
                Log.e(javaClass.simpleName, "error loading offices", e)
            }
        }
    }
}
