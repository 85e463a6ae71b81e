package app.common.ext

import android.content.res.AssetManager
import android.net.Uri

object CoroutineUtils {
    /**
     * The file:///android_asset Uri of a bundled asset, or null when [name] is empty or no such
     * asset is bundled.
     */
    fun assetUri(assets: AssetManager, name: String?): Uri? {
        if (name.isNullOrEmpty()) return null
        return try {
            assets.open(name).close()
            Uri.parse("file:///android_asset/$name")
        } catch (e: Exception) {
            null
        }
    }
}
