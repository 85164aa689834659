// Stand-in for the game's BlockState: one block with one value for each of its properties.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BlockState {
    /** Saved as the block's id and its property values by name, like {Name:"minecraft:oak_log",Properties:{axis:"y"}}. */
    public static final Codec<BlockState> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(BlockState state, DynamicOps<T> ops, T prefix) {
            var map = new LinkedHashMap<String, T>();
            map.put("Name", ops.createString(String.valueOf(BuiltInRegistries.BLOCK.getKey(state.block))));
            var props = new LinkedHashMap<String, T>();
            state.propertyNames().forEach((k, v) -> props.put(k, ops.createString(v)));
            if (!props.isEmpty()) map.put("Properties", ops.createMap(props));
            return ops.mergeToMap(prefix, map);
        }

        @Override
        public <T> DataResult<Pair<BlockState, T>> decode(DynamicOps<T> ops, T input) {
            return ops.getMap(input).flatMap(map -> {
                var name = map.get("Name");
                if (name == null) return DataResult.<BlockState>error(() -> "Missing block name");
                return ops.getStringValue(name).flatMap(id -> {
                    var props = new LinkedHashMap<String, String>();
                    var given = map.get("Properties");
                    if (given != null) {
                        var read = ops.getMap(given);
                        if (read.result().isEmpty()) return DataResult.<BlockState>error(() -> "Bad properties of " + id);
                        for (var e : read.result().get().entrySet()) {
                            var value = ops.getStringValue(e.getValue()).result();
                            if (value.isEmpty()) return DataResult.<BlockState>error(() -> "Bad property " + e.getKey());
                            props.put(e.getKey(), value.get());
                        }
                    }
                    return BlockState.parse(Identifier.parse(id), props).map(DataResult::success)
                        .orElseGet(() -> DataResult.error(() -> "Unknown block state " + id + props));
                });
            }).map(state -> Pair.of(state, input));
        }
    };

    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;
    private Map<Map<Property<?>, Comparable<?>>, BlockState> all = Map.of();

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = new LinkedHashMap<>(values);
    }

    /** Called once all states of the block exist, so setValue can find its neighbours. */
    public void link(Map<Map<Property<?>, Comparable<?>>, BlockState> all) {
        this.all = all;
    }

    public Block getBlock() {
        return block;
    }

    public boolean hasProperty(Property<?> property) {
        return values.containsKey(property);
    }

    public <T extends Comparable<T>> T getValue(Property<T> property) {
        var v = values.get(property);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        return property.getValueClass().cast(v);
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + block);
        if (!property.getPossibleValues().contains(value)) throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + block);
        var key = new HashMap<>(values);
        key.put(property, value);
        // Before link runs, all is empty and this lookup returns null, while the game's states can
        // reach their neighbours as soon as they exist.
        return all.get(Map.copyOf(key));
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean is(TagKey<Block> tag) {
        return block.isIn(tag);
    }

    public boolean isAir() {
        return block.isAirBlock();
    }

    public boolean canBeReplaced() {
        return block.canBeReplacedBy(this);
    }

    /**
     * Always empty here, even for a waterlogged state, while the game gives a water source for
     * waterlogged blocks that support it.
     */
    public FluidState getFluidState() {
        return FluidState.EMPTY;
    }

    public SoundType getSoundType() {
        return block.soundType();
    }

    public RenderShape getRenderShape() {
        return block.renderShape(this);
    }

    public VoxelShape getShape(BlockGetter level, BlockPos pos) {
        return getShape(level, pos, CollisionContext.empty());
    }

    public VoxelShape getShape(BlockGetter level, BlockPos pos, CollisionContext context) {
        return block.shape(this, level, pos, context);
    }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
        return getCollisionShape(level, pos, CollisionContext.empty());
    }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos, CollisionContext context) {
        return block.collisionShape(this, level, pos, context);
    }

    public VoxelShape getOcclusionShape() {
        return block.occlusionShape(this);
    }

    public boolean isCollisionShapeFullBlock(BlockGetter level, BlockPos pos) {
        return getCollisionShape(level, pos).isFullBlock();
    }

    /** A full opaque cube: light does not pass it, and it hides the faces beside it. */
    public boolean isSolidRender() {
        return getOcclusionShape().isFullBlock();
    }

    /** The random seed of a block's model at a place, as the game mixes it from the position. */
    public long getSeed(BlockPos pos) {
        // The game multiplies x by 3129871 in int arithmetic before widening, so its product wraps
        // once x is beyond ±686 (687 × 3129871 = 2150221377, above 2147483647); this long product
        // never wraps there, so seeds differ from the game's from that point on.
        long seed = (pos.getX() * 3129871L) ^ pos.getZ() * 116129781L ^ pos.getY();
        return seed * seed * 42317861L + seed * 11L >> 16;
    }

    public boolean canOcclude() {
        return !getOcclusionShape().isEmpty();
    }

    public float getDestroySpeed(BlockGetter level, BlockPos pos) {
        return block.defaultDestroyTime();
    }

    public float getDestroyProgress(Player player, BlockGetter level, BlockPos pos) {
        return block.destroyProgress(this, player, level, pos);
    }

    public boolean requiresCorrectToolForDrops() {
        return block.requiresTool();
    }

    /** Tells the six neighbours that this block changed, so shapes that depend on it can follow. */
    public void updateNeighbourShapes(Level level, BlockPos pos, int flags) {
        level.notifyNeighbours(pos, flags);
    }

    public static Optional<BlockState> parse(Identifier id, Map<String, String> props) {
        var block = BuiltInRegistries.BLOCK.getValue(id);
        if (block == null) return Optional.empty();
        var state = block.defaultBlockState();
        for (var e : props.entrySet()) {
            var p = block.getStateDefinition().getProperty(e.getKey());
            if (p == null) return Optional.empty();
            var v = p.getValue(e.getValue());
            if (v.isEmpty()) return Optional.empty();
            state = with(state, p, v.get());
        }
        return Optional.of(state);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static BlockState with(BlockState state, Property p, Comparable v) {
        return state.setValue(p, v);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public Map<String, String> propertyNames() {
        var out = new LinkedHashMap<String, String>();
        for (var e : values.entrySet()) out.put(e.getKey().getName(), ((Property) e.getKey()).getName((Comparable) e.getValue()));
        return out;
    }

    @Override
    public String toString() {
        var text = "Block{" + BuiltInRegistries.BLOCK.getKey(block) + "}";
        if (values.isEmpty()) return text;
        return text + propertyNames().entrySet().stream().map(e -> e.getKey() + "=" + e.getValue())
            .collect(Collectors.joining(",", "[", "]"));
    }
}
