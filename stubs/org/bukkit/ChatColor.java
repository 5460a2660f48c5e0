// Paper stand-in (stubs/): section-sign colour codes.
package org.bukkit;

import java.util.regex.Pattern;

public enum ChatColor {
	GOLD('6'), WHITE('f');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	/** Turns {@code altChar} plus a colour or format code into the section-sign code. */
	public static String translateAlternateColorCodes(char altChar, String text) {
		// Keeps the code letter's case, while Bukkit lowercases it.
		return text.replaceAll(Pattern.quote(String.valueOf(altChar)) + "(?=[0-9A-FK-ORa-fk-or])", "\u00a7");
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
