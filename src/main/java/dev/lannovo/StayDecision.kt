package dev.lannovo

/**
 * Persistence decision result.
 *
 * @property persist  true when the spawn should be locked in place.
 * @property reasons  human-readable reasons for the decision.
 */
data class StayDecision(val persist: Boolean, val reasons: List<String>)
