/*
 * Declares an empty class that implements FlavorFeatures, adding no members.
 */
package app.rom.config

import app.flavor.FlavorFeatures

public class RomConfigMarker : FlavorFeatures
