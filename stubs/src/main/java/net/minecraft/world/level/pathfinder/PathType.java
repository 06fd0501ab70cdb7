// Stand-in for Minecraft 26.1's PathType: what a position is to a walking mob, with its malus
// (negative: never entered).
package net.minecraft.world.level.pathfinder;

public enum PathType {
    BLOCKED(-1), OPEN(0), WALKABLE(0), WALKABLE_DOOR(0), DOOR_WOOD_CLOSED(-1), DOOR_OPEN(0),
    WATER(8), LAVA(-1), DANGER_FIRE(8), DAMAGE_FIRE(16);

    private final float malus;

    PathType(float malus) { this.malus = malus; }

    public float getMalus() { return malus; }
}
