/*
 * Shows a searchable list of vaults and opens VaultEntryActivity to view a tapped vault or create
 * a new one. loadVaults runs on the main dispatcher in this order: show the cached list, start the
 * refresh spinner, fetch the index, merge it with local entries, then attach WorkManager observers
 * whose updates feed the adapter. Each onResume initializes the drive, reloads, and subscribes to
 * VaultUpdateBus, whose events run the same reload; onPause unsubscribes. vaultManager is assigned
 * in onViewCreated, so onResume depends on that call coming first.
 */
package lu.velvino.police.ui.vault

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.afollestad.materialdialogs.MaterialDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import lu.velvino.police.Cache
import lu.velvino.police.R
import lu.velvino.police.api.vault.HuaweiApiError
import lu.velvino.police.api.vault.Vault
import lu.velvino.police.control.VaultUpdateBus
import lu.velvino.police.databinding.FragmentVaultBinding

class VaultFragment : Fragment() {
    private lateinit var binding: FragmentVaultBinding
    private val vaultAdapter = VaultAdapter()
    private lateinit var vaultManager: VaultManager
    /**
     * Kept as one stored lambda so that the same instance is passed to both += and -= on the bus.
     */
    private val vaultUpdateHandler: () -> Unit = { loadVaults(true) }
    /**
     * Holds the LiveData attached by the last load so they can be detached before the next load
     * attaches new ones.
     */
    private val observedWorkInfos = arrayListOf<LiveData<WorkInfo>>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentVaultBinding.inflate(LayoutInflater.from(requireContext()))
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        vaultManager = VaultManager_.getInstance_(requireContext())

        // Prefers the cached vault with the same id and falls back to the clicked item, so the
        // activity receives the cached copy whenever one exists.
        vaultAdapter.onItemClickedListener = {
            val intent = Intent(requireContext(), VaultEntryActivity::class.java)
            val vault = Cache.Vault.vaults.find { v -> v.id == it.id } ?: it
            intent.putExtra(VaultEntryActivity.EXTRA_VAULT, vault)
            startActivity(intent)
        }
        binding.recycler.adapter = vaultAdapter
        binding.swipeRefresh.setOnRefreshListener {
            loadVaults(true)
        }

        binding.buttonNew.setOnClickListener {
            startActivity(Intent(requireContext(), VaultEntryActivity::class.java))
        }

        binding.search.addTextChangedListener { text ->
            vaultAdapter.search = text
            vaultAdapter.notifyDataSetChanged()
        }
    }

    override fun onResume() {
        super.onResume()

        vaultManager.initDrive()
        loadVaults(true)

        VaultUpdateBus += vaultUpdateHandler
    }

    override fun onPause() {
        super.onPause()
        VaultUpdateBus -= vaultUpdateHandler
    }

    /**
     * Every call shown here passes true, so the default of false is never used.
     */
    private fun loadVaults(force: Boolean = false) {
        lifecycleScope.launch(Dispatchers.Main) {

            // immediately start with cached entries
            vaultAdapter.vaults = Cache.Vault.vaults

            vaultAdapter.notifyDataSetChanged()
            binding.swipeRefresh.isRefreshing = true

            // Local entries are read before the index fetch, so the merge uses this snapshot even
            // if the cache changes while the fetch runs.
            val locals = Cache.Vault.vaultsLocal

            // load index
            val remotes = try {
                vaultManager.getIndex(force)
            } catch (e: HuaweiApiError) {
                if (e.isAgreementNotSignedError()) {
                    // agreement not signed: offer to open the settings
                    MaterialDialog.Builder(requireContext())
                        .title(getString(R.string.huawei_cloud))
                        .content(getString(R.string.huawei_cloud_not_agreed))
                        .positiveText(getString(R.string.open_settings))
                        .onPositive { _, _ ->
                            startActivity(Intent("android.settings.SETTINGS"))
                        }
                        .neutralText(getString(R.string.close))
                        .onNeutral { _, _ -> requireActivity().finish() }
                        .show()
                }
                // For this error type, including the agreement case after its dialog is shown, the
                // remote list is empty, so only local vaults end up listed.
                listOf()
            } catch (e: Exception) {
                Log.e(javaClass.simpleName, "index error", e)
                context?.let { Toast.makeText(it, "Error loading vaults! ${e.message}", Toast.LENGTH_SHORT).show() }
                // Any other failure shows a toast and falls back to the cached vaults as the
                // remote list.
                Cache.Vault.vaults
            }

            // Local entries take precedence on matching ids, and remote-only entries come first.
            // For example, remote ids 1, 2, 3 and local ids 2, 4 give remoteNotYetLoaded 1, 3 and
            // allVaults 1, 3, 2, 4.
            val remoteNotYetLoaded = remotes.filter { !locals.map { l -> l.id }.contains(it.id) }
            val allVaults = remoteNotYetLoaded + locals

            observeVaultWorkProgress(allVaults)

            // set vaults
            vaultAdapter.vaults = allVaults
            vaultAdapter.notifyDataSetChanged()

            binding.swipeRefresh.isRefreshing = false
        }
    }

    private fun observeVaultWorkProgress(vaults: List<Vault>) {
        // If the fragment is detached, nothing is observed and the earlier observers stay in
        // place.
        val context = context ?: return
        val workManager = WorkManager.getInstance(context)
        // The previous load's observers are dropped, so each work is observed once.
        observedWorkInfos.forEach { it.removeObservers(viewLifecycleOwner) }
        observedWorkInfos.clear()
        vaults.forEach { vault ->
            if (vault.workerId != null) {
                // Observed with the view as owner, so these observers end with this fragment's view.
                workManager.getWorkInfoByIdLiveData(vault.workerId)
                    .also { observedWorkInfos += it }
                    .observe(viewLifecycleOwner, Observer { workInfo ->
                        vaultAdapter.workInfos[vault.id] = workInfo
                        // Each progress update redraws the whole list, not only the row for that
                        // vault.
                        vaultAdapter.notifyDataSetChanged()
                    })
            }
        }
    }
}
