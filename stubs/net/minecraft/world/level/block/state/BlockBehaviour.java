// Stand-in for the game's BlockBehaviour: a block's settings and the behaviour a block may override.
package net.minecraft.world.level.block.state;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LevelEvent;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    protected abstract MapCodec<? extends Block> codec();

    protected RenderShape getRenderShape(BlockState state) {
        return properties.isAir ? RenderShape.INVISIBLE : RenderShape.MODEL;
    }

    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return properties.isAir ? Shapes.empty() : Shapes.block();
    }

    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return properties.hasCollision ? state.getShape(level, pos) : Shapes.empty();
    }

    protected VoxelShape getOcclusionShape(BlockState state) {
        return properties.canOcclude ? getShape(state, net.minecraft.world.level.EmptyBlockGetter.INSTANCE, BlockPos.ZERO, CollisionContext.empty()) : Shapes.empty();
    }

    protected boolean useShapeForLightOcclusion(BlockState state) {
        return false;
    }

    /**
     * Follows only the occlusion flag, while the game lets skylight through when the block's shape
     * is not a full cube and the block holds no fluid.
     */
    protected boolean propagatesSkylightDown(BlockState state) {
        return !properties.canOcclude;
    }

    protected float getShadeBrightness(BlockState state, BlockGetter level, BlockPos pos) {
        return state.isCollisionShapeFullBlock(level, pos) ? 0.2f : 1f;
    }

    /**
     * Takes no placement context: the game also needs the held item to be empty or not this
     * block's own item before it allows replacing.
     */
    protected boolean canBeReplaced(BlockState state) {
        return properties.replaceable;
    }

    /** The share of the block broken per tick: tool speed over hardness, a third as fast without the right tool. */
    protected float getDestroyProgress(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        float hardness = state.getDestroySpeed(level, pos);
        if (hardness < 0) return 0;
        int div = player.hasCorrectToolForDrops(state) ? 30 : 100;
        return player.getDestroySpeed(state) / hardness / div;
    }

    protected ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state, boolean includeData) {
        return new ItemStack(((Block) this).asItem());
    }

    protected void spawnDestroyParticles(Level level, Player player, BlockPos pos, BlockState state) {
        level.levelEvent(player, LevelEvent.PARTICLES_DESTROY_BLOCK, pos, Block.getId(state));
    }

    protected BlockState neighbourChanged(BlockState state, Level level, BlockPos pos, net.minecraft.core.Direction from, BlockPos fromPos, BlockState fromState) {
        return state;
    }

    public float defaultDestroyTime() {
        return properties.destroyTime;
    }

    public SoundType soundType() {
        return properties.soundType;
    }

    public boolean requiresTool() {
        return properties.requiresCorrectToolForDrops;
    }

    public boolean isAirBlock() {
        return properties.isAir;
    }

    public PushReaction pushReaction() {
        return properties.pushReaction;
    }

    // Bridges the block state calls into the overridable methods above.
    public final RenderShape renderShape(BlockState state) { return getRenderShape(state); }
    public final VoxelShape shape(BlockState s, BlockGetter l, BlockPos p, CollisionContext c) { return getShape(s, l, p, c); }
    public final VoxelShape collisionShape(BlockState s, BlockGetter l, BlockPos p, CollisionContext c) { return getCollisionShape(s, l, p, c); }
    public final VoxelShape occlusionShape(BlockState s) { return getOcclusionShape(s); }
    public final boolean canBeReplacedBy(BlockState s) { return canBeReplaced(s); }
    public final float destroyProgress(BlockState s, Player pl, BlockGetter l, BlockPos p) { return getDestroyProgress(s, pl, l, p); }
    public final ItemStack cloneItemStack(LevelReader l, BlockPos p, BlockState s) { return getCloneItemStack(l, p, s, false); }
    public final void destroyParticles(Level l, Player pl, BlockPos p, BlockState s) { spawnDestroyParticles(l, pl, p, s); }
    public final BlockState neighbourChanged(BlockState s, Level l, BlockPos p, net.minecraft.core.Direction d, BlockPos from) {
        return neighbourChanged(s, l, p, d, from, l.getBlockState(from));
    }

    public static class Properties {
        ResourceKey<Block> id;
        float destroyTime, explosionResistance;
        SoundType soundType = SoundType.STONE;
        MapColor mapColor = MapColor.NONE;
        PushReaction pushReaction = PushReaction.NORMAL;
        boolean hasCollision = true, canOcclude = true, replaceable, isAir, dynamicShape, forceSolidOn,
            noLootTable, ignitedByLava, requiresCorrectToolForDrops;

        public static Properties of() {
            return new Properties();
        }

        public Properties setId(ResourceKey<Block> id) { this.id = id; return this; }
        public Properties mapColor(MapColor color) { mapColor = color; return this; }
        public Properties strength(float time) { return strength(time, time); }
        /**
         * The resistance is stored as given, while the game clamps a negative explosion resistance
         * to zero.
         */
        public Properties strength(float time, float resistance) { destroyTime = time; explosionResistance = resistance; return this; }
        public Properties instabreak() { return strength(0); }
        public Properties sound(SoundType type) { soundType = type; return this; }
        public Properties dynamicShape() { dynamicShape = true; return this; }
        public Properties forceSolidOn() { forceSolidOn = true; return this; }
        public Properties noLootTable() { noLootTable = true; return this; }
        public Properties ignitedByLava() { ignitedByLava = true; return this; }
        public Properties pushReaction(PushReaction reaction) { pushReaction = reaction; return this; }
        public Properties noCollision() { hasCollision = false; canOcclude = false; return this; }
        public Properties noOcclusion() { canOcclude = false; return this; }
        public Properties replaceable() { replaceable = true; return this; }
        public Properties air() { isAir = true; return this; }
        public Properties requiresCorrectToolForDrops() { requiresCorrectToolForDrops = true; return this; }

        public ResourceKey<Block> id() { return id; }
        public boolean noLoot() { return noLootTable; }
    }
}
