// Stand-in for Minecraft 26.1's PacketUtils: moves a packet to the server thread when needed.
package net.minecraft.network.protocol;

import net.minecraft.network.PacketProcessor;

public final class PacketUtils {
    private PacketUtils() {}

    /** Off the server thread, schedules the packet there and leaves the handler by throwing. */
    public static <T> void ensureRunningOnSameThread(Packet<T> packet, T listener, PacketProcessor processor) {
        if (processor.isSameThread()) return;
        processor.schedule(() -> packet.handle(listener));
        throw new RunningOnDifferentThreadException();
    }

    public static final class RunningOnDifferentThreadException extends RuntimeException {
        RunningOnDifferentThreadException() { super(null, null, false, false); }
    }
}
