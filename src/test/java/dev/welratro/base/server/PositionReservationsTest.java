/*
 * Checks position leases on destinations: another owner is refused while a lease is held, and gets
 * the position once the holder takes another one or the lease runs out.
 */
package dev.welratro.base.server;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.welratro.base.TestDestination;
import dev.welratro.base.domain.Point;
import dev.welratro.base.domain.Region;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class PositionReservationsTest {
    private final TestDestination bench = new TestDestination(Region.fixed(new Point(0.5, 64, 0.5)), List.of());
    private final TestDestination well = new TestDestination(Region.fixed(new Point(8.5, 64, 8.5)), List.of());
    private final UUID alice = UUID.randomUUID(), bob = UUID.randomUUID();

    @Test
    void refusesAHeldPositionToAnotherOwnerUntilTheOwnerMoves() {
        PositionReservations reservations = new PositionReservations();
        assertTrue(reservations.acquire(bench, alice, 0));
        assertFalse(reservations.acquire(bench, bob, 10));
        // Alice taking the well gives up the bench, so Bob gets it at time 30.
        assertTrue(reservations.acquire(well, alice, 20));
        assertTrue(reservations.acquire(bench, bob, 30));
    }

    @Test
    void letsAnExpiredLeaseGo() {
        PositionReservations reservations = new PositionReservations();
        assertTrue(reservations.acquire(bench, alice, 0));
        // Alice has not moved here; a lease taken at 0 no longer blocks Bob at 101.
        assertTrue(reservations.acquire(bench, bob, 101));
    }
}
