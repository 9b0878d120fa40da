package com.renvaza.deviceMgmt.dialog;

import com.renvaza.common.utils.DataLoader;
import com.renvaza.deviceMgmt.basedialog.DialogBanner;
import com.renvaza.deviceMgmt.dialog2.Dialog2Utilities;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.HTMLPanel;
import com.renvaza.deviceMgmt.utils.HyperlinkCreator;
import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;
import com.renvaza.network.snmp.table.AttributeNotDefinedException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Dialog that displays sundry information about the application.
 */
public class AboutDialog
    extends JPanel
    implements AgentModelViewer, HyperlinkCreator
{
    public static final long serialVersionUID = -6067235042437966901L;

    private HTMLPanel htmlPanel;

    private DialogBanner dialogBanner;

    /**
     * Create the about panel.
     */
    public AboutDialog()
    {
        initGUI();
    }

    /**
     * Initialize the GUI.
     */
    private void initGUI()
    {
        // JLabel renders its text as HTML only when the text starts with "<html>", so lines are
        // broken with a tag rather than a line separator.
        String lineSeparatorTag = "<br>";
        setLayout(new BorderLayout());
        {
            JLabel l;
            add("South", l = new JLabel());
            l.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

            setBackground(Color.white);
            // The properties are read once, at construction, so the label never changes
            // afterwards; a missing property is shown as the text "null".
            l.setText("<html><body bgcolor=white text=black><font size=+0>"
                + "Operating System: " + System.getProperty("os.name")
                + " version " + System.getProperty("os.version") + " running on "
                + System.getProperty("os.arch") + lineSeparatorTag
                + "Virtual Machine: " + System.getProperty("java.vm.name") + " "
                + System.getProperty("java.vm.version") + lineSeparatorTag
                + "Vendor: " + System.getProperty("java.vm.vendor") + lineSeparatorTag
                + "System Locale: " + Locale.getDefault().toString() + lineSeparatorTag
                + "</font>");

        }
        {
            add("Center", new JScrollPane(htmlPanel = new HTMLPanel()));

            try {
                htmlPanel.setContents(new InputStreamReader(
                    ResourceLoader.readLocalizedHTMLContent("about", true)));
            } catch (IOException ioe) {
                // The constructor declares no checked exceptions, so a missing or unreadable about
                // page makes construction fail instead of showing an empty panel.
                throw new RuntimeException(ioe);
            }
        }

        add("North", dialogBanner = new DialogBanner(Dialog2Utilities.getString("dialog.about.title")));

        dialogBanner.setIcon(DataLoader.getImage(Dialog2Utilities.getString("dialog.about.icon")));
        // A click on the company label is reported as an ACTIVATED hyperlink event, so listeners
        // treat it like a link clicked in the HTML panel. The URL is null and the company link is
        // passed as the description.
        dialogBanner.getCompanyLabel().addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e)
            {
                fireHyperlinkUpdate(new HyperlinkEvent(AboutDialog.this,
                    HyperlinkEvent.EventType.ACTIVATED,
                    null,
                    CompanyDefaults.getCompanyLink()));
            }
        });
    }

    /**
     * Removes the specified hyperlink listener so that it no longer receives
     * hyperlink events from this component.
     * 
     * @param listener
     *          the hyperlink listener
     */
    public void removeHyperlinkListener(HyperlinkListener listener)
    {
        // listenerList is the EventListenerList inherited from JComponent. Entries are keyed by
        // HyperlinkListener.class, which is the key fireHyperlinkUpdate looks for.
        listenerList.remove(HyperlinkListener.class, listener);
    }

    /**
     * Adds the specified hyperlink listener to receive hyperlink events from
     * this component.
     * 
     * @param listener
     *          The hyperlink listener
     */
    public void addHyperlinkListener(HyperlinkListener listener)
    {
        listenerList.add(HyperlinkListener.class, listener);
    }

    /**
     * Notifies all listeners that have registered interest for notification on
     * this event type.
     * 
     * @param e
     *          the <code>HyperlinkEvent</code>
     */
    protected void fireHyperlinkUpdate(HyperlinkEvent e)
    {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2;i >= 0;i -= 2) {
            // The list stores (class, listener) pairs, so i steps by two and i + 1 holds the
            // listener. For example, with two listeners the length is 4 and i visits 2, then 0.
            if (listeners[i] == HyperlinkListener.class) {
                ((HyperlinkListener) listeners[i + 1]).hyperlinkUpdate(e);
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.renvaza.deviceMgmt.dialog.AgentModelViewer#setAgent(com.renvaza
     * .deviceMgmt.utils.AgentModel)
     */
    public void setAgent(AgentModel agent)
        throws AttributeNotDefinedException
    {
        // Only the banner depends on the agent; the about text and system details are fixed when
        // the dialog is built.
        this.dialogBanner.setAgent(agent);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.renvaza.deviceMgmt.dialog.AgentModelViewer#load()
     */
    public void load()
    {

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.renvaza.deviceMgmt.dialog.AgentModelViewer#showValues()
     */
    public void showValues()
    {}

    /*
     * (non-Javadoc)
     * 
     * @see com.renvaza.deviceMgmt.dialog.AgentModelViewer#destroy()
     */
    public void destroy()
    {}
}
