// Stand-in for the Android wrapper that hosts the MIDlet on a phone (not available here): the
// activity exists, and its handler keeps what is posted to it until the pay screen's next frame
// runs it, as the phone's UI thread answers after the game has gone on to wait.
package org.meteoroid.core;

import java.util.Vector;

public class MeteoroidActivity {
	public static MeteoroidActivity self = new MeteoroidActivity();

	private final Handler handler = new Handler();

	public Handler getHandler() {
		return handler;
	}

	public static class Handler {
		private final Vector posted = new Vector();

		public boolean post(Runnable r) {
			posted.addElement(r);
			return true;
		}

		/** Runs what was posted, in order. */
		public void runPosted() {
			while (!posted.isEmpty()) {
				Runnable r = (Runnable) posted.elementAt(0);
				posted.removeElementAt(0);
				r.run();
			}
		}
	}
}
