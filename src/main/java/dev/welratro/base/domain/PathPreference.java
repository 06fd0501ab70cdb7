/*
 * Maps each preference to a route cost and a display label. FORBIDDEN has the same zero cost as
 * PREFERRED, so cost alone does not tell the two apart.
 */
package dev.welratro.base.domain;

/** Per-block cost policy for route finding. */
public enum PathPreference {
    PREFERRED(0, "Prefer"), ALLOWED(2, "Allow"), AVOID(12, "Avoid"), FORBIDDEN(0, "Never use");

    private final float cost;
    private final String label;
    PathPreference(float cost, String label) { this.cost = cost; this.label = label; }
    public float cost() { return cost; }
    public String label() { return label; }
}
