/*
 * Shows the state of one interface link (admin status, link up or down, speed, duplex,
 * auto-negotiation, forwarding state, router role) as a 16x16 label with a multi-line tooltip.
 * Each setter stores its value and recomputes which shared overlay icons apply. paint then either
 * stacks those icons (DESIGN1) or draws concentric circles directly from the stored state
 * (DESIGN2). The first constructor call loads the icon images into static fields. Tooltip text is
 * rebuilt from the current state each time Swing creates the tooltip, through buildToolTipText,
 * which subclasses may extend.
 */
package com.renvaza.deviceMgmt.dialog;

import com.renvaza.common.components.MultiLineToolTip;
import com.renvaza.common.utils.DataLoader;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.net.InetAddress;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolTip;
import javax.swing.ToolTipManager;

public class IfMauIndicator extends JLabel
{
	public static final long serialVersionUID = -1004032189262587890L;

	/**
	 * 30000 ms, i.e. 30 seconds; it is applied to the shared ToolTipManager, so it changes the
	 * dismiss delay for every tooltip in the application, not just this label.
	 */
	private static final int TOOLTIP_DISMISS_DELAY = 30000;
	public static final int DESIGN1 = 1;
	public static final int DESIGN2 = 2;
	public static final int FORWARDING_STATE_DISCARDING = 1;
	public static final int FORWARDING_STATE_LEARNING = 2;
	public static final int FORWARDING_STATE_FORWARDING = 3;
	public static final int FORWARDING_STATE_DISABLELD = 4;
	public static final int FORWARDING_STATE_MANUAL_FWD = 5;
	public static final int FORWARDING_STATE_NOT_PARTICIPATE = 6;

	public static final int UNKNOWN = -1;
	public static final int ON = 1;
	public static final int OFF = 2;

	public static final int UP = 1;
	public static final int DOWN = 2;

	public static final int HDX = 1;
	public static final int FDX = 2;

	public static final int S10M = 1;
	public static final int S100M = 2;
	public static final int S1G = 3;
	public static final int S10G = 4;

	/**
	 * Used both for the default width and height and for the half-duplex line geometry in paint.
	 */
	public static final Dimension SIZE = new Dimension(16,16);
	/**
	 * Outer, middle and inner circle diameters for DESIGN2; a filled inner, middle or outer circle
	 * marks 10M, 100M or 1G respectively.
	 */
	private static final int G_DIAMETER = 16;
	private static final int F_DIAMETER = 12;
	private static final int DIAMETER = 8;

	private int design;
	
	/**
	 * All link attributes start as UNKNOWN, so the tooltip reports unknown for anything no setter
	 * has supplied yet.
	 */
	private int adminState = UNKNOWN;
	private int linkState = UNKNOWN;
	private int duplexMode = UNKNOWN;
	private int speed = UNKNOWN;
	private int blocking = UNKNOWN;
	private int autoNeg = UNKNOWN;
	private boolean router = false;
	private String routerAddress = "";
	private boolean lagMemberPort;
	private String lagPort;
	
	protected boolean showForwardingState = true;

	/**
	 * Shared by all instances and filled once by loadIcons; speedIconResource is indexed by speed
	 * constant minus one (S10M to index 0 ... S10G to index 3).
	 */
	private static Icon[] speedIconResource;
	private static Icon autoNegIconResource;
	private static Icon duplexIconResource;
	private static Icon[] adminLinkIconResource;
	private static Icon blockingIconResource;
	private static Icon routerIconResource;

	private Icon speedIcon;
	private Icon autoNegIcon;
	private Icon duplexIcon;
	private Icon adminLinkIcon;
	private Icon blockingIcon;
	private Icon routerIcon;
	
	public IfMauIndicator()
	{
		// The shared manager is global, so a zero initial delay here also affects other
		// components' tooltips.
		final ToolTipManager ttm = ToolTipManager.sharedInstance();
		ttm.setDismissDelay(TOOLTIP_DISMISS_DELAY);
		ttm.setInitialDelay(0);
		loadIcons();
		setHorizontalAlignment(CENTER);
		// Placeholder only; createToolTip replaces it with real text the first time the tooltip is
		// shown.
		setToolTipText("please wait, while collecting data...");
		design = DESIGN1;
	}
	
	public void setBlocking(final int blocking)
	{
		this.blocking = blocking;
		setBlockingIcon();
	}
	
	private void setRouterIcon()
	{
		this.routerIcon = this.router ? routerIconResource : null;
	}
	
	protected void setLAGMemberPort(boolean lagMemberPort)
	{
		this.lagMemberPort = lagMemberPort;
	}

	protected void setLAGPort(final String lagPort)
	{
		this.lagPort = lagPort;
	}
	
