/*
 * Records the pool an entity's name came from, how the name was set, and the generated name.
 */
package dev.welratro.base.naming;

public record NameState(String pool, Source source, String generated) {
    public enum Source { AUTO_GENERATED, VANILLA_EXISTING, USER_RENAMED }
    public NameState renamed() { return new NameState(pool, Source.USER_RENAMED, ""); }
}
