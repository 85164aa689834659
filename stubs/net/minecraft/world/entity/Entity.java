// Stand-in for the game's Entity: something that moves in a level, with synced data and a saved form.
package net.minecraft.world.entity;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataSerializer;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    /**
     * Fixed at 1.0 with no setter, unlike the game, where the client's entity distance option
     * changes it.
     */
    private static double viewScale = 1.0;

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    private final Map<Integer, EntityDataSerializer<?>> serializers;
    public boolean noPhysics;
    private double x, y, z;
    private float yRot, xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean onGround;
    private boolean shiftKeyDown;
    private boolean removed;
    public int tickCount;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        var builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        entityData = builder.build();
        serializers = builder.serializers();
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    protected abstract void addAdditionalSaveData(ValueOutput output);

    protected abstract void readAdditionalSaveData(ValueInput input);

    public abstract boolean hurtServer(ServerLevel level, DamageSource source, float amount);

    public static double getViewScale() {
        return viewScale;
    }

    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public SynchedEntityData getEntityData() { return entityData; }
    public Map<Integer, EntityDataSerializer<?>> dataSerializers() { return serializers; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setYRot(float yaw) { yRot = yaw; }
    public void setXRot(float pitch) { xRot = Mth.clamp(pitch, -90f, 90f); }
    public Vec3 position() { return new Vec3(x, y, z); }
    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }
    public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }
    public boolean onGround() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }
    public boolean isRemoved() { return removed; }
    public boolean isAlive() { return !removed; }
    public boolean isSpectator() { return false; }
    public boolean isPickable() { return false; }
    public boolean isInvisible() { return false; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }
    public double getEyeY() { return y + getEyeHeight(); }
    public boolean isPushable() { return false; }
    public boolean isPushedByFluid() { return true; }
    protected double getDefaultGravity() { return 0.04; }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float getEyeHeight() {
        return type.getHeight() * 0.85f;
    }

    public Vec3 getEyePosition() {
        return new Vec3(x, y + getEyeHeight(), z);
    }

    /** The unit vector the entity looks along: yaw 0 looks south (+z), pitch 90 straight down. */
    public Vec3 getLookAngle() {
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public AABB getBoundingBox() {
        double w = type.getWidth() / 2;
        return new AABB(x - w, y, z - w, x + w, y + type.getHeight(), z + w);
    }

    /**
     * The bounding box is ignored here, while the game scales the 64-block limit by the box size,
     * so big entities render farther away.
     */
    public boolean shouldRenderAtSqrDistance(double distance) {
        double d = 64 * viewScale;
        return distance < d * d;
    }

    public void push(double dx, double dy, double dz) {
        deltaMovement = deltaMovement.add(dx, dy, dz);
    }

    public void discard() {
        if (removed) return;
        removed = true;
        level.entityRemoved(this);
    }

    /** Falls and slides: gravity, then a move that stops on block tops and at walls. */
    public void tick() {
        // The game's Entity.tick moves nothing itself, while here every entity with physics gets
        // gravity of 0.04, one floor and wall check, and drag of 0.98 each tick.
        tickCount++;
        if (level.isClientSide() || noPhysics) return;
        var m = deltaMovement.add(0, -getDefaultGravity(), 0);
        double nx = x + m.x, nz = z + m.z;
        if (solid(nx, y + 0.01, nz)) {
            nx = x;
            nz = z;
            m = new Vec3(0, m.y, 0);
        }
        double ny = y + m.y;
        onGround = false;
        if (m.y <= 0) {
            var floor = BlockPos.containing(nx, ny, nz);
            var shape = level.getBlockState(floor).getCollisionShape(level, floor);
            double top = shape.isEmpty() ? Double.NEGATIVE_INFINITY : floor.getY() + shape.max(net.minecraft.core.Direction.Axis.Y);
            if (ny <= top && top <= y + 0.6) {
                ny = top;
                onGround = true;
                m = new Vec3(m.x * 0.6, 0, m.z * 0.6);
            }
        }
        if (ny < level.getMinY() - 64) {
            discard();
            return;
        }
        setPos(nx, ny, nz);
        deltaMovement = new Vec3(m.x * 0.98, m.y * 0.98, m.z * 0.98);
    }

    private boolean solid(double px, double py, double pz) {
        var at = BlockPos.containing(px, py, pz);
        var shape = level.getBlockState(at).getCollisionShape(level, at);
        for (var b : shape.toAabbs()) if (b.contains(px - at.getX(), py - at.getY(), pz - at.getZ())) return true;
        return false;
    }

    /**
     * Position and rotation go under separate keys and the UUID as a string, unlike the game,
     * which writes Pos and Rotation lists and an int-array UUID, so these saves don't match the
     * game's.
     */
    public void saveWithoutId(ValueOutput output) {
        output.putString("UUID", uuid.toString());
        output.putDouble("X", x);
        output.putDouble("Y", y);
        output.putDouble("Z", z);
        output.putFloat("Yaw", yRot);
        output.putFloat("Pitch", xRot);
        addAdditionalSaveData(output);
    }

    public void load(ValueInput input) {
        try {
            uuid = UUID.fromString(input.getStringOr("UUID", uuid.toString()));
        } catch (IllegalArgumentException ignored) {
        }
        setPos(input.getDoubleOr("X", 0), input.getDoubleOr("Y", 0), input.getDoubleOr("Z", 0));
        yRot = input.getFloatOr("Yaw", 0);
        xRot = input.getFloatOr("Pitch", 0);
        readAdditionalSaveData(input);
    }

    public String describe() {
        return type + " #" + id + " at " + position();
    }
}