	/**
	 * The blocking overlay appears only while the link is UP and the state is discarding,
	 * learning, disabled or not participating; forwarding, manual forwarding and unknown show no
	 * overlay. Because it depends on linkState, setLinkState must call this too.
	 */
	private void setBlockingIcon()
	{
		if (linkState == UP  && (blocking == FORWARDING_STATE_DISABLELD || blocking == FORWARDING_STATE_DISCARDING || blocking == FORWARDING_STATE_LEARNING || blocking == FORWARDING_STATE_NOT_PARTICIPATE))
		{
			this.blockingIcon = blockingIconResource;
		}
		else
		{
			this.blockingIcon = null;
		}
	}
	
	/**
	 * this() runs first so the static icons exist before the setters index into them;
	 * auto-negotiation, blocking and router are not set here and stay UNKNOWN or false.
	 */
	public IfMauIndicator(int adminState, int linkState, int duplexMode, int speed, int design)
	{
		this();
		this.design = design;
		setAdminState(adminState);
		setLinkState(linkState);
		setDuplexMode(duplexMode);
		setSpeed(speed);
	}
	
	/**
	 * Rebuilding the text here means the tooltip always reflects the latest setter calls rather
	 * than the text at construction time.
	 */
	public JToolTip createToolTip()
	{
		final JToolTip toolTip = new MultiLineToolTip();
		toolTip.setComponent(this);
		setToolTipText();
		return toolTip;
	}
	
	/**
	 * Each resource is loaded only if still null, so later constructions reuse the same Icon
	 * objects.
	 */
	private static void loadIcons()
	{
		if (speedIconResource == null)
		{
			speedIconResource = new Icon[]
			{
			               DataLoader.getImage("/data/image/10M.png"),
			               DataLoader.getImage("/data/image/100M.png"),
			               DataLoader.getImage("/data/image/1000M.png"),
			               DataLoader.getImage("/data/image/10G.png") };				
		}

		if (autoNegIconResource == null)
		{
			autoNegIconResource = DataLoader.getImage("/data/image/autoneg3_heller_SL.png");
		}
		
		if (duplexIconResource == null)
		{
			duplexIconResource = DataLoader.getImage("/data/image/halbduplex.png");
		}

		if (blockingIconResource == null)
		{
			blockingIconResource = DataLoader.getImage("/data/image/blocking_mode2.png");
		}

		if (routerIconResource == null)
		{
			routerIconResource = DataLoader.getImage("/data/image/16_Router_transparent.png");
		}

		if (adminLinkIconResource == null)
		{
			// Index 0 is used for admin OFF with link UP, index 1 for admin OFF with link DOWN.
			adminLinkIconResource = new Icon[] {
					DataLoader.getImage("/data/image/Link_abgeschaltet.png"),
					DataLoader.getImage("/data/image/kein_Link_abgeschaltet.png")
			};
		}
	}
	
	/**
	 * Speed and admin/link icons are derived together because admin OFF suppresses the speed icon.
	 * Example: admin ON, link UP, speed S1G (3) selects speedIconResource[2] and clears
	 * adminLinkIcon; admin OFF, link DOWN clears speedIcon and selects adminLinkIconResource[1].
	 */
	private void setAdminLinkSpeedStateIcon()
	{
		speedIcon = null;
		if (adminState == OFF)
		{
				if (linkState == UP)
					adminLinkIcon = adminLinkIconResource[0];
				else if (linkState == DOWN)
					adminLinkIcon = adminLinkIconResource[1];
				else 
					adminLinkIcon = null;
		}
		else
		{
			adminLinkIcon = null;
			
			// When the link is not UP, speedIcon keeps the null set at the top of the method.
			if (linkState == UP)
				switch (speed)
				{
					case S10M: speedIcon = speedIconResource[0]; break;
					case S100M: speedIcon = speedIconResource[1]; break;
					case S1G: speedIcon = speedIconResource[2]; break;
					case S10G: speedIcon = speedIconResource[3]; break;
					default: speedIcon = null;
				}
		}
	}
	
	public void setSpeed(int speed)
	{
		this.speed = speed;
		setAdminLinkSpeedStateIcon();
	}
	
	/**
	 * Only ON shows the auto-negotiation icon; OFF and UNKNOWN both show none.
	 */
	public void setAutoNeg(int autoNeg)
	{
		this.autoNeg = autoNeg;
		this.autoNegIcon = (autoNeg == ON) ? autoNegIconResource : null;
	}

	public void setAdminState(int adminState)
	{
		this.adminState = adminState;
		setAdminLinkSpeedStateIcon();
	}
	
	public void setRouter(boolean enabled)
	{
		this.router = enabled;
		setRouterIcon();
	}

	/**
	 * A null address resets the text to empty, which the tooltip then shows after the router
	 * label.
	 */
	public void setRouterIpAddress(InetAddress address)
	{
		if (address == null)
			routerAddress = "";
		else
			routerAddress = address.getHostAddress();
	}
	
