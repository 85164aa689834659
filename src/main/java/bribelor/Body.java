/*
 * Represents a detached group of blocks as parallel arrays indexed by block, where index i in pos,
 * states, cuts, kind and fill all describe the same block. The constructor derives kind and fill
 * from each state and its cutters, and mass combines them into a per-block weight. Builder gathers
 * entries one at a time before fixing them into arrays. save and load round-trip through NBT using
 * a state palette and sparse cut entries, while write and read use a compact network layout that
 * must stay in the same field order on both sides.
 */
package bribelor;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

import net.minecraft.core.HolderGetter;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

public final class Body {

    /**
     * Category codes stored in kind, chosen by the constructor and switched on by mass.
     */
    public static final byte LOG = 0;
    public static final byte LEAVES = 1;
    public static final byte OTHER = 2;

    /**
     * Only log mass is scaled by fill; leaves and other blocks weigh a fixed amount.
     */
    public static final double LOG_MASS = 650.0;
    public static final double LEAF_MASS = 45.0;
    public static final double OTHER_MASS = 25.0;

    /**
     * The constructor stores these arrays as given, without copying, and sizes kind and fill to
     * pos.length.
     */
    public final int[] pos;
    public final BlockState[] states;
    /**
     * A null entry marks an uncut block; Builder turns empty lists into null, and the constructor
     * also treats empty as uncut.
     */
    public final @Nullable List<Cutter>[] cuts;
    public final byte[] kind;
    public final float[] fill;

    public Body(int[] pos, BlockState[] states, @Nullable List<Cutter>[] cuts) {
        this.pos = pos;
        this.states = states;
        this.cuts = cuts;

        int n = pos.length;
        this.kind = new byte[n];
        this.fill = new float[n];
        for (int i = 0; i < n; i++) {
            BlockState s = states[i];
            // The log test comes first, so a state that matches both it and LeavesBlock counts as
            // LOG.
            kind[i] = Trees.naturalLog(s) || s.getBlock() instanceof RotatedPillarBlock ? LOG
                    : s.getBlock() instanceof LeavesBlock ? LEAVES : OTHER;
            // Fill is the share of Mask.VOXELS counted in the cutters' combined mask; a count of
            // half of VOXELS gives 0.5, so such a log weighs 325.
            fill[i] = cuts[i] == null || cuts[i].isEmpty()
                    ? 1f
                    : Mask.count(Cutter.voxels(cuts[i])) / (float) Mask.VOXELS;
        }
    }

    public int size() {
        return pos.length;
    }

    // Packs three signed 10-bit coordinates into one int.
    public static int pack(int x, int y, int z) {
        // Each coordinate keeps its low 10 bits, so the range is -512 to 511 and values outside it
        // wrap; x = -1 stores 0x3FF.
        return (x & 0x3FF) | ((y & 0x3FF) << 10) | ((z & 0x3FF) << 20);
    }

    public static int x(int packed) {
        // Shifting left moves bit 9 to the sign bit and the arithmetic right shift sign-extends
        // it, so 0x3FF decodes back to -1.
        return (packed << 22) >> 22;
    }

    public static int y(int packed) {
        // The same sign-extension applied to bits 10 to 19.
        return (packed << 12) >> 22;
    }

    public static int z(int packed) {
        // The same sign-extension applied to bits 20 to 29.
        return (packed << 2) >> 22;
    }

    public double mass(int i) {
        return switch (kind[i]) {
            case LOG -> LOG_MASS * fill[i];
            case LEAVES -> LEAF_MASS;
            default -> OTHER_MASS;
        };
    }

    public static final class Builder {

        private final List<Integer> pos = new ArrayList<>();
        private final List<BlockState> states = new ArrayList<>();
        private final List<List<Cutter>> cuts = new ArrayList<>();

        public void add(int x, int y, int z, BlockState state, @Nullable List<Cutter> fractured) {
            pos.add(Body.pack(x, y, z));
            states.add(state);
            // Stores an unmodifiable copy, so later changes to the caller's list do not reach the
            // body.
            cuts.add(fractured == null || fractured.isEmpty() ? null : List.copyOf(fractured));
        }

        public int size() {
            return pos.size();
        }

        @SuppressWarnings("unchecked")
        public Body build() {
            int n = pos.size();
            int[] p = new int[n];
            BlockState[] s = new BlockState[n];
            // Generic arrays can't be created directly, hence the raw array and the unchecked
            // suppression.
            List<Cutter>[] c = new List[n];
            for (int i = 0; i < n; i++) {
                p[i] = pos.get(i);
                s[i] = states.get(i);
                c[i] = cuts.get(i);
            }
            return new Body(p, s, c);
        }
    }

