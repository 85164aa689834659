// Stand-in for the game's ModelManager: bakes a cube model for every block state, then lets model loading plugins modify them.
package net.minecraft.client.resources.model;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelModifier;
import net.fabricmc.fabric.api.client.renderer.v1.mesh.QuadEmitter;
import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.model.geom.builders.UVPair;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.block.BlockStateModelSet;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.chunk.ChunkSectionLayer;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import org.joml.Vector3f;
import org.joml.Vector3fc;
import org.jspecify.annotations.Nullable;

/**
 * Unlike the game's manager, which loads block models from resource packs and bakes their
 * elements, this stub gives every state a unit cube, reads only the first matching variant of a
 * blockstates file, ignores multipart files and variant rotations, and its missing model has no
 * quads.
 */
public class ModelManager {
    private static final Identifier CUBE_COLUMN = Identifier.withDefaultNamespace("block/cube_column");

    private final TextureAtlas atlas = new TextureAtlas();
    private final BlockColors colors = new BlockColors();
    private @Nullable BlockStateModelSet models;

    /** The baked models, baked now if not yet. */
    public BlockStateModelSet getBlockStateModelSet() {
        if (models == null) bake();
        return models;
    }

    /** Bakes every block state's model, then lets the model loading plugins modify them. */
    public void bake() {
        Map<BlockState, BlockStateModel> baked = new IdentityHashMap<>();
        for (Block block : BuiltInRegistries.BLOCK) {
            Identifier id = BuiltInRegistries.BLOCK.getKey(block);
            var variants = variants(id);
            for (BlockState state : block.getStateDefinition().getPossibleStates()) baked.put(state, cube(id, state, variants));
        }
        List<ModelModifier.AfterBakeBlock> modifiers = new ArrayList<>();
        ModelLoadingPlugin.Context context = () -> (phase, modifier) -> {
            if (!phase.equals(ModelModifier.WRAP_PHASE)) throw new IllegalArgumentException("Unknown model modifier phase " + phase);
            modifiers.add(modifier);
        };
        ModelLoadingPlugin.REGISTERED.forEach(plugin -> plugin.initialize(context));
        for (var e : baked.entrySet()) {
            BlockState state = e.getKey();
            for (var modifier : modifiers) e.setValue(modifier.modifyModelAfterBake(e.getValue(), () -> state));
        }
        var missing = atlas.getSprite(Identifier.withDefaultNamespace("missingno"));
        models = new BlockStateModelSet(baked, new Cube(List.of(), material(missing)));
    }

    /** A unit cube textured "block/<name>", pillars with "block/<name>_top" on the ends; cube_column models name their own. */
    private BlockStateModel cube(Identifier id, BlockState state, Map<String, JsonObject> variants) {
        Identifier side = id.withPath("block/" + id.getPath()), end = id.withPath("block/" + id.getPath() + "_top");
        boolean column = state.hasProperty(BlockStateProperties.AXIS);
        var props = state.propertyNames();
        for (var e : variants.entrySet()) {
            if (!matches(e.getKey(), props)) continue;
            JsonObject model = e.getValue(), textures = model.getAsJsonObject("textures");
            // Only a model whose direct parent is cube_column is read here, while the game follows
            // parent chains and bakes the model's own elements.
            if (model.has("parent") && Identifier.parse(model.get("parent").getAsString()).equals(CUBE_COLUMN)
                && textures != null && textures.has("end") && textures.has("side")) {
                end = Identifier.parse(textures.get("end").getAsString());
                side = Identifier.parse(textures.get("side").getAsString());
                column = true;
            }
            break;
        }
        var axis = state.hasProperty(BlockStateProperties.AXIS) ? state.getValue(BlockStateProperties.AXIS) : Direction.Axis.Y;
        TextureAtlasSprite sideSprite = atlas.getSprite(side), endSprite = column ? atlas.getSprite(end) : sideSprite;
        // Layers come from the block class and id here: any id containing glass is translucent,
        // while the game draws plain glass in the cutout layer.
        var layer = state.getBlock() instanceof LeavesBlock ? ChunkSectionLayer.CUTOUT
            : id.getPath().contains("glass") ? ChunkSectionLayer.TRANSLUCENT : ChunkSectionLayer.SOLID;
        // Every face gets tint index 0 when the state has any tint source, while in the game each
        // face takes its tint index from the model file.
        int tint = colors.getTintSource(state, 0) != null ? 0 : -1;
        List<BakedQuad> quads = new ArrayList<>();
        if (!state.isAir() && state.getRenderShape() != RenderShape.INVISIBLE)
            for (Direction d : Direction.values()) quads.add(face(d, d.getAxis() == axis ? endSprite : sideSprite, layer, tint));
        return new Cube(quads, material(sideSprite));
    }