	public void setLinkState(int linkState)
	{
		this.linkState = linkState;
		setAdminLinkSpeedStateIcon();
		setBlockingIcon();
	}

	private void setToolTipText()
	{
		setToolTipText(buildToolTipText(new StringBuffer()).toString());
	}
	
	/**
	 * Appends newline-separated lines to the given buffer and returns that same buffer, so callers
	 * can chain or extend it. Speed and duplex appear only when the link is UP. Example: admin ON,
	 * link UP, S100M, FDX, autoNeg unset yields the lines "admin: yes", "100 Mbit/s FDX",
	 * "auto-neg: unknown", with labels taken from getString.
	 */
	protected StringBuffer buildToolTipText(StringBuffer sb)
	{
		sb.append(getString("ifAdminStatus")).append(": ");
		switch (adminState)
		{
			case ON: sb.append(getString("YES")); break;
			case OFF: sb.append(getString("NO")); break;
			default: sb.append(getString("unknownText"));
		}
		
		sb.append("\n").append(getString("currentSettingsText")).append(": ");
		switch (linkState)
		{
			case UP:
				switch (speed)
				{
					case S10M:
						sb.append("10 Mbit/s");
						break;
					case S100M:
						sb.append("100 Mbit/s");
						break;
					case S1G:
						sb.append("1 Gbit/s");
						break;
					case S10G:
						sb.append("10 Gbit/s");
						break;
					default:
						sb.append("?");
				}
				sb.append(" ");
				switch (duplexMode)
				{
					case HDX:
						sb.append("HDX");
						break;
					case FDX:
						sb.append("FDX");
						break;
					default:
						sb.append("?");
				}
				break;
			case DOWN:
				sb.append("-");
				break;
			default:
				sb.append(getString("unknownText"));
		}
		
		sb.append("\n").append(getString("autoNegText")).append(": ");
		switch (autoNeg)
		{
			case ON: sb.append(getString("YES")); break;
			case OFF: sb.append(getString("NO")); break;
			default: sb.append(getString("unknownText"));
		}

		if (lagMemberPort)
			sb.append("\n").append(getString("LinkAggregationMember")).append(": ").append(lagPort);
		
		// A router port shows its address instead of a forwarding state; subclasses can clear
		// showForwardingState to omit that line for non-router ports.
		if (router)
			sb.append("\n").append(getString("Router")).append(" ").append(getString("labelIpAddress")).append(": ").append(routerAddress);
		else if (showForwardingState)
		{
			sb.append("\n").append(getString("ForwardingState")).append(": ");
			switch(blocking)
			{
				case FORWARDING_STATE_DISCARDING:
					sb.append(getString("discarding"));
					break;
				case FORWARDING_STATE_LEARNING:
					sb.append(getString("selection.learning"));
					break;
				case FORWARDING_STATE_FORWARDING:
					sb.append(getString("forwarding"));
					break;
				case FORWARDING_STATE_DISABLELD:
					sb.append(getString("DISABLED"));
					break;
				case FORWARDING_STATE_MANUAL_FWD:
					sb.append(getString("ManualForwarding"));
					break;
				case FORWARDING_STATE_NOT_PARTICIPATE:
					sb.append(getString("notParticipate"));
					break;
				default:
					sb.append(getString("unknownText"));
			}
		} 
		return sb;
	}
	
	public void setDuplexMode(int duplexMode)
	{
		this.duplexMode = duplexMode;
		// Only half duplex gets an overlay; full duplex and unknown show none.
		this.duplexIcon = (duplexMode == HDX) ? duplexIconResource : null;
	}
	
	public int getDefaultHeight()
	{
		return SIZE.height;
	}

	public int getDefaultWidth()
	{
		return SIZE.width;
	}
	
