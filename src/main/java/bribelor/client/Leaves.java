package bribelor.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.color.block.BlockTintSource;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** Falling leaf particles matching the leaf block: cherry and pale oak use their own
 *  particles, all other leaves a tinted leaf particle. */
final class Leaves {
    private Leaves() {}

    static void fall(ClientLevel level, BlockState state, Vec3 p, RandomSource r) {
        ParticleOptions effect;
        if (state.is(Blocks.CHERRY_LEAVES)) effect = ParticleTypes.CHERRY_LEAVES;
        else if (state.is(Blocks.PALE_OAK_LEAVES)) effect = ParticleTypes.PALE_OAK_LEAVES;
        else effect = ColorParticleOption.create(ParticleTypes.TINTED_LEAVES,
                tint(level, state, BlockPos.containing(p)));
        // Drifts slightly sideways, within ±0.05 on x and z, with no initial vertical speed.
        level.addParticle(effect, p.x, p.y, p.z, (r.nextDouble() - 0.5) * 0.1, 0,
                (r.nextDouble() - 0.5) * 0.1);
    }

    /** Tint color of the block at pos, or -1 when the block has no tint source. */
    static int tint(ClientLevel level, BlockState state, BlockPos pos) {
        // Tint index 0 is queried. A block without a tint source yields -1, which is white when
        // used as a colour.
        BlockTintSource tints = Minecraft.getInstance().getBlockColors().getTintSource(state, 0);
        return tints != null ? tints.colorInWorld(state, level, pos) : -1;
    }
}
