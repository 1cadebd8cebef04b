// Stand-in for Fabric API's Event; not Fabric's code.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();
    private final Function<List<T>, T> invokerOf;

    /** @param invokerOf makes the one listener that calls the registered ones in order */
    public Event(Function<List<T>, T> invokerOf) {
        this.invokerOf = invokerOf;
    }

    public void register(T listener) {
        listeners.add(listener);
    }

    public T invoker() {
        return invokerOf.apply(List.copyOf(listeners));
    }
}
