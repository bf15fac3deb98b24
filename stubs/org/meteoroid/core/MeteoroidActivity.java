// Stand-in for the Android wrapper that hosts the MIDlet on a phone (not available here): the
// activity exists and its handler runs what is posted to it at once.
package org.meteoroid.core;

public class MeteoroidActivity {
	public static MeteoroidActivity self = new MeteoroidActivity();

	private final Handler handler = new Handler();

	public Handler getHandler() {
		return handler;
	}

	public static class Handler {
		public boolean post(Runnable r) {
			r.run();
			return true;
		}
	}
}
