// Stand-in for Cobblemon's abilities (the host's Pokémon mod, served by no registry here).
package com.cobblemon.mod.common.api.abilities

class AbilityTemplate(val name: String)

class Ability(val template: AbilityTemplate)

enum class PotentialAbilityType { COMMON, HIDDEN }

/** One ability a form may have; [type] says whether it is the hidden one. */
class PotentialAbility(val template: AbilityTemplate, val type: PotentialAbilityType)
