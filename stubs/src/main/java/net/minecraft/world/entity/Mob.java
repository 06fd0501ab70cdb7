// Stand-in for Minecraft 26.1's Mob: a body with a ground navigation and a move control; each tick
// it follows its path and walks toward the wanted position.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    protected PathNavigation navigation;
    protected MoveControl moveControl = new MoveControl(this);
    private float speed;

    public Mob(Level level) { this(level, 0.6F, 1.95F); }

    public Mob(Level level, float width, float height) {
        super(level, width, height);
        navigation = new GroundPathNavigation(this, level);
    }

    public PathNavigation getNavigation() { return navigation; }
    public MoveControl getMoveControl() { return moveControl; }
    public float getSpeed() { return speed; }
    public void setSpeed(float value) { speed = value; }

    @Override public void tick() {
        navigation.tick();
        moveControl.tick();
    }
}
