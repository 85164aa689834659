// Stand-in for the game's Level: a flat world of blocks, block entities and entities, ticked in steps.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.jspecify.annotations.Nullable;

public abstract class Level implements LevelReader {
    /** The flat world: bedrock at 0, dirt at 1 and 2, grass at 3, air above; the build height is 0 to 255. */
    public static final int MIN_Y = 0, MAX_Y = 255, GROUND = 4;
    /** The world seed: runs on the same input go the same way. */
    public static final long SEED = 1;

    protected final Map<Long, BlockState> blocks = new HashMap<>();
    protected final Map<Long, BlockEntity> blockEntities = new LinkedHashMap<>();
    protected final Map<Integer, Entity> entities = new LinkedHashMap<>();
    protected final RandomSource random = RandomSource.create(SEED);
    protected long gameTime;
    private final boolean clientSide;
    private final DamageSources damageSources = new DamageSources();

    protected Level(boolean clientSide) {
        this.clientSide = clientSide;
    }

    public static BlockState generated(int y) {
        if (y == 0) return Blocks.BEDROCK.defaultBlockState();
        if (y == 1 || y == 2) return Blocks.DIRT.defaultBlockState();
        if (y == 3) return Blocks.GRASS_BLOCK.defaultBlockState();
        return Blocks.AIR.defaultBlockState();
    }

    public boolean isClientSide() {
        return clientSide;
    }

    @Override
    public int getMinY() {
        return MIN_Y;
    }

    @Override
    public int getMaxY() {
        return MAX_Y;
    }

    public boolean isOutsideBuildHeight(int y) {
        return y < MIN_Y || y > MAX_Y;
    }

    public boolean isOutsideBuildHeight(BlockPos pos) {
        return isOutsideBuildHeight(pos.getY());
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        // Air comes back above and below the build height in this stub, unlike the game, which
        // gives void air there.
        if (isOutsideBuildHeight(pos)) return Blocks.AIR.defaultBlockState();
        var state = blocks.get(pos.asLong());
        return state != null ? state : generated(pos.getY());
    }

