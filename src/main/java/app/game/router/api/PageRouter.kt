package app.game.router.api

/**
 * Handed to the screens that open games; they start their pages directly, so it carries no state.
 */
object PageRouter
