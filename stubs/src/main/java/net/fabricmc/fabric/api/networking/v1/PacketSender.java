// Stand-in for Fabric API's PacketSender (handed on only).
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {}
