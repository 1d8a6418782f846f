// The host's part of the example: what Forge's loader does for the mod, on the stand-in game of
// stubs/. It creates the client, constructs each @Mod class, registers each
// @Mod.EventBusSubscriber class on its bus, posts RegisterKeyMappingsEvent, starts a server with
// an overworld and logs a player in.
package host;

import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import com.brivivex.heartbound_skills.ClientSkillData;
import com.brivivex.heartbound_skills.HeartboundSkillsClient;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.forgespi.language.IModInfo;

public class ForgeHost {
    private static boolean modsLoaded;

    public final Minecraft client = new Minecraft();
    public final MinecraftServer server;

    private ForgeHost(String worldName) {
        if (!modsLoaded) loadMods();
        modsLoaded = true;
        // Posted on every start, not only the first, and only after loadMods has registered the
        // mod-bus subscribers. This way each new client hands its own f_91066_ to the handlers.
        FMLJavaModLoadingContext.get().getModEventBus().post(new RegisterKeyMappingsEvent(client.f_91066_));
        server = new MinecraftServer(worldName);
    }

    /** A new client and a new server on the named world; the mods are loaded once per game. */
    public static ForgeHost start(String worldName) { return new ForgeHost(worldName); }

    /** The local client's player joins the server. */
    public ServerPlayer login(String name) {
        // The client's f_91074_ and f_91073_ are set before placeNewPlayer. Anything that runs
        // during the join therefore already finds this player and its level on the client side.
        ServerPlayer player = new ServerPlayer(server.m_129783_(), name);
        client.f_91074_ = player;
        client.f_91073_ = player.m_9236_();
        server.m_6846_().placeNewPlayer(player);
        return player;
    }

    /** Scans the mod's classes, leaving out what the mod's jar leaves out, as Forge scans a mod file. */
    private static void loadMods() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        // try-with-resources closes the directory stream that Files.walk keeps open, also when a
        // class fails to load.
        try (Stream<Path> files = Files.walk(classesRoot())) {
            Path root = classesRoot();
            // Turns each path into a relative name with forward slashes and keeps only class files
            // outside net/, com/mojang/ and host/. It then cuts the 6 characters of ".class" and
            // swaps slashes for dots, so "com/brivivex/heartbound_skills/Skill.class" becomes
            // "com.brivivex.heartbound_skills.Skill". Nested classes keep their "$". Sorting makes
            // the load order the same on every run.
            List<String> names = files.map(p -> root.relativize(p).toString().replace('\\', '/'))
                    .filter(n -> n.endsWith(".class") && !n.matches("(net|com/mojang|host)/.*"))
                    .map(n -> n.substring(0, n.length() - 6).replace('/', '.')).sorted().toList();
            for (String name : names) {
                // Class.forName also initializes the class, so static initializers run here, in
                // the sorted order.
                Class<?> c = Class.forName(name);
                Mod mod = c.getAnnotation(Mod.class);
                if (mod != null) {
                    // The container, with the annotation's id and the mods.toml display name, is
                    // added to ModList before the constructor runs. Code in the constructor that
                    // looks itself up in ModList can then find it.
                    ModList.get().add(new ModContainer(new IModInfo(mod.value(), displayName())));
                    // Needs a public no-argument constructor. Without one, getConstructor throws
                    // and the whole load fails at the catch below.
                    c.getConstructor().newInstance();
                }
                Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
                // Only subscribers whose Dist list includes CLIENT are registered; a class marked
                // for the server side only is skipped. Bus MOD goes to the mod bus and any other
                // bus to MinecraftForge.EVENT_BUS.
                if (sub != null && List.of(sub.value()).contains(Dist.CLIENT))
                    (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
            }
        } catch (Exception e) {
            // Any failure is rethrown unchecked with the cause kept: a missing class, a throwing
            // constructor, or a missing mods.toml, which makes getResourceAsStream return null and
            // then throws on readAllBytes.
            throw new IllegalStateException("Loading the mod failed", e);
        }
    }

    private static Path classesRoot() throws URISyntaxException {
        // The location that ForgeHost's own classes were loaded from. Files.walk in loadMods scans
        // this directory for the mod's classes.
        return Path.of(ForgeHost.class.getProtectionDomain().getCodeSource().getLocation().toURI());
    }

    private static String displayName() throws Exception {
        // Decodes the bytes with the platform's default charset and takes the first
        // displayName="…" entry, so displayName="Example" yields Example. A file without one gives
        // the empty string.
        String toml = new String(ForgeHost.class.getResourceAsStream("/META-INF/mods.toml").readAllBytes());
        Matcher m = Pattern.compile("displayName=\"([^\"]*)\"").matcher(toml);
        return m.find() ? m.group(1) : "";
    }

    public static void main(String[] args) {
        ForgeHost host = start("example");
        ServerPlayer player = host.login("Steve");

        // The key is held down only around this one post, so the InputEvent.Key handlers see it
        // held during exactly this event.
        HeartboundSkillsClient.OPEN_SKILLS_KEY.setDown(true);
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(75, 37, 1, 0));
        HeartboundSkillsClient.OPEN_SKILLS_KEY.setDown(false);
        GuiGraphics graphics = new GuiGraphics();
        // Renders the client's f_91080_ into graphics. The lines it draws are collected in
        // graphics.drawn and printed below.
        host.client.f_91080_.m_88315_(graphics, 0, 0, 0f);

        System.out.println("Chat: " + player.chat);
        System.out.println("Health: " + player.m_21223_() + " / " + player.m_21233_());
        System.out.println("Synced skills: world level " + ClientSkillData.worldLevel + ", points "
                + ClientSkillData.unspent + ", XP " + ClientSkillData.xp + " / " + ClientSkillData.next);
        System.out.println("Screen: " + host.client.f_91080_.getClass().getSimpleName());
        graphics.drawn.forEach(line -> System.out.println("  " + line));
        // Stopping the server ends the walk-through, as the tests do after each world.
        host.server.stop();
    }
}