    @Override
    public @Nullable BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos.asLong());
    }

    public Map<Long, BlockState> changedBlocks() {
        return blocks;
    }

    public Map<Long, BlockEntity> blockEntities() {
        return blockEntities;
    }

    /** Sets a block; a block entity comes and goes with its block. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos)) return false;
        var old = getBlockState(pos);
        if (old == state) return false;
        long key = pos.asLong();
        if (state == generated(pos.getY())) blocks.remove(key);
        else blocks.put(key, state);
        var oldEntity = blockEntities.get(key);
        if (oldEntity != null && old.getBlock() != state.getBlock()) {
            blockEntities.remove(key);
            oldEntity.setRemoved();
        }
        if (state.getBlock() instanceof EntityBlock maker && !blockEntities.containsKey(key)) {
            var made = maker.newBlockEntity(pos.immutable(), state);
            if (made != null) {
                made.setLevel(this);
                blockEntities.put(key, made);
            }
        } else if (blockEntities.get(key) instanceof BlockEntity kept) {
            kept.setBlockState(state);
        }
        if ((flags & Block.UPDATE_CLIENTS) != 0) sendBlockUpdated(pos, old, state, flags);
        // Both kinds of update tell the same six neighbours, so one pass serves.
        if ((flags & Block.UPDATE_NEIGHBORS) != 0) updateNeighborsAt(pos, state.getBlock(), null);
        else if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0) state.updateNeighbourShapes(this, pos, flags);
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, Block.UPDATE_ALL);
    }

    public boolean removeBlock(BlockPos pos, boolean moved) {
        // The moved flag is ignored and the block always becomes air in this stub, unlike the
        // game's version, which leaves the block's own fluid, such as water, and adds the
        // piston-move flag when moved.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    public void updateNeighborsAt(BlockPos pos, Block block, @Nullable Object orientation) {
        // The block and orientation arguments are ignored in this stub, unlike the game's version,
        // which passes them on to each neighbour's change handler.
        notifyNeighbours(pos, Block.UPDATE_ALL);
    }

    /** Tells the six neighbours that the block at pos changed; a neighbour that changes in turn is set with the flags. */
    public void notifyNeighbours(BlockPos pos, int flags) {
        for (var d : Direction.values()) {
            var at = pos.relative(d);
            var there = getBlockState(at);
            var updated = there.getBlock().neighbourChanged(there, this, at, d.getOpposite(), pos);
            if (updated != there) setBlock(at, updated, flags);
        }
    }

    /** Breaks a block with its particles and sound, dropping its items when asked. */
    public boolean destroyBlock(BlockPos pos, boolean drop) {
        return destroyBlock(pos, drop, null);
    }

    public boolean destroyBlock(BlockPos pos, boolean drop, @Nullable Entity breaker) {
        var state = getBlockState(pos);
        if (state.isAir()) return false;
        levelEvent(null, net.minecraft.world.level.block.LevelEvent.PARTICLES_DESTROY_BLOCK, pos, Block.getId(state));
        if (drop) Block.dropResources(state, this, pos, getBlockEntity(pos), breaker, ItemStack.EMPTY);
        // The block always becomes air in this stub, unlike the game's version, which leaves any
        // fluid that was in the block.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    public abstract void sendBlockUpdated(BlockPos pos, BlockState old, BlockState now, int flags);

    public abstract void playSound(@Nullable Entity except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch);

    public abstract void levelEvent(@Nullable Entity except, int type, BlockPos pos, int data);

    public long getGameTime() {
        return gameTime;
    }

    public void setGameTime(long time) {
        gameTime = time;
    }

    public RandomSource getRandom() {
        return random;
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    @SuppressWarnings("unchecked")
    public <T> HolderGetter<T> holderLookup(ResourceKey<? extends Registry<? extends T>> key) {
        return (HolderGetter<T>) BuiltInRegistries.byKey(key);
    }

    /** Spawn protection is not kept here, so any player may change any block. */
    public boolean mayInteract(Player player, BlockPos pos) {
        return true;
    }

    public boolean addFreshEntity(Entity entity) {
        entities.put(entity.getId(), entity);
        entity.setLevel(this);
        entityAdded(entity);
        return true;
    }

    protected void entityAdded(Entity entity) {
    }

    /** Called by an entity as it is removed. */
    public void entityRemoved(Entity entity) {
        entities.remove(entity.getId());
    }

    public @Nullable Entity getEntity(int id) {
        return entities.get(id);
    }

    public List<Entity> entities() {
        return new ArrayList<>(entities.values());
    }

    public @Nullable Player getPlayerByUUID(UUID id) {
        for (var e : entities.values()) if (e instanceof Player p && p.getUUID().equals(id)) return p;
        return null;
    }

    public List<? extends Player> players() {
        var out = new ArrayList<Player>();
        for (var e : entities.values()) if (e instanceof Player p) out.add(p);
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        var out = new ArrayList<T>();
        for (var e : entities.values()) {
            if (type.isInstance(e) && e.getBoundingBox().intersects(box)) {
                T t = type.cast(e);
                if (filter.test(t)) out.add(t);
            }
        }
        return out;
    }

    /** Walks the blocks along the ray in order and returns where it first meets a block's shape. */
    public net.minecraft.world.phys.BlockHitResult clip(ClipContext context) {
        // The context's fluid mode and entity are never read in this stub, so fluids never stop
        // the ray, unlike the game's clip, which can stop on fluids.
        var a = context.getFrom();
        var b = context.getTo();
        double[] from = {a.x, a.y, a.z}, d = {b.x - a.x, b.y - a.y, b.z - a.z};
        int[] cell = {net.minecraft.util.Mth.floor(a.x), net.minecraft.util.Mth.floor(a.y), net.minecraft.util.Mth.floor(a.z)};
        int[] step = new int[3];
        double[] next = new double[3], delta = new double[3];
        for (int i = 0; i < 3; i++) {
            step[i] = d[i] > 0 ? 1 : d[i] < 0 ? -1 : 0;
            delta[i] = step[i] == 0 ? Double.POSITIVE_INFINITY : Math.abs(1 / d[i]);
            next[i] = step[i] == 0 ? Double.POSITIVE_INFINITY
                : (step[i] > 0 ? cell[i] + 1 - from[i] : from[i] - cell[i]) * delta[i];
        }
        var pos = new BlockPos.MutableBlockPos();
        for (int n = 0; n < 1024; n++) {
            pos.set(cell[0], cell[1], cell[2]);
            var state = getBlockState(pos);
            var hit = context.getBlockShape(state, this, pos).clip(a, b, pos.immutable());
            if (hit != null) return hit;
            int axis = next[0] < next[1] ? (next[0] < next[2] ? 0 : 2) : (next[1] < next[2] ? 1 : 2);
            if (next[axis] > 1) break;
            cell[axis] += step[axis];
            next[axis] += delta[axis];
        }
        var back = a.subtract(b);
        return net.minecraft.world.phys.BlockHitResult.miss(b, Direction.getApproximateNearest((float) back.x, (float) back.y, (float) back.z), BlockPos.containing(b));
    }

    /** One game tick: time moves on and every entity ticks. */
    public void tick() {
        gameTime++;
        for (var e : entities()) {
            if (!e.isRemoved()) e.tick();
        }
    }
}
