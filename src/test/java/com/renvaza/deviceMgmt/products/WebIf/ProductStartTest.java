/*
 * Starts m100geL3P or miceL2P in-process through Main.init with a shared command line and waits in
 * waitForStart until the frame shows either the tree book or the access-not-allowed page. The
 * tests compare the expanded tree's row count with the item count of the product's .toc resource,
 * follow a link on a section's help page, start the device only after the program so the Retry
 * button is needed, and switch the language in the preferences window. tearDown waits for cached
 * DataPanels to stop loading before it exits the program on the event thread, then stops the
 * device.
 */
package com.renvaza.deviceMgmt.products.WebIf;

import static com.renvaza.TestUtilities.all;
import static com.renvaza.TestUtilities.find;
import static com.renvaza.TestUtilities.freePort;
import static com.renvaza.TestUtilities.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.dialog.PreferenceWindow;
import com.renvaza.deviceMgmt.products.WebIf.toc.TOCItem;
import com.renvaza.deviceMgmt.products.WebIf.toc.TOCReader;
import com.renvaza.deviceMgmt.utils.HTMLPanel;
import com.renvaza.products.apps.m100geL3P.m100geL3P_Main;
import com.renvaza.products.apps.miceL2P.miceL2P_Main;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.event.HyperlinkEvent;
import javax.swing.tree.TreeNode;

import org.junit.After;
import org.junit.Test;

import stubs.device.Device;

/**
 * Starts a product program in-process against the device stand-in: the page tree of its .toc, a help page and
 * its link, and the "access not allowed" page with Retry.
 */
public class ProductStartTest {

	/**
	 * Started per test; stopped in tearDown when set.
	 */
	private Device device;
	/**
	 * Set by start before init, so tearDown ends the program even when init or a later step fails.
	 */
	private Main main;

	@After
	public void tearDown() throws Exception {
		// Pages still loading are waited for first; exit then runs on the event thread and the
		// device is stopped last.
		if (main != null) {
			final Main m = main;
			waitForPagesLoaded();
			EventQueue.invokeAndWait(() -> m.exit(0));
		}
		if (device != null) device.stop();
	}

	/** A page still loading when the program ends would show its error in a modal dialog. */
	private void waitForPagesLoaded() throws Exception {
		// The private busyCount of DataPanel is read by reflection; a page counts as loading while
		// it is above zero.
		Field busy = DataPanel.class.getDeclaredField("busyCount");
		busy.setAccessible(true);
		// Up to 100 rounds of 100 ms = 10 s; after that it returns without failing and the exit
		// goes ahead.
		for (int i = 0; i < 100; i++) {
			boolean loading = onEdt(() -> {
				List<DataPanel> pages = new ArrayList<>();
				// On the access-not-allowed page there is no tree book, so no pages are checked.
				IdaTreeBook book = main.frame == null ? null : find(main.frame.getContentPane(), IdaTreeBook.class);
				if (book != null) {
					// Only cached pages are checked, that is pages the book has already built.
					for (Iterator<TreeNode> it = book.getModel().getPageKeys(); it.hasNext();) {
						pages.addAll(all(book.getModel().getCachedPage(it.next()), DataPanel.class));
					}
				}
				for (DataPanel p : pages) {
					if (busy.getInt(p) > 0) return true;
				}
				return false;
			});
			if (!loading) return;
			Thread.sleep(100);
		}
	}

	/**
	 * The shared command line: host, port, user and the password after -c, no ini file, multi
	 * mode, no watchdog, a timeout of 10 and one retry.
	 */
	private static String[] args(int port, String password) {
		return new String[] { "-a", Device.HOST, "-Xport", Integer.toString(port), "-user", Device.USER, "-c", password,
				"-XignoreIniFile", "-XrunMultiMode", "-XnoWatchdog", "-Xtimeout", "10", "-Xretries", "1" };
	}

	/** Waits until the frame shows the tree book or the "access not allowed" page. */
	private Container waitForStart() throws Exception {
		// Up to 300 × 100 ms = 30 s; the frame must be visible and hold either a tree book or any
		// AbstractButton, and its content pane is returned.
		for (int i = 0; i < 300; i++) {
			Container c = onEdt(() -> main.frame != null && main.frame.isVisible()
					&& (find(main.frame.getContentPane(), IdaTreeBook.class) != null
							|| find(main.frame.getContentPane(), AbstractButton.class) != null)
									? main.frame.getContentPane() : null);
			if (c != null) return c;
			Thread.sleep(100);
		}
		throw new AssertionError("the program did not start");
	}

	/**
	 * Counts the item and all its descendants recursively; a root with two children, one of which
	 * has a child, gives 1 + 1 + (1 + 1) = 4.
	 */
	private static int count(TOCItem item) {
		int n = 1;
		for (TOCItem child : item.getChildList()) n += count(child);
		return n;
	}

	/**
	 * Reads the product's .toc from the classpath under its app folder and returns the root item
	 * of the built structure.
	 */
	private static TOCItem toc(String product) throws Exception {
		return new TOCReader().buildStructure(Main.class.getResourceAsStream(
				"/com/renvaza/products/apps/" + product + "/" + product + ".toc")).getRootItem();
	}

