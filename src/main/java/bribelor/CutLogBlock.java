/*
 * Stands in for a partly cut log whose removed wood is held in a CutLogBlockEntity. This block
 * asks that entity for the selection and collision shape, break speed, pick item, particles and
 * drops. While no such entity is present it falls back to a full cube or an oak log. Six boolean
 * state properties mark faces covered by a 1/16-thick plate. Occlusion shapes are read from the
 * state alone, so these flags are packed into a six-bit mask that picks one of 64 shapes built
 * once in the static block. faces and withFaces convert between that mask and the state.
 */
package bribelor;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LevelEvent;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

public class CutLogBlock extends BaseEntityBlock {
    /**
     * Built from the Properties constructor, as the block codec requires.
     */
    public static final MapCodec<CutLogBlock> CODEC = simpleCodec(CutLogBlock::new);

    /** Per-face flags, down, up, north, south, west, east: a set face is occluded by a thin plate. */
    public static final BooleanProperty[] FACE = {BlockStateProperties.DOWN, BlockStateProperties.UP,
        BlockStateProperties.NORTH, BlockStateProperties.SOUTH, BlockStateProperties.WEST, BlockStateProperties.EAST};

    private static final double T = 1 / 16.0;
    /**
     * Plates are indexed like FACE, each one voxel thick on its own side of the unit cube; e.g.
     * PLATE[1] is the top slab from y 15/16 to 1.
     */
    private static final VoxelShape[] PLATE = {
        Shapes.box(0, 0, 0, 1, T, 1), Shapes.box(0, 1 - T, 0, 1, 1, 1),
        Shapes.box(0, 0, 0, 1, 1, T), Shapes.box(0, 0, 1 - T, 1, 1, 1),
        Shapes.box(0, 0, 0, T, 1, 1), Shapes.box(1 - T, 0, 0, 1, 1, 1)};
    /**
     * Holds one union of plates per six-bit face mask, so getOcclusionShape is an array lookup
     * instead of a shape merge.
     */
    private static final VoxelShape[] OCCLUSION = new VoxelShape[64];

    static {
        // Bit n of the mask selects PLATE[n]; e.g. mask 33 (bits 0 and 5) gives the bottom plate
        // joined with the east plate, and mask 0 gives the empty shape.
        for (var mask = 0; mask < 64; mask++) {
            var shape = Shapes.empty();
            for (var face = 0; face < 6; face++) {
                if ((mask >> face & 1) != 0) {
                    shape = Shapes.or(shape, PLATE[face]);
                }
            }
            OCCLUSION[mask] = shape;
        }
    }

    public CutLogBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // no face is set by default
        var state = stateDefinition.any();
        for (var face : FACE) {
            state = state.setValue(face, false);
        }
        registerDefaultState(state);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACE);
    }

    /** Packs the face flags into bits 0-5, the index into the occlusion shapes. */
    public static int faces(BlockState state) {
        var result = 0;
        for (var face = 0; face < 6; face++) {
            if (state.getValue(FACE[face])) {
                // For example, only UP and SOUTH set gives 2 + 8 = 10.
                result |= 1 << face;
            }
        }
        return result;
    }

    /**
     * Works as the inverse of faces: every flag is written, so flags already set in the given
     * state are cleared where the mask bit is 0, and bits above 5 are ignored.
     */
    public static BlockState withFaces(BlockState state, int faces) {
        for (var face = 0; face < 6; face++) {
            state = state.setValue(FACE[face], (faces >> face & 1) != 0);
        }
        return state;
    }

    public static @Nullable CutLogBlockEntity entity(BlockGetter level, BlockPos pos) {
        // Null when the position holds no block entity of this type; callers then fall back to
        // whole-log behaviour.
        return level.getBlockEntity(pos) instanceof CutLogBlockEntity cut ? cut : null;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CutLogBlockEntity(pos, state);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        var cut = entity(level, pos);
        // The selection shape follows the standing voxels, and is a full cube while the entity is
        // absent.
        return cut == null ? Shapes.block() : cut.shape();
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        var cut = entity(level, pos);
        // Collision matches the selection shape, so entities stand on and bump into exactly the
        // remaining wood.
        return cut == null ? Shapes.block() : cut.shape();
    }

    @Override
    protected VoxelShape getOcclusionShape(BlockState state) {
        // Occlusion gets only the state, not the block entity, so it comes from the face flags
        // alone.
        return OCCLUSION[faces(state)];
    }

    @Override
    protected boolean useShapeForLightOcclusion(BlockState state) {
        // Light is then blocked only by the plates chosen in getOcclusionShape, not by the whole
        // cube.
        return true;
    }

    @Override
    protected boolean propagatesSkylightDown(BlockState state) {
        // Skylight passes straight down only when neither the top nor the bottom plate is set;
        // side plates play no part here.
        return !state.getValue(BlockStateProperties.UP) && !state.getValue(BlockStateProperties.DOWN);
    }

    @Override
    protected float getShadeBrightness(BlockState state, BlockGetter level, BlockPos pos) {
        // Full brightness, so the cut log is not darkened the way a solid block would be.
        return 1;
    }

    /*
     * Breaks like the original log, faster the less wood is left, at most four times as fast.
     */
    @Override
    protected float getDestroyProgress(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        var cut = entity(level, pos);
        if (cut == null) {
            return super.getDestroyProgress(state, player, level, pos);
        }
        // Per-tick progress is divided by the remaining fraction; e.g. 0.1 per tick at fraction
        // 0.5 gives 0.2, and at fraction 0.1 the 0.25 floor gives 0.4.
        return cut.original().getDestroyProgress(player, level, pos)
            / Math.max(0.25F, cut.fraction());
    }

    @Override
    protected ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state, boolean includeData) {
        var cut = entity(level, pos);
        // Pick-block yields the original log's item.
        return new ItemStack(cut == null ? Blocks.OAK_LOG : cut.original().getBlock());
    }

    @Override
    protected void spawnDestroyParticles(Level level, Player player, BlockPos pos, BlockState state) {
        var cut = entity(level, pos);
        // Particles use the original log's state id, so they show its texture.
        level.levelEvent(player, LevelEvent.PARTICLES_DESTROY_BLOCK, pos, getId(cut == null ? state : cut.original()));
    }

    /**
     * Drops the original log, but only when at least half of its wood is left.
     */
    @Override
    public void playerDestroy(Level level, Player player, BlockPos pos, BlockState state, @Nullable BlockEntity be, ItemStack tool) {
        // Replaces the default drop logic; the block entity comes from the argument, captured
        // before the block was removed, while exhaustion is still charged.
        player.causeFoodExhaustion(0.005f);
        if (be instanceof CutLogBlockEntity cut && cut.fraction() >= 0.5F) {
            // Drops are computed for the original log with no block entity; e.g. 2048 of 4096
            // voxels (fraction 0.5) still drops it, 2047 drops nothing.
            dropResources(cut.original(), level, pos, null, player, tool);
        }
    }
}
