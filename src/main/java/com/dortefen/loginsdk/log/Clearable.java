/*
 * Marks a logger whose stored output can be erased; LOGGER.clearLog calls clear.
 */
package com.dortefen.loginsdk.log;

public interface Clearable {
	public void clear();

}
