// Stand-in for Minecraft 26.1's LivingEntity: sleeping and active effects.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private final List<MobEffectInstance> effects = new ArrayList<>();
    private boolean sleeping;

    protected LivingEntity(Level level, float width, float height) { super(level, width, height); }

    /**
     * Sleeping is a plain flag here, whereas Minecraft derives it from whether a sleeping position
     * is set.
     */
    public boolean isSleeping() { return sleeping; }
    public void setSleeping(boolean value) { sleeping = value; }
    public Collection<MobEffectInstance> getActiveEffects() { return effects; }
}
