/*
 * Runs a text search against the app's REST service and shows the answer as two list sections,
 * result items above offices. A button opens the answer's police website link. The answer lives in
 * one LiveData: the keyboard's done action calls search, which posts there, and the observer
 * refills both sections and sets what shows. Saved state round-trips that value, so a restored
 * answer is redrawn the same way.
 */
package lu.velvino.police.ui.search

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import com.bugsnag.android.Bugsnag

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import lu.velvino.police.PoliceApplication
import lu.velvino.police.api.Office
import lu.velvino.police.api.SearchResponse
import lu.velvino.police.databinding.ActivitySearchBinding
import lu.velvino.police.helper.hideKeyboard

class SearchActivity : AppCompatActivity() {
    private lateinit var binding: ActivitySearchBinding
    private val adapter = SectionedRecyclerViewAdapter()
    private val sectionOffices = OfficesSection()
    private val sectionItems = ItemSection()
    /**
     * Null means there is no answer to show, so the observer then hides the web button and both
     * sections.
     */
    private val searchResponse = MutableLiveData<SearchResponse?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySearchBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)

        supportActionBar?.hide()
        binding.buttonBack.setOnClickListener {
            onBackPressed()
        }

        // The tags given here are the ones looked up below, and adding items first puts them above
        // offices. Both sections start hidden so an empty list shows no offices header.
        adapter.addSection("items", sectionItems)
        adapter.addSection("offices", sectionOffices)
        adapter.getSection("items").isVisible = false
        adapter.getSection("offices").isVisible = false

        sectionOffices.setOnOfficeClickListener { office: Office ->
            this.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("policelu://commissariats/${office._id}")))
        }

        binding.recycler.adapter = adapter
        binding.recycler.layoutManager = LinearLayoutManager(this)

        // Only the done action starts a search and is consumed. Other actions return false and
        // keep their default handling.
        binding.searchView.binding.editTextSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                this.search(binding.searchView.getText())
                hideKeyboard()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        binding.buttonSearchWeb.setOnClickListener {
            // Nothing happens until an answer with a link exists. A failure to open the link is
            // reported to Bugsnag and shown as a toast.
            searchResponse.value?.let {
                it.policeWebsiteLink?.let { link ->
                    try {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse(link)
                        startActivity(intent)
                    }
                    catch (exc: Exception) {
                        Bugsnag.notify(exc)
                        Toast.makeText(this, "Link cannot be opened", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }

        searchResponse.observe(this) { response ->
            sectionOffices.offices.clear()
            sectionItems.items.clear()
            if(response != null) {
                sectionOffices.offices.addAll(response.policeStations)
                sectionItems.items.addAll(response.items)
                binding.buttonSearchWeb.visibility = View.VISIBLE
            }
            else {
                binding.buttonSearchWeb.visibility = View.GONE
            }
            // Visibility is set from the refilled lists, so a section with nothing in it stays
            // hidden. For example, an answer with three items and no stations shows only the
            // items.
            adapter.notifyDataSetChanged()
            adapter.getSection("offices").isVisible = sectionOffices.offices.isNotEmpty()
            adapter.getSection("items").isVisible = sectionItems.items.isNotEmpty()
        }
    }

    private fun search(text: String) {
        // The coroutine is tied to the activity's lifecycle. Any exception from the request is
        // shown as a toast with its message and logged.
        lifecycleScope.launch(Dispatchers.Main) {
            try {
                // Previous results are dropped, and the list told so, before the new request starts.
                sectionOffices.offices.clear()
                sectionItems.items.clear()
                adapter.notifyDataSetChanged()
                val application: PoliceApplication = this@SearchActivity.application as PoliceApplication
                val service = application.rest()
                // When rest() gives null the response is null, which the observer treats as no
                // answer.
                val response = service?.search(text)
                searchResponse.postValue(response)
            } catch (e: Exception) {
                Toast.makeText(this@SearchActivity,e.message, Toast.LENGTH_SHORT).show()
                Log.e(this.javaClass.simpleName,"error loading query", e)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stores the current answer, null included, under the key that is read back on restore.
        outState.putSerializable("searchResponse", searchResponse.value)
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Nothing was searched yet when the saved response is null
        searchResponse.postValue(savedInstanceState.getSerializable("searchResponse") as SearchResponse?)
    }
}
