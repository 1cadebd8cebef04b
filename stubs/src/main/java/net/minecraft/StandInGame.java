// Stand-in for the Minecraft client with Fabric Loader, driven by a script; not the game's code.
package net.minecraft;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenKeyboardEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;

/**
 * Plays the game's part: makes the client, loads the mod from fabric.mod.json as Fabric Loader
 * does (once a process, as the game does), then runs script commands, one a line. After each
 * input command one client tick runs. Run it with a script file as argument, or a script on
 * standard input. Ids without a namespace are minecraft's; "#" starts a comment line.
 * <pre>
 * enchantment ID "Name" MAX_LEVEL ANVIL_COST ITEM,ITEM [EXCLUDED,EXCLUDED]
 * give SLOT ITEM "Name" MAX_DAMAGE PRIOR_WORK [ID=LEVEL,ID=LEVEL]   (a book's are stored)
 * level N | language CODE | noplayer
 * tick N | wait MS | key CODE | anvil | close | put SLOT ANVIL_SLOT | take | stow
 * click X Y [BUTTON] | drag X Y | release X Y | scroll X Y AMOUNT
 * frame X Y
 * </pre>
 * take puts the anvil's result on the cursor; stow puts the cursor back into the inventory.
 */
public final class StandInGame {
    private static final Pattern TOKEN = Pattern.compile("\"([^\"]*)\"|(\\S+)");
    private static boolean loaded;

    public final class_310 client = new class_310();
    private double mouseX;
    private double mouseY;

    public StandInGame() throws Exception {
        if (!loaded) {
            loaded = true;
            String json = resource("/fabric.mod.json");
            Matcher m = Pattern.compile("\"client\"\\s*:\\s*\\[\\s*\"([^\"]+)\"").matcher(json);
            if (!m.find()) {
                throw new IllegalStateException("fabric.mod.json names no client entrypoint");
            }
            ((ClientModInitializer) Class.forName(m.group(1)).getDeclaredConstructor().newInstance()).onInitializeClient();
        }
    }

