/*
 * Draws one network port as a Swing component: a shape that a subclass supplies, up to six status
 * icons stacked at one point that the subclass also supplies, and an optional port-number label on
 * one side. update() reads the PortModel into per-instance icon fields and repaints. paint()
 * renders the shape and icons into an offscreen image, then draws the label and that image onto
 * the component. Tooltip text is rebuilt from the model each time a tooltip is created. Icon
 * images are loaded once into static fields that every instance shares, and update() does nothing
 * until a model is set.
 */
package com.renvaza.deviceMgmt.dialog2.deviceView;

import com.renvaza.common.components.MultiLineToolTip;
import com.renvaza.common.utils.DataLoader;
import com.renvaza.deviceMgmt.utils.IfIndexConverter;
import com.renvaza.deviceMgmt.utils.Utilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.ToolTipManager;

/**
 * Port is an abstract class representing an ethernet interface.
 * Derived classes determine the geometrical shape of a port.<br>
 * A Port might have a label associated with it.
 */
public abstract class Port
extends JComponent
implements UpdateInterface
{
    /**
     * ToolTipManager is a single shared instance, so the 30 s dismiss delay and zero initial delay
     * set in the constructor apply to every tooltip in the application, not only to ports.
     */
    private static final int TOOLTIP_DISMISS_DELAY = 30000; // ms

    // Port speeds
    public static final int S10M = 10;
    /**
     * These values are compared with PortModel.getSpeed(), and each one maps in order to an index
     * of speedIconResource; e.g. S1G = 1000 selects index 2, while a speed such as 2500 matches
     * none and gives no speed icon and "?" in the tooltip.
     */
    public static final int S100M = 100;
    public static final int S1G = 1000;
    public static final int S10G = 10000;

    public static final Dimension ICONSIZE = new Dimension(16, 16);

    private static final Font PORTLABELFONT = new Font("Dialog", Font.PLAIN, 10);
    private static final Color PORTLABELCOLOR = Color.BLACK;
    /**
     * Fixed space reserved for the label in getMinimumSize, whatever the real text width; paint
     * measures the actual string instead.
     */
    private static final Dimension MAXLABELDIMENSION = new Dimension(32, 16);
    /**
     * Pixel gap between the port image and the label, used only for EAST and WEST.
     */
    private static final int PORTLABEL_OFFSET = 3;

    // icons shared by all Port objects
    private static Icon[] speedIconResource = null;
    /**
     * Shared across instances and filled lazily by loadIcons; null means not yet loaded.
     */
    private static Icon autoNegIconResource = null;
    private static Icon duplexIconResource = null;
    private static Icon[] adminLinkIconResource = null;
    private static Icon blockingIconResource = null;
    private static Icon routerIconResource = null;

    // icons
    private Icon speedIcon = null;
    /**
     * Per-instance choices set by update(): each holds either the matching shared resource or
     * null, and null means paintIcons skips it.
     */
    private Icon autoNegIcon = null;
    private Icon duplexIcon = null;
    private Icon adminLinkIcon = null;
    private Icon blockingIcon = null;
    private Icon routerIcon = null;

    /**
     * Defines where to show the port label
     */
    public enum LabelAppearance {
        /**
         * HIDDEN suppresses the label in paint and adds no space in getMinimumSize.
         */
        HIDDEN,
        NORTH,
        EAST,
        SOUTH,
        WEST,
    };

    /**
     * May be null until set; update() then returns early, paint draws no label and
     * buildToolTipText returns null.
     */
    private PortModel portModel;

    private LabelAppearance labelAppearance = LabelAppearance.HIDDEN;


    /**
     * Constructs a default Port without a port model and
     * no port label.
     */
    public Port() {

        super();
        ToolTipManager ttm = ToolTipManager.sharedInstance();
        ttm.setDismissDelay(TOOLTIP_DISMISS_DELAY);
        ttm.setInitialDelay(0);
        loadIcons();
        // A non-null text registers the component with the tooltip manager, so hovering triggers
        // createToolTip, which replaces this placeholder with text built from the model.
        setToolTipText("please wait, while collecting data...");
    }

    public Port(PortModel portModel) {
        this();
        this.portModel = portModel;
    }

    public Port(LabelAppearance labelPosition, PortModel portModel) {
        this(portModel);
        // Unlike setLabelPosition, this does not resize the component.
        this.labelAppearance = labelPosition;
    }

    /**
     * Top-left point, in port-image coordinates, where every icon is drawn; all icons share it and
     * overlap.
     */
    protected abstract Point getIconLocation();

    /**
     * Size of the port image alone, without the label; it sizes the offscreen image in paint and
     * is the base for getMinimumSize.
     */
    protected abstract Dimension getPortSize();

    /**
     * Draws the port shape into the offscreen image before the icons are painted over it.
     */
    protected abstract void paintPort(Graphics g);

    public void setPortModel(PortModel portModel) {
        // Does not refresh icons or repaint; call update() afterwards so the icons reflect the new
        // model.
        this.portModel = portModel;
    }

    public PortModel getPortModel() {
        return portModel;
    }

    public void setLabelPosition(LabelAppearance pos) {
        this.labelAppearance = pos;
        // The minimum size depends on the label side, so the component is resized to reserve the
        // label space.
        setSize(getMinimumSize());
    }

    public LabelAppearance getLabelPosition() {
        return labelAppearance;
    }

    private void setRouterIcon()
    {
        // Router mode 1 is the same test buildToolTipText uses to show the router address instead
        // of the forwarding state.
        routerIcon = (portModel.getRouterMode() == 1) ? routerIconResource : null;
    }

    /**
     * Sets the blocking state icon
     */
    private void setBlockingIcon()
    {
        int forwardState = portModel.getForwardingState();
        // Only an UP link whose forwarding state is 0, DISCARDING (1), LEARNING (2) or
        // NOT_PARTICIPATE (5) gets the blocking icon; FORWARDING (3), MANUAL_FWD (4), other values
        // or a link that is not up give none.
        if (portModel.getLinkState() == PortModel.UP &&
            (forwardState == 0 ||
             forwardState == PortModel.DISCARDING ||
             forwardState == PortModel.LEARNING ||
             forwardState == PortModel.NOT_PARTICIPATE))
            blockingIcon = blockingIconResource;
        else
            blockingIcon = null;
    }

    /**
     * When a ToolTip is created it is updated automatically.
     * @return JToolTip
     */
    public JToolTip createToolTip()
    {
        JToolTip toolTip = new MultiLineToolTip();
        toolTip.setComponent(this);
        // The text is rebuilt on every creation, so the tooltip reflects the model at hover time
        // rather than at the last update().
        setToolTipText();
        return toolTip;
    }

    /**
     * Loads images of the port - shared by all instances.
     */
    private static void loadIcons()
    {
        // Each resource loads only while still null, so the first constructed Port loads it and
        // later ones reuse it. The array order must match the speed switch in
        // setAdminLinkSpeedStateIcon.
        if (speedIconResource == null)
            speedIconResource = new Icon[] { DataLoader.getImage("/data/image/10M.png"),
                                             DataLoader.getImage("/data/image/100M.png"),
                                             DataLoader.getImage("/data/image/1000M.png"),
                                             DataLoader.getImage("/data/image/10G.png") };

        if (autoNegIconResource == null)
            autoNegIconResource = DataLoader.getImage("/data/image/autoneg3_heller_SL.png");

        if (duplexIconResource == null)
            duplexIconResource = DataLoader.getImage("/data/image/halbduplex.png");

        if (blockingIconResource == null)
            blockingIconResource = DataLoader.getImage("/data/image/blocking_mode2.png");

        if (routerIconResource == null) //Router current status
            routerIconResource = DataLoader.getImage("/data/image/16_Router_transparent.png");

        // Index 0 is used for an admin-disabled port whose link is up, index 1 for one whose link
        // is down.
        if (adminLinkIconResource == null)
            adminLinkIconResource = new Icon[] { DataLoader.getImage("/data/image/Link_abgeschaltet.png"),
                                                 DataLoader.getImage("/data/image/kein_Link_abgeschaltet.png") };
    }

    /**
     * Set the speedIcon, Based on the Link state on the port
     * and then set that icon over the image by painting each one of them
     */
    private void setAdminLinkSpeedStateIcon()
    {
        // Cleared first so paths that assign no speed (admin disabled, link not UP, unmatched
        // speed) leave no speed icon.
        this.speedIcon = null;
        int linkState = this.portModel.getLinkState();
        // Port disabled/enabled? (links an Linkstatus anpassen!)
        if (this.portModel.getAdminState() == PortModel.DISABLED) {
            // For an admin-disabled port only the admin icon is chosen, by link state; an unknown
            // link state gives no icon at all.
            if (linkState == PortModel.UP)
                this.adminLinkIcon = adminLinkIconResource[0];
            else if (linkState == PortModel.DOWN)
                this.adminLinkIcon = adminLinkIconResource[1];
            else
                this.adminLinkIcon = null;
        } else {
            this.adminLinkIcon = null;
            // An enabled port with an UP link shows its speed, e.g. speed 100 selects
            // speedIconResource[1]; an enabled port whose link is down shows no admin or speed
            // icon.
            if (linkState == PortModel.UP) {
                switch (this.portModel.getSpeed()) {
                    case S10M :
                        this.speedIcon = speedIconResource[0];
                        break;
                    case S100M : this.speedIcon =  speedIconResource[1];
                        break;
                    case S1G   : this.speedIcon = speedIconResource[2];
                        break;
                    case S10G:  this.speedIcon = speedIconResource[3];
                        break;
                    default : this.speedIcon = null;
                        break;
                }//end of switch
            }// end of if
        }// end of else
    }// end of the  setAdminLinkSpeedStateIcon

    /**
     * Sets the autoNegIcon.
     */
    public void setAutoNegIcon() {
        // Only ENABLED (1) shows the icon; 0 or any other value clears it.
        this.autoNegIcon = (this.portModel.getAutoNegEnabled() == PortModel.ENABLED) ? autoNegIconResource: null;
    }

    /**
     * Builds the text for the tooltip.
     */
    protected void setToolTipText()
    {
        setToolTipText(buildToolTipText());
    }

    /**
     * Updates this objects icons with information
     * from the associated portModel and repaints it.
     */
    public void update()//updates the port icons once informations are available
    {
    	 // Without a model the icon fields keep their previous values and nothing is repainted.
    	 if ( portModel == null)
    		 return;
    	this.setAdminLinkSpeedStateIcon();// current speed and Link state
        this.setDuplexIcon();
        this.setRouterIcon() ;
        this.setAutoNegIcon();
        this.setBlockingIcon();
        // Queues a repaint so paint draws with the icon fields just set.
        this.repaint(); //repaints the port component
        return;
    }


    /**
     * The port's toltip text.
     * @return The tooltip text.
     */
    protected String buildToolTipText() {
        // Without a model no tooltip text is produced.
        if (portModel == null)
            return null;

        // The entries are joined by newline characters.
        StringBuilder sb = new StringBuilder();

        int port = portModel.getPort();
        // The port line appears only when the port number is known (not -1).
        if (port != PortModel.UNKNOWN) {
            sb.append(getString("dialog.systemPanel.deviceView.port.text"))
              .append(getPortLabel(port));
            sb.append("\n");
        }
        // portStatus
        sb.append(getString("dialog.systemPanel.deviceView.portStatus.text"));
        // Admin state 0 and 1 (DISABLED and ENABLED) read as no and yes; anything else reads as
        // unknown.
        switch (portModel.getAdminState()) {
            case 0 : sb.append(getString("dialog.systemPanel.deviceView.no.text"));
                break;
            case 1 : sb.append(getString("dialog.systemPanel.deviceView.yes.text"));
                break;
            default : sb.append(getString("dialog.systemPanel.deviceView.unknown.text"));
                break;
        }
        // link status
        sb.append("\n").append(getString("dialog.systemPanel.deviceView.currentSettings.text"));
        // A DOWN link shows "-". An UP link shows speed then duplex, e.g. speed 1000 with duplex 1
        // gives "1 Gbit/s FDX". Other link values show the unknown text.
        switch (portModel.getLinkState()) {
            case PortModel.DOWN : sb.append("-");
                break;
            case PortModel.UP:
                switch (portModel.getSpeed()) {
                    case S10M : sb.append("10 Mbit/s");
                        break;
                    case S100M : sb.append("100 Mbit/s");
                        break;
                    case S1G : sb.append("1 Gbit/s");
                        break;
                    case S10G : sb.append("10 Gbit/s");
                        break;
                    default : sb.append("?");
                }
                sb.append(" ");
                switch (portModel.getDuplexMode()) {
                    case 0 : sb.append("HDX");
                        break;
                    case 1 : sb.append("FDX");
                        break;
                    default : sb.append("?");
                }
                break;
            default : sb.append(getString("dialog.systemPanel.deviceView.unknown.text"));
                break;
        }
        // AutoNeg status
        sb.append("\n").append(getString("dialog.systemPanel.deviceView.autoNegText.text"));
        switch (portModel.getAutoNegEnabled()) {
            case 0 : sb.append(getString("dialog.systemPanel.deviceView.no.text"));
                break;
            case 1 : sb.append(getString("dialog.systemPanel.deviceView.yes.text"));
                break;
            default : sb.append(getString("dialog.systemPanel.deviceView.unknown.text"));
                break;
        }
        // link aggregation
        int lagPort = portModel.getLAGInterface();
        // The line is skipped both for unknown (-1) and for no membership (NOLAG, -2).
        if (lagPort != PortModel.UNKNOWN && lagPort != PortModel.NOLAG)
            sb.append("\n")
              .append(getString("dialog.systemPanel.deviceView.linkAggregationMember.text"))
              .append(getLagLabel(lagPort));
        // router or forward
        if (portModel.getRouterMode() == 1) {
            // A missing router address is shown as an empty string after the address label.
            String routerAddress = portModel.getRouterIPAddress() == null ? "" : portModel.getRouterIPAddress().getHostAddress();
            sb.append("\n").append(getString("dialog.systemPanel.deviceView.router.text"))
              .append(" ")
              .append(getString("dialog.systemPanel.deviceView.ipAddress.text"))
              .append(routerAddress);
        } else {
            sb.append("\n").append(getString("dialog.systemPanel.deviceView.forwardingState.text"));
            // States 0 to 5 have their own text, with 0 shown as disabled; any other value reads
            // as unknown.
            switch (portModel.getForwardingState()) {
                case 0 : sb.append(getString("dialog.systemPanel.deviceView.forwardingState.disabled.text"));
                    break;
                case 1 : sb.append(getString("dialog.systemPanel.deviceView.forwardingState.discarding.text"));
                    break;
                case 2 : sb.append(getString("dialog.systemPanel.deviceView.forwardingState.learning.text"));
                    break;
                case 3 : sb.append(getString("dialog.systemPanel.deviceView.forwardingState.forwarding.text"));
                    break;
                case 4 : sb.append(getString("dialog.systemPanel.deviceView.forwardingState.manual_fwd.text"));
                    break;
                case 5 : sb.append(getString("dialog.systemPanel.deviceView.forwardingState.not_participate.text"));
                    break;
                default : sb.append(getString("dialog.systemPanel.deviceView.unknown.text"));
                    break;
            }
        }
        return sb.toString();
    }// end of the build tool tip text

    public void setDuplexIcon() {
        // Only HALF_DUPLEX (0) shows the icon; full duplex or unknown clears it.
        this.duplexIcon = (this.portModel.getDuplexMode() == PortModel.HALF_DUPLEX) ? duplexIconResource: null;
    }


    /**
     * Paints images of this Port including its optional label
     */
    public void paint(Graphics g) {
        BufferedImage portImage;
        Graphics2D portGraphics;

        // The offscreen image covers only the port; the label is drawn straight onto g, outside
        // it.
        portImage = (BufferedImage)createImage(getPortSize().width, getPortSize().height);
        portGraphics = portImage.createGraphics();
        paintPort(portGraphics);
        // Icons are painted after the shape so they appear on top of it.
        paintIcons(portGraphics);

        int x_portPos = 0;
        int y_portPos = 0;
        // -1 matches PortModel.UNKNOWN; a missing model or unknown port draws no label and places
        // the image at 0,0.
        int port = portModel == null? -1 : portModel.getPort();

        if (port != -1 && labelAppearance != LabelAppearance.HIDDEN) {
            String portString = getPortLabel(port);
            FontMetrics labelMetrics = getLabelFontMetrics(g);
            int labelWidth = labelMetrics.stringWidth(portString);
            int labelHeight = labelMetrics.getHeight();
            int x_labelPos = 0;
            int y_labelPos = 0;

            switch (labelAppearance) {
                // The label is centred above with its baseline at the ascent, and the image moves
                // down by the label height; e.g. a 40-wide image with a 10-wide label puts the
                // label at x = 15.
                case NORTH :
                        x_labelPos = (portImage.getWidth() - labelWidth)/2;
                        y_labelPos = labelMetrics.getAscent();
                        x_portPos = 0;
                        y_portPos = labelHeight;
                        break;
                case EAST:
                        // Placed right of the image plus the offset and vertically centred by
                        // baseline; e.g. height 20 and ascent 10 give y = 15.
                        x_labelPos = portImage.getWidth() + PORTLABEL_OFFSET;
                        y_labelPos = (portImage.getHeight() + labelMetrics.getAscent())/2;
                        x_portPos = 0;
                        y_portPos = 0;
                        break;
                case SOUTH:
                        // The baseline sits one ascent below the image bottom, and the image stays
                        // at 0,0.
                        x_labelPos = (portImage.getWidth() - labelWidth)/2;
                        y_labelPos = portImage.getHeight() + labelMetrics.getAscent();
                        x_portPos = 0;
                        y_portPos = 0;
                        break;
                case WEST:
                        x_labelPos = 0;
                        y_labelPos = (portImage.getHeight() + labelMetrics.getAscent())/2;
                        // The label stays at x = 0 and the image shifts right past it; e.g. a
                        // 12-wide label puts the image at x = 15.
                        x_portPos = labelWidth + PORTLABEL_OFFSET;
                        y_portPos = 0;
                        break;
            }

            g.setColor(PORTLABELCOLOR);
            // The same font that getLabelFontMetrics measured, so the computed positions fit the
            // drawn text.
            g.setFont(PORTLABELFONT);
            g.drawString(portString, x_labelPos, y_labelPos);
        }
        g.drawImage(portImage, x_portPos, y_portPos, this);
    }

    /**
     * Returns an appropriate port label (port number). Used either for
     * the actual label or the tooltip.
     * @param port The port to get the label of.
     * @return The port label as a string.
     */
    protected String getPortLabel(int port)
    {
        IfIndexConverter converter;
        String label;

        converter = portModel.getIfIndexConverter();
        // A plain number is used when there is no converter or only one physical module; otherwise
        // the converter's port ID is used.
        label = (converter == null || converter.getPhysicalModuleCount() == 1) ? Integer.toString(port) : converter.getPortID(port);

        // Combo ports get a "Combo " prefix, e.g. "Combo 5".
        return portModel.isComboPort() ? "Combo " + label : label;
    }

    /**
     * Returns an appropriate Link aggregation port number. Used either for
     * the actual label or the tooltip.
     * @param lagPort The LAG port to get the label of.
     * @return The LAG port label as a string.
     */
    protected String getLagLabel(int lagPort)
    {
        IfIndexConverter converter;
        String label;

        converter = portModel.getIfIndexConverter();
        // Unlike getPortLabel, the converter is used whenever present, even with one module.
        label = converter == null? Integer.toString(lagPort) : converter.getPortID(lagPort);
        return label;
    }

    private FontMetrics getLabelFontMetrics(Graphics g)
    {
        return g.getFontMetrics(PORTLABELFONT);
    }
// paints each icon to be displayed
    private void paintIcons(Graphics g)
    {
        // Every icon is drawn at the same location in this fixed order, so router, then blocking,
        // then admin-link icons cover earlier ones where they overlap.
        if (speedIcon != null) //if the speed icon contains a value or is not Null Value
          speedIcon.paintIcon(this, g, this.getIconLocation().x, this.getIconLocation().y);

        if (autoNegIcon != null)
          this.autoNegIcon.paintIcon(this, g, this.getIconLocation().x, this.getIconLocation().y);

        if (duplexIcon != null)
          this.duplexIcon.paintIcon(this, g, this.getIconLocation().x, this.getIconLocation().y);

        if (adminLinkIcon != null)
          this.adminLinkIcon.paintIcon(this, g, this.getIconLocation().x, this.getIconLocation().y);

       if (blockingIcon != null)
          this.blockingIcon.paintIcon(this, g, this.getIconLocation().x, this.getIconLocation().y);

       if (routerIcon != null)
          this.routerIcon.paintIcon(this, g, this.getIconLocation().x, this.getIconLocation().y);
    }


    /**
     * Returns the minimum port image size including a port label.
     * @return The minimum size of the port.
     */
    public Dimension getMinimumSize()
    {
        Dimension size = getPortSize();

        // NORTH or SOUTH adds 16 to the height and EAST or WEST adds 32 to the width; e.g. a 20x20
        // port with a NORTH label needs 20x36. HIDDEN returns the port size unchanged.
        switch (labelAppearance) {
            case NORTH:
            case SOUTH: return new Dimension(size.width, size.height + MAXLABELDIMENSION.height);
            case EAST:
            case WEST: return new Dimension(size.width + MAXLABELDIMENSION.width, size.height);
        }
        return size;
    }

    public Dimension getPreferredSize()
    {
        // The preferred size equals the minimum, so layouts give the port exactly its image plus
        // the reserved label space.
        return getMinimumSize();
    }

    private String getString(String s)
    {
        // Texts come from the deviceView Resources bundle via Utilities.
        return Utilities.getString(s, "com.renvaza.deviceMgmt.dialog2.deviceView.Resources");
    }
}
