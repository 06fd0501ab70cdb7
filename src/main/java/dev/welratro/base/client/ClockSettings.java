/*
 * Holds a reader and a writer for clock visibility. Until bind installs them, the clock reads as
 * hidden and toggles are discarded, and toggle writes the opposite of whatever the reader
 * currently returns.
 */
package dev.welratro.base.client;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** Bridges the clock's visibility to an externally bound setting. */
public final class ClockSettings {
    private static BooleanSupplier read = () -> false;
    private static Consumer<Boolean> write = value -> {};

    private ClockSettings() {}

    public static void bind(BooleanSupplier reader, Consumer<Boolean> writer) { read = reader; write = writer; }
    public static boolean visible() { return read.getAsBoolean(); }
    public static void toggle() { write.accept(!visible()); }
}
