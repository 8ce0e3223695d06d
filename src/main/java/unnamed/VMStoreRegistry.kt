package unnamed

import com.valletia.ai.common.ui.fragment.VMStore

/**
 * 共享 ViewModel 的 VMStore，按 key 保存
 */
object VMStoreRegistry {
    private val stores = HashMap<String, VMStore>()

    /**
     * Hands out the backing map itself, so any caller's changes are seen by all.
     */
    fun getVMStores(): MutableMap<String, VMStore> = stores
}
