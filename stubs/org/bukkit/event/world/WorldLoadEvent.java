// Paper stand-in (stubs/).
package org.bukkit.event.world;

import org.bukkit.World;

public record WorldLoadEvent(World world) {
	public World getWorld() {
		return world;
	}
}
