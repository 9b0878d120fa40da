/*
 * Shows localized HTML help pages in one shared frame and keeps a back-stack of visited pages.
 * getInstance creates the frame lazily, and destroy disposes it so the next call builds a new one.
 * Activated help links reach hyperlinkUpdate, which pushes the current page name and its visible
 * rectangle onto history before show loads the linked page. The Back button pops that stack and
 * restores the scroll position, while closing the window clears the history. show and the scroll
 * restoring expect the event dispatch thread.
 */
package com.renvaza.deviceMgmt.basedialog;

import com.renvaza.deviceMgmt.dialog.ResourceLoader;
import com.renvaza.deviceMgmt.utils.HTMLPanel;
import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.StyleSheet;

public class HelpWindow extends JFrame implements HyperlinkListener, ActionListener {
    /**
     * The single window shared by the program, guarded by the class lock in getInstance and
     * destroy.
     */
    private static HelpWindow INSTANCE = null;

    /**
     * Pages left by following a help link, newest on top; cleanUp empties it.
     */
    private Stack<HistoryElement> history = new Stack<HistoryElement>();

    /**
     * Created during field initialization, so getDefaultStyleSheet runs before the constructor
     * body and initGUI.
     */
    private HTMLPanel htmlPanel = new HTMLPanel(getDefaultStyleSheet());

    private JButton dialogButton;

    private JButton closeButton;

    private JButton backButton;

    /**
     * Name of the page currently shown. It is null after cleanUp, which stops hyperlinkUpdate from
     * pushing a history entry; jumpToDialog also reads it.
     */
    private String helpName;

    private HelpWindow() {
        initGUI();
    }

