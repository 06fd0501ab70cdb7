/*
 * Tests ManagedGroundNavigation installed on the fixture mob with a fresh PathBudget and a policy
 * from vanilla settings: walking a found path, searching past the plain region box, refusing edges
 * the policy rejects, dropping a path whose next step turns to fire, controller ownership, and
 * waiting for the search budget.
 */
package dev.welratro.base.navigation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.welratro.base.TestWorld;
import dev.welratro.base.domain.MovementProfile;
import dev.welratro.base.mixin.MobNavigationAccess;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.pathfinder.Node;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ManagedNavigationTest {
    @TempDir Path folder;
    private NavigationFixture world;
    private PathBudget budget;
    private ManagedGroundNavigation navigation;
    private final BlockPos target = new BlockPos(12, 64, 2);

    /**
     * Builds a fresh world, budget and navigation for each test and installs the navigation on the
     * mob, so the mob's own ticks drive it.
     */
    @BeforeEach
    void give() {
        world = new NavigationFixture(folder);
        budget = new PathBudget();
        navigation = new ManagedGroundNavigation(world.mob, world.level, budget);
        ((MobNavigationAccess) world.mob).welratro$setNavigation(navigation);
        navigation.setPolicy(TraversalPolicy.forLocation(world.level, world.mob, NavigationFixture.settings(MovementProfile.vanilla()), null, null, false));
    }

    private boolean follows(BlockPos next) {
        // A two-node path from the start block to next, flagged as reaching its target, so moveTo
        // judges just that one edge.
        return navigation.moveTo(new net.minecraft.world.level.pathfinder.Path(List.of(new Node(0, 64, 0), new Node(next.getX(), next.getY(), next.getZ())), next, true), 1.0);
    }

    @Test
    void walksAFoundPathNodeByNodeToItsTarget() {
        assertTrue(navigation.moveTo(navigation.createPath(Set.of(target), 0), 1.0));
        // Up to 200 server ticks, stopping as soon as the navigation reports done.
        for (int tick = 0; tick < 200 && !navigation.isDone(); tick++) world.server.tickServer();
        assertTrue(navigation.isDone());
        assertEquals(target, world.mob.blockPosition());
    }

    @Test
    void searchesThroughTheLiveRegionBeyondThePlainRegionsBox() {
        // The plain region would reach only 5 blocks from the mob; the target is 12 away.
        var path = navigation.createPath(Set.of(target), -15, false, 0, 20.0F);
        assertTrue(path.canReach());
        assertEquals(target, path.getNodePos(path.getNodeCount() - 1));
    }

    @Test
    void moveToRefusesAnEdgeThePolicyRejects() {
        TestWorld.fill(world.level, 0, 64, 2, 0, 64, 2, Blocks.WATER);
        TestWorld.fill(world.level, -2, 64, 0, -2, 64, 0, Blocks.LAVA);
        TestWorld.fill(world.level, 0, 64, -2, 0, 65, -2, Blocks.STONE);
        assertFalse(follows(new BlockPos(0, 64, 2)));
        assertEquals("WATER", navigation.policy().lastRejection());
        assertFalse(follows(new BlockPos(-2, 64, 0)), "lava");
        // The top of the two-high stone pillar is two blocks above the floor.
        assertFalse(follows(new BlockPos(0, 66, -2)));
        assertEquals("STEP_HEIGHT", navigation.policy().lastRejection());
        // A drop of five blocks from y 64 also fails for step height.
        assertFalse(follows(new BlockPos(-1, 59, -1)));
        assertEquals("STEP_HEIGHT", navigation.policy().lastRejection());
        // A flat step to a neighbour on the stone floor is accepted.
        assertTrue(follows(new BlockPos(1, 64, 0)));
    }

    @Test
    void tickStopsWhenTheNextStepTurnsUnsafe() {
        assertTrue(navigation.moveTo(navigation.createPath(Set.of(target), 0), 1.0));
        world.server.tickServer();
        // After one tick of walking, the next node is set on fire.
        BlockPos next = navigation.getPath().getNextNodePos();
        TestWorld.fill(world.level, next.getX(), next.getY(), next.getZ(), next.getX(), next.getY(), next.getZ(), Blocks.FIRE);
        world.server.tickServer();
        assertNull(navigation.getPath());
    }

    @Test
    void aControllerOwnedNavigationServesOnlyTheController() {
        navigation.setControllerOwned(true);
        // Once controller-owned, the plain calls give no path and refuse to follow one; only the
        // controller calls work.
        assertNull(navigation.createPath(Set.of(target), 0));
        var path = navigation.createControllerPath(Set.of(target), 0);
        assertNotNull(path);
        assertFalse(navigation.moveTo(path, 1.0));
        assertTrue(navigation.moveControllerPath(path, 1.0));
    }

    @Test
    void aSearchWaitsForTheBudget() {
        long now = world.level.getGameTime();
        // Two grants at the current game time use up this tick's two searches.
        budget.acquire(UUID.randomUUID(), now);
        budget.acquire(UUID.randomUUID(), now);
        assertNull(navigation.createPath(Set.of(target), 0));
        assertTrue(navigation.budgetDenied());
        // A new tick frees the budget, so the same search now gets a path.
        world.server.tickServer();
        assertNotNull(navigation.createPath(Set.of(target), 0));
    }
}
