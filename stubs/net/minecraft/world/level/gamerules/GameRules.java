// Stand-in for the game's GameRules: named world rules with their values.
package net.minecraft.world.level.gamerules;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Defines only the blockDrops rule, whereas the game defines many rules.
 */
public final class GameRules {
    public static final GameRule<Boolean> BLOCK_DROPS = new GameRule<>("blockDrops", true);
    public static final Map<String, GameRule<Boolean>> BY_NAME = Map.of(BLOCK_DROPS.name(), BLOCK_DROPS);

    private final Map<GameRule<?>, Object> values = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T get(GameRule<T> rule) {
        return (T) values.getOrDefault(rule, rule.defaultValue());
    }

    public <T> void set(GameRule<T> rule, T value) {
        values.put(rule, value);
    }

    public record GameRule<T>(String name, T defaultValue) {
    }
}
