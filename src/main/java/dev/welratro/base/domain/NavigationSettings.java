package dev.welratro.base.domain;

import java.util.Map;
import java.util.UUID;

/** Routing policy and destinations, identified by a revision number. */
public interface NavigationSettings {
    long revision();
    MovementProfile movement();
    /**
     * Keyed by destination id.
     */
    Map<UUID, ? extends RouteDestination> locations();
}
