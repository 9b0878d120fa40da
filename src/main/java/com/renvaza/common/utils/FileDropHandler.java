/*
 * Lets a text component take dropped or pasted data in three flavors, checked in a fixed order: a
 * Java file list, a URI list, then plain text. canImport accepts only a text component that is
 * offered one of these. importData takes the first flavor that applies and writes either a path or
 * the text. The export methods offer the selected text and remove it after a move. Any exception
 * while reading the data makes the import report false.
 */
package com.renvaza.common.utils;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.net.URI;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.TransferHandler;
import javax.swing.text.JTextComponent;

/**
 * Transfer handler for a text field that holds a file name: a file dropped on the field
 * (a file list, or the <code>text/uri-list</code> some desktops send) puts the absolute path of
 * the first file into the field. Plain text is still pasted, copied and cut as usual.
 */
public class FileDropHandler extends TransferHandler {

    /**
     * Stays null when the flavor cannot be built; every use checks for null first.
     */
    private static DataFlavor uriListFlavor;
    static {
        try {
            // The MIME string names a representation class, which must resolve; otherwise
            // ClassNotFoundException is thrown.
            uriListFlavor = new DataFlavor("text/uri-list;class=java.lang.String");
        } catch (ClassNotFoundException e) {
            uriListFlavor = null;
        }
    }

    public FileDropHandler() {
    }

    public boolean canImport(TransferSupport support) {
        return support.getComponent() instanceof JTextComponent
            && (support.isDataFlavorSupported(DataFlavor.javaFileListFlavor)
                || (uriListFlavor != null && support.isDataFlavorSupported(uriListFlavor))
                || support.isDataFlavorSupported(DataFlavor.stringFlavor));
    }

    public boolean importData(TransferSupport support) {
        if (!canImport(support)) {
            return false;
        }
        JTextComponent text = (JTextComponent) support.getComponent();
        Transferable t = support.getTransferable();
        try {
            // A file list wins even when the other flavors are offered as well.
            if (support.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                List<?> files = (List<?>) t.getTransferData(DataFlavor.javaFileListFlavor);
                // An empty list leaves the field unchanged; from a longer list only the first file
                // is used.
                if (files.isEmpty()) {
                    return false;
                }
                text.setText(((File) files.get(0)).getAbsolutePath());
                return true;
            }
            if (uriListFlavor != null && support.isDataFlavorSupported(uriListFlavor)) {
                StringTokenizer st = new StringTokenizer((String) t.getTransferData(uriListFlavor), "\r\n");
                while (st.hasMoreTokens()) {
                    String line = st.nextToken().trim();
                    if (line.length() > 0 && !line.startsWith("#")) {
                        // A line that is not a valid file URI makes new URI or new File throw, and
                        // the catch below then returns false.
                        text.setText(new File(new URI(line)).getAbsolutePath());
                        return true;
                    }
                }
                return false;
            }
            // A drop replaces the whole field, while a paste only replaces the selection.
            if (support.isDrop()) {
                text.setText((String) t.getTransferData(DataFlavor.stringFlavor));
            } else {
                text.replaceSelection((String) t.getTransferData(DataFlavor.stringFlavor));
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public int getSourceActions(JComponent c) {
        return COPY_OR_MOVE;
    }

    protected Transferable createTransferable(JComponent c) {
        String selected = ((JTextComponent) c).getSelectedText();
        // Returning null when nothing is selected means no transfer is started.
        return (selected == null) ? null : new StringSelection(selected);
    }

    protected void exportDone(JComponent source, Transferable data, int action) {
        // After a move the text is removed from the source, and only if the source is editable.
        if (action == MOVE && data != null && ((JTextComponent) source).isEditable()) {
            ((JTextComponent) source).replaceSelection("");
        }
    }
}
