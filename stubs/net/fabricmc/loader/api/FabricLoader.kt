// Stand-in for the Fabric loader's FabricLoader (the host's mod loader, served by no registry here).
package net.fabricmc.loader.api

import java.nio.file.Path
import java.nio.file.Paths

class FabricLoader private constructor() {
    /** The game directory; the stand-in server (or a test) sets it before any mod starts. */
    var gameDir: Path = Paths.get("").toAbsolutePath()
    val configDir: Path get() = gameDir.resolve("config")

    companion object {
        private val INSTANCE = FabricLoader()

        @JvmStatic
        fun getInstance(): FabricLoader = INSTANCE
    }
}
