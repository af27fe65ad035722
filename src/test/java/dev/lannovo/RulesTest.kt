/*
 * Checks Persistence.decide directly, without events: each case writes a config, builds a Pokémon
 * through Host and compares the reasons given. A positive decision lists every rule that matched,
 * in the order the mod checks them; a refusal is shown as its single reason prefixed with "no: ".
 */
package dev.lannovo

import com.cobblemon.mod.common.api.abilities.Ability
import com.cobblemon.mod.common.api.abilities.AbilityTemplate
import com.cobblemon.mod.common.api.abilities.PotentialAbility
import com.cobblemon.mod.common.api.abilities.PotentialAbilityType
import com.cobblemon.mod.common.api.pokemon.stats.Stats
import com.cobblemon.mod.common.api.spawning.SpawnBucket
import com.cobblemon.mod.common.api.spawning.detail.SpawnAction
import com.cobblemon.mod.common.pokemon.FormData
import com.cobblemon.mod.common.pokemon.Pokemon
import dev.lannovo.Persistence.Source
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class RulesTest {
    private fun reasons(
        json: String = "{}", species: String = "Pidgey", source: Source = Source.SNACK, bucket: String? = null,
        setup: Pokemon.() -> Unit = {},
    ): List<String> {
        Host.configure(json)
        val decision = Persistence.decide(Host.pokemon(species, setup = setup).pokemon, bucket, source)
        // single() fails the test if a refusal ever carries more or fewer than one reason.
        return if (decision.persist) decision.reasons else listOf("no: " + decision.reasons.single())
    }

    @Test
    fun `gates come before the rules and exclude beats include`() {
        assertEquals(listOf("no: LannoVo is disabled"), reasons("""{"enabled": false}""") { shiny = true })
        // Wild spawns are refused by default before any rule, shiny included.
        assertEquals(listOf("no: Source wild is not enabled"), reasons(source = Source.WILD) { shiny = true })
        assertEquals(listOf("shiny"), reasons("""{"alsoPersistFishing": true}""", source = Source.FISHING) { shiny = true })
        val lists = """{"includeSpecies": ["Mr Mime"], "excludeSpecies": ["mr_mime"], "persistAllSnackSpawns": true}"""
        // Names are compared loosely: Mr Mime, mr_mime and MrMime are one species, and the exclude
        // list wins over both the include list and all snack spawns.
        assertEquals(listOf("no: Species is excluded"), reasons(lists, species = "MrMime"))
        assertEquals(listOf("all snack spawns", "include list"), reasons(lists.replace("mr_mime", "eevee"), species = "MrMime"))
        assertEquals(listOf("no: no matching rule"), reasons())
    }

    @Test
    fun `labels, shiny, alpha and hidden ability each count once switched on`() {
        // The MYTHICAL label is matched in lower case; matches come out as label, shiny, alpha.
        assertEquals(listOf("label mythical", "shiny", "alpha"), reasons { form = FormData(labels = setOf("MYTHICAL")); shiny = true; isAlpha = true })
        assertEquals(listOf("no: no matching rule"), reasons("""{"persistShinies": false, "persistAlphas": false}""") { shiny = true; isAlpha = true })
        val hidden = AbilityTemplate("big pecks")
        val hiddenForm: Pokemon.() -> Unit = { form = FormData(abilities = listOf(PotentialAbility(hidden, PotentialAbilityType.HIDDEN))) }
        assertEquals(listOf("hidden ability"), reasons("""{"persistHiddenAbility": true}""") { hiddenForm(); ability = Ability(hidden) })
        // The form has a hidden ability but the Pokémon keeps keen eye, so the rule does not fire.
        assertEquals(listOf("no: no matching rule"), reasons("""{"persistHiddenAbility": true}""", setup = hiddenForm))
    }

    @Test
    fun `perfect IVs and the IV total match from their minimum up`() {
        // Values go to the stats in enum order: HP, attack, defence, special attack, special
        // defence, speed.
        fun ivs(vararg values: Int): Pokemon.() -> Unit = { values.forEachIndexed { i, iv -> ivs[Stats.entries[i]] = iv } }
        val json = """{"minPerfectIvs": 3, "minIvTotal": 150}"""
        // Four 31s reach 3 perfect and 124 + 16 + 20 = 160 reaches 150; the next case has only two
        // 31s, as 30 is not perfect, and totals 140.
        assertEquals(listOf("4 perfect IVs", "IV total 160"), reasons(json, setup = ivs(31, 31, 31, 31, 16, 20)))
        assertEquals(listOf("no: no matching rule"), reasons(json, setup = ivs(31, 31, 30, 30, 0, 18)))
    }

    @Test
    fun `buckets are normalised and read from a string, a name getter or toString`() {
        // Both sides become ultra-rare: trimmed, lower case, underscore to hyphen.
        assertEquals(listOf("bucket ultra-rare"), reasons("""{"persistBuckets": [" Ultra_Rare "]}""", bucket = "ULTRA_RARE"))
        fun bucketOf(bucket: Any) = Persistence.bucketOf(SpawnAction<Any>(bucket))
        assertEquals("ultra-rare", bucketOf("Ultra-Rare spawns"))
        assertEquals("uncommon", bucketOf(SpawnBucket("Uncommon")))
        assertEquals("rare", bucketOf(object { override fun toString() = "Bucket[RARE]" }))
        // A name outside the config's bucket list is still normalised.
        assertEquals("night-shift", bucketOf(SpawnBucket(" Night_Shift ")))
    }
}
