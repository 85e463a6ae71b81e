// Stand-in for the NES emulator's description of a game to run: its ROM file.
package nostalgia.framework.ui.gamegallery

import java.io.File
import java.io.Serializable

class GameDescription(file: File) : Serializable {
    val path: String = file.absolutePath
    val name: String = file.name
}
