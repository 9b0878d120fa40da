/*
 * Checks that OptionPane shows its own pane when the USE_ORIGINAL_PROPERTY system property is
 * "false" and the stock pane when it is "true". In both tests the show call is posted with
 * invokeLater, so that it can block on the event dispatch thread while the test thread polls for
 * the showing dialog. The test thread then sets the pane's value through invokeAndWait and polls
 * the shared AtomicInteger until the call returns. The value -99 stands for "not returned yet",
 * because no JOptionPane result takes that value; @After clears the property and disposes the
 * owner frame.
 */
package com.renvaza.common.components.optionPane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.renvaza.common.components.modal.ModalDialog;
import com.renvaza.common.utils.SwingUtilities3;

public class OptionPaneTest {

	private JFrame frame;

	private JButton parent;

	@Before
	public void showFrame() throws Exception {
		// Showing a JFrame needs a display, so a headless JVM skips the test instead of failing
		// it.
		assumeFalse("needs a display (xvfb-run)", GraphicsEnvironment.isHeadless());
		EventQueue.invokeAndWait(() -> {
			frame = new JFrame("owner");
			// The button is the parent given to OptionPane, and its window is this frame, which is
			// what the owner assertion compares against.
			frame.add(parent = new JButton("parent"));
			frame.pack();
			frame.setVisible(true);
		});
	}

	@After
	public void cleanUp() throws Exception {
		// Runs after every test, even a failed one, so a later test never inherits the property.
		System.clearProperty(OptionPane.USE_ORIGINAL_PROPERTY);
		// If the assumption skipped the test, @After still runs but frame was never assigned.
		if (frame != null) {
			EventQueue.invokeAndWait(() -> frame.dispose());
		}
	}

	@Test
	public void ownPaneBlocksInADialogOfTheOwnerUntilAnOptionIsChosen() throws Exception {
		System.setProperty(OptionPane.USE_ORIGINAL_PROPERTY, "false");
		final AtomicInteger result = new AtomicInteger(-99);
		// invokeAndWait would not return until an option is chosen, and the test thread could then
		// never choose one.
		EventQueue.invokeLater(() -> result.set(OptionPane.showConfirmDialog(parent, "Apply?", "Question", JOptionPane.YES_NO_OPTION)));
		JDialog dialog = waitForDialog();
		assertTrue(dialog instanceof ModalDialog);
		assertSame(frame, dialog.getOwner());
		assertEquals("Question", dialog.getTitle());
		// Holding off 200 ms before reading the result shows the call is still waiting and has not
		// returned at once.
		Thread.sleep(200);
		assertEquals("returned before an option was chosen", -99, result.get());
		final JOptionPane pane = (JOptionPane) SwingUtilities3.getComponentOfClass(JOptionPane.class, dialog.getRootPane());
		// Setting the value is what a button press does; the test expects the chosen NO_OPTION to
		// come back as the result.
		EventQueue.invokeAndWait(() -> pane.setValue(Integer.valueOf(JOptionPane.NO_OPTION)));
		assertEquals(JOptionPane.NO_OPTION, waitForResult(result));

		// closing the window is CLOSED_OPTION, options given as objects return their index
		result.set(-99);
		EventQueue.invokeLater(() -> result.set(OptionPane.showOptionDialog(parent, "Error", "Error", JOptionPane.YES_NO_OPTION,
				JOptionPane.ERROR_MESSAGE, null, new Object[] { "Details", "Close" }, "Close")));
		final JDialog second = waitForDialog();
		// Dispatching WINDOW_CLOSING acts like the title bar's close button, with no option
		// chosen.
		EventQueue.invokeAndWait(() -> second.dispatchEvent(new WindowEvent(second, WindowEvent.WINDOW_CLOSING)));
		assertEquals(JOptionPane.CLOSED_OPTION, waitForResult(result));
		result.set(-99);
		EventQueue.invokeLater(() -> result.set(OptionPane.showOptionDialog(parent, "Error", "Error", JOptionPane.YES_NO_OPTION,
				JOptionPane.ERROR_MESSAGE, null, new Object[] { "Details", "Close" }, "Close")));
		final JOptionPane third = (JOptionPane) SwingUtilities3.getComponentOfClass(JOptionPane.class, waitForDialog().getRootPane());
		// "Close" sits at index 1 of the options array, so the call returns 1 and not the string.
		EventQueue.invokeAndWait(() -> third.setValue("Close"));
		assertEquals(1, waitForResult(result));
	}

	@Test
	public void useOriginalShowsTheStockPane() throws Exception {
		System.setProperty(OptionPane.USE_ORIGINAL_PROPERTY, "true");
		final AtomicInteger result = new AtomicInteger(-99);
		EventQueue.invokeLater(() -> result.set(OptionPane.showConfirmDialog(parent, "Apply?", "Question", JOptionPane.YES_NO_OPTION)));
		JDialog dialog = waitForDialog();
		assertFalse(dialog instanceof ModalDialog);
		final JOptionPane pane = (JOptionPane) SwingUtilities3.getComponentOfClass(JOptionPane.class, dialog.getRootPane());
		EventQueue.invokeAndWait(() -> pane.setValue(Integer.valueOf(JOptionPane.YES_OPTION)));
		assertEquals(JOptionPane.YES_OPTION, waitForResult(result));
	}

	/**
	 * Returns the first showing JDialog of all windows, polling 100 times at 50 ms, which is about
	 * five seconds.
	 */
	private static JDialog waitForDialog() throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					return (JDialog) w;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog shown");
	}

	/**
	 * Gives up after about five seconds and returns -99, so the caller's assertEquals reports that
	 * no result came back.
	 */
	private static int waitForResult(AtomicInteger result) throws InterruptedException {
		for (int i = 0; i < 100 && result.get() == -99; i++) {
			Thread.sleep(50);
		}
		return result.get();
	}
}
