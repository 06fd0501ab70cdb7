/*
 * Grants short leases on destination positions, keyed by dimension and region center, so each
 * position has one owner at a time and each owner holds at most one position.
 */
package dev.welratro.base.server;

import dev.welratro.base.domain.Point;
import dev.welratro.base.domain.RouteDestination;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class PositionReservations {
    private record Key(String dimension, Point position) {}
    private record Lease(UUID owner, long expires) {}
    private final Map<Key, Lease> leases = new HashMap<>();

    public boolean acquire(RouteDestination location, UUID owner, long now) {
        // The comparison is strict, so a lease expiring exactly at now still blocks: one taken at
        // 1000 lasts through 1100.
        leases.values().removeIf(lease -> lease.expires < now);
        var key = new Key(location.dimension(), location.region().center());
        Lease existing = leases.get(key);
        if (existing != null && !existing.owner.equals(owner)) return false;
        // This runs only after the conflict check, so a refused owner keeps its previous lease.
        leases.entrySet().removeIf(entry -> entry.getValue().owner.equals(owner) && !entry.getKey().equals(key));
        leases.put(key, new Lease(owner, now + 100L));
        return true;
    }

    public void release(UUID owner) {
        leases.values().removeIf(lease -> lease.owner.equals(owner));
    }
}