    public static void main(String[] args) throws Exception {
        StandInGame game = new StandInGame();
        System.out.print(game.keys());
        BufferedReader in = args.length > 0 ? Files.newBufferedReader(Path.of(args[0]))
                : new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!line.isBlank() && !line.strip().startsWith("#")) {
                System.out.println("> " + line.strip());
                System.out.print(game.run(line));
            }
        }
    }

    /** The registered key bindings, each with its code and its name from its mod's en_us lang file. */
    public String keys() throws IOException {
        StringBuilder out = new StringBuilder();
        for (class_304 key : KeyBindingHelper.REGISTERED) {
            String ns = key.name.split("\\.")[1];
            Matcher m = Pattern.compile("\"" + Pattern.quote(key.name) + "\"\\s*:\\s*\"([^\"]*)\"")
                    .matcher(resource("/assets/" + ns + "/lang/en_us.json"));
            out.append("key ").append(key.code).append(' ').append(m.find() ? m.group(1) : key.name).append('\n');
        }
        return out.toString();
    }

    private static String resource(String path) throws IOException {
        try (InputStream in = StandInGame.class.getResourceAsStream(path)) {
            return in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Runs one command and answers what it prints. */
    public String run(String line) throws Exception {
        List<String> a = new ArrayList<>();
        Matcher m = TOKEN.matcher(line);
        while (m.find()) {
            a.add(m.group(1) != null ? m.group(1) : m.group(2));
        }
        class_746 player = client.field_1724;
        class_437 screen = client.field_1755;
        switch (a.get(0)) {
            // the world
            case "enchantment" -> enchantments().register(class_2960.parse(a.get(1)), new class_1887(
                    class_2561.method_43470(a.get(2)), num(a, 3), num(a, 4), ids(a, 5), ids(a, 6)));
            case "give" -> {
                class_1799 stack = new class_1799(new class_1792(class_2960.parse(a.get(2))));
                stack.name = a.get(3);
                stack.maxDamage = num(a, 4);
                stack.set(class_9334.field_49639, num(a, 5));
                Map<class_6880<class_1887>, Integer> levels = new LinkedHashMap<>();
                for (String pair : a.size() > 6 ? a.get(6).split(",") : new String[0]) {
                    String[] idLevel = pair.split("=");
                    levels.put(enchantment(class_2960.parse(idLevel[0])), Integer.parseInt(idLevel[1]));
                }
                boolean book = stack.method_31574(class_1802.field_8598);
                stack.set(book ? class_9334.field_49643 : class_9334.field_49633, new class_9304(levels));
                player.method_31548().stacks[num(a, 1)] = stack;
            }
            case "level" -> player.field_7520 = num(a, 1);
            case "language" -> client.method_1526().code = a.get(1);
            case "noplayer" -> client.field_1724 = null;
            case "frame" -> {
                return frame(num(a, 1), num(a, 2));
            }
            case "tick" -> {
                for (int i = 0; i < num(a, 1); i++) {
                    tick();
                }
            }
            default -> {
                input(a, player, screen);
                tick();
            }
        }
        return "";
    }

    /** An input command, which the caller follows with a tick. */
    private void input(List<String> a, class_746 player, class_437 screen) throws InterruptedException {
        switch (a.get(0)) {
            case "wait" -> Thread.sleep(num(a, 1));
            case "key" -> {
                int code = num(a, 1);
                boolean taken = screen != null
                        && (!ScreenKeyboardEvents.allowKeyPress(screen).invoker().allowKeyPress(screen, code, 0, 0)
                        || screen.method_25404(code, 0, 0));
                if (!taken) {
                    KeyBindingHelper.REGISTERED.stream().filter(k -> k.code == code).forEach(class_304::press);
                }
            }
            case "anvil" -> {
                class_1706 anvil = new class_1706();
                client.method_1507(new class_471(anvil));
                player.field_7512 = anvil;
            }
            case "close" -> screen.method_25419();
            case "put" -> {
                class_1706 anvil = (class_1706) player.field_7512;
                anvil.method_7611(num(a, 2)).stack = player.method_31548().stacks[num(a, 1)];
                player.method_31548().stacks[num(a, 1)] = class_1799.field_8037;
                anvil.updateResult();
            }
            case "take" -> ((class_1706) player.field_7512).takeResult();
            case "stow" -> {
                player.method_31548().insert(player.field_7512.cursor);
                player.field_7512.cursor = class_1799.field_8037;
            }
            case "click", "drag", "release", "scroll" -> mouse(a.get(0), num(a, 1), num(a, 2), a.size() > 3 ? num(a, 3) : 0);
            default -> throw new IllegalArgumentException("unknown command: " + String.join(" ", a));
        }
    }

    private void tick() {
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
    }

    /** A mouse event goes to the open screen when its allow events all let it through. */
    private void mouse(String what, int x, int y, int extra) {
        class_437 s = client.field_1755;
        double dx = x - mouseX;
        double dy = y - mouseY;
        mouseX = x;
        mouseY = y;
        if (s == null) {
            return;
        }
        switch (what) {
            case "click" -> {
                if (ScreenMouseEvents.allowMouseClick(s).invoker().allowMouseClick(s, x, y, extra)) {
                    s.method_25402(x, y, extra);
                }
            }
            case "drag" -> {
                if (ScreenMouseEvents.allowMouseDrag(s).invoker().allowMouseDrag(s, x, y, 0, dx, dy)) {
                    s.method_25403(x, y, 0, dx, dy);
                }
            }
            case "release" -> {
                if (ScreenMouseEvents.allowMouseRelease(s).invoker().allowMouseRelease(s, x, y, 0)) {
                    s.method_25406(x, y, 0);
                }
            }
            default -> {
                if (ScreenMouseEvents.allowMouseScroll(s).invoker().allowMouseScroll(s, x, y, 0, extra)) {
                    s.method_25401(x, y, 0, extra);
                }
            }
        }
    }

    /**
     * Draws one frame with the mouse at x y: the HUD, then the open screen and its afterRender
     * events. Answers each text and item drawn, where it landed, then the sounds played since the
     * last frame. A text that a line drawn after it crosses through its middle, from its start on,
     * is "struck".
     */
    public String frame(int x, int y) {
        class_332 context = new class_332();
        for (Map.Entry<class_2960, HudElement> element : HudElementRegistry.ELEMENTS) {
            element.getValue().render(context, new class_9779());
        }
        class_437 s = client.field_1755;
        if (s != null) {
            s.method_25394(context, x, y, 0);
            ScreenEvents.afterRender(s).invoker().afterRender(s, context, x, y, 0);
        }
        StringBuilder out = new StringBuilder();
        List<class_332.Drawn> drawn = context.drawn;
        for (int i = 0; i < drawn.size(); i++) {
            class_332.Drawn d = drawn.get(i);
            if (d.kind().equals("item")) {
                out.append(String.format("item %d %d %s%n", d.x1(), d.y1(), d.what()));
            } else if (d.kind().equals("text")) {
                boolean struck = drawn.subList(i, drawn.size()).stream().anyMatch(f -> f.kind().equals("fill")
                        && f.y2() - f.y1() <= 2 && f.y1() >= d.y1() + 2 && f.y1() <= d.y1() + 6
                        && f.x1() <= d.x1() && f.x2() > d.x1());
                out.append(String.format("%s %d %d %08x %s%n", struck ? "struck" : "text", d.x1(), d.y1(), d.color(), d.what()));
            }
        }
        for (class_1113 sound : client.method_1483().played) {
            out.append("sound ").append(sound).append('\n');
        }
        client.method_1483().played.clear();
        return out.toString();
    }

    private class_2378<class_1887> enchantments() {
        return client.field_1687.method_30349().method_30530(class_7924.field_41265);
    }

    private class_6880<class_1887> enchantment(class_2960 id) {
        for (class_6880<class_1887> entry : enchantments().method_40295()) {
            if (entry.method_40230().orElseThrow().method_29177().equals(id)) {
                return entry;
            }
        }
        throw new IllegalArgumentException("no enchantment " + id);
    }

    private static int num(List<String> a, int i) {
        return Integer.parseInt(a.get(i));
    }

    private static Set<class_2960> ids(List<String> a, int i) {
        Set<class_2960> out = new HashSet<>();
        for (String id : a.size() > i ? a.get(i).split(",") : new String[0]) {
            out.add(class_2960.parse(id));
        }
        return out;
    }
}
