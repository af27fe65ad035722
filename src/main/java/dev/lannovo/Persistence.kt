package dev.lannovo

import com.cobblemon.mod.common.api.pokemon.stats.Stats
import com.cobblemon.mod.common.api.spawning.detail.SpawnAction
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.cobblemon.mod.common.pokemon.Pokemon

/**
 * Core logic: deciding whether a Pokémon should stay, and writing the lock via
 * [PokemonEntity.setPersistenceRequired].
 */
object Persistence {

    /** Lock an entity in place using the persistence flag plus our NBT marker. */
    fun lock(entity: PokemonEntity, reason: String, bucket: String? = null, source: Source? = null) {
        // The entity flag alone is lost on reload. The marker on the Pokémon's data lets
        // reapplyIfTagged restore it.
        entity.setPersistenceRequired()
        val data = entity.pokemon.persistentData
        data.putBoolean(LannoVo.NBT_KEY, true)
        if (!bucket.isNullOrBlank()) {
            data.putString(LannoVo.NBT_BUCKET, LannoVoConfig.normalizeBucket(bucket))
        }
        if (source != null) {
            data.putString(LannoVo.NBT_SOURCE, source.name)
        }
        LannoVo.logDebug("Locked ${entity.pokemon.species.name} ($reason)")
        Notify.sendNear(entity, entity.pokemon.species.name, reason)
    }

    /** Reapply persistence after a chunk reload if the NBT marker is still present. */
    fun reapplyIfTagged(entity: PokemonEntity) {
        if (!LannoVo.config.reapplyOnChunkLoad) return
        if (entity.pokemon.persistentData.getBoolean(LannoVo.NBT_KEY)) {
            entity.setPersistenceRequired()
        }
    }

    fun storedBucket(pokemon: Pokemon): String? {
        val data = pokemon.persistentData
        if (!data.contains(LannoVo.NBT_BUCKET)) return null
        // A stored blank string counts as no bucket.
        return data.getString(LannoVo.NBT_BUCKET).ifBlank { null }
    }

    fun storedSource(pokemon: Pokemon): Source? {
        val data = pokemon.persistentData
        if (!data.contains(LannoVo.NBT_SOURCE)) return null
        // A stored name that matches no Source constant gives null instead of throwing.
        return try { Source.valueOf(data.getString(LannoVo.NBT_SOURCE)) } catch (_: Exception) { null }
    }

    fun isTagged(pokemon: Pokemon): Boolean =
        pokemon.persistentData.getBoolean(LannoVo.NBT_KEY)

    fun decide(pokemon: Pokemon, bucket: String?, source: Source): StayDecision {
        val cfg = LannoVo.config
        val reasons = mutableListOf<String>()

        if (!cfg.enabled) return StayDecision(false, listOf("LannoVo is disabled"))

        val sourceAllowed = when (source) {
            Source.SNACK   -> true
            Source.FISHING -> cfg.alsoPersistFishing
            Source.WILD    -> cfg.alsoPersistNaturalMatching
        }
        if (!sourceAllowed) return StayDecision(false, listOf("Source ${source.name.lowercase()} is not enabled"))

        val speciesId = LannoVoConfig.normalizeSpecies(pokemon.species.name)
        // Exclusion is checked before any reason is added, so it overrides every include rule.
        if (speciesId in cfg.normalizedExclude()) return StayDecision(false, listOf("Species is excluded"))

        if (cfg.persistAllSnackSpawns && source == Source.SNACK) reasons += "all snack spawns"
        if (speciesId in cfg.normalizedInclude()) reasons += "include list"

        val normalizedBucket = bucket?.let(LannoVoConfig::normalizeBucket)
        if (normalizedBucket != null && normalizedBucket in cfg.normalizedBuckets()) {
            reasons += "bucket $normalizedBucket"
        }

        // Labels from species and form.
        val labels = collectLabels(pokemon)
        // Only the first matching label is recorded, even if several match.
        labels.firstOrNull { it in cfg.normalizedLabels() }?.let { reasons += "label $it" }

        if (cfg.persistShinies && pokemon.shiny) reasons += "shiny"
        if (cfg.persistAlphas && isAlpha(pokemon)) reasons += "alpha"

        if (cfg.persistHiddenAbility && hasHiddenAbility(pokemon)) reasons += "hidden ability"

        val perfect = countPerfectIvs(pokemon)
        // A minimum of 0 or less turns this rule off. With a minimum of 3, four perfect IVs match
        // and two do not.
        if (cfg.minPerfectIvs in 1..perfect) reasons += "$perfect perfect IVs"

        val total = ivTotal(pokemon)
        // Same gating as above. Totals run 0..186, so a minimum of 150 matches a total of 160.
        if (cfg.minIvTotal in 1..total) reasons += "IV total $total"

        // Any single reason is enough to stay, and every reason found is reported.
        return if (reasons.isEmpty()) StayDecision(false, listOf("no matching rule")) else StayDecision(true, reasons)
    }

