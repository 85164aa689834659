package bribelor;

import java.nio.file.Files;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;

/** A stand-in level with the mod started once in this class loader, for the rule tests. */
public final class Worlds {
    static {
        try {
            FabricLoader.start(Files.createTempDirectory("bribelor"), false);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        new BribelorMod().onInitialize();
    }

    private Worlds() {
    }

    /** A fresh flat level, with the settings back at their defaults. */
    public static ServerLevel level() throws Exception {
        FabricLoader.start(Files.createTempDirectory("bribelor"), false);
        BribelorConfig.load();
        return new MinecraftServer(Files.createTempDirectory("bribelor"), true).overworld();
    }

    /** A player standing on the ground at x, z with an iron axe. */
    public static ServerPlayer player(ServerLevel level, double x, double z) {
        var player = new ServerPlayer(level.getServer(), level, "Dev");
        player.setPos(x, 4, z);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_AXE));
        level.addFreshEntity(player);
        player.tick();
        return player;
    }

    /** A one-column oak from y 4 to top with a leaf crown, found as a tree. */
    public static Trees.Tree oak(ServerLevel level, int top) {
        for (int y = 4; y <= top; y++) level.setBlockAndUpdate(new BlockPos(0, y, 0), Blocks.OAK_LOG.defaultBlockState());
        var leaf = Blocks.OAK_LEAVES.defaultBlockState().setValue(LeavesBlock.DISTANCE, 1);
        for (var p : List.of(new BlockPos(1, top, 0), new BlockPos(-1, top, 0), new BlockPos(0, top, 1), new BlockPos(0, top + 1, 0)))
            level.setBlockAndUpdate(p, leaf);
        return Trees.find(level, new BlockPos(0, 4, 0));
    }
}
