/*
 * Drives the mod end to end through Host: each test rewrites lannovo.json, fires the Cobblemon
 * events a spawn or a chunk load would raise, or runs /lannovo commands, then checks the
 * persistence flag, the data stored on the Pokémon and the messages shown or replied. The tests
 * share the one Host, so each starts with configure, which resets the config, the level and both
 * logs.
 */
package dev.lannovo

import com.cobblemon.mod.common.api.events.CobblemonEvents
import com.cobblemon.mod.common.api.events.entity.PokemonEntityLoadEvent
import com.cobblemon.mod.common.api.events.entity.SpawnEvent
import com.cobblemon.mod.common.api.events.fishing.BobberSpawnPokemonEvent
import com.cobblemon.mod.common.api.spawning.SpawnBucket
import com.cobblemon.mod.common.api.spawning.detail.SpawnAction
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.google.gson.Gson
import com.mojang.brigadier.exceptions.CommandSyntaxException
import java.util.UUID
import net.minecraft.ChatFormatting
import net.minecraft.network.chat.MutableComponent
import net.minecraft.network.chat.Style
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class JobsTest {
    @Test
    fun `start writes the defaults and a file keeps the defaults for the keys it leaves out`() {
        assertEquals(LannoVoConfig(), Gson().fromJson(Host.startFile, LannoVoConfig::class.java))
        Host.configure("""{"notifyRadius": 5}""")
        assertEquals(LannoVoConfig(notifyRadius = 5), LannoVo.config)
        // An empty file also falls back to every default.
        Host.configure("")
        assertEquals(LannoVoConfig(), LannoVo.config)
    }

    @Test
    fun `a matching PokeSnack spawn is locked and marked, another is not`() {
        Host.configure()
        // ultra-rare is in the default bucket list, as the status line below shows; snack's own
        // default bucket, common, is not, and a plain Pidgey meets no other rule.
        val rare = Host.pokemon().also { Host.snack(it, SpawnBucket("ultra-rare")) }
        val plain = Host.pokemon().also { Host.snack(it) }
        assertTrue(rare.isPersistenceRequired)
        assertTrue(rare.pokemon.persistentData.getBoolean(LannoVo.NBT_KEY))
        assertEquals("ultra-rare", rare.pokemon.persistentData.getString(LannoVo.NBT_BUCKET))
        assertEquals(Persistence.Source.SNACK, Persistence.storedSource(rare.pokemon))
        assertFalse(plain.isPersistenceRequired)
        assertFalse(Persistence.isTagged(plain.pokemon))
    }

    @Test
    fun `a fishing spawn is locked only while alsoPersistFishing is on`() {
        fun fish() = Host.pokemon().also {
            CobblemonEvents.BOBBER_SPAWN_POKEMON_POST.emit(BobberSpawnPokemonEvent.Post(SpawnAction<PokemonEntity>("rare"), it))
        }
        Host.configure()
        // The default config ignores fishing spawns even from the rare bucket.
        assertFalse(fish().isPersistenceRequired)
        Host.configure("""{"alsoPersistFishing": true}""")
        val caught = fish()
        assertTrue(caught.isPersistenceRequired)
        assertEquals(Persistence.Source.FISHING, Persistence.storedSource(caught.pokemon))
    }

    @Test
    fun `a natural spawn is locked only while alsoPersistNaturalMatching is on, an owned one never`() {
        fun wild(owned: Boolean) = Host.pokemon { shiny = true; if (owned) ownerUUID = UUID.randomUUID() }
            .also { CobblemonEvents.POKEMON_ENTITY_SPAWN.emit(SpawnEvent(it)) }
        Host.configure()
        // Shiny, which the defaults persist, yet a natural spawn is still skipped until the switch
        // is on.
        assertFalse(wild(owned = false).isPersistenceRequired)
        Host.configure("""{"alsoPersistNaturalMatching": true}""")
        assertTrue(wild(owned = false).isPersistenceRequired)
        // An owner's UUID keeps it unlocked even with the switch on.
        assertFalse(wild(owned = true).isPersistenceRequired)
    }

    @Test
    fun `a tagged Pokemon gets its lock back on load unless reapplyOnChunkLoad is off`() {
        Host.configure()
        val locked = Host.pokemon().also { Host.snack(it, "rare") }
        // A new entity over the same Pokemon starts unflagged, so only the load handler can set
        // the flag again from the stored tag.
        fun load() = PokemonEntity(Host.level, locked.position(), locked.pokemon)
            .also { CobblemonEvents.POKEMON_ENTITY_LOAD.emit(PokemonEntityLoadEvent(it)) }
        assertTrue(load().isPersistenceRequired)
        Host.configure("""{"reapplyOnChunkLoad": false}""")
        assertFalse(load().isPersistenceRequired)
    }

    @Test
    fun `reload picks up the edited file and is absent below permission 2`() {
        Host.configure("""{"enabled": false}""")
        assertFalse(LannoVo.config.enabled)
        Host.run("lannovo reload")
        assertEquals(listOf("LannoVo config reloaded." to false), Host.replies)
        // Permission 1 hides the reload node, so the dispatcher throws instead of replying.
        assertThrows<CommandSyntaxException> { Host.run("lannovo reload", permission = 1) }
    }

    @Test
    fun `persist locks the nearest Pokemon and fails with none near or no player`() {
        Host.configure("""{"notifyMode": "chat"}""")
        val near = Host.pokemon(at = 3.0)
        val far = Host.pokemon(at = 8.0)
        assertEquals(1, Host.run("lannovo persist"))
        assertTrue(near.isPersistenceRequired)
        // Pokémon at 3 and 8 blocks: only the nearer one is locked and the command returns 1.
        assertFalse(far.isPersistenceRequired)
        // A command lock records the snack source.
        assertEquals(Persistence.Source.SNACK, Persistence.storedSource(near.pokemon))
        assertEquals("LannoVo locked Pidgey (command)", Host.received.single().first.getString())

        Host.configure()
        Host.pokemon(at = 13.0)
        // One Pokémon 13 blocks away counts as none nearby; the console, having no player, gets
        // the same failure.
        assertEquals(0, Host.run("lannovo persist"))
        assertEquals(0, Host.run("lannovo persist", asPlayer = false))
        assertEquals(List(2) { "No wild Pokémon nearby." to true }, Host.replies)
    }

    @Test
    fun `why and status report their lines`() {
        Host.configure()
        Host.snack(Host.pokemon("Pikachu"), SpawnBucket("rare"))
        Host.run("lannovo why", permission = 0)
        // At 1 block this Pidgey is nearer than the Pikachu at 2, so the second why reports on it.
        Host.pokemon(at = 1.0)
        Host.run("lannovo why", permission = 0)
        Host.run("lannovo status", permission = 0)
        // The snack's notification goes to received, not replies, so these three lines are all.
        assertEquals(
            listOf(
                "Pikachu would STAY: bucket rare | labels= shiny=false alpha=false IVs 0/6 perfect, total 0 " +
                    "| tagged=true persistenceRequired=true storedBucket=rare storedSource=snack",
                "Pidgey would DESPAWN: no matching rule | labels= shiny=false alpha=false IVs 0/6 perfect, total 0 " +
                    "| tagged=false persistenceRequired=false (no spawn NBT — bucket rules only apply at spawn time)",
                "LannoVo enabled=true buckets=[rare, ultra-rare] labels=[legendary, mythical, ultra_beast, paradox] " +
                    "shinies=true alphas=true allSnacks=false fishing=false wild=false notify=actionbar",
            ),
            Host.replies.map { it.first },
        )
    }

    @Test
    fun `a lock notifies players in the radius as the mode says, in the styled format`() {
        // Rebuilds the config, snacks a Pidgey from the rare bucket at distance at, and returns
        // true for each action-bar message and false for each chat one, in order.
        fun shown(json: String, at: Double = 2.0): List<Boolean> {
            Host.configure(json)
            Host.snack(Host.pokemon(at = at), "rare")
            return Host.received.map { it.second }
        }
        assertEquals(listOf(true), shown("{}"))
        // The mode is trimmed and read without case.
        assertEquals(listOf(false), shown("""{"notifyMode": " Chat "}"""))
        assertEquals(listOf(true, false), shown("""{"notifyMode": "both"}"""))
        assertEquals(listOf<Boolean>(), shown("""{"notifyMode": "none"}"""))
        // An unknown mode shows on the action bar, like the default.
        assertEquals(listOf(true), shown("""{"notifyMode": "loud"}"""))
        assertEquals(listOf<Boolean>(), shown("""{"notifyMode": "loud", "notifyNearbyPlayers": false}"""))
        // The radius is inclusive: 5 blocks away is notified, 6 is not.
        assertEquals(listOf(true), shown("""{"notifyRadius": 5}""", at = 5.0))
        assertEquals(listOf<Boolean>(), shown("""{"notifyRadius": 5}""", at = 6.0))

        // Traced: &l sets bold, &c then sets red and drops the bold, giving a plain red "Pidgey ";
        // &l adds bold to red for "by bucket rare"; &r resets to the empty style for "!".
        shown("""{"notifyFormat": "&l&c{species} &lby {reasons}&r!"}""")
        val parts = (Host.received.single().first as MutableComponent).siblings.map { it as MutableComponent }
        val red = Style.EMPTY.withColor(ChatFormatting.RED)
        assertEquals(listOf("Pidgey ", "by bucket rare", "!"), parts.map { it.text })
        assertEquals(listOf(red, red.applyFormat(ChatFormatting.BOLD), Style.EMPTY), parts.map { it.style })
    }
}
