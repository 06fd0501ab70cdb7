package dev.welratro.base;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.concurrent.Callable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;

/** Small worlds built in code, as a test needs them. */
public final class TestWorld {
    private TestWorld() {}

    /** A server whose overworld has the chunks from -2 to 2 loaded. */
    public static MinecraftServer server(Path folder) {
        MinecraftServer server = new MinecraftServer(folder);
        for (int x = -2; x <= 2; x++) for (int z = -2; z <= 2; z++) server.overworld().loadChunk(x, z);
        return server;
    }

    /** What the action logged: slf4j-simple writes to standard error. */
    public static String logOf(Callable<?> action) throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try { action.call(); } finally { System.setErr(err); }
        return log.toString();
    }

    /** Fills the box between two corners with one block. */
    public static void fill(ServerLevel level, int x0, int y0, int z0, int x1, int y1, int z1, Block block) {
        for (BlockPos pos : BlockPos.betweenClosed(x0, y0, z0, x1, y1, z1)) level.setBlockAndUpdate(pos, block.defaultBlockState());
    }
}
