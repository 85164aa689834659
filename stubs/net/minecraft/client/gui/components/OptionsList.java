// Stand-in for the game's OptionsList: rows of option buttons on an options sub-screen.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.OptionInstance;
import net.minecraft.client.Options;
import net.minecraft.network.chat.Component;

public class OptionsList {
    private final Options options;
    private final int left;
    private final Consumer<AbstractWidget> sink;
    private int y = 32;

    /** Rows are centred in a screen of the given width; each widget goes to the sink. */
    public OptionsList(Options options, int width, Consumer<AbstractWidget> sink) {
        this.options = options;
        this.left = width / 2 - 155;
        this.sink = sink;
    }

    public void addHeader(Component text) {
        sink.accept(new AbstractWidget(left, y, 310, 20, text) {});
        y += 25;
    }

    public void addBig(OptionInstance<?> option) {
        sink.accept(option.createButton(options, left, y, 310));
        y += 25;
    }

    public void addSmall(OptionInstance<?>... row) {
        for (int i = 0; i < row.length; i++) {
            sink.accept(row[i].createButton(options, left + i % 2 * 160, y, 150));
            if (i % 2 == 1 || i == row.length - 1) y += 25;
        }
    }
}
