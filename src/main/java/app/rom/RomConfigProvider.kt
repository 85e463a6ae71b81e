/*
 * Declares a lookup from a ROM path, which may be null, to its config, or null.
 */
package app.rom

import nostalgia.framework.bean.RomConfigBean

interface RomConfigProvider {
    fun findRomConfig(path: String?): RomConfigBean?
}
