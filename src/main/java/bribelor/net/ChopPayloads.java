/*
 * Defines four chopping packets, each a record holding its payload Type, built from a BribelorMod
 * id, and a StreamCodec that writes fields in a fixed order and reads them back in that same
 * order. Swing and Hit name a block position, and Hit adds an exact point; SwingSeen names an
 * entity id and a swing cycle; Chips carries a spawn point, two direction components, a state
 * number, a power and a flat list of floats. Any change to a writer must be mirrored in its
 * reader, or every later field is misread.
 */
package bribelor.net;

import bribelor.BribelorMod;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Packets of the chopping. */
public final class ChopPayloads {
    private ChopPayloads() {}

    /** A swing at the block at this position. */
    public record Swing(BlockPos pos) implements CustomPacketPayload {
        public static final Type<Swing> TYPE = new Type<>(BribelorMod.id("swing"));
        public static final StreamCodec<FriendlyByteBuf, Swing> CODEC =
                StreamCodec.of((buf, p) -> buf.writeBlockPos(p.pos), buf -> new Swing(buf.readBlockPos()));

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** A hit on the block at this position, with the point that was struck. */
    public record Hit(BlockPos pos, double x, double y, double z) implements CustomPacketPayload {
        public static final Type<Hit> TYPE = new Type<>(BribelorMod.id("hit"));
        /**
         * Layout is the position, then x, y and z as doubles; Java evaluates constructor arguments
         * left to right, so the reads below happen in this same order.
         */
        public static final StreamCodec<FriendlyByteBuf, Hit> CODEC = StreamCodec.of((buf, p) -> {
            buf.writeBlockPos(p.pos);
            buf.writeDouble(p.x);
            buf.writeDouble(p.y);
            buf.writeDouble(p.z);
        }, buf -> new Hit(buf.readBlockPos(), buf.readDouble(), buf.readDouble(), buf.readDouble()));

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** A swing by the entity with this id, tagged with its swing cycle. */
    public record SwingSeen(int entity, int cycle) implements CustomPacketPayload {
        public static final Type<SwingSeen> TYPE = new Type<>(BribelorMod.id("swing_seen"));
        public static final StreamCodec<FriendlyByteBuf, SwingSeen> CODEC = StreamCodec.of(
                (buf, p) -> { buf.writeVarInt(p.entity); buf.writeVarInt(p.cycle); },
                buf -> new SwingSeen(buf.readVarInt(), buf.readVarInt()));

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** A batch of chips flung from one spot; the point count read back is capped at 768 floats. */
    public record Chips(
            double x, double y, double z,
            float nx, float nz,
            int state, float power,
            float[] points
    ) implements CustomPacketPayload {
        public static final Type<Chips> TYPE = new Type<>(BribelorMod.id("chips"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Chips> CODEC = StreamCodec.of((buf, p) -> {
            buf.writeDouble(p.x);
            buf.writeDouble(p.y);
            buf.writeDouble(p.z);
            buf.writeFloat(p.nx);
            buf.writeFloat(p.nz);
            buf.writeVarInt(p.state);
            buf.writeFloat(p.power);
            // The length goes before the floats so the reader knows how many to read.
            buf.writeVarInt(p.points.length);
            for (float f : p.points) buf.writeFloat(f);
        }, buf -> {
            double x = buf.readDouble();
            double y = buf.readDouble();
            double z = buf.readDouble();
            float nx = buf.readFloat();
            float nz = buf.readFloat();
            int state = buf.readVarInt();
            float power = buf.readFloat();
            // The declared count is clamped before the array is allocated: a count of 1000 yields
            // an array of 768 floats, so a large count cannot force a large allocation.
            int n = Math.min(buf.readVarInt(), 256 * 3);
            float[] pts = new float[n];
            for (int i = 0; i < n; i++) pts[i] = buf.readFloat();
            return new Chips(x, y, z, nx, nz, state, power, pts);
        });

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }
}
