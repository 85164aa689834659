// Stand-in for Fabric API's ScreenEvents: after a screen is initialised, and before each tick of one screen.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public final class ScreenEvents {
    public static final Event<AfterInit> AFTER_INIT = Event.create(AfterInit.class, hs -> (c, s, w, h) -> {
        for (var x : hs) x.afterInit(c, s, w, h);
    });
    private static final Map<Screen, Event<BeforeTick>> BEFORE_TICK = new WeakHashMap<>();

    private ScreenEvents() {
    }

    /** Callbacks for this one screen, until it is initialised again. */
    public static Event<BeforeTick> beforeTick(Screen screen) {
        return BEFORE_TICK.computeIfAbsent(screen, s -> Event.create(BeforeTick.class, hs -> x -> {
            for (var h : hs) h.beforeTick(x);
        }));
    }

    /** Called by the stand-in's Screen when it is initialised again. */
    public static void clear(Screen screen) {
        BEFORE_TICK.remove(screen);
    }

    public interface AfterInit {
        void afterInit(Minecraft client, Screen screen, int scaledWidth, int scaledHeight);
    }

    public interface BeforeTick {
        void beforeTick(Screen screen);
    }
}
