package nostalgia.framework.bean

/**
 * One bundled ROM: its file under assets/nes, its title, its length in bytes and, for a variant,
 * its label.
 */
data class RomConfigBean(
    val fileName: String,
    val name: String,
    val len: Long,
    val tag: String? = null,
)