    private static Material.Baked material(TextureAtlasSprite sprite) {
        return new Material.Baked(new Material(TextureAtlas.LOCATION_BLOCKS, sprite.name()), sprite);
    }

    /**
     * A face of the unit cube, corners counter-clockwise seen from outside: 0 at the texture's bottom left, 1 along u,
     * 3 along v. The texture's up is north on the top face, south on the bottom, +y on the sides.
     */
    private static BakedQuad face(Direction d, TextureAtlasSprite sprite, ChunkSectionLayer layer, int tint) {
        var n = new Vector3f(d.getStepX(), d.getStepY(), d.getStepZ());
        var up = d.getAxis() == Direction.Axis.Y ? new Vector3f(0, 0, -d.getStepY()) : new Vector3f(0, 1, 0);
        var right = new Vector3f(n).negate().cross(up);
        var c0 = new Vector3f(0.5f).fma(0.5f, n).fma(-0.5f, right).fma(-0.5f, up);
        Vector3fc[] corners = {c0, new Vector3f(c0).add(right), new Vector3f(c0).add(right).add(up), new Vector3f(c0).add(up)};
        long[] uvs = new long[4];
        for (int i = 0; i < 4; i++) uvs[i] = UVPair.pack(sprite.getU(i == 1 || i == 2 ? 1 : 0), sprite.getV(i < 2 ? 1 : 0));
        return new BakedQuad(corners, uvs, d, tint, sprite, new BakedQuad.MaterialInfo(layer, 0));
    }

    /** Whether a variant key such as "" or "axis=y,persistent=false" holds for the state. */
    private static boolean matches(String key, Map<String, String> props) {
        for (String kv : key.split(",")) {
            int eq = kv.indexOf('=');
            if (!kv.isEmpty() && (eq < 0 || !kv.substring(eq + 1).equals(props.get(kv.substring(0, eq))))) return false;
        }
        return true;
    }

    /** The model JSON of each variant in the block's blockstates file, if any. */
    private static Map<String, JsonObject> variants(Identifier id) {
        var out = new LinkedHashMap<String, JsonObject>();
        JsonObject file = json("assets/" + id.getNamespace() + "/blockstates/" + id.getPath() + ".json");
        if (file == null || !file.has("variants")) return out;
        for (var e : file.getAsJsonObject("variants").entrySet()) {
            // A weighted list gives its first entry here, where the game picks among the entries
            // by weight.
            JsonElement v = e.getValue().isJsonArray() ? e.getValue().getAsJsonArray().get(0) : e.getValue();
            var model = Identifier.parse(v.getAsJsonObject().get("model").getAsString());
            JsonObject json = json("assets/" + model.getNamespace() + "/models/" + model.getPath() + ".json");
            if (json != null) out.put(e.getKey(), json);
        }
        return out;
    }

    private static @Nullable JsonObject json(String path) {
        try (InputStream in = ModelManager.class.getClassLoader().getResourceAsStream(path)) {
            return in == null ? null : new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            System.err.println("Cannot read " + path + ": " + e);
            return null;
        }
    }

    /** A baked cube: its face quads, each culled by its own face. */
    private record Cube(List<BakedQuad> quads, Material.Baked particleMaterial) implements BlockStateModel {
        @Override
        public void emitQuads(QuadEmitter emitter, BlockAndTintGetter level, BlockPos pos, BlockState state, RandomSource random,
                              Predicate<@Nullable Direction> cullTest) {
            for (BakedQuad q : quads)
                if (!cullTest.test(q.direction())) emitter.fromBakedQuad(q).cullFace(q.direction()).emit();
        }
    }
}
