package com.renvaza.deviceMgmt.products.WebIf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renvaza.deviceMgmt.dialog2.Dialog2Utilities;
import com.renvaza.products.apps.miceL2P.miceL2P_Main;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JRadioButton;

import org.junit.After;
import org.junit.Test;

/**
 * The offline pages of miceL2P load their values from the default configuration on the event dispatch thread
 * (with assertions on, as surefire runs) and write them back when the next page is shown; the offline editor also
 * starts in multi mode.
 */
public class OfflinePagesTest {

	private Main main;

	@After
	public void tearDown() throws Exception {
		for (Window w : Window.getWindows()) {
			if (w instanceof Dialog && w.isVisible()) EventQueue.invokeAndWait(w::dispose);
		}
		if (main != null) EventQueue.invokeAndWait(() -> main.exit(0)); // multi mode: no System.exit
	}

	/** What went wrong showing the page: its exception, the titles of the (error) dialogs it opened, closed here. */
	private static List<String> show(IdaTreeBook book, String page) throws Exception {
		List<String> titles = java.util.Collections.synchronizedList(new ArrayList<>());
		EventQueue.invokeLater(() -> { // an error dialog is modal
			try {
				book.showPage(page);
			} catch (Throwable e) {
				titles.add(page + ": " + e);
			}
		});
		for (int i = 0; i < 10; i++) {
			Thread.sleep(100);
			EventQueue.invokeAndWait(() -> {
			});
			for (Window w : Window.getWindows()) {
				if (w instanceof Dialog && w.isVisible()) {
					titles.add(page + ": " + ((Dialog) w).getTitle());
					EventQueue.invokeLater(w::dispose);
				}
			}
		}
		return titles;
	}

	/** Starts the offline editor of miceL2P in multi mode; returns its pages. */
	private IdaTreeBook startOffline() throws Exception {
		main = new miceL2P_Main();
		main.init(new String[] { "-Xoffline", "-XrunMultiMode", "-XignoreIniFile", "-XnoWatchdog" });
		IdaTreeBook book = null;
		for (int i = 0; i < 300 && book == null; i++) {
			Thread.sleep(100);
			book = main.getOfflinePanel() == null ? null : main.getOfflinePanel().getTreeBook();
		}
		return book;
	}

	@Test
	public void offlinePagesLoadAndWriteBackInMultiMode() throws Exception {
		IdaTreeBook book = startOffline();
		List<String> errors = new ArrayList<>();
		for (String page : new String[] { "hiperring", "ringCoupling", "vlanStatic", "vlanPort.with_doubleVlanTagging", "system" }) {
			errors.addAll(show(book, page));
		}
		assertEquals("[]", errors.toString());
		String[] config = new String[1];
		EventQueue.invokeAndWait(() -> config[0] = main.getOfflinePanel().getConfig());
		assertTrue(config[0], config[0].contains("<Table name=\"hmMrpEntry\">") && config[0].contains("<Value>ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff ff</Value>"));
	}

	@Test
	public void offlineRingPageShowsTheRecoveryDelayOfTheMrpModeItLoads() throws Exception {
		IdaTreeBook book = startOffline();
		assertEquals("[]", show(book, "hiperring").toString());
		boolean[] shown = new boolean[2];
		EventQueue.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) {
				JRadioButton mrp = button(w, Dialog2Utilities.getString("dialog.hiperring.label.version2.text"));
				JRadioButton delay = button(w, Dialog2Utilities.getString("dialog.hiperring.label.ringrecovery_500ms.text"));
				shown[0] |= mrp != null && mrp.isSelected();
				shown[1] |= delay != null && delay.isShowing();
			}
		});
		assertTrue("MRP mode selected", shown[0]);
		assertTrue("recovery delay shown", shown[1]);
	}

	@Test
	public void offlineHiperRingKeepsTheRedundancyManagerRole() throws Exception {
		IdaTreeBook book = startOffline();
		assertEquals("[]", show(book, "hiperring").toString());
		EventQueue.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) {
				JRadioButton hiperRing = button(w, Dialog2Utilities.getString("dialog.hiperring.label.version1.text"));
				if (hiperRing != null && hiperRing.isShowing()) {
					hiperRing.doClick(0);
					button(w, Dialog2Utilities.getString("global.radiobutton.on.text")).doClick(0); // the manager
				}
			}
		});
		assertEquals("[]", show(book, "system").toString()); // writes the ring page back
		String[] config = new String[1];
		EventQueue.invokeAndWait(() -> config[0] = main.getOfflinePanel().getConfig());
		int ring = config[0].indexOf("<Table name=\"hmRingRedEntry\">");
		String entry = config[0].substring(ring, config[0].indexOf("</Table>", ring));
		assertTrue(entry, entry.contains("<Value>rm</Value>"));
	}

	/** The radio button of the text in the component, or null. */
	private static JRadioButton button(Component c, String text) {
		if (c instanceof JRadioButton && text.equals(((JRadioButton) c).getText())) {
			return (JRadioButton) c;
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				JRadioButton b = button(child, text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}
}
