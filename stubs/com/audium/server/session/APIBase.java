package com.audium.server.session;

/**
 * Stand-in for the voice application server's session API, which the server hands in at run time.
 * Only the log call that this library uses is here; it prints each entry on standard output.
 */
public class APIBase {
	public void addToLog(String name, String value) {
		System.out.println(name + ": " + value);
	}
}
