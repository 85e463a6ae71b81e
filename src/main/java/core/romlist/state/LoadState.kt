package core.romlist.state

/**
 * Where a list page's load stands.
 */
sealed interface LoadState

object Idle : LoadState

object Loading : LoadState

object Loaded : LoadState
