/*
 * Immutable set of three movement abilities, with two presets.
 */
package dev.welratro.base.navigation;

/**
 * Physical verbs available to a body.
 */
public record TraversalCapabilities(boolean opensDoors, boolean passesDoors, boolean floats) {
    /**
     * The only preset that opens doors.
     */
    public static TraversalCapabilities doorOpeningGround() {
        return new TraversalCapabilities(true, true, true);
    }

    /**
     * Passes doors and floats, but cannot open doors.
     */
    public static TraversalCapabilities ordinaryGround() {
        return new TraversalCapabilities(false, true, true);
    }
}
