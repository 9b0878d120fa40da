/*
 * Splits one port slot into a TX half and an SFP half, laid out side by side with a fixed gap. The
 * constructor builds both child ports, adds them as components and sets their bounds in the
 * requested order. The two saved locations are then used to centre the port icon over whichever
 * half the port model reports as active. The combined size is the two widths plus the gap, and the
 * taller of the two heights.
 */
package com.renvaza.deviceMgmt.dialog2.deviceView;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;

/**
 * A dual port - looks like port SFP Port - TX Port or TX Port - SFP Port
 */
@SuppressWarnings("serial")
public class ComboPort extends Port {

    /**
     * Values accepted by the constructor's order argument; any other value falls through to the
     * SFPTX layout.
     */
    public static final int SFPTX = 1;
    public static final int TXSFP = 2;
    /**
     * Horizontal space in pixels left between the two halves; it is counted both in the second
     * half's x offset and in getPortSize.
     */
    private static final int COMBOGAP = 5;
    private TXPort txPort;
    private SFPPort sfpPort;
    /**
     * Top-left corners of each half inside this component, kept so getIconLocation can centre the
     * icon over the active half.
     */
    private Point txPortLocation;
    private Point sfpPortLocation;

    /**
     * Constructor
     * @param order one of SFPTX=1 or TXSFP=2
     * @param orientation the orientation of the port
     */
    public ComboPort(final int order, final int orientation) {
        super();
        setLayout(null);// child ports are positioned manually
        // The children get complementary orientations: orientation 1 gives TX 1 and SFP 3, and any
        // other value gives TX 3 and SFP 1.
        txPort = new TXPort(orientation == 1 ? 1 : 3) {

            @Override
            protected void setToolTipText() {
                // Both halves show the tooltip built by the enclosing ComboPort, so hovering
                // either half gives the same text.
                setToolTipText(ComboPort.this.buildToolTipText());
            }
        };
        sfpPort = new SFPPort(orientation == 1 ? 3 : 1) {

            @Override
            protected void setToolTipText() {
                setToolTipText(ComboPort.this.buildToolTipText());
            }
        };
        add(txPort);
        add(sfpPort);
        // The first half sits at x=0 and the second starts after the first half's width plus
        // COMBOGAP. For example, if the first half were 25 wide, the second would start at x=30.
        switch (order) {
            case TXSFP:
                txPortLocation = new Point(0, 0);
                sfpPortLocation = new Point(txPort.getPortSize().width + COMBOGAP, 0);
                txPort.setBounds(txPortLocation.x, txPortLocation.y, txPort.getPortSize().width, txPort.getPortSize().height);
                sfpPort.setBounds(sfpPortLocation.x, sfpPortLocation.y, sfpPort.getPortSize().width, sfpPort.getPortSize().height);
                break;
            case SFPTX:
            default:
                sfpPortLocation = new Point(0, 0);
                txPortLocation = new Point(sfpPort.getPortSize().width + COMBOGAP, 0);
                sfpPort.setBounds(sfpPortLocation.x, sfpPortLocation.y, sfpPort.getPortSize().width, sfpPort.getPortSize().height);
                txPort.setBounds(txPortLocation.x, txPortLocation.y, txPort.getPortSize().width, txPort.getPortSize().height);
                break;
        }        
    }
    
    
    @Override
    protected Point getIconLocation() {
        Dimension size = getPortSize();
        // The SFP half counts as active only when the model marks the port as a combo port and
        // reports it as SFP; otherwise the icon goes over the TX half.
        if (getPortModel().isComboPort() && getPortModel().isSFPPort()) // if SFP is active port
        {
            // Horizontal centring uses only the active half's width, offset by that half's x.
            // Vertical centring uses the full combined height.
            return new Point(sfpPortLocation.x + (sfpPort.getPortSize().width - ICONSIZE.width) / 2, (size.height - ICONSIZE.height) / 2);
        } else {      
            return new Point(txPortLocation.x + (txPort.getPortSize().width - ICONSIZE.width) / 2, (size.height - ICONSIZE.height) / 2);
        }
    }
    
    @Override
    protected Dimension getPortSize() {
        // For example, halves of 25x21 and 30x21 give 25+30+5 = 60 by 21.
        return new Dimension(txPort.getPortSize().width+sfpPort.getPortSize().width+COMBOGAP,txPort.getPortSize().height>sfpPort.getPortSize().height?txPort.getPortSize().height:sfpPort.getPortSize().height);
    }

    @Override
    protected void paintPort(Graphics g) {
        g.setColor(getBackground());
        // The whole area is cleared with the background colour, so the gap between the halves
        // shows the background; the children are then painted on top.
        g.fillRect(0, 0, getSize().width, getSize().height);
        paintChildren(g);
    }
}