	/**
	 * main is assigned before init so tearDown sees the program even if init throws.
	 */
	private void start(Main m, int port, String password) throws Exception {
		main = m;
		m.init(args(port, password));
	}

	@Test
	public void showsThePageTreeAndFollowsAHelpPageLink() throws Exception {
		device = Device.start("m100geL3P", freePort());
		start(new m100geL3P_Main(), device.getPort(), Device.PASSWORD);
		waitForStart();
		IdaTreeBook book = onEdt(() -> find(main.frame.getContentPane(), IdaTreeBook.class));
		assertNotNull("tree book shown", book);
		JTree tree = book.getTree();
		// expandAll and getRowCount run in one event-thread call, so every row exists when
		// counted; the tree hides the root, hence the count minus one below.
		int rows = onEdt(() -> {
			book.expandAll();
			return tree.getRowCount();
		});
		assertEquals("every page of the .toc (without the hidden root)", count(toc("m100geL3P")) - 1, rows);
		assertEquals("127.0.0.1:" + device.getPort(), onEdt(() -> main.frame.getTitle()));

		// the help page of a section lists its child pages; its link opens the page
		onEdt(() -> {
			// The section page routing shows an HTMLPanel whose text lists its child pages by
			// their tree strings, rip among them.
			book.showPage("routing");
			return null;
		});
		HTMLPanel html = onEdt(() -> find(book.getCurrentPage(), HTMLPanel.class));
		String text = onEdt(() -> html.getDocument().getText(0, html.getDocument().getLength()));
		assertTrue(text, text.contains(com.renvaza.deviceMgmt.dialog2.Dialog2Utilities.getTreeString("rip")));
		onEdt(() -> {
			// An ACTIVATED hyperlink event with the path /rip is expected to make the book open
			// the page whose TOCItem dialog name is rip.
			html.fireHyperlinkUpdate(new HyperlinkEvent(html, HyperlinkEvent.EventType.ACTIVATED, new URL("http://0.0.0.1/rip")));
			return null;
		});
		// The active tree path ends at a DefaultMutableTreeNode whose user object is the TOCItem
		// of the shown page.
		assertEquals("rip", ((TOCItem) ((javax.swing.tree.DefaultMutableTreeNode) onEdt(() -> book.getActivePage())
				.getLastPathComponent()).getUserObject()).getDialogName());
	}

	@Test
	public void noAccessUntilTheDeviceAnswersThenRetryConnects() throws Exception {
		// No device listens on this port yet, so the first connection fails and the program shows
		// the access-not-allowed page; its first button must carry the bundle's RETRY text.
		int port = freePort();
		start(new miceL2P_Main(), port, Device.PASSWORD);
		Container page = waitForStart();
		AbstractButton retry = find(page, AbstractButton.class);
		assertNotNull("access not allowed page", retry);
		assertEquals(onEdt(() -> main.bundle.getString("RETRY")), retry.getText());

		// The device starts only now on the same port; the Retry click must then build the tree
		// book, polled for up to 30 s.
		device = Device.start("miceL2P", port);
		onEdt(() -> {
			retry.doClick();
			return null;
		});
		for (int i = 0; i < 300 && onEdt(() -> find(main.frame.getContentPane(), IdaTreeBook.class)) == null; i++) {
			Thread.sleep(100);
		}
		IdaTreeBook book = onEdt(() -> find(main.frame.getContentPane(), IdaTreeBook.class));
		assertNotNull("tree book after Retry", book);
		assertEquals(count(toc("miceL2P")) - 1, (int) onEdt(() -> {
			book.expandAll();
			return book.getTree().getRowCount();
		}));
	}

	@Test
	public void preferencesSwitchTheLanguageAndRebuildTheWindow() throws Exception {
		// The default locale is process-wide state; it is saved here and restored in finally so
		// later tests keep their language.
		Locale before = JPanel.getDefaultLocale();
		device = Device.start("miceL2P", freePort());
		start(new miceL2P_Main(), device.getPort(), Device.PASSWORD);
		waitForStart();
		javax.swing.JFrame first = main.frame;
		// preferenceWindow is private to OnlineWebPanel and is read by reflection.
		Field field = OnlineWebPanel.class.getDeclaredField("preferenceWindow");
		field.setAccessible(true);
		try {
			onEdt(() -> {
				PreferenceWindow pw = (PreferenceWindow) field.get(main.getOnlinePanel());
				// The window is filled with the current values first; German is then selected by
				// its display name in the current default locale.
				pw.showCurrentValues(Device.PASSWORD, Device.HOST, Device.USER);
				pw.languageComboBox.setSelectedItem(Locale.GERMAN.getDisplayLanguage(JPanel.getDefaultLocale()));
				// Pressing OK is simulated by sending the panel an ActionEvent from the window's
				// okButton.
				main.getOnlinePanel().actionPerformed(new ActionEvent(pw.okButton, ActionEvent.ACTION_PERFORMED, ""));
				return null;
			});
			// After OK the default locale is German and main.frame is a new frame, which
			// waitForStart then waits for until it shows the tree.
			assertEquals(Locale.GERMAN, JPanel.getDefaultLocale());
			assertTrue("a new window", first != main.frame);
			assertNotNull("the new window shows the tree", find(waitForStart(), IdaTreeBook.class));
		} finally {
			JPanel.setDefaultLocale(before);
		}
	}
}
