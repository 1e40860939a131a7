// Stand-in for Fabric API.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

public class Event<T> {
	private final List<T> listeners = new ArrayList<>();
	private final T invoker;

	public Event(Function<List<T>, T> invoker) {
		this.invoker = invoker.apply(listeners);
	}

	public static <A> Event<Consumer<A>> consumers() {
		return new Event<>(all -> arg -> all.forEach(listener -> listener.accept(arg)));
	}

	/**
	 * Has no phase overload, unlike Fabric's Event, which also offers register with a phase
	 * identifier.
	 */
	public void register(T listener) {
		listeners.add(listener);
	}

	public T invoker() {
		return invoker;
	}
}
