// Stand-in for Fabric API's PlayerLookup: finds the players near a point or watching an entity.
package net.fabricmc.fabric.api.networking.v1;

import java.util.ArrayList;
import java.util.Collection;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public final class PlayerLookup {
    private PlayerLookup() {
    }

    public static Collection<ServerPlayer> around(ServerLevel level, Vec3 pos, double radius) {
        var out = new ArrayList<ServerPlayer>();
        for (var p : level.players()) if (p.position().distanceToSqr(pos) <= radius * radius) out.add(p);
        return out;
    }

    public static Collection<ServerPlayer> tracking(Entity entity) {
        // A client-side entity gives an empty list here, where Fabric API throws
        // IllegalArgumentException.
        return entity.level() instanceof ServerLevel level ? level.trackers(entity) : java.util.List.of();
    }
}
