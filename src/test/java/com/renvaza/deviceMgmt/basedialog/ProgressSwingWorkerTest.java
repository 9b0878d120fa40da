/*
 * Shows a frame and, on the dispatch thread, runs a ProgressSwingWorker whose work sleeps 300 ms,
 * then checks that execute() returned only after doInBackground and done had both finished, giving
 * the order work, done, execute returned. Skipped when there is no display.
 */
package com.renvaza.deviceMgmt.basedialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.Test;

public class ProgressSwingWorkerTest {

	/** The ARC wizard relies on this: the modal progress dialog makes execute() return only after the work. */
	@Test
	public void executeReturnsOnlyAfterTheWorkAndDone() throws Exception {
		assumeFalse("needs a display (xvfb-run)", GraphicsEnvironment.isHeadless());
		final List<String> events = new ArrayList<String>();
		EventQueue.invokeAndWait(() -> {
			JFrame frame = new JFrame();
			JLabel parent = new JLabel("parent");
			frame.add(parent);
			frame.pack();
			frame.setVisible(true);
			try {
				ProgressSwingWorker<String, Void> worker = new ProgressSwingWorker<String, Void>(parent) {
					@Override
					protected String doInBackground() throws Exception {
						Thread.sleep(300);
						// Synchronized because this add runs on the worker thread while the other
						// two run on the dispatch thread.
						synchronized (events) {
							events.add("work");
						}
						return "result";
					}

					@Override
					protected void done() {
						assertTrue(EventQueue.isDispatchThread());
						events.add("done");
					}
				};
				worker.execute();
				events.add("execute returned");
				assertEquals("result", worker.get());
			} catch (Exception e) {
				throw new RuntimeException(e);
			} finally {
				// Disposed in finally so a failing assertion doesn't leave the frame open for
				// later tests.
				frame.dispose();
			}
		});
		assertEquals("[work, done, execute returned]", events.toString());
	}
}
