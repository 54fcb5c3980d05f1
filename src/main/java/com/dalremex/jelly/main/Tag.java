/*
 * An empty interface that declares no members.
 */
package com.dalremex.jelly.main;

public interface Tag {
}
