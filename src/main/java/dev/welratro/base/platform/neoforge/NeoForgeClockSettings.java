/*
 * Declares a client config with one boolean, showClock, defaulting to false, and exposes getter
 * and setter methods over it. The setter writes the whole spec back to disk immediately.
 */
package dev.welratro.base.platform.neoforge;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class NeoForgeClockSettings {
    public static final ModConfigSpec SPEC;
    private static final ModConfigSpec.BooleanValue VISIBLE;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        VISIBLE = builder.comment("Show the Minecraft schedule clock in the top-right corner.")
                .define("showClock", false);
        SPEC = builder.build();
    }

    private NeoForgeClockSettings() {
    }

    public static boolean visible() {
        return VISIBLE.get();
    }

    public static void set(boolean value) {
        VISIBLE.set(value);
        // Saving inside set keeps the file in step with the toggle, so the choice survives a
        // restart.
        SPEC.save();
    }
}
