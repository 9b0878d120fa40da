/*
 * Lets code that throws checked exceptions run as a Runnable, rethrowing any Exception wrapped in
 * a RuntimeException.
 */
package com.renvaza.deviceMgmt.products.WebIf;

public abstract class UncheckedRunnable implements Runnable {
	public final void run() {
		try {
			runUnchecked();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	abstract void runUnchecked() throws Exception;
}
