// Stand-in for Minecraft 26.1's MoveControl: walks the mob straight toward the wanted position,
// a quarter block per tick at speed 1.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

public class MoveControl {
    private final Mob mob;
    private double wantedX, wantedY, wantedZ, speedModifier;
    private boolean hasWanted;

    public MoveControl(Mob mob) { this.mob = mob; }

    public void setWantedPosition(double x, double y, double z, double speed) {
        wantedX = x; wantedY = y; wantedZ = z; speedModifier = speed; hasWanted = true;
    }

    public void setWait() { hasWanted = false; }

    /**
     * Sets the mob's position directly, with no collision or gravity, unlike Minecraft, which lets
     * travel move the body.
     */
    public void tick() {
        if (!hasWanted) { mob.setSpeed(0.0F); return; }
        mob.setSpeed((float) (speedModifier * 0.25));
        double dx = wantedX - mob.getX(), dy = wantedY - mob.getY(), dz = wantedZ - mob.getZ();
        double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (distance <= mob.getSpeed()) { mob.setPos(wantedX, wantedY, wantedZ); hasWanted = false; return; }
        double part = mob.getSpeed() / distance;
        mob.setPos(mob.getX() + dx * part, mob.getY() + dy * part, mob.getZ() + dz * part);
    }
}
