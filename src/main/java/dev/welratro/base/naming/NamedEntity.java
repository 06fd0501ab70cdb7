/*
 * Accessor pair that EntityNameMixin adds to every Entity for its NameState.
 */
package dev.welratro.base.naming;

public interface NamedEntity {
    NameState welratro$nameState();
    void welratro$nameState(NameState state);
}