	/**
	 * Overrides painting entirely, so the JLabel's own text and icon are never drawn. Any design
	 * value other than DESIGN2 falls to the icon branch.
	 */
	public void paint(Graphics g)
	{
		if (design == DESIGN2)
		{
			// A light grey cross over the whole 16x16 area marks an administratively disabled
			// port.
			if (adminState == OFF)
			{
				g.setColor(Color.lightGray);
				g.drawLine(0,0,G_DIAMETER,G_DIAMETER);
				g.drawLine(G_DIAMETER,0,0,G_DIAMETER);
			}

			if (linkState == UP)
			{
				g.setColor(Color.green);
				// Example offsets: the 8-pixel circle starts at (16-8)/2 = 4 and the 12-pixel
				// circle at (16-12)/2 = 2, so all circles share the centre (8,8). S10G and unknown
				// speeds fill nothing.
				if(speed == S10M)
					g.fillArc((G_DIAMETER-DIAMETER)/2,(G_DIAMETER-DIAMETER)/2,DIAMETER,DIAMETER,0,360);
				else if(speed == S100M)
					g.fillArc((G_DIAMETER-F_DIAMETER)/2,(G_DIAMETER-F_DIAMETER)/2,F_DIAMETER,F_DIAMETER,0,360);
				else if(speed == S1G)
					g.fillArc(0,0,G_DIAMETER,G_DIAMETER,0,360);
			}
			else if (linkState == DOWN)
			{
				g.setColor(Color.lightGray);
				g.fillArc((G_DIAMETER-DIAMETER)/2,(G_DIAMETER-DIAMETER)/2,DIAMETER,DIAMETER,0,360);
			}

			// The three outlines are always drawn, so every speed level stays visible as a ring.
			g.setColor(Color.black);
			g.drawArc((G_DIAMETER-DIAMETER)/2,(G_DIAMETER-DIAMETER)/2,DIAMETER,DIAMETER,0,360);
			g.drawArc((G_DIAMETER-F_DIAMETER)/2,(G_DIAMETER-F_DIAMETER)/2,F_DIAMETER,F_DIAMETER,0,360);
			g.drawArc(0,0,G_DIAMETER,G_DIAMETER,0,360);

			// Half duplex is a vertical line through x = 8; for S10M it spans only the inner
			// circle, y from 4 to 12, otherwise the full height 0 to 16.
			if (duplexMode == HDX)
			{
				final int middleX = SIZE.width / 2;
				int y1 = 0, y2 = G_DIAMETER;
				if (speed == S10M)
				{
					y1 = (SIZE.height - DIAMETER) / 2;
					y2 = SIZE.height - y1;
				}
				
				g.setColor(Color.black);
				g.drawLine(middleX, y1, middleX,y2);
			}
		}
		else
		{
			// Icons are painted at the same origin in this order, so later overlays (blocking,
			// router) cover earlier ones.
			if (speedIcon != null)
				speedIcon.paintIcon(this,g,0,0);
			if (autoNegIcon != null)
				autoNegIcon.paintIcon(this,g,0,0);			
			if (duplexIcon != null)
				duplexIcon.paintIcon(this,g,0,0);			
			if (adminLinkIcon != null)
				adminLinkIcon.paintIcon(this,g,0,0);
			if (blockingIcon != null)
				blockingIcon.paintIcon(this,g,0,0);
			if (routerIcon != null)
				routerIcon.paintIcon(this,g,0,0);
		}
	}

	/**
	 * Demo window stacking several indicators, each followed by a label showing its tooltip text;
	 * the literal 1 passed for admin and link state equals ON and UP.
	 */
	public static void main(String[] args)
	{
	     JFrame            frame;
	     StringBuffer      sb = new StringBuffer();
	     IfMauIndicator    m;
	     JPanel            p;
	     
	     frame = new JFrame();
	     frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	     p = (JPanel)frame.getContentPane();
	     p.setLayout(new GridLayout(0,1));
	     p.add(m = new IfMauIndicator(1,1,FDX,S10M,DESIGN1));
		  p.add(new JLabel(m.buildToolTipText(sb).toString()));
		  // A fresh buffer per indicator keeps each label's text from accumulating the previous
		  // ones.
		  sb = new StringBuffer();
	     p.add(m = new IfMauIndicator(1,1,FDX,S100M,DESIGN1));
		  p.add(new JLabel(m.buildToolTipText(sb).toString()));
		  sb = new StringBuffer();
	     p.add(m = new IfMauIndicator(1,1,FDX,S1G,DESIGN1));
		  p.add(new JLabel(m.buildToolTipText(sb).toString()));
		  sb = new StringBuffer();
	     p.add(m = new IfMauIndicator(OFF,1,HDX,S1G,DESIGN1));
		  p.add(new JLabel(m.buildToolTipText(sb).toString()));	
		  sb = new StringBuffer();
	     p.add(m = new IfMauIndicator(1,2,FDX,S1G,DESIGN1));
		  p.add(new JLabel(m.buildToolTipText(sb).toString()));
		  sb = new StringBuffer();
	     p.add(m = new IfMauIndicator(1,2,HDX,S1G,DESIGN1));
		  p.add(new JLabel(m.buildToolTipText(sb).toString()));
		  sb = new StringBuffer();
	     m = new IfMauIndicator(1,1,HDX,S1G,DESIGN1);
	     // 1 is discarding; with link UP this makes the blocking overlay visible.
	     m.setBlocking(1);
		  p.add(m);
		  p.add(new JLabel(m.buildToolTipText(sb).toString()));
		  sb = new StringBuffer();
	     frame.setSize(100,500);
	     frame.setVisible(true);		
	}
	
	//
	// Resource support
	//
	private String getString(final String token)
	{
		// Display strings come from Utilities.getString keyed by token.
		return Utilities.getString(token);
	}
}
