/*
 * Keeps a fixed catalogue of ROM entries and answers lookups by exact file name. Each
 * RomConfigBean takes a file name, a display title and a number, and variant entries add a fourth
 * label. Lookups search only romConfigs, so entries that exist only in romVariants or in the
 * companion default are never returned by findRomConfig.
 */
package app.rom.config

import app.rom.RomConfigProvider
import nostalgia.framework.bean.RomConfigBean

class RomConfigRepository : RomConfigProvider {
    /**
     * Two entries share the title "super mario bros 2" but have different file names, so the file
     * name is what tells them apart.
     */
    val romConfigs = listOf(
        RomConfigBean("super_mario_bros_1985.nes", "super mario bros 1985", 40976L),
        RomConfigBean("super_mario_bros_2.nes", "super mario bros 2", 73744L),
        RomConfigBean("super_mario_bros_enhanced.nes", "super mario bros - enhanced", 41488L),
        RomConfigBean("mario_bros.nes", "mario bros", 40976L),
        RomConfigBean("super_mario_worlds.nes", "super mario worlds", 786448L),
        RomConfigBean("dr.mario.nes", "dr.mario", 65552L),
        RomConfigBean("m.c.mario.nes", "m.c.mario", 262160L),
        RomConfigBean("mario_is_missing.nes", "mario is missing", 262160L),
        RomConfigBean("mario16_1996.nes", "mario16", 262160L),
        RomConfigBean("super_mario_bros2_1988.nes", "super mario bros 2", 262160L),
        RomConfigBean("super_mario_bros_3_fox.nes", "super mario bros 3 - fox", 393232L),
        RomConfigBean("super_mario_bros_3_tm.nes", "super mario bros 3", 393232L),
        RomConfigBean("超级马里奥3.nes", "超级马里奥3", 393232L),
        RomConfigBean("超级马里奥兄弟3.nes", "超级马里奥兄弟3", 393232L),
        RomConfigBean("super_mario_bros_water.nes", "super mario bros - water", 40976L),
        RomConfigBean("馬里奥1.nes", "馬里奥1", 40976L),
    )

    /**
     * Each variant repeats its label at the front of its title, for example "Stealth Version:
     * super mario bros 1985".
     */
    val romVariants = listOf(
        RomConfigBean("super_mario_bros_1985_Invincible.nes", "Invincible Version: super mario bros 1985", 40976L, "Invincible Version"),
        RomConfigBean("super_mario_bros_1985_Infinite_Life.nes", "Infinite Life Version: super mario bros 1985", 40976L, "Infinite Life"),
        RomConfigBean("super_mario_bros_1985_Stealth.nes", "Stealth Version: super mario bros 1985", 40976L, "Stealth Version"),
        RomConfigBean("super_mario_USA_Infinite_Blood.nes", "Infinite Blood Version: super mario USA)", 262160L, "Infinite Blood Version")
    )

    companion object {
        private val default = RomConfigBean("super_mario_bros_1985.nes", "super mario bros 1985", 40976L)
    }

    // Looks up a ROM by its exact file name; null when the name is empty or unknown
    override fun findRomConfig(path: String?): RomConfigBean? {
        if (path.isNullOrEmpty()) return null
        // The whole string is compared, case-sensitive, and the first match wins: "mario_bros.nes"
        // finds an entry, but "Mario_Bros.nes" or "/roms/mario_bros.nes" returns null.
        return romConfigs.find {
            path == it.fileName
        }
    }

}
