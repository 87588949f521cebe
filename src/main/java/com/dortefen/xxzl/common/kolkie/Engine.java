package com.dortefen.xxzl.common.kolkie;

/**
 * The page's script bridge that plugins are registered with.
 */
public interface Engine {
}
