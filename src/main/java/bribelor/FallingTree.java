package bribelor;

import bribelor.net.TreePayloads;

import it.unimi.dsi.fastutil.ints.IntOpenHashSet;

import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.joml.Vector3f;
import org.joml.Vector3fc;
import org.jspecify.annotations.Nullable;

/**
 * A felled tree falling as a rigid body.
 *
 * The whole structure rotates about a hinge line through the pivot, horizontal and
 * perpendicular to the fall direction. The server integrates the angle from the felling
 * moment (m.g.(h.sin theta + s.cos theta)) over the moment of inertia; an early contact near
 * the base becomes a fulcrum the tree turns over from then on. Once it has landed and rested,
 * the tree breaks up into item drops. Clients mirror the state from synced data.
 */
public class FallingTree extends Entity {

    // Synced state ------------------------------------------------------------
    public static final byte FALLING = 0, LANDED = 1;
    private static final EntityDataAccessor<Float> THETA = SynchedEntityData.defineId(FallingTree.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Byte> PHASE = SynchedEntityData.defineId(FallingTree.class, EntityDataSerializers.BYTE);
    private static final EntityDataAccessor<Vector3fc> FULCRUM = SynchedEntityData.defineId(FallingTree.class, EntityDataSerializers.VECTOR3);
    private static final EntityDataAccessor<Float> THETA1 = SynchedEntityData.defineId(FallingTree.class, EntityDataSerializers.FLOAT);

    // Server simulation -------------------------------------------------------
    private static final double G = 9.81;
    private static final int SUB = 4;
    private static final double CRACK_AT = Math.toRadians(6), MAX = Math.toRadians(118), BUTT = 1.6;
    private static final int REST = 40;

    public @Nullable Object client;
    private @Nullable Body body;
    private BlockPos origin = BlockPos.ZERO;
    private Vec3 pivot = Vec3.ZERO;   // world hinge point
    private double fx = 1, fz = 0;    // horizontal fall direction

    private double theta;             // current rigid-body angle
    private double omega;
    private int ticks, restTicks;     // time falling; time at rest
    private boolean cracked;
    private boolean impacted;         // the heavy "crash" has been sounded once (server only)
    private @Nullable UUID feller;
    private boolean creative;

    private double mass, inertia;     // precomputed mass properties about the hinge
    private double comH, comS;        // centre of mass (height above hinge, forward of it)

    public FallingTree(EntityType<? extends FallingTree> type, Level level) {
        super(type, level);
        this.noPhysics = true;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder data) {
        data.define(THETA, 0f);
        data.define(PHASE, FALLING);
        data.define(FULCRUM, new Vector3f());
        data.define(THETA1, -1f);
    }

    // Accessors ---------------------------------------------------------------

    public @Nullable Body body() { return body; }
    public BlockPos origin() { return origin; }
    public Vec3 pivot() { return pivot; }
    public double fx() { return fx; }
    public double fz() { return fz; }
    public float angle() { return entityData.get(THETA); }
    public byte phase() { return entityData.get(PHASE); }

    public void setup(Body body, BlockPos origin, Vec3 pivot, double fx, double fz, @Nullable ServerPlayer feller) {
        this.body = body;
        this.origin = origin;
        this.pivot = pivot;
        this.fx = fx;
        this.fz = fz;
        this.feller = feller != null ? feller.getUUID() : null;
        this.creative = feller != null && feller.isCreative();
        this.setPos(pivot.x, pivot.y, pivot.z);
        // Needs body, origin, pivot and fall direction set first, since it reads all of them.
        massProperties();
        // A small starting angle and speed so the fall gets going.
        theta = Math.toRadians(1.2);
        // theta is 1.2 degrees and omega is 0.02 rad/s.
        omega = 0.02;
        entityData.set(THETA, (float) theta);
    }

    /** Mass, moment of inertia about the hinge axis, and centre of mass (height comH above
     * the pivot, forward offset comS along (fx, 0, fz), at least 0.03). */
    private void massProperties() {
        var body = this.body;
        if (body == null) return;
        trunk = trunkLogs(body);
        // Reach of the trunk from the pivot.
        double reach = 0;
        for (int i = 0; i < body.size(); i++) {
            if (!trunk[i]) continue;
            double dx = origin.getX() + Body.x(body.pos[i]) + 0.5 - pivot.x;
            double dy = origin.getY() + Body.y(body.pos[i]) + 0.5 - pivot.y;
            double dz = origin.getZ() + Body.z(body.pos[i]) + 0.5 - pivot.z;
            reach = Math.max(reach, Math.sqrt(dx * dx + dy * dy + dz * dz));
        }
        // Floored at 1 so the contact-distance test in fall() stays meaningful for bodies with no
        // trunk logs.
        trunkLength = Math.max(reach, 1);
        double m = 0, c = 0, hh = 0, ss = 0;
        // The axis (fz, 0, -fx) is the fall direction turned a quarter turn about the vertical.
        // For a fall along +x (1, 0) it is (0, 0, -1), and a positive angle then tips +y towards
        // +x.
        double tx = this.fz, tz = -fx; // hinge axis, horizontal, perpendicular to the fall
        for (int i = 0; i < body.size(); i++) {
            double cell = body.mass(i);
            double dx = origin.getX() + Body.x(body.pos[i]) + 0.5 - pivot.x;
            double dy = origin.getY() + Body.y(body.pos[i]) + 0.5 - pivot.y;
            double dz = origin.getZ() + Body.z(body.pos[i]) + 0.5 - pivot.z;
            double dt = dx * tx + dz * tz;
            m += cell;
            // Per-cell inertia about the hinge: squared distance minus the part along the axis
            // (dt), plus 1/6 for a unit cube's own spread (its moment of inertia per unit mass
            // about a central axis, (1+1)/12).
            c += cell * (dx * dx + dy * dy + dz * dz - dt * dt + 1.0 / 6);
            hh += cell * dy;
            ss += cell * (dx * fx + dz * fz);
        }
        this.mass = m;
        // Floored at 1 so the angular acceleration in fall() never divides by zero or blows up on
        // an empty or tiny body.
        this.inertia = Math.max(c, 1);
        this.comH = hh / Math.max(m, 1e-6);
        // The forward offset is floored at 0.03 so the torque at theta = 0 is never zero or
        // backward. Without it, a tree leaning against the fall would never start moving.
        this.comS = Math.max(ss / Math.max(m, 1e-6), 0.03);
    }

    // Trunk logs: logs (kind 0) standing in a column above a log of the lowest log layer.
    static boolean[] trunkLogs(Body body) {
        int ground = Integer.MAX_VALUE;
        // If there are no logs, ground stays at Integer.MAX_VALUE, no column is found and every
        // entry is false.
        for (int i = 0; i < body.size(); i++) if (body.kind[i] == Body.LOG) ground = Math.min(ground, Body.y(body.pos[i]));
        var column = new IntOpenHashSet();
        for (int i = 0; i < body.size(); i++) if (body.kind[i] == Body.LOG && Body.y(body.pos[i]) == ground)
            column.add(Body.pack(Body.x(body.pos[i]), 0, Body.z(body.pos[i])));
        boolean[] out = new boolean[body.size()];
        for (int i = 0; i < body.size(); i++)
            out[i] = body.kind[i] == Body.LOG && column.contains(Body.pack(Body.x(body.pos[i]), 0, Body.z(body.pos[i])));
        return out;
    }

    // Maps body-local coordinates to world space at the given angle; theta = 0 is upright.
    public Vec3 toWorld(double lx, double ly, double lz, double theta) {
        double[] r = turn(origin.getX() + lx - pivot.x, origin.getY() + ly - pivot.y,
                origin.getZ() + lz - pivot.z, theta);
        Vec3 off = offset(theta);
        return new Vec3(pivot.x + r[0] + off.x, pivot.y + r[1] + off.y, pivot.z + r[2] + off.z);
    }

    // Rotation about the hinge axis (fz, 0, -fx).
    private double[] turn(double dx, double dy, double dz, double theta) {
        double ax = this.fz, az = -fx;
        double c = Math.cos(theta), s = Math.sin(theta), dot = ax * dx + az * dz;
        return new double[]{
                dx * c + (-az) * dy * s + ax * dot * (1 - c),
                dy * c + (az * dx - ax * dz) * s,
                dz * c + ax * dy * s + az * dot * (1 - c)};
    }

    /** World-space shift that keeps the fulcrum in place once the tree turns over it.
     * Zero before a fulcrum exists or at angles up to the one it was set at. */
    public Vec3 offset(double theta) {
        float theta1 = entityData.get(THETA1);
        // No shift is applied at angles up to THETA1, so a tree moving back below it (after a
        // bounce) turns about the pivot again.
        if (theta1 < 0 || theta <= theta1) return Vec3.ZERO;
        Vector3fc fc = entityData.get(FULCRUM);
        // Rotating the fulcrum by the extra angle past THETA1 and subtracting keeps that point
        // fixed in world space. The tree then appears to pivot on it.
        double[] r = turn(fc.x(), fc.y(), fc.z(), theta - theta1);
        return new Vec3(fc.x() - r[0], fc.y() - r[1], fc.z() - r[2]);
    }

    // Tick ---------------------------------------------------------------------

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide()) {
            BribelorMod.CLIENT_HOOKS.clientTick(this);
            return;
        }
        if (!(level() instanceof ServerLevel sl)) return;
        if (body == null) { discard(); return; }
        ticks++;
        if (phase() == FALLING) {
            fall(sl);
        } else {
            // Once landed, the tree stays for REST ticks (40, two seconds) before it breaks up.
            if (++restTicks >= REST) breakUp(sl);
        }
    }

    private void fall(ServerLevel sl) {
        // One tick is 0.05 s, split into SUB sub-steps. With SUB = 4 each step is 0.0125 s.
        final double h = 0.05 / SUB;
        for (int s = 0; s < SUB; s++) {
            // The felling torque m.g.(h.sin theta + s.cos theta) divided by the inertia gives the
            // angular acceleration. The update is semi-implicit Euler: the new speed is used to
            // advance the angle.
            double acc = mass * G * (comH * Math.sin(theta) + comS * Math.cos(theta)) / inertia;
            double om = omega + acc * h;
            double th = theta + om * h;
            // Clamping at MAX (118 degrees) ends the fall even if no ground is ever detected, for
            // example over a cliff or the void.
            if (th >= MAX) { // past the maximum angle: stop there
                theta = MAX;
                land(sl, om);
                break;
            }
            Vec3 contact = contactAt(sl, th);
            if (contact != null) {
                // An early contact close to the pivot, before 84 degrees and with no fulcrum
                // yet, becomes the fulcrum the tree turns over from now on.
                if (entityData.get(THETA1) < 0 && theta < Math.toRadians(84)
                        && contact.distanceTo(pivot) < Math.max(2.5, trunkLength / 3)) {
                    // Raise the fulcrum to the top of the contacted block's collision shape.
                    double lx = contact.x, ly = Math.max(contact.y,
                            Mth.floor(contact.y) + topOf(sl, contact)), lz = contact.z;
                    var lift = new Vec3(lx, ly, lz).subtract(pivot);
                    entityData.set(FULCRUM, new Vector3f((float) lift.x, (float) lift.y, (float) lift.z));
                    // THETA1 is the angle at the time of the contact, not th. Rotation about the
                    // fulcrum starts from the current theta.
                    entityData.set(THETA1, (float) theta);
                    // Losing 20% of the speed at the fulcrum. The step is then retried with
                    // continue, without advancing theta.
                    omega = om * 0.8;
                    sl.playSound(null, contact.x, contact.y, contact.z, BribelorSounds.CREAK, SoundSource.BLOCKS,
                            1.2f, 0.7f + random.nextFloat() * 0.2f);
                    if (BribelorMod.DEBUG) BribelorMod.LOG.info("[Bribelor] notch closed at {} deg, turning over {} from now on",
                            Math.round(Math.toDegrees(theta)), contact);
                    // The fulcrum is now set, so the next contactAt skips points within 1.2 blocks
                    // of it and the tree can turn over it.
                    continue;
                }
                contact(sl, om);
                break;
            }
            omega = om;
            theta = th;
        }
        // Synced once per tick after all sub-steps, so clients see only whole-tick angles.
        entityData.set(THETA, (float) theta);

        if (!cracked && theta > CRACK_AT) {
            cracked = true;
            // The trunk cracks: sound, client event and splinters at the cut.
            sl.playSound(null, pivot.x, pivot.y + 0.5, pivot.z,
                    BribelorSounds.CRACK, SoundSource.BLOCKS, 1.6f, 0.85f + random.nextFloat() * 0.3f);
            event(sl, TreePayloads.Event.CRACK, 1f);
            sl.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, firstLog()),
                    pivot.x, pivot.y, pivot.z, 14, 0.25, 0.1, 0.25, 0.1);
        }
        // Rushing sound early on, and again periodically while falling fast.
        if (ticks == 12 || (cracked && ticks % 30 == 0 && omega > 0.3)) {
            Vec3 mid = toWorld(0, Math.max(2, comH * 0.8), 0, theta);
            sl.playSound(null, mid.x, mid.y, mid.z, BribelorSounds.RUSH, SoundSource.BLOCKS,
                    (float) Math.min(2.5, 0.6 + mass / 8000), 0.9f + random.nextFloat() * 0.2f);
        }
        crush(sl);
        if (BribelorConfig.treeDamage) hurtWhatItHits(sl);
    }

    private BlockState firstLog() {
        var body = this.body;
        if (body != null) for (int i = 0; i < body.size(); i++)
            if (body.kind[i] == Body.LOG) return body.states[i];
        return Blocks.OAK_LOG.defaultBlockState();
    }

    // Ground contact. The first fast contact sounds the crash and raises dust; a fast
    // contact bounces back with reduced speed, at most twice, otherwise the tree lands.
    private void contact(ServerLevel sl, double om) {
        contacts++;
        if (!impacted && om > 0.35) {
            impacted = true;
            double r = Math.toDegrees(theta);
            double energy = 0.5 * inertia * om * om; // rotational energy
            Vec3 mid = toWorld(0, comH, 0, theta);
            // Volume grows with rotational energy, for example 0.5 * 20000 * 1.5^2 = 22500 gives
            // 0.8 + 0.375 = 1.175, clamped to 0.8 to 4.0. Pitch drops as mass grows.
            float vol = (float) Math.clamp(0.8 + energy / 60000.0, 0.8, 4.0);
            float pitch = (float) Math.clamp(1.15 - mass / 60000.0, 0.6, 1.10);
            sl.playSound(null, mid.x, mid.y, mid.z, BribelorSounds.CRASH, SoundSource.BLOCKS, vol, pitch);
            event(sl, TreePayloads.Event.IMPACT, (float) energy);
            dust(sl);
            if (BribelorMod.DEBUG) BribelorMod.LOG.info("[Bribelor] impact at {} deg, {} rad/s, {} kJ, after {} ticks",
                    Math.round(r), String.format("%.2f", om), Math.round(energy / 1000), ticks);
        }
        // Only fast contacts (over 0.6 rad/s) bounce back, reversed at 18% of the speed. After
        // three contacts the tree lands no matter how fast it is.
        if (om > 0.6 && contacts < 3) omega = -0.18 * om;
        else land(sl, om);
    }

    // Come to rest; sound the impact if it has not happened yet.
    private void land(ServerLevel sl, double om) {
        omega = 0;
        entityData.set(PHASE, LANDED);
        entityData.set(THETA, (float) theta);
        // This guarantees the crash sound and event exactly once. The speed passed in is at least
        // 0.36 so it clears the 0.35 threshold in contact(). Because PHASE is already LANDED, the
        // nested contact() call cannot move the tree.
        if (!impacted) contact(sl, Math.max(om, 0.36));
    }

    // Dust from the ground under every other log, in the colour of the block beneath.
    private void dust(ServerLevel sl) {
        var body = this.body;
        if (body == null) return;
        var m = new BlockPos.MutableBlockPos();
        for (int i = 0; i < body.size(); i++) {
            if (body.kind[i] != Body.LOG || i % 2 != 0) continue;
            Vec3 w = toWorld(Body.x(body.pos[i]) + 0.5, Body.y(body.pos[i]) + 0.5,
                    Body.z(body.pos[i]) + 0.5, theta);
            // The block one below, or two below if that one is air.
            var under = sl.getBlockState(m.set(w.x, w.y - 1, w.z));
            if (under.isAir()) under = sl.getBlockState(m.set(w.x, w.y - 2, w.z));
            if (!under.isAir() && under.getRenderShape() == net.minecraft.world.level.block.RenderShape.MODEL) {
                sl.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, under),
                        w.x, w.y - 0.4, w.z, 10, 0.4, 0.1, 0.4, 0.15);
            }
        }
    }

    // Number of ground contacts so far.
    private int contacts;

    // Per-cell probe offsets: the centre plus the eight slightly inset corners of the cell.
    private static final double[][] PROBES = {
            {0.5, 0.5, 0.5},
            {0.05, 0.05, 0.05}, {0.95, 0.05, 0.05}, {0.05, 0.95, 0.05}, {0.95, 0.95, 0.05},
            {0.05, 0.05, 0.95}, {0.95, 0.05, 0.95}, {0.05, 0.95, 0.95}, {0.95, 0.95, 0.95}};
    private double trunkLength = 4; // the trunk's reach from the pivot
    private boolean[] trunk = new boolean[0];   // structural trunk logs (see trunkLogs)

    // First world point of a log that would be inside solid ground at the given angle, or null.
    private @Nullable Vec3 contactAt(ServerLevel sl, double theta) {
        var body = this.body;
        if (body == null) return null;
        var slot = new BlockPos.MutableBlockPos();
        float tc = entityData.get(THETA1);
        Vector3fc fc = entityData.get(FULCRUM);
        // The fulcrum exclusion applies only once the tree has turned past THETA1, matching
        // offset().
        Vec3 fulcrum = tc >= 0 && theta > tc ? pivot.add(fc.x(), fc.y(), fc.z()) : null;
        for (int i = 0; i < body.size(); i++) {
            if (body.kind[i] != Body.LOG) continue;
            int x = Body.x(body.pos[i]), y = Body.y(body.pos[i]), z = Body.z(body.pos[i]);
            if (i < trunk.length && trunk[i]) {
                // Trunk logs test every probe point of their cell.
                for (var o : PROBES) {
                    double rx = x + o[0], ry = y + o[1], rz = z + o[2];
                    // Skip probe points the saw has cut away.
                    if (body.cuts[i] != null && !Cutter.solid(body.cuts[i], o[0], o[1], o[2])) continue;
                    // Points close to the pivot never count.
                    double ddx = origin.getX() + rx - pivot.x, ddy = origin.getY() + ry - pivot.y,
                            ddz = origin.getZ() + rz - pivot.z;
                    // Probe points within BUTT (1.6 blocks) of the pivot are ignored so the stump
                    // and the ground at the cut do not stop the fall at once.
                    if (ddx * ddx + ddy * ddy + ddz * ddz < BUTT * BUTT) continue;
                    // Nor do points close to the fulcrum, once there is one.
                    Vec3 wp = toWorld(rx, ry, rz, theta);
                    // 1.44 is 1.2 squared. Points within 1.2 blocks of the fulcrum cannot count as
                    // a new contact, or the tree would stop on the block it turns over.
                    if (fulcrum == null || wp.distanceToSqr(fulcrum) >= 1.44) {
                        if (solidAt(sl, slot, wp.x, wp.y, wp.z)) return wp;
                    }
                }
            } else {
                // Other logs count only at their centre, and only when the two blocks above
                // are solid too.
                Vec3 wp = toWorld(x + 0.5, y + 0.5, z + 0.5, theta);
                if (wp.distanceToSqr(pivot) <= BUTT * BUTT) continue;
                if (fulcrum != null && wp.distanceToSqr(fulcrum) <= 1.44) continue;
                if (!solidAt(sl, slot, wp.x, wp.y, wp.z)) continue;
                // Branch logs need two more solid blocks above to count, so thin obstacles under
                // branches do not stop the fall.
                if (!solidAt(sl, slot, wp.x, wp.y + 1, wp.z) || !solidAt(sl, slot, wp.x, wp.y + 2, wp.z)) continue;
                return wp;
            }
        }
        return null;
    }

    private static double topOf(ServerLevel sl, Vec3 point) {
        var pos = BlockPos.containing(point);
        var shape = sl.getBlockState(pos).getCollisionShape(sl, pos);
        return shape.isEmpty() ? 0 : shape.max(net.minecraft.core.Direction.Axis.Y);
    }

    // A point is solid if it lies inside the collision shape of its block. Air, replaceable
    // blocks, leaves, cut logs and blocks the tree breaks through never are.
    private static boolean solidAt(ServerLevel sl, BlockPos.MutableBlockPos m,
            double x, double y, double z) {
        m.set(Mth.floor(x), Mth.floor(y), Mth.floor(z));
        // Positions outside the build height are never solid, so a fall over the void ends only at
        // MAX.
        if (sl.isOutsideBuildHeight(m)) return false;
        BlockState s = sl.getBlockState(m);
        if (s.isAir() || s.canBeReplaced() || s.getBlock() instanceof net.minecraft.world.level.block.LeavesBlock
                || s.getBlock() instanceof CutLogBlock) return false;
        // Blocks the tree breaks through are never solid, and crush() removes them instead.
        if (breakable(s)) return false;
        VoxelShape shape = s.getCollisionShape(sl, m);
        if (shape.isEmpty()) return false;
        double lx = x - m.getX(), ly = y - m.getY(), lz = z - m.getZ();
        for (net.minecraft.world.phys.AABB b : shape.toAabbs()) if (b.contains(lx, ly, lz)) return true;
        return false;
    }

    // Blocks the falling tree breaks: glass among impermeable blocks and iron bars, otherwise
    // soft blocks (destroy time 0 to 0.3) that are not full cubes.
    private static boolean breakable(BlockState state) {
        if (state.is(net.minecraft.tags.BlockTags.IMPERMEABLE)
                || state.getBlock() instanceof net.minecraft.world.level.block.IronBarsBlock)
            return state.getSoundType() == net.minecraft.world.level.block.SoundType.GLASS;
        float h = state.getBlock().defaultDestroyTime();
        // A negative destroy time marks an unbreakable block, so it is excluded here.
        return h >= 0 && h <= 0.3f && !state.isCollisionShapeFullBlock(
                net.minecraft.world.level.EmptyBlockGetter.INSTANCE, BlockPos.ZERO);
    }

    // Destroys blocks in the tree's path, up to 48 per tick. Replaceable blocks are removed
    // without drops; logs also break leaves and breakable blocks, which drop.
    private void crush(ServerLevel sl) {
        var body = this.body;
        if (body == null) return;
        var slot = new BlockPos.MutableBlockPos();
        int budget = 48;
        for (int i = 0; i < body.size(); i++) {
            if (budget <= 0) break;
            boolean log = body.kind[i] == Body.LOG;
            // Offsetting by ticks spreads the non-log cells over three ticks, so each cell is
            // checked every third tick.
            if (!log && (i + ticks) % 3 != 0) continue; // other cells: every third tick
            Vec3 w = toWorld(Body.x(body.pos[i]) + 0.5, Body.y(body.pos[i]) + 0.5,
                    Body.z(body.pos[i]) + 0.5, theta);
            slot.set(w.x, w.y, w.z);
            if (sl.isOutsideBuildHeight(slot)) continue;
            BlockState state = sl.getBlockState(slot);
            // Source fluid blocks and cut logs are never destroyed.
            if (state.isAir() || (!state.getFluidState().isEmpty() && state.getFluidState().isSource())
                    || state.getBlock() instanceof CutLogBlock) continue;
            boolean soft = state.canBeReplaced() && state.getFluidState().isEmpty();
            boolean foliage = state.getBlock() instanceof net.minecraft.world.level.block.LeavesBlock;
            if (!soft && !(log && (foliage || breakable(state)))) continue;
            // Replaceable blocks are removed without drops. Leaves and breakable blocks drop.
            sl.destroyBlock(slot.immutable(), !soft);
            budget--;
        }
    }

    // Entities already struck by this tree.
    private final java.util.Set<UUID> hurt = new java.util.HashSet<>();

    private void hurtWhatItHits(ServerLevel sl) {
        var body = this.body;
        // Below 0.25 rad/s the tree does no damage, so a slowly settling tree harms no one.
        if (body == null || omega < 0.25) return;
        var source = sl.damageSources().fallingBlock(this);
        // The mass factor is floored at 500. For example, mass 16000 gives sqrt(4) = 2, and a
        // point 8 blocks out at 1 rad/s deals 0.9 * 8 * 2 = 14.4.
        double base = Math.sqrt(Math.max(mass, 500) / 4000);
        for (int i = 0; i < body.size(); i++) {
            if (body.kind[i] != Body.LOG) continue;
            Vec3 w = toWorld(Body.x(body.pos[i]) + 0.5, Body.y(body.pos[i]) + 0.5,
                    Body.z(body.pos[i]) + 0.5, theta);
            double dist = w.distanceTo(pivot);
            if (dist < BUTT) continue; // too close to the pivot
            for (var e : sl.getEntitiesOfClass(LivingEntity.class,
                    new net.minecraft.world.phys.AABB(w.x - 0.6, w.y - 0.6, w.z - 0.6, w.x + 0.6, w.y + 0.6, w.z + 0.6),
                    ent -> ent.isAlive() && !ent.isSpectator() && !hurt.contains(ent.getUUID()))) {
                // Each entity is struck at most once over the whole fall, because the set only
                // grows.
                hurt.add(e.getUUID());
                // Damage grows with the speed of the struck point and the tree's mass.
                float dmg = (float) Math.clamp(0.9 * (omega * dist) * base, 2, 30);
                e.hurtServer(sl, source, dmg);
                e.push(fx * 0.4, -0.2, fz * 0.4); // pushed along the fall direction
                if (BribelorMod.DEBUG) BribelorMod.LOG.info("[Bribelor] tree struck {} for {}", e.getType(), dmg);
            }
        }
    }

    // At rest: drop the tree's items in piles and remove the entity.
    private void breakUp(ServerLevel sl) {
        var body = this.body;
        if (body == null) { discard(); return; }
        event(sl, TreePayloads.Event.BREAK_UP, 1f);
        var feller = this.feller != null ? sl.getPlayerByUUID(this.feller) : null;
        var tool = feller != null ? feller.getMainHandItem() : ItemStack.EMPTY;
        boolean drops = !creative && sl.getGameRules().get(net.minecraft.world.level.gamerules.GameRules.BLOCK_DROPS);

        var piles = new java.util.HashMap<Long, List<ItemStack>>();
        var anchors = new java.util.HashMap<Long, Vec3>();
        // Logs drop as if mined with the feller's held tool, everything else as if by hand;
        // drops are gathered into one pile per 2x2x2 area.
        var m = new BlockPos.MutableBlockPos();
        // With block drops off or a creative feller, the loop never runs and no items drop.
        for (int i = 0; i < body.size() && drops; i++) {
            Vec3 w = toWorld(Body.x(body.pos[i]) + 0.5, Body.y(body.pos[i]) + 0.5,
                    Body.z(body.pos[i]) + 0.5, theta);
            BlockPos cell = m.set(w.x, w.y, w.z).immutable();
            List<ItemStack> loot;
            if (body.kind[i] == Body.LOG) {
                // Logs with less than a quarter of their volume left drop nothing.
                if (body.fill[i] < 0.25f) continue; // mostly sawn away: nothing drops
                loot = Block.getDrops(body.states[i], sl, cell, null, feller, tool);
            } else loot = Block.getDrops(body.states[i], sl, cell, null, feller, ItemStack.EMPTY);
            if (loot.isEmpty()) continue;
            // Halving and flooring groups cells into 2x2x2 cells. For example, x 5.3 and x 4.1
            // both give key x = 2.
            long key = BlockPos.asLong(Mth.floor(w.x / 2), Mth.floor(w.y / 2), Mth.floor(w.z / 2));
            // The first cell to land in a group becomes the drop point for the whole pile.
            anchors.putIfAbsent(key, w);
            var list = piles.computeIfAbsent(key, k -> new java.util.ArrayList<>());
            for (ItemStack st : loot) merge(list, st);
        }

        for (var e : piles.entrySet()) {
            Vec3 a = anchors.get(e.getKey());
            // Lift the pile above up to four full blocks.
            double y = a.y;
            m.set(a.x, y, a.z);
            for (int up = 0; up < 4 && sl.getBlockState(m).isCollisionShapeFullBlock(sl, m); up++) {
                m.move(0, 1, 0);
            }
            // Items are raised to 0.2 above the first non-full block, at most four up. They never
            // go below the anchor.
            y = Math.max(a.y, m.getY() + 0.2);
            for (ItemStack st : e.getValue()) {
                var ent = new ItemEntity(sl, a.x, y, a.z, st,
                        (random.nextDouble() - 0.5) * 0.12, 0.12 + random.nextDouble() * 0.1,
                        (random.nextDouble() - 0.5) * 0.12);
                ent.setDefaultPickUpDelay();
                sl.addFreshEntity(ent);
            }
        }

        Vec3 mid = toWorld(0, comH, 0, theta);
        sl.playSound(null, mid.x, mid.y, mid.z, SoundEvents.AZALEA_LEAVES_BREAK, SoundSource.BLOCKS, 1.2f, 0.8f);
        discard();
    }

    private static void merge(List<ItemStack> pile, ItemStack add) {
        for (var have : pile)
            if (ItemStack.isSameItemSameComponents(have, add)
                    && have.getCount() + add.getCount() <= have.getMaxStackSize()) {
                have.grow(add.getCount());
                return;
            }
        pile.add(add.copy());
    }

    // Sends a tree event (0 crack, 1 crash, 2 break-up) to the players tracking this entity.
    private void event(ServerLevel sl, byte kind, float a) {
        var payload = new TreePayloads.Event(getId(), kind, a);
        for (ServerPlayer p : PlayerLookup.tracking(this))
            if (ServerPlayNetworking.canSend(p, TreePayloads.Event.TYPE))
                ServerPlayNetworking.send(p, payload);
    }

    // Sends the tree's shape to a player that starts tracking it.
    public void startTracking(ServerPlayer p) {
        if (body != null && ServerPlayNetworking.canSend(p, TreePayloads.Shape.TYPE))
            ServerPlayNetworking.send(p, new TreePayloads.Shape(getId(), origin, pivot.x, pivot.y, pivot.z, (float) fx, (float) fz, body));
    }

    /** Client-side: take the body from the shape payload. */
    public void clientSetup(Body body, BlockPos origin, Vec3 pivot, double fx, double fz) {
        this.body = body;
        this.origin = origin;
        this.pivot = pivot;
        this.fx = fx;
        this.fz = fz;
    }

    // - entity plumbing ----------------------------------------------------------

    @Override
    public boolean hurtServer(ServerLevel sl, net.minecraft.world.damagesource.DamageSource source, float amount) {
        // Always refusing damage keeps the tree from being destroyed by attacks or the
        // environment.
        return false;
    }

    @Override public boolean isPickable() { return false; }
    @Override public boolean isPushable() { return false; }
    @Override public boolean isPushedByFluid() { return false; }
    @Override protected double getDefaultGravity() { return 0; }
    // Rendered out to 256 blocks, scaled by the view scale.
    @Override public boolean shouldRenderAtSqrDistance(double d) {
        double r = 256 * getViewScale();
        return d < r * r;
    }

    @Override
    protected void addAdditionalSaveData(net.minecraft.world.level.storage.ValueOutput out) {
        if (body != null) out.store("Body", net.minecraft.nbt.CompoundTag.CODEC, body.save());
        out.putLong("Origin", origin.asLong());
        out.putDouble("PX", pivot.x);
        out.putDouble("PY", pivot.y);
        out.putDouble("PZ", pivot.z);
        out.putDouble("FX", fx);
        out.putDouble("FZ", fz);
        out.putDouble("Theta", theta);
        out.putFloat("Theta1", entityData.get(THETA1));
        Vector3fc fc = entityData.get(FULCRUM);
        out.putFloat("FulX", fc.x());
        out.putFloat("FulY", fc.y());
        out.putFloat("FulZ", fc.z());
        out.putDouble("Omega", omega);
        out.putByte("Phase", phase());
        out.putInt("Rest", restTicks);
        out.putBoolean("Cracked", cracked);
        out.putBoolean("Impacted", impacted);
        out.putBoolean("Creative", creative);
        if (feller != null) out.putString("Feller", feller.toString());
    }

    @Override
    protected void readAdditionalSaveData(net.minecraft.world.level.storage.ValueInput in) {
        // Without a saved body, body stays null and the next server tick discards the entity.
        in.read("Body", net.minecraft.nbt.CompoundTag.CODEC)
                .ifPresent(tag -> body = Body.load(tag,
                        level().holderLookup(net.minecraft.core.registries.Registries.BLOCK)));
        origin = BlockPos.of(in.getLongOr("Origin", 0));
        pivot = new Vec3(in.getDoubleOr("PX", getX()), in.getDoubleOr("PY", getY()), in.getDoubleOr("PZ", getZ()));
        fx = in.getDoubleOr("FX", 1);
        fz = in.getDoubleOr("FZ", 0);
        // Missing angles fall back to 0.02 rad, a small lean that still gives positive torque.
        theta = in.getDoubleOr("Theta", 0.02);
        omega = in.getDoubleOr("Omega", 0);
        entityData.set(PHASE, in.getByteOr("Phase", FALLING));
        entityData.set(THETA, (float) theta);
        entityData.set(THETA1, in.getFloatOr("Theta1", -1f));
        entityData.set(FULCRUM, new Vector3f(in.getFloatOr("FulX", 0), in.getFloatOr("FulY", 0), in.getFloatOr("FulZ", 0)));
        restTicks = in.getIntOr("Rest", 0);
        cracked = in.getBooleanOr("Cracked", false);
        impacted = in.getBooleanOr("Impacted", false);
        creative = in.getBooleanOr("Creative", false);
        String f = in.getStringOr("Feller", "");
        try {
            feller = f.isEmpty() ? null : UUID.fromString(f);
        } catch (IllegalArgumentException e) {
            feller = null;
        }
        // Mass properties are not saved. They are rebuilt from the loaded body, origin, pivot and
        // direction, so those must be read first.
        massProperties();
    }
}
