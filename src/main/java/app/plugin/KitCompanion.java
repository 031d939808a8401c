package app.plugin;

/**
 * Companion of AndesKitPlugin. It holds nothing: the plug-in's constants are its own private
 * fields.
 */
public final class KitCompanion {
}
