// Paper stand-in (stubs/): runs the @EventHandler methods.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.event.Cancellable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public final class PluginManager {
	private record Handler(Listener listener, Method method, EventHandler settings) {
	}

	private final List<Handler> handlers = new ArrayList<>();

	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class)) {
				handlers.add(new Handler(listener, method, method.getAnnotation(EventHandler.class)));
			}
		}
		// Handlers run in priority order, MONITOR last.
		handlers.sort(Comparator.comparing(handler -> handler.settings().priority()));
	}

	/** Host: runs the handlers for this event, skipping ignoreCancelled ones once it is cancelled. */
	public void callEvent(Object event) throws ReflectiveOperationException {
		for (Handler handler : handlers) {
			if (handler.method().getParameterTypes()[0].isInstance(event)
					&& !(handler.settings().ignoreCancelled() && event instanceof Cancellable c && c.isCancelled())) {
				// A failing handler throws here, while Bukkit logs the failure and goes on.
				handler.method().invoke(handler.listener(), event);
			}
		}
	}
}
