// Stand-in for Minecraft 1.20.1: the client's options, here its key mappings.
package net.minecraft.client;

public class Options {
    public final KeyMapping f_92096_ = new KeyMapping("key.attack", -100, "key.categories.gameplay");
    public KeyMapping[] f_92059_ = { f_92096_ };
}