    public static synchronized HelpWindow getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new HelpWindow();
        }
        return INSTANCE;
    }

    public static synchronized void destroy() {
        if (INSTANCE != null) {
            INSTANCE.dispose();
            INSTANCE = null;
        }
    }

    private void initGUI() {
        // Closing a JFrame only hides it by default, so the singleton survives. History and the
        // current page are reset here so that a later show starts fresh.
        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                cleanUp();
            }

        });
        // The window listens to its own panel, so help links are handled by hyperlinkUpdate.
        htmlPanel.addHyperlinkListener(this);
        htmlPanel.setEditable(false);
        setLayout(new BorderLayout());
        add(BorderLayout.CENTER, new JScrollPane(htmlPanel));
        JPanel buttonArea;
        add(BorderLayout.SOUTH, buttonArea = new JPanel());
        buttonArea.add(dialogButton = new JButton(
                BaseDialogUtilities.getString("helpWindow.button.dialog.text")));
        dialogButton.addActionListener(this);
        buttonArea.add(backButton = new JButton(
                BaseDialogUtilities.getString("helpWindow.button.back.text")));
        backButton.addActionListener(this);
        buttonArea.add(closeButton = new JButton(
                BaseDialogUtilities.getString("helpWindow.button.close.text")));
        closeButton.addActionListener(this);
        setTitle(BaseDialogUtilities.getString("helpWindow.dialog.title"));
        setSize(800, 600);
        setLocationRelativeTo(null);
    }

    private void goBack() {
        // Does nothing when the history is empty.
        if (history.empty()) {
            return;
        }
        final HistoryElement element = history.pop();
        // show queues a scroll to the top first. The runnable below is queued after it and
        // therefore runs later, so the saved rectangle is what stays in view.
        show(element.title, null);
        // Die Scrollposition wird erst nach dem Laden des Inhalts auf dem EDT wiederhergestellt.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                htmlPanel.scrollRectToVisible(element.visibleRect);
            }

        });
    }

    /**
     * Loads the page named helpName, shows the window and scrolls to the anchor reference, or to
     * the top when reference is null. The Back button state is read from history on entry, so
     * callers change history first: hyperlinkUpdate pushes before calling, and goBack pops before
     * calling.
     */
    public synchronized void show(String helpName, final String reference) {
        assert EventQueue.isDispatchThread();
        backButton.setEnabled(!history.empty());
        this.helpName = helpName;

        try {
            htmlPanel.setContents(new InputStreamReader(ResourceLoader.readLocalizedHTMLContent(
                    helpName, true), Charset.forName("UTF-8")));
            // Showing the window and scrolling are deferred to a later event on the event dispatch
            // thread, after the contents have been set.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    setVisible(true);
                    if (reference != null) {
                        htmlPanel.scrollToReference(reference);
                    } else {
                        // A 1x1 rectangle at the origin scrolls the view to the top left.
                        htmlPanel.scrollRectToVisible(new Rectangle(0, 0, 1, 1));
                    }
                }
            });
        } catch (IOException ex) {
            // If the page is missing or unreadable, the window still appears, with a localized
            // not-found text in place of the page.
            setVisible(true);
            Logger.getLogger(HelpWindow.class.getName()).log(Level.SEVERE, null, ex);
            htmlPanel.setContentType("text/html");
            htmlPanel.setText(BaseDialogUtilities.getString("helpWindow.text.pageNotFound"));
        }
    }

    public void actionPerformed(ActionEvent e) {
        // All three buttons share this listener and are told apart by the event source.
        if (e.getSource().equals(backButton)) {
            goBack();
        } else if (e.getSource().equals(closeButton)) {
            cleanUp();
            setVisible(false);
        } else if (e.getSource().equals(dialogButton)) {
            jumpToDialog(helpName);
        }
    }

    private void cleanUp() {
        helpName = null;
        history.clear();
    }

    private void jumpToDialog(String helpName) {
        // Builds the dialog URL for the current page and passes it to the panel's
        // fireHyperlinkUpdate as an ACTIVATED link event.
        URL url = BaseDialogUtilities.buildDialogURL(helpName);
        htmlPanel.fireHyperlinkUpdate(new HyperlinkEvent(this, HyperlinkEvent.EventType.ACTIVATED, url,
                null));
    }

    public void setHyperlinkResolver(HTMLPanel.HyperlinkResolver hyperLinkResolver) {
        htmlPanel.setHyperlinkResolver(hyperLinkResolver);
    }

    public void addHyperlinkListener(HyperlinkListener hyperlinkListener) {
        htmlPanel.addHyperlinkListener(hyperlinkListener);
    }

    public void removeHyperlinkListener(HyperlinkListener hyperlinkListener) {
        htmlPanel.removeHyperlinkListener(hyperlinkListener);
    }

    public void hyperlinkUpdate(HyperlinkEvent e) {
        // Acts only on ACTIVATED events whose URL is a help link. For example, following a link to
        // page B#sec while page A is shown pushes A with its visible rectangle, then shows B
        // scrolled to sec.
        if (e.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)) {
            URL url = e.getURL();
            if (BaseDialogUtilities.isHelpLink(url)) {
                if (helpName != null) {
                    history.push(new HistoryElement(helpName, htmlPanel.getVisibleRect()));
                }
                show(BaseDialogUtilities.getFileName(url), url.getRef());
            }
        }
    }

    /**
     * Loads CSS rules from the class-path resource named by the "stylesheet" key. On IOException
     * the error is logged and the empty style sheet is returned.
     */
    protected StyleSheet getDefaultStyleSheet() {
        StyleSheet ss = new StyleSheet();
        try {
            ss.loadRules(new InputStreamReader(getClass().getResourceAsStream(CompanyDefaults.getString("stylesheet"))),
                    null);
        } catch (IOException ex) {
            Logger.getLogger(HelpWindow.class.getName()).log(Level.SEVERE, null, ex);
        }
        return ss;
    }

    /**
     * A snapshot of a visited page: its help name and the panel region that was visible when it
     * was left.
     */
    private static class HistoryElement {
        private String title;
        private Rectangle visibleRect;

        public HistoryElement(String title, Rectangle visibleRect) {
            this.title = title;
            this.visibleRect = visibleRect;
        }
    }
}
