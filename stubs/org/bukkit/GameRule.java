// Paper stand-in (stubs/): a named rule and its default value.
package org.bukkit;

public record GameRule<T>(String name, T defaultValue) {
}
