/*
 * Opens HTTPS connections through HTTPSUtilities from four threads at once and checks that each
 * connection's hostname verifier accepts its own host and that the JVM-wide default verifier is
 * unchanged afterwards.
 */
package com.renvaza.network.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import org.junit.Test;

/** HTTPS connections opened by several threads at once, as the program's downloads may be. */
public class HTTPSUtilitiesTest {

	@Test
	public void eachConnectionChecksItsOwnHostAndTheDefaultsStay() throws Exception {
		// Saved so the test can check that the default is the same object after all threads
		// finish.
		HostnameVerifier before = HttpsURLConnection.getDefaultHostnameVerifier();
		AtomicInteger otherHost = new AtomicInteger();
		Thread[] threads = new Thread[4];
		for (int i = 0; i < threads.length; i++) {
			String host = "127.0.0." + (i + 1);
			threads[i] = new Thread(() -> {
				try {
					for (int k = 0; k < 500; k++) {
						HttpsURLConnection c = (HttpsURLConnection) HTTPSUtilities.openConnection(new URL("https://" + host + "/"));
						if (!c.getHostnameVerifier().verify(host, null)) {
							otherHost.incrementAndGet();
						}
					}
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			});
			threads[i].start();
		}
		for (Thread t : threads) {
			t.join();
		}
		assertEquals(0, otherHost.get());
		assertSame(before, HttpsURLConnection.getDefaultHostnameVerifier());
	}
}
