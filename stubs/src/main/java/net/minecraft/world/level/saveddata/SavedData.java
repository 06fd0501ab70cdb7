// Stand-in for Minecraft 26.1's SavedData: world data written when dirty.
package net.minecraft.world.level.saveddata;

public abstract class SavedData {
    private boolean dirty;

    public void setDirty() { dirty = true; }
    public void setDirty(boolean value) { dirty = value; }
    public boolean isDirty() { return dirty; }
}
