// Stand-in for Fabric API's ServerEntityEvents.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public final class ServerEntityEvents {
    /**
     * Only unload here; Fabric API also has ENTITY_LOAD.
     */
    public static final Event<Unload> ENTITY_UNLOAD = new Event<>(all -> (entity, level) -> all.forEach(l -> l.onUnload(entity, level)));

    private ServerEntityEvents() {}

    public interface Unload { void onUnload(Entity entity, ServerLevel level); }
}
