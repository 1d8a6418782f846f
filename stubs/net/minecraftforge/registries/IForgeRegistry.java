// Stand-in for Forge 47: a registry of game objects by id, looked up both ways.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;

/**
 * Unlike Forge's interface, register here works at any time and returns the value; lookups use two
 * plain maps.
 */
public class IForgeRegistry<V> {
    private final Map<ResourceLocation, V> byKey = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> keys = new java.util.IdentityHashMap<>();

    public <T extends V> T register(String id, T value) {
        ResourceLocation key = new ResourceLocation(id);
        byKey.put(key, value);
        keys.put(value, key);
        return value;
    }

    public ResourceLocation getKey(V value) { return keys.get(value); }
    public V getValue(ResourceLocation key) { return byKey.get(key); }
    public Set<ResourceLocation> getKeys() { return byKey.keySet(); }
}
