/*
 * Holds the mod's shared constants, logger and live config. Call init first: it sets the config
 * file path, loads the config and registers event handlers.
 */
package dev.lannovo

import java.nio.file.Path
import org.slf4j.Logger
import org.slf4j.LoggerFactory

object LannoVo {
    const val MOD_ID = "lannovo"
    const val NBT_KEY = "LannoVoLocked"
    const val NBT_BUCKET = "LannoVoBucket"
    const val NBT_SOURCE = "LannoVoSource"

    val LOGGER: Logger = LoggerFactory.getLogger("LannoVo")

    lateinit var configPath: Path
        private set
    /**
     * Volatile, so a config replaced by reload is seen at once by other threads.
     */
    @Volatile
    var config: LannoVoConfig = LannoVoConfig()
        private set

    fun init(configDir: Path) {
        configPath = configDir.resolve("lannovo.json")
        reload()
        LannoVoEvents.register()
        LOGGER.info("LannoVo 1.2.1 ready — {}", configPath)
    }

    fun reload(): LannoVoConfig {
        config = LannoVoConfig.load(configPath)
        return config
    }

    fun saveConfig() {
        // Skips saving until init has set the path, because reading an unset lateinit property
        // throws.
        if (!::configPath.isInitialized) return
        LannoVoConfig.save(configPath, config)
    }

    fun logDebug(message: String) {
        if (config.debugLogging) LOGGER.info("[debug] {}", message)
    }
}
