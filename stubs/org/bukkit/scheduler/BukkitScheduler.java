// Paper stand-in (stubs/): runs tasks as the host ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public final class BukkitScheduler {
	private record Task(Plugin plugin, Runnable action, long due, long period) {
	}

	private final List<Task> tasks = new ArrayList<>();
	private long tick;

	public void runTask(Plugin plugin, Runnable task) {
		runTaskTimer(plugin, task, 1, 0);
	}

	/** Runs the task after {@code delay} ticks, then every {@code period} ticks if that is above 0. */
	public void runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
		// Bukkit throws IllegalPluginAccessException here, not IllegalStateException.
		if (!plugin.isEnabled()) {
			throw new IllegalStateException(plugin.getName() + " is disabled");
		}
		tasks.add(new Task(plugin, task, tick + Math.max(1, delay), period));
	}

	/** Host: one tick passes; a disabled plug-in's tasks are dropped, and the due ones run. */
	public void tick() {
		tick++;
		tasks.removeIf(task -> !task.plugin().isEnabled());
		for (Task task : List.copyOf(tasks)) {
			if (task.due() == tick) {
				tasks.remove(task);
				task.action().run();
				if (task.period() > 0) {
					runTaskTimer(task.plugin(), task.action(), task.period(), task.period());
				}
			}
		}
	}
}
