// Stand-in for the Fabric loader's ModInitializer (the host's mod loader, served by no registry here).
package net.fabricmc.api

/** A mod's main entrypoint, created and started once by the loader. */
fun interface ModInitializer {
    fun onInitialize()
}
