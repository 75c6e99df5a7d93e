/*
 * Holds the image activity passed in and declares no behavior of its own.
 */
package com.brarolia.nuri;

public final class WebImageHolder {
	
	final WebImageACT webImageActivity;
	
	public WebImageHolder(final WebImageACT newActivity) {
		webImageActivity = newActivity;
	}
	
}
