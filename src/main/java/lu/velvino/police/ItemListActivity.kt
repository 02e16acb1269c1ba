/*
 * Shows one item, fetched through the application's rest() client, as a title above a scrolling
 * list of its children. When the item has a link, it opens that link and closes itself instead.
 * The item id comes from an integer extra or from the intent's data path. loadData fetches the
 * item in a coroutine and puts it in a LiveData, whose observer fills the adapter's list and
 * redraws it.
 */
package lu.velvino.police

import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import lu.velvino.police.api.Item
import lu.velvino.police.databinding.ActivityItemsBinding

class ItemListActivity : AppCompatActivity() {
    companion object {
        const val EXTRA_ITEM_ID = "item_id"
    }

    private lateinit var binding: ActivityItemsBinding
    private val adapter = ItemAdapter()

    private val item = MutableLiveData<Item?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityItemsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // An item is requested by extra only when the extra is there; other extras load nothing.
        (intent.extras?.get(EXTRA_ITEM_ID) as? Int)?.also {
            loadData(it)
        }

        // For a data path "/42", substringAfter('/') gives "42", so item 42 loads. The path
        // "/items/42" gives "items/42", which is not a number, so nothing loads. When both the
        // extra and the path carry an id, both loads run and the later result replaces the earlier
        // one.
        intent.data?.also { data ->
            data.path?.also { p ->
                p.substringAfter('/')?.toIntOrNull()?.also {
                    loadData(it)
                }
            }
        }

        binding.recycler.adapter = adapter
        binding.recycler.layoutManager = LinearLayoutManager(this)
        binding.buttonBack.setOnClickListener {
            onBackPressed()
        }
        supportActionBar?.hide()

        // The LiveData keeps its latest value, so a result set before this observer was added
        // still reaches it. A null title leaves the old title text on screen, but the children
        // list is still replaced.
        item.observe(this) { item ->
            item?.title?.also { binding.title.text = it }
            adapter.list.clear()
            item?.children?.also { adapter.list.addAll(it) }
            adapter.notifyDataSetChanged()

            if (item?.link != null) {
                Item.openLink(this, item.link, item.title)
                // return back to caller
                finish()
            }
        }
    }

    private fun loadData(itemId: Int) {
        // When rest() returns null, nothing loads and no message is shown. An exception from the
        // fetch is logged and shown as a short toast, and the current content stays as it was.
        lifecycleScope.launch(Dispatchers.Main) {
            try {
                (application as PoliceApplication).rest()?.let { item.value = it.items(itemId) }
            } catch (e: Exception) {
                Log.e(javaClass.simpleName, "err", e)
                Toast.makeText(this@ItemListActivity, e.message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    class ItemAdapter : RecyclerView.Adapter<ItemAdapter.ItemVH>() {
        val list = mutableListOf<Item>()

        class ItemVH(val view: SingleItemView) : RecyclerView.ViewHolder(view)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemVH {
            return ItemVH(SingleItemView(parent.context))
        }

        override fun onBindViewHolder(holder: ItemVH, position: Int) {
            // Each view is created without layout params, so every bind sets it to full width and
            // content height.
            holder.view.layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
            )
            list.getOrNull(position)?.also { holder.view.bind(it) }
        }

        override fun getItemCount(): Int {
            return list.size
        }

    }
}
