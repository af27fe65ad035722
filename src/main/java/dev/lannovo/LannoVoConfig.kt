package dev.lannovo

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.io.Reader
import java.nio.file.Files
import java.nio.file.Path
import java.util.Locale

data class LannoVoConfig(
    /** Master toggle. */
    var enabled: Boolean = true,

    /** If true, persist every PokeSnack spawn regardless of bucket/label/flags. */
    var persistAllSnackSpawns: Boolean = false,

    /** Bucket names are matched case-insensitively; underscores count as dashes. */
    var persistBuckets: MutableList<String> = mutableListOf("rare", "ultra-rare"),

    /** Labels are matched case-insensitively. */
    var persistLabels: MutableList<String> = mutableListOf("legendary", "mythical", "ultra_beast", "paradox"),

    var persistShinies: Boolean = true,
    var persistAlphas: Boolean = true,
    var persistHiddenAbility: Boolean = false,

    /** IV-based persistence thresholds. */
    var minPerfectIvs: Int = 0,
    var minIvTotal: Int = 0,

    /** Explicit allow-list. Case-insensitive species names; spaces and underscores are ignored. */
    var includeSpecies: MutableList<String> = mutableListOf(),

    /** Explicit deny-list. Case-insensitive species names; spaces and underscores are ignored. */
    var excludeSpecies: MutableList<String> = mutableListOf(),

    /** Also persist fishing spawns. */
    var alsoPersistFishing: Boolean = false,

    /** Also persist natural spawns that match the persistence rules. */
    var alsoPersistNaturalMatching: Boolean = false,

    /**
     * How to notify nearby players when a Pokémon is persisted.
     * Values: "actionbar" (default), "chat", "both", "none".
     *
     * Unrecognised values fall back to [notifyNearbyPlayers].
     */
    var notifyMode: String = "actionbar",

    /** Message format. Supports placeholders such as {species} and {reasons}; `&` colour codes work. */
    var notifyFormat: String = "&aLannoVo locked &f{species} &7({reasons})",

    /** Radius (in blocks) within which to notify players of a persisted Pokémon. */
    var notifyRadius: Int = 32,

    /** Legacy toggle, used as the fallback when [notifyMode] is not recognised. */
    var notifyNearbyPlayers: Boolean = true,

    /** Verbose logging of every decision (debug). */
    var debugLogging: Boolean = false,

    /** If true, persistence is reapplied when a chunk loads. */
    var reapplyOnChunkLoad: Boolean = true,
) {
    /** Resolve [notifyMode] to a concrete value, falling back on [notifyNearbyPlayers]. */
    fun resolvedNotifyMode(): String {
        // Trimming and Locale.ROOT make " Chat " resolve to "chat" in any system locale; a blank
        // or misspelt value falls through to the legacy toggle.
        val mode = notifyMode.trim().lowercase(Locale.ROOT)
        if (mode in setOf("actionbar", "chat", "both", "none")) return mode
        // Unrecognised mode
        return if (notifyNearbyPlayers) "actionbar" else "none"
    }

    /**
     * Duplicates collapse, so "ultra_rare" and "Ultra-Rare" become the single entry "ultra-rare".
     */
    fun normalizedBuckets(): Set<String> = persistBuckets.map { normalizeBucket(it) }.toSet()
    fun normalizedLabels(): Set<String> = persistLabels.map { it.lowercase(Locale.ROOT).trim() }.toSet()
    fun normalizedInclude(): Set<String> = includeSpecies.map { normalizeSpecies(it) }.toSet()
    fun normalizedExclude(): Set<String> = excludeSpecies.map { normalizeSpecies(it) }.toSet()

    companion object {
        private val GSON: Gson = GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create()

        fun load(path: Path): LannoVoConfig {
            // A missing file is created with defaults, leaving an editable template on disk.
            if (!Files.exists(path)) {
                val fresh = LannoVoConfig()
                save(path, fresh)
                return fresh
            }
            // Fields absent from the JSON keep their defaults, since every constructor parameter
            // has one; an empty file parses to null and yields a default config.
            return Files.newBufferedReader(path).use { reader: Reader ->
                GSON.fromJson(reader, LannoVoConfig::class.java) ?: LannoVoConfig()
            }
        }

        fun save(path: Path, config: LannoVoConfig) {
            Files.createDirectories(path.parent)
            Files.newBufferedWriter(path).use { writer ->
                GSON.toJson(config, writer)
            }
        }

        // " Ultra_Rare " becomes "ultra-rare".
        fun normalizeBucket(raw: String): String = raw.trim().lowercase(Locale.ROOT).replace('_', '-')
        // " Mr_ Mime" becomes "mrmime"; other punctuation is kept, so "mr.mime" stays distinct.
        fun normalizeSpecies(raw: String): String = raw.trim().lowercase(Locale.ROOT).replace(" ", "").replace("_", "")
    }
}
