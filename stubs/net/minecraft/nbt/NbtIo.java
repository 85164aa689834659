// Stand-in for the game's NbtIo: reads and writes a compound as a gzip file.
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

// Binary form (big endian): root = type byte 10, name, payload. Strings are an int byte count then UTF-8.
// Compounds are entries (type, name, payload) ended by a 0 byte; lists are a count then (type, payload) each;
// arrays are a count then the elements.
public final class NbtIo {
    private static final int MAX_DEPTH = 512;

    private NbtIo() {
    }

    public static void writeCompressed(CompoundTag tag, Path path) throws IOException {
        try (var out = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(Files.newOutputStream(path))))) {
            out.writeByte(Tag.TAG_COMPOUND);
            writeString(out, "");
            writePayload(out, tag);
        }
    }

    /**
     * The game's readCompressed also takes an accounter that caps the total bytes read; here only
     * nesting depth and each length are checked.
     */
    public static CompoundTag readCompressed(Path path) throws IOException {
        try (var in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(Files.newInputStream(path))))) {
            if (in.readByte() != Tag.TAG_COMPOUND) throw new IOException("Root tag must be a compound");
            readString(in);
            return (CompoundTag) readPayload(in, Tag.TAG_COMPOUND, 0);
        }
    }

    /**
     * The game writes strings with DataOutput.writeUTF, as modified UTF-8 after an unsigned short
     * length; this int-length form makes files the game cannot read, and the other way round.
     */
    private static void writeString(DataOutputStream out, String s) throws IOException {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    private static void writePayload(DataOutputStream out, Tag tag) throws IOException {
        switch (tag) {
            case ByteTag t -> out.writeByte(t.value());
            case ShortTag t -> out.writeShort(t.value());
            case IntTag t -> out.writeInt(t.value());
            case LongTag t -> out.writeLong(t.value());
            case FloatTag t -> out.writeFloat(t.value());
            case DoubleTag t -> out.writeDouble(t.value());
            case StringTag t -> writeString(out, t.value());
            case ByteArrayTag t -> {
                out.writeInt(t.getAsByteArray().length);
                out.write(t.getAsByteArray());
            }
            case IntArrayTag t -> {
                out.writeInt(t.getAsIntArray().length);
                for (int v : t.getAsIntArray()) out.writeInt(v);
            }
            case LongArrayTag t -> {
                out.writeInt(t.getAsLongArray().length);
                for (long v : t.getAsLongArray()) out.writeLong(v);
            }
            // The game writes one element type byte before a list's count; here each element
            // carries its own type byte.
            case ListTag t -> {
                out.writeInt(t.size());
                for (Tag e : t) {
                    out.writeByte(e.getId());
                    writePayload(out, e);
                }
            }
            case CompoundTag t -> {
                for (String key : t.keySet()) {
                    Tag e = t.get(key);
                    out.writeByte(e.getId());
                    writeString(out, key);
                    writePayload(out, e);
                }
                out.writeByte(Tag.TAG_END);
            }
            default -> throw new IOException("Cannot write tag " + tag.getClass().getSimpleName());
        }
    }

    private static String readString(DataInputStream in) throws IOException {
        return new String(readBytes(in, in.readInt(), 1), StandardCharsets.UTF_8);
    }

    // Reads count elements of the given size; the buffer grows as data arrives, so a bogus count cannot
    // allocate more than the stream holds.
    private static byte[] readBytes(InputStream in, int count, int size) throws IOException {
        if (count < 0 || count > Integer.MAX_VALUE / size) throw new IOException("Bad length " + count);
        byte[] bytes = in.readNBytes(count * size);
        if (bytes.length != count * size) throw new EOFException("Data ends early");
        return bytes;
    }

    private static Tag readPayload(DataInputStream in, byte type, int depth) throws IOException {
        if (depth > MAX_DEPTH) throw new IOException("Tags nested too deep");
        return switch (type) {
            case Tag.TAG_BYTE -> ByteTag.valueOf(in.readByte());
            case Tag.TAG_SHORT -> ShortTag.valueOf(in.readShort());
            case Tag.TAG_INT -> IntTag.valueOf(in.readInt());
            case Tag.TAG_LONG -> LongTag.valueOf(in.readLong());
            case Tag.TAG_FLOAT -> FloatTag.valueOf(in.readFloat());
            case Tag.TAG_DOUBLE -> DoubleTag.valueOf(in.readDouble());
            case Tag.TAG_STRING -> StringTag.valueOf(readString(in));
            case Tag.TAG_BYTE_ARRAY -> new ByteArrayTag(readBytes(in, in.readInt(), 1));
            case Tag.TAG_INT_ARRAY -> {
                var buf = ByteBuffer.wrap(readBytes(in, in.readInt(), 4)).asIntBuffer();
                int[] values = new int[buf.remaining()];
                buf.get(values);
                yield new IntArrayTag(values);
            }
            case Tag.TAG_LONG_ARRAY -> {
                var buf = ByteBuffer.wrap(readBytes(in, in.readInt(), 8)).asLongBuffer();
                long[] values = new long[buf.remaining()];
                buf.get(values);
                yield new LongArrayTag(values);
            }
            case Tag.TAG_LIST -> {
                int count = in.readInt();
                if (count < 0) throw new IOException("Bad list length " + count);
                var list = new ListTag();
                for (int i = 0; i < count; i++) list.add(readPayload(in, in.readByte(), depth + 1));
                yield list;
            }
            case Tag.TAG_COMPOUND -> {
                var compound = new CompoundTag();
                for (byte t = in.readByte(); t != Tag.TAG_END; t = in.readByte()) {
                    String key = readString(in);
                    compound.put(key, readPayload(in, t, depth + 1));
                }
                yield compound;
            }
            default -> throw new IOException("Unknown tag type " + type);
        };
    }
}