    public CompoundTag save() {
        var tag = new CompoundTag();

        // Palette of distinct states, each stored with its full properties.
        var ids = new IdentityHashMap<BlockState, Integer>();
        var palette = new ListTag();
        int[] stateIds = new int[pos.length];
        for (int i = 0; i < pos.length; i++) {
            var id = ids.get(states[i]);
            if (id == null) {
                // The new id is the palette size before adding, giving ids 0, 1, 2 in first-seen
                // order.
                id = palette.size();
                ids.put(states[i], id);
                palette.add(NbtUtils.writeBlockState(states[i]));
            }
            stateIds[i] = id;
        }
        tag.put("Palette", palette);
        tag.putIntArray("Pos", pos);
        tag.putIntArray("State", stateIds);

        var cutsTag = new ListTag();
        for (int i = 0; i < pos.length; i++) {
            // Only cut blocks are written, each tagged with its index in I.
            if (cuts[i] == null) continue;
            var entry = new CompoundTag();
            entry.putInt("I", i);
            // getOrThrow throws if encoding fails, which aborts the whole save.
            entry.put("Cuts", Cutter.CODEC.listOf().encodeStart(NbtOps.INSTANCE, cuts[i]).getOrThrow());
            cutsTag.add(entry);
        }
        tag.put("Cuts", cutsTag);

        return tag;
    }

    public static @Nullable Body load(CompoundTag tag, HolderGetter<Block> blocks) {
        var p = tag.getIntArray("Pos").orElse(null);
        var s = tag.getIntArray("State").orElse(null);
        // Missing, mismatched or empty arrays reject the whole tag.
        if (p == null || s == null || p.length != s.length || p.length == 0) return null;

        var palette = tag.getListOrEmpty("Palette");
        BlockState[] palState = new BlockState[palette.size()];
        for (int k = 0; k < palState.length; k++)
            palState[k] = NbtUtils.readBlockState(blocks, palette.getCompoundOrEmpty(k));

        var state = new BlockState[p.length];
        for (int i = 0; i < p.length; i++) {
            // One out-of-range palette id rejects the entire body.
            if (s[i] < 0 || s[i] >= palState.length) return null;
            state[i] = palState[s[i]];
        }

        @SuppressWarnings("unchecked")
        List<Cutter>[] c = new List[p.length];
        // Malformed entries are skipped, and a failed parse stores null, so those blocks load as
        // uncut.
        for (Tag t : tag.getListOrEmpty("Cuts")) {
            if (!(t instanceof CompoundTag ct)) continue;
            int i = ct.getIntOr("I", -1);
            if (i < 0 || i >= c.length) continue;
            var cd = ct.get("Cuts");
            if (cd == null) continue;
            c[i] = Cutter.CODEC.listOf().parse(NbtOps.INSTANCE, cd).result().orElse(null);
        }
        // kind and fill are not stored; the constructor recomputes them from the loaded data.
        return new Body(p, state, c);
    }

    public void write(RegistryFriendlyByteBuf buf) {
        // The layout is the count, then per block an int position, a varint state id, a varint
        // cutter count, and for each cutter a varint plane count followed by its floats.
        buf.writeVarInt(pos.length);
        for (int i = 0; i < pos.length; i++) {
            buf.writeInt(pos[i]);
            // Raw registry ids are sent, so both sides must share the same block state ids.
            buf.writeVarInt(Block.getId(states[i]));
            var entries = cuts[i];
            buf.writeVarInt(entries == null ? 0 : entries.size());
            if (entries == null) continue;
            for (Cutter c : entries) {
                var pl = c.planes();
                buf.writeVarInt(pl.length);
                for (float f : pl) buf.writeFloat(f);
            }
        }
    }

    public static Body read(RegistryFriendlyByteBuf buf) {
        int n = buf.readVarInt();
        // Caps the count before arrays are allocated from it.
        if (n < 0 || n > 262144) throw new IllegalArgumentException("bad tree payload");
        int[] p = new int[n];
        BlockState[] s = new BlockState[n];
        @SuppressWarnings("unchecked")
        List<Cutter>[] c = new List[n];
        for (int i = 0; i < n; i++) {
            p[i] = buf.readInt();
            s[i] = Block.stateById(buf.readVarInt());
            int k = buf.readVarInt();
            // Each cutter needs at least one byte for its length, so k can't exceed the readable
            // bytes.
            if (k < 0 || k > buf.readableBytes()) throw new IllegalArgumentException("bad tree payload");
            if (k == 0) continue;

            var entries = new ArrayList<Cutter>(k);
            for (int j = 0; j < k; j++) {
                int len = buf.readVarInt();
                if (len < 0 || len > 64) throw new IllegalArgumentException("bad tree payload");
                var pl = new float[len];
                for (int t = 0; t < len; t++) pl[t] = buf.readFloat();
                // Only planes are sent, so the first constructor argument is fixed at 0L on read.
                entries.add(new Cutter(0L, pl));
            }
            c[i] = entries;
        }
        return new Body(p, s, c);
    }
}
