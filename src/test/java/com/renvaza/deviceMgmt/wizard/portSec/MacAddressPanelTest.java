package com.renvaza.deviceMgmt.wizard.portSec;

import static com.renvaza.TestUtilities.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.MaskBasedMacAddress;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * The MAC address page of the port security wizard edits the wizard's list in
 * place: the wizard writes it back slot by slot, so the list keeps its size, a
 * removed address frees its slot and an added one takes the first free slot;
 * with no free slot or a wrong address it shows a message and changes nothing.
 */
public class MacAddressPanelTest {

	private JFrame frame;

	/**
	 * Runs after every test, even a failed one, and disposes every window on the event thread.
	 * This closes the frame and any message still open, so the next test starts with no windows.
	 */
	@After
	public void close() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
	}

	@Test
	public void editsTheSlotsInPlace() throws Exception {
		assumeFalse("needs a display (xvfb-run)", GraphicsEnvironment.isHeadless());
		MaskBasedMacAddress a = new MaskBasedMacAddress("02:00:00:00:00:01");
		MaskBasedMacAddress b = new MaskBasedMacAddress("02:00:00:00:00:02/40");
		MaskBasedMacAddress nul = MaskBasedMacAddress.NULL_ADDRESS_MASK;
		// Three slots with the middle one free. The panel lists only the two that hold an address.
		List<MaskBasedMacAddress> slots = new ArrayList<MaskBasedMacAddress>(Arrays.asList(a, nul, b));

		MacAddressDescr descr = new MacAddressDescr();
		MacAddressPanel panel = (MacAddressPanel) descr.getPanelComponent();
		SwingUtilities.invokeAndWait(() -> {
			frame = new JFrame();
			frame.add(panel);
			frame.pack();
			frame.setVisible(true);
			panel.fillList(slots);
			// Set after fillList. The connected address is put into the text field as the address
			// to add.
			panel.setActualMacAddress(new MacAddress("02:00:00:00:00:09"));
		});
		JList list = find(panel, JList.class);
		JTextField field = find(panel, JTextField.class);
		assertEquals(2, list.getModel().getSize());
		assertEquals("the connected address is offered", "02:00:00:00:00:09", field.getText());

		// remove a: its slot becomes free, the others stay where they are
		SwingUtilities.invokeAndWait(() -> {
			list.setSelectedIndex(0);
			button(panel, "Remove").doClick();
		});
		assertEquals(3, slots.size());
		// A freed slot holds the shared NULL_ADDRESS_MASK instance itself, so assertSame works.
		assertSame(nul, slots.get(0));
		assertSame(b, slots.get(2));

		// add the connected address: it takes the first free slot
		SwingUtilities.invokeAndWait(() -> button(panel, "Add").doClick());
		assertEquals("02:00:00:00:00:09", slots.get(0).toString());
		assertSame(nul, slots.get(1));

		SwingUtilities.invokeAndWait(() -> {
			field.setText("02:00:00:00:00:0a");
			button(panel, "Add").doClick();
		});
		// Compared in lower case so the test does not depend on which hex case toString prints.
		assertEquals("02:00:00:00:00:0a", slots.get(1).toString().toLowerCase());
		assertEquals(3, list.getModel().getSize());

		// no free slot: a message, the list is unchanged
		clickAndDismiss(panel, "02:00:00:00:00:0b");
		// not an address: a message, the list is unchanged
		clickAndDismiss(panel, "02:00:00:00");
		assertEquals(3, slots.size());
		assertSame(b, slots.get(2));
		assertEquals(3, list.getModel().getSize());
	}

	private void clickAndDismiss(MacAddressPanel panel, String text) throws Exception {
		SwingUtilities.invokeAndWait(() -> find(panel, JTextField.class).setText(text));
		// Not invokeAndWait. While a modal message is open, doClick does not return, so waiting
		// for it would hang. The dialog is found by polling instead.
		SwingUtilities.invokeLater(() -> button(panel, "Add").doClick());
		// Polls every 50 ms for at most 10 s.
		long end = System.currentTimeMillis() + 10000;
		JDialog message = null;
		while (message == null && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			for (Window w : Window.getWindows()) {
				// isShowing skips dialogs that are not on screen, such as an earlier message
				// already disposed.
				if (w instanceof JDialog && w.isShowing()) {
					message = (JDialog) w;
				}
			}
		}
		assertTrue("a message is shown", message != null);
		// An effectively final copy, so the lambda can use it.
		JDialog shown = message;
		SwingUtilities.invokeAndWait(() -> shown.dispose());
	}

	/**
	 * Searches only the direct children of the container. Returns null when no button has that
	 * text, and the caller's doClick then throws.
	 */
	private static JButton button(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof JButton && text.equals(((JButton) child).getText())) {
				return (JButton) child;
			}
		}
		return null;
	}
}
