/*
 * Installs CheckThreadViolationRepaintManager(true) while a background thread first repaints a
 * JLabel and then changes its text, and collects the manager's log records through a handler on
 * its logger. The old manager and the handler are put back in finally.
 */
package com.renvaza.common.utils;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.RepaintManager;

import org.junit.Test;

public class CheckThreadViolationRepaintManagerTest {

	@Test
	public void reportsChangesOutsideTheEdtButNotRepaint() throws Exception {
		final List<String> reports = new ArrayList<String>();
		Handler handler = new Handler() {
			public void publish(LogRecord record) {
				synchronized (reports) {
					// Only the level and the first ten characters of each message are kept, e.g.
					// "WARNING Swing comp".
					reports.add(record.getLevel() + " " + record.getMessage().substring(0, 10));
				}
			}

			public void flush() {
			}

			public void close() {
			}
		};
		Logger logger = Logger.getLogger(CheckThreadViolationRepaintManager.class.getName());
		logger.addHandler(handler);
		final JLabel label = new JLabel("a");
		RepaintManager old = RepaintManager.currentManager(null);
		RepaintManager.setCurrentManager(new CheckThreadViolationRepaintManager(true));
		try {
			Thread t = new Thread(() -> {
				label.repaint();
				synchronized (reports) {
					reports.add("repainted");
				}
				label.setText("b");
			});
			t.start();
			t.join();
		} finally {
			RepaintManager.setCurrentManager(old);
			logger.removeHandler(handler);
		}
		// "repainted" first and one warning after it show that repaint() off the EDT is not
		// reported and setText is; any later reports are ignored.
		assertEquals("[repainted, WARNING Swing comp]", reports.subList(0, 2).toString());
	}
}
