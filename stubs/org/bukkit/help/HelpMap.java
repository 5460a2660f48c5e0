// Paper stand-in (stubs/): topics by name, ignoring case.
package org.bukkit.help;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class HelpMap {
	private final Map<String, HelpTopic> topics = new HashMap<>();

	public void addTopic(HelpTopic topic) {
		topics.put(topic.getName().toLowerCase(Locale.ROOT), topic);
	}

	public HelpTopic getHelpTopic(String name) {
		return topics.get(name.toLowerCase(Locale.ROOT));
	}
}
