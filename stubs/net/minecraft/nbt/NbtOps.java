// Stand-in for the game's NbtOps: lets codecs read and write NBT tags.
package net.minecraft.nbt;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps() {
    }

    @Override
    public Tag empty() {
        return EndTag.INSTANCE;
    }

    @Override
    public Tag createByte(byte value) {
        return ByteTag.valueOf(value);
    }

    @Override
    public Tag createInt(int value) {
        return IntTag.valueOf(value);
    }

    @Override
    public Tag createLong(long value) {
        return LongTag.valueOf(value);
    }

    @Override
    public Tag createFloat(float value) {
        return FloatTag.valueOf(value);
    }

    @Override
    public Tag createDouble(double value) {
        return DoubleTag.valueOf(value);
    }

    @Override
    public Tag createString(String value) {
        return StringTag.valueOf(value);
    }

    @Override
    public Tag createList(List<Tag> elements) {
        // Always a ListTag; the game's NbtOps packs a list holding only byte, int or long tags
        // into the matching array tag.
        var list = new ListTag();
        list.addAll(elements);
        return list;
    }

    @Override
    public Tag createMap(Map<String, Tag> entries) {
        var compound = new CompoundTag();
        entries.forEach(compound::put);
        return compound;
    }

    @Override
    public DataResult<Number> getNumberValue(Tag input) {
        if (input instanceof NumericTag n) return DataResult.success(n.box());
        return DataResult.error(() -> "Not a number: " + input);
    }

    @Override
    public DataResult<String> getStringValue(Tag input) {
        if (input instanceof StringTag s) return DataResult.success(s.value());
        return DataResult.error(() -> "Not a string: " + input);
    }

    // Array tags read as lists of their elements too.
    @Override
    public DataResult<List<Tag>> getList(Tag input) {
        var out = new ArrayList<Tag>();
        switch (input) {
            case ListTag l -> out.addAll(l);
            case ByteArrayTag a -> { for (byte v : a.getAsByteArray()) out.add(ByteTag.valueOf(v)); }
            case IntArrayTag a -> { for (int v : a.getAsIntArray()) out.add(IntTag.valueOf(v)); }
            case LongArrayTag a -> { for (long v : a.getAsLongArray()) out.add(LongTag.valueOf(v)); }
            default -> { return DataResult.error(() -> "Not a list: " + input); }
        }
        return DataResult.success(out);
    }

    @Override
    public DataResult<Map<String, Tag>> getMap(Tag input) {
        if (!(input instanceof CompoundTag c)) return DataResult.error(() -> "Not a compound: " + input);
        var out = new LinkedHashMap<String, Tag>();
        for (String key : c.keySet()) out.put(key, c.get(key));
        return DataResult.success(out);
    }

    @Override
    public String toString() {
        return "NBT";
    }
}
