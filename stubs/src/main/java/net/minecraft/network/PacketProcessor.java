// Stand-in for Minecraft 26.1's PacketProcessor: runs packets on the server thread.
package net.minecraft.network;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class PacketProcessor {
    private final Thread thread;
    private final Queue<Runnable> queued = new ConcurrentLinkedQueue<>();

    public PacketProcessor(Thread thread) { this.thread = thread; }

    public boolean isSameThread() { return Thread.currentThread() == thread; }
    public void schedule(Runnable task) { queued.add(task); }

    public void processQueuedPackets() {
        for (Runnable task; (task = queued.poll()) != null; ) task.run();
    }
}
