// Stand-in for Minecraft 26.1's Packet: handled by a listener.
package net.minecraft.network.protocol;

public interface Packet<T> {
    void handle(T listener);
}
