// Stand-in for Minecraft's ScreenHandler; not the game's code. It holds its slots and the cursor stack.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1703 {
    protected final List<class_1735> slots = new ArrayList<>();
    public class_1799 cursor = class_1799.field_8037;

    public class_1703(int slotCount) {
        for (int i = 0; i < slotCount; i++) {
            slots.add(new class_1735());
        }
    }

    public class_1735 method_7611(int index) {
        return slots.get(index);
    }

    public class_1799 method_34255() {
        return cursor;
    }
}
