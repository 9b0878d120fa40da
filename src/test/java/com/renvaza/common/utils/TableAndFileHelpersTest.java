/*
 * Tests small helpers by building each one directly and calling it, without showing a window: the
 * number, string and icon comparators, ExtensionFileFilter, MultiLineToolTip's text and
 * FileDropHandler on a text field.
 */
package com.renvaza.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JTextField;
import javax.swing.TransferHandler;

import org.junit.Test;

import com.renvaza.common.components.MultiLineToolTip;
import com.renvaza.common.components.filechooser.ExtensionFileFilter;

public class TableAndFileHelpersTest {

	@Test
	public void comparatorsOrderValuesOfMixedClassesAndNull() {
		NumberComparator numbers = new NumberComparator();
		// 4294967295 is larger than Integer.MAX_VALUE, so the values must be compared without
		// narrowing the Long to an int.
		assertTrue(numbers.compare(Integer.valueOf(5), Long.valueOf(4294967295L)) < 0);
		// These two longs differ by one, which a double cannot hold apart, so a greater result
		// shows they are compared as longs.
		assertTrue(numbers.compare(Long.valueOf(Long.MAX_VALUE), Long.valueOf(Long.MAX_VALUE - 1)) > 0);
		// The fraction counts: 2.5 must rank above 2, so doubles are not cut down to whole
		// numbers.
		assertTrue(numbers.compare(Double.valueOf(2.5), Integer.valueOf(2)) > 0);
		assertEquals(0, numbers.compare(new Gauge(7), Integer.valueOf(7)));
		// null ranks before any number, even 0.
		assertTrue(numbers.compare(null, Integer.valueOf(0)) < 0);

		StringComparator strings = new StringComparator();
		// Letter case is ignored: "Port" equals "port", and "alpha" ranks before "Beta".
		assertEquals(0, strings.compare("Port", "port"));
		assertTrue(strings.compare("alpha", "Beta") < 0);

		ImageIconComparator icons = new ImageIconComparator();
		// Empty byte arrays give icons with no image data; only their descriptions tell them
		// apart, and the sort must order by those and keep equal ones.
		ImageIcon a = new ImageIcon(new byte[0], "a.gif");
		ImageIcon b = new ImageIcon(new byte[0], "b.gif");
		List<ImageIcon> list = Arrays.asList(b, a, new ImageIcon(new byte[0], "b.gif"), a);
		Collections.sort(list, icons);
		assertEquals(Arrays.asList("a.gif", "a.gif", "b.gif", "b.gif"),
				Arrays.asList(list.get(0).getDescription(), list.get(1).getDescription(),
						list.get(2).getDescription(), list.get(3).getDescription()));
	}

	@Test
	public void extensionFilterShowsDirectoriesAndTheExtensionsIgnoringCase() throws Exception {
		ExtensionFileFilter filter = new ExtensionFileFilter(new String[] { "ocf", "cli" }, "Configuration");
		// A directory is accepted whatever its name, so that folders can still be browsed.
		assertTrue(filter.accept(new File(System.getProperty("java.io.tmpdir"))));
		assertTrue(filter.accept(new File("switch.OCF")));
		assertTrue(filter.accept(new File("switch.cli")));
		// Only the last extension counts, so "switch.ocf.bak" is rejected.
		assertFalse(filter.accept(new File("switch.ocf.bak")));
		assertFalse(new ExtensionFileFilter("bin", "Image").accept(new File("image.cli")));
	}

	@Test
	public void toolTipShowsEachLineAndEscapesMarkup() {
		MultiLineToolTip tip = new MultiLineToolTip();
		tip.setTipText("Port 1\nspeed <100>");
		// The newline becomes <br>, the angle brackets are escaped and the whole text is wrapped
		// in <html>; a single line stays plain text.
		assertEquals("<html>Port 1<br>speed &lt;100&gt;</html>", tip.getTipText());
		tip.setTipText("one line");
		assertEquals("one line", tip.getTipText());
	}

	@Test
	public void droppedFileFillsTheFieldAndTextIsStillPasted() throws Exception {
		JTextField field = new JTextField();
		FileDropHandler handler = new FileDropHandler();
		field.setTransferHandler(handler);
		// The file does not need to exist; only its absolute path is expected in the field.
		final File file = new File("image.bin").getAbsoluteFile();
		Transferable files = new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { DataFlavor.javaFileListFlavor };
			}

			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return DataFlavor.javaFileListFlavor.equals(flavor);
			}

			public Object getTransferData(DataFlavor flavor) {
				return Collections.singletonList(file);
			}
		};
		assertTrue(handler.importData(new TransferHandler.TransferSupport(field, files)));
		assertEquals(file.getAbsolutePath(), field.getText());

		// The caret goes to the end, so the pasted string lands after "/tmp/" and gives
		// "/tmp/x.bin".
		field.setText("/tmp/");
		field.setCaretPosition(field.getText().length());
		assertTrue(handler.importData(new TransferHandler.TransferSupport(field, new StringSelection("x.bin"))));
		assertEquals("/tmp/x.bin", field.getText());
	}
}
