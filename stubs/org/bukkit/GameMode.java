// Paper stand-in (stubs/).
package org.bukkit;

public enum GameMode {
	SURVIVAL, SPECTATOR
}
