/*
 * Neither method sends anything. Each writes the JSON's text after a fixed prefix under one log
 * tag, so a reader filters by the tag and tells the two kinds apart by the prefix.
 */
package demo;

import android.util.Log;

import org.json.JSONObject;

/**
 * Stand-in for the game engine's script bridge, which is not part of this project. A message
 * goes to the Android log under the tag JSClientMessage, where a run or a test reads it:
 * "native: " answers a pending script request, "client: " is a message nobody asked for.
 */
public class JSClientMessage {

	/**
	 * Tests filter the captured log by this tag to find answers and messages.
	 */
	public static final String TAG = "JSClientMessage";

	public static void sendMessageToNativeByObj(JSONObject json) {
		Log.i(TAG, "native: " + json);
	}

	public static void sendMessageToClientByObj(JSONObject json) {
		Log.i(TAG, "client: " + json);
	}
}
