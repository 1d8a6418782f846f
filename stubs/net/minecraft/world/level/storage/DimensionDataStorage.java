// Stand-in for Minecraft 1.20.1: a level's saved data, loaded from and saved to the world's save.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, CompoundTag> save;
    private final Map<String, SavedData> loaded = new HashMap<>();

    /** The save holds each data file's tag by its id. */
    public DimensionDataStorage(Map<String, CompoundTag> save) { this.save = save; }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> reader, Supplier<T> factory, String id) {
        return (T) loaded.computeIfAbsent(id,
                k -> save.containsKey(k) ? reader.apply(save.get(k).m_6426_()) : factory.get());
    }

    /** Writes every dirty data through its own save method. */
    public void m_78151_() {
        loaded.forEach((id, data) -> {
            if (!data.m_77764_()) return;
            save.put(id, data.m_7176_(new CompoundTag()));
            data.m_77760_(false);
        });
    }
}
