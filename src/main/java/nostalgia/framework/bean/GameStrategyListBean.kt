package nostalgia.framework.bean

/**
 * Remote config gameStrategyList: the pages' root and one entry per strategy page.
 */
class GameStrategyListBean(val rootpath: String, val data: List<Item>) {
    class Item(val title: String, val filename: String)

    // Gson leaves fields that the JSON lacks null.
    @Suppress("SENSELESS_COMPARISON")
    fun isValid(): Boolean = rootpath != null && rootpath.isNotEmpty() && data != null
}
