// Stand-in for the game's SoundManager: plays sounds on the client, which here means printing their subtitles.
package net.minecraft.client.sounds;

public class SoundManager {
}
