// Paper stand-in (stubs/): a sender that keeps what it is sent, in order.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public class CommandSender {
	private final boolean op;
	private final List<Object> received = new ArrayList<>();

	/** An op, like the console, holds every permission; anyone else none. */
	public CommandSender(boolean op) {
		this.op = op;
	}

	public void sendMessage(String message) {
		received.add(message);
	}

	public boolean hasPermission(String permission) {
		// The permission name is ignored, while Bukkit checks it.
		return op;
	}

	/** Host: the messages sent so far, text or components. */
	public List<Object> received() {
		return received;
	}
}