    // ---------- BUCKET EXTRACTION ----------

    /** Bucket extractor.
     *  1. String -> use directly.
     *  2. Try a name getter via reflection (`getName()` or `name()` -- try both).
     *  3. Fall back to toString() on the bucket object itself.
     *  Whichever path we take, scan the resulting string for known bucket tokens
     *  (`ultra-rare`, `rare`, `uncommon`, `common`). If no known token is found,
     *  return the normalized string so it can still be matched if it happens to
     *  coincide with a user-configured value. */
    fun bucketOf(action: SpawnAction<*>): String {
        val raw: Any = action.bucket
        if (raw is String) return extractBucketToken(raw)
        return try {
            val methods = raw.javaClass.methods
            // getName() is tried before name().
            val nameProp = methods.firstOrNull { it.name == "getName" && it.parameterCount == 0 }
                ?: methods.firstOrNull { it.name == "name" && it.parameterCount == 0 }
            val name = nameProp?.invoke(raw)?.toString()
            if (!name.isNullOrBlank()) extractBucketToken(name) else extractBucketToken(raw.toString())
        } catch (_: Exception) {
            // A reflection failure falls back to the bucket's toString().
            extractBucketToken(raw.toString())
        }
    }

    private val KNOWN_BUCKETS = listOf("ultra-rare", "rare", "uncommon", "common")

    private fun extractBucketToken(text: String): String {
        val low = text.lowercase().trim()
        // Order matters: "ultra-rare" contains "rare", so check it first.
        KNOWN_BUCKETS.firstOrNull { low.contains(it) }?.let { return it }
        // Unknown text is normalized so it can still equal a configured bucket.
        return LannoVoConfig.normalizeBucket(low)
    }

    // ---------- HELPERS ----------

    /**
     * Collect every label that Cobblemon attaches to a Pokémon: species + form.
     */
    fun collectLabels(pokemon: Pokemon): Set<String> {
        val out = mutableSetOf<String>()
        // Labels are lowercased, so case variants from species and form merge in the set.
        for (l in pokemon.species.labels) out += l.lowercase()
        for (l in pokemon.form.labels) out += l.lowercase()
        return out
    }

    fun isAlpha(pokemon: Pokemon): Boolean = try {
        // Catching Throwable also covers linkage Errors such as NoSuchMethodError. In that case
        // the aspects are checked for "alpha".
        pokemon.isAlpha
    } catch (_: Throwable) {
        try { pokemon.aspects.any { it.equals("alpha", ignoreCase = true) } } catch (_: Throwable) { false }
    }

    fun hasHiddenAbility(pokemon: Pokemon): Boolean = try {
        val current = pokemon.ability.template
        // A match needs an ability slot whose type name contains "hidden" and whose template
        // equals the current one.
        pokemon.form.abilities.any { potential ->
            potential.type.toString().lowercase().contains("hidden") && potential.template == current
        }
    } catch (_: Exception) { false }

    private val IV_STATS = listOf(
        Stats.HP, Stats.ATTACK, Stats.DEFENCE,
        Stats.SPECIAL_ATTACK, Stats.SPECIAL_DEFENCE, Stats.SPEED
    )

    fun countPerfectIvs(pokemon: Pokemon): Int =
        IV_STATS.count { (pokemon.ivs[it] ?: 0) >= 31 }

    fun ivTotal(pokemon: Pokemon): Int =
        IV_STATS.sumOf { pokemon.ivs[it] ?: 0 }

    enum class Source { SNACK, FISHING, WILD }
}
