/*
 * Holds a cut log's data: the log it replaced, its Cutter geometries and notches, and the voxel
 * mask derived from the cuts. Every change goes through set or loadAdditional, and both call
 * derive to rebuild the mask and voxel count and to drop the cached shape and render data. Those
 * caches are rebuilt lazily on the next call to shape() or getRenderData(). The three stored
 * fields are saved to disk and sent to clients in the same form, and a client re-renders as soon
 * as it loads them.
 */
package bribelor;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.blockgetter.v2.RenderDataBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.shapes.BitSetDiscreteVoxelShape;
import net.minecraft.world.phys.shapes.CubeVoxelShape;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

public class CutLogBlockEntity extends BlockEntity implements RenderDataBlockEntity {
    private static final Codec<List<Cutter>> CUTS_CODEC = Cutter.CODEC.listOf();

    private BlockState original = Blocks.OAK_LOG.defaultBlockState();
    private List<Cutter> cuts = List.of();
    private List<Notch> notches = List.of();
    /**
     * A fresh entity starts as an uncut full log, with all 4096 (16^3) voxels standing.
     */
    private long[] bits = Mask.full();
    private int count = Mask.VOXELS;

    /**
     * Both caches are cleared by derive; null means rebuild on next use.
     */
    private @Nullable VoxelShape shape;
    private @Nullable CutData renderData;

    public CutLogBlockEntity(BlockPos pos, BlockState state) {
        super(BribelorMod.CUT_LOG_BE, pos, state);
    }

    public BlockState original() {
        return original;
    }

    public List<Cutter> cuts() {
        return cuts;
    }

    public List<Notch> notches() {
        return notches;
    }

    public long[] bits() {
        // The array itself is returned, so callers must not modify it.
        return bits;
    }

    public float fraction() {
        // For example, 1024 standing voxels give 0.25.
        return count / (float) Mask.VOXELS;
    }

    public void set(BlockState state, List<Cutter> cuts, List<Notch> notches) {
        original = state;
        // The lists are copied, so later changes to the caller's lists don't reach the entity.
        this.cuts = List.copyOf(cuts);
        this.notches = List.copyOf(notches);
        derive();
        // setChanged marks the data for saving, and sendBlockUpdated then pushes the update packet
        // to clients.
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    private void derive() {
        bits = Cutter.voxels(cuts);
        count = Mask.count(bits);
        shape = null;
        renderData = null;
    }

    /**
     * The shape of the standing voxels, built lazily and cached until the cuts change.
     */
    public VoxelShape shape() {
        // The field is read once into a local, so a derive() clearing it meanwhile can't make this
        // return null.
        var result = shape;
        if (result == null) {
            shape = result = build(bits);
        }
        return result;
    }

    /**
     * Every standing voxel becomes a filled cell of a 16x16x16 shape.
     */
    static VoxelShape build(long[] bits) {
        // Whole and empty masks skip the voxel loop and reuse the shared shapes.
        if (Mask.isFull(bits)) {
            return Shapes.block();
        }
        if (Mask.isEmpty(bits)) {
            return Shapes.empty();
        }
        var result = new BitSetDiscreteVoxelShape(16, 16, 16);
        for (var y = 0; y < 16; y++) {
            for (var z = 0; z < 16; z++) {
                // Each set bit of the row is an x index, and row &= row - 1 clears the lowest one;
                // e.g. row 0b1010 fills x = 1, then x = 3.
                for (var row = Mask.row(bits, y, z); row != 0; row &= row - 1) {
                    result.fill(Integer.numberOfTrailingZeros(row), y, z);
                }
            }
        }
        return new CubeVoxelShape(result);
    }

    @Override
    public @Nullable Object getRenderData() {
        var result = renderData;
        if (result == null) {
            // Render data carries only the original state and the cuts; notches are not part of
            // it.
            renderData = result = new CutData(original, cuts);
        }
        return result;
    }

    @Override
    public @Nullable Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet is filled from getUpdateTag, so clients receive the same fields that are
        // saved.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // saveCustomOnly writes the fields from saveAdditional without the position or type id.
        return saveCustomOnly(registries);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.store("State", BlockState.CODEC, original);
        output.store("Cuts", CUTS_CODEC, cuts);
        output.store("Notches", Notch.CODEC.listOf(), notches);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Missing data reads as an uncut oak log.
        original = input.read("State", BlockState.CODEC).orElse(Blocks.OAK_LOG.defaultBlockState());
        var loaded = new ArrayList<>(input.read("Cuts", CUTS_CODEC).orElse(List.of()));
        loaded.removeIf(cut -> cut.planes().length < 4); // cuts without a single plane
        cuts = List.copyOf(loaded);
        notches = List.copyOf(input.read("Notches", Notch.CODEC.listOf()).orElse(List.of()));
        derive();

        // Runs only on the client, since only the client has anything to re-render.
        if (level != null && level.isClientSide()) {
            // re-render right away with the new data
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_IMMEDIATE);
        }
    }
}
