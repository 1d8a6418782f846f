// Stand-in for Minecraft 1.20.1: a world: blocks, the entities added to it, its clocks and random.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public class Level {
    public RandomSource f_46441_ = RandomSource.m_216327_();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final DamageSources damageSources = new DamageSources();
    private final RecipeManager recipes = new RecipeManager();
    private long gameTime, dayTime;

    public long m_46467_() { return gameTime; }
    public long m_46468_() { return dayTime; }
    public void setGameTime(long time) { gameTime = time; }
    public void setDayTime(long time) { dayTime = time; }

    /** One tick: both clocks move on. */
    public void tick() {
        gameTime++;
        // Day time advances every tick here; Minecraft moves it only while the daylight cycle game
        // rule is on.
        dayTime++;
    }

    public DamageSources m_269111_() { return damageSources; }
    public RecipeManager m_7465_() { return recipes; }
    public RegistryAccess m_9598_() { return new RegistryAccess(); }

    public BlockState m_8055_(BlockPos pos) { return blocks.getOrDefault(pos, Blocks.AIR.m_49966_()); }

    public void setBlock(BlockPos pos, BlockState state) {
        if (state.m_60795_()) blocks.remove(pos);
        else blocks.put(pos, state);
    }

    /** Breaks the block, dropping what it drops when asked to. */
    public boolean m_46961_(BlockPos pos, boolean drop) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) return false;
        setBlock(pos, Blocks.AIR.m_49966_());
        if (drop) for (var stack : state.m_287290_(null)) Block.m_49840_(this, pos, stack);
        return true;
    }

    /** Adds an entity unless an EntityJoinLevelEvent handler cancels it. */
    public boolean m_7967_(Entity entity) {
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        entities.add(entity);
        return true;
    }

    public List<Entity> entities() { return entities; }

    /** The entities of the class whose position lies in the box. */
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        // Tests each entity's position, whereas Minecraft tests whether its bounding box
        // intersects the box.
        return entities.stream().filter(type::isInstance).map(type::cast)
                .filter(e -> e.m_20185_() >= box.minX() && e.m_20185_() <= box.maxX() && e.m_20186_() >= box.minY()
                        && e.m_20186_() <= box.maxY() && e.m_20189_() >= box.minZ() && e.m_20189_() <= box.maxZ())
                .toList();
    }

    /** Walks the ray in small steps and stops at the first block that is not air. */
    public BlockHitResult m_45547_(ClipContext ctx) {
        Vec3 d = ctx.to().m_82546_(ctx.from());
        // Samples ten points per block of ray length and counts any non-air block as a hit,
        // ignoring the context's block and fluid modes, unlike Minecraft's shape tests.
        int steps = (int) Math.ceil(Math.sqrt(d.m_82557_(new Vec3(0, 0, 0))) * 10);
        for (int i = 0; i <= steps; i++) {
            Vec3 p = ctx.from().m_82549_(d.m_82490_(steps == 0 ? 0 : (double) i / steps));
            BlockPos pos = BlockPos.m_274561_(p.f_82479_, p.f_82480_, p.f_82481_);
            if (!m_8055_(pos).m_60795_()) return new BlockHitResult(pos, false);
        }
        return new BlockHitResult(BlockPos.m_274561_(ctx.to().f_82479_, ctx.to().f_82480_, ctx.to().f_82481_), true);
    }
}
