package app.flavor

/**
 * Marks a build flavour's feature set; it declares no members.
 */
interface FlavorFeatures
