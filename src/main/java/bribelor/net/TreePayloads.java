/*
 * Defines the two tree packets. Shape sends a tree's id, origin block, position, two
 * fall-direction components and its Body. Event reports something happening to the tree with that
 * id, tagged by a kind byte and a strength. Each record pairs a payload Type, built from a
 * BribelorMod id, with a StreamCodec whose reader consumes the fields in the order the writer
 * produced them.
 */
package bribelor.net;

import bribelor.Body;
import bribelor.BribelorMod;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Packets of the tree physics. */
public final class TreePayloads {
    private TreePayloads() {}

    /** The whole shape of a tree: its id, origin, position, fall direction and {@link Body}. */
    public record Shape(
            int id,
            BlockPos origin,
            double px, double py, double pz,
            float fx, float fz,
            Body body
    ) implements CustomPacketPayload {
        public static final Type<Shape> TYPE = new Type<>(BribelorMod.id("tree_shape"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Shape> CODEC = StreamCodec.of(
                (buf, s) -> {
                    buf.writeVarInt(s.id);
                    buf.writeBlockPos(s.origin);
                    buf.writeDouble(s.px);
                    buf.writeDouble(s.py);
                    buf.writeDouble(s.pz);
                    buf.writeFloat(s.fx);
                    buf.writeFloat(s.fz);
                    // Body serializes itself last; Body.read must consume exactly what Body.write
                    // produced, because the reader calls it right after the fixed fields.
                    s.body.write(buf);
                },
                buf -> new Shape(
                        buf.readVarInt(), buf.readBlockPos(),
                        buf.readDouble(), buf.readDouble(), buf.readDouble(),
                        buf.readFloat(), buf.readFloat(),
                        Body.read(buf)
                )
        );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** Something that happened to a tree, of one of the kinds below, with a strength. */
    public record Event(int id, byte kind, float strength) implements CustomPacketPayload {
        /**
         * The codec does not check kind against these constants, so any byte that is written
         * arrives unchanged.
         */
        public static final byte CRACK = 0;
        public static final byte IMPACT = 1;
        public static final byte BREAK_UP = 2;

        public static final Type<Event> TYPE = new Type<>(BribelorMod.id("tree_event"));
        public static final StreamCodec<FriendlyByteBuf, Event> CODEC = StreamCodec.of(
                (buf, e) -> {
                    buf.writeVarInt(e.id);
                    // The kind takes a single byte and the strength a four-byte float, both
                    // following the VarInt id.
                    buf.writeByte(e.kind);
                    buf.writeFloat(e.strength);
                },
                buf -> new Event(buf.readVarInt(), buf.readByte(), buf.readFloat())
        );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

}
