package com.talvoria.anvilplanner;

import net.minecraft.StandInGame;

/** The stand-in game with the mod loaded, driven by script lines. */
final class Play {
    /** A sword with mending, books of sharpness and unbreaking, and the enchantments a sword takes. */
    static final String[] WORLD = {
        "enchantment sharpness Sharpness 5 1 diamond_sword smite",
        "enchantment smite Smite 5 2 diamond_sword",
        "enchantment unbreaking Unbreaking 3 2 diamond_sword",
        "enchantment mending Mending 1 4 diamond_sword",
        "enchantment looting Looting 3 4 diamond_sword",
        "enchantment knockback Knockback 2 2 diamond_sword",
        "give 0 diamond_sword \"Diamond Sword\" 1561 0 mending=1",
        "give 1 enchanted_book \"Enchanted Book\" 0 0 sharpness=5",
        "give 2 enchanted_book \"Enchanted Book\" 0 0 unbreaking=3",
        "level 30",
    };

    final StandInGame game;

    Play(String... world) throws Exception {
        game = new StandInGame();
        run(world);
    }

    /** Runs the lines, and answers what they printed. */
    String run(String... lines) throws Exception {
        StringBuilder out = new StringBuilder();
        for (String line : lines) {
            out.append(game.run(line));
        }
        return out.toString();
    }

    /** Where the frame drew the text: x and y. */
    static int[] at(String frame, String text) {
        for (String line : frame.split("\n")) {
            String[] f = line.split(" ", 5);
            if (f.length == 5 && f[4].equals(text)) {
                return new int[] {Integer.parseInt(f[1]), Integer.parseInt(f[2])};
            }
        }
        throw new AssertionError("no " + text + " in\n" + frame);
    }
}
