// Stand-in for Minecraft 26.1's Entity: UUID, level, position, body size, custom name, and save
// and load through ValueOutput and ValueInput.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private final UUID uuid = UUID.randomUUID();
    private final float width, height;
    private Level level;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean onGround, shiftKeyDown;
    private Component customName;

    protected Entity(Level level, float width, float height) {
        this.level = level; this.width = width; this.height = height;
    }

    public UUID getUUID() { return uuid; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public Vec3 position() { return position; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public BlockPos blockPosition() { return BlockPos.containing(position); }
    /**
     * Also sets the motion to the step just taken, whereas Minecraft's setPos leaves motion
     * unchanged.
     */
    public void setPos(double x, double y, double z) { deltaMovement = new Vec3(x - getX(), y - getY(), z - getZ()); position = new Vec3(x, y, z); }
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public boolean onGround() { return onGround; }
    public void setOnGround(boolean value) { onGround = value; }
    public float getBbWidth() { return width; }
    public float getBbHeight() { return height; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean value) { shiftKeyDown = value; }
    public boolean isInWater() { return level.getBlockState(blockPosition()).getFluidState().is(FluidTags.WATER); }
    public double distanceToSqr(double x, double y, double z) { return position.distanceToSqr(x, y, z); }

    public boolean hasCustomName() { return customName != null; }
    public Component getCustomName() { return customName; }
    public void setCustomName(Component name) { customName = name; }

    public void tick() {}

    /** Writes the entity's own values; the type id is left out. */
    public void saveWithoutId(ValueOutput output) {
        output.putString("UUID", uuid.toString());
        // Position is written as one comma-joined string, where Minecraft writes a list of
        // doubles.
        output.putString("Pos", getX() + "," + getY() + "," + getZ());
        if (customName != null) output.putString("CustomName", customName.getString());
    }

    /**
     * No UUID is read back, so a loaded entity keeps its random one, unlike Minecraft's load.
     */
    public void load(ValueInput input) {
        String[] pos = input.getStringOr("Pos", "0,0,0").split(",");
        position = new Vec3(Double.parseDouble(pos[0]), Double.parseDouble(pos[1]), Double.parseDouble(pos[2]));
        String name = input.getStringOr("CustomName", "");
        customName = name.isEmpty() ? null : Component.literal(name);
    }

    /** The host's save of an entity: its values in a tag. */
    public CompoundTag saveAsTag() {
        CompoundTag tag = new CompoundTag();
        saveWithoutId(ValueOutput.of(tag));
        return tag;
    }
}
