// Stand-in for Minecraft 26.1's ClientLevel: the client's view of a dimension; the host copies the
// server's clock into it.
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension) { super(dimension); }
}
