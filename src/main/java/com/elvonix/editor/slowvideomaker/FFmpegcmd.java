/*
 * Loads the KGPinkSlow native library and runs ffmpeg-style argument arrays.
 */
package com.elvonix.editor.slowvideomaker;

public class FFmpegcmd {
	static {
		System.loadLibrary("KGPinkSlow");
	}

	public static native int KGPinkSlow(String... args);
}
