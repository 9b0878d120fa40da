package com.renvaza.deviceMgmt.basedialog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * This Layout Manager splits the Panel into several frames. Each Frame can
 * be visualized by its title (frameTitle). Different Frames can be
 * assigned to single Attributes (via attributeIndex). When a control should be
 * shown in a Frame, one of the indexes of the control must match with the
 * frame.
 */
public class FrameLayoutManager extends AbstractLayoutManager {

	//List of all defined Frames
	private List<Frame> frameList;

	//ContentPanel
	private JComponent contentPanel;

	/** Indicates if Panel should be centered */
	private boolean center = true;
	/** Indicates if North Panel is needed */
	private boolean north = true;

	/**
	 * Class additionaly storing a Panel to the attributes.
	 */
	public static class Frame {
		/**
		 * The default is the empty string, not null, so init() still gives frames created from
		 * bare constraints a TitledBorder, with an empty title.
		 */
		private String title = "";

		// Indexes which should be cared in this frame.
		private Integer[] index;

		// Constraints for Frame
		private GridBagConstraints constraints = new GridBagConstraints();

		// Panel
		private JPanel panel = new JPanel(new GridBagLayout());

		/**
		 * Creates a frameBox with one frame which should have a title
		 * and a defined spanning over several gridx, gridy cells
		 * @param title The title of the frame
		 * @param pos The Position of the Frame
		 * @param dimension The Spanning of the Frame in x and y direction
		 */
		public Frame(String title, Point pos, Dimension dimension, Integer... index) {
			// Starts at gridx/gridy with a 1x1 span, then widens the span to the given dimension.
			this(title, pos, index);
			constraints.gridwidth = dimension.width;
			constraints.gridheight = dimension.height;
		}

		/**
		 * Creates a frameBox with a top frame with a defined spanning over
		 * several gridx, gridy cells. Listed attributes are associated to this
		 * frame.
		 * @param title The Title of this frame
		 * @param constraints The GridBagconstraints of the frame (determines
		 * 		  the Position and Size of Frame in the parent panel
		 * @param index The index of the attributes, they are associated to
		 * 		  this frame.
		 */
		public Frame(String title, GridBagConstraints constraints, Integer... index) {
			// The constraints object is kept as given, not copied, so later changes by the caller
			// move or resize this frame.
			this.title = title;
			this.index = index;
			this.constraints = constraints;
		}

		/**
		 * Creates a frameBox with a top frame with a defined spanning over
		 * several gridx, gridy cells. Listed attributes are associated to this
		 * frame.
		 * @param title The Title of this frame
		 * @param panelName The name of the panel of this frame
		 * @param constraints The GridBagconstraints of the frame (determines
		 * 		  the Position and Size of Frame in the parent panel
		 * @param index The index of the attributes, they are associated to
		 * 		  this frame.
		 */
		public Frame(String title, String  panelName, GridBagConstraints constraints, Integer... index) {
			this.title = title;
			this.index = index;
			this.constraints = constraints;
			this.panel.setName(panelName);
		}

		/**
		 * Creates a Frame based on the passed constraints (location and
		 * size). The frame is not shown (no title, no painting) but used
		 * for positioning the app panels with help of the Layoutmanager.
		 * @param constraints The Constraints defining the Position and Size
		 * 		  of this Frame.
		 */
		public Frame(final GridBagConstraints constraints) {
			// An invisible spacing frame. Its empty index array means getPanelForAttributeIndex
			// never returns it, and its paint does nothing. Its panel uses JPanel's default
			// layout, not GridBagLayout.
			this.constraints = constraints;
			this.index = new Integer[0];
			this.panel = new JPanel( ) {
				@Override
				public void paint(Graphics g){
				}
			};
		}
		/**
		 * Creates an Frame for the visualisation of attributes with addional
		 * parameter. The Frame is located at position  specified in pos
		 * @param title Title of the Frame
		 * @param pos Position of the Frame
		 * @param index List of all Attributes, which controls are associated
		 * 		  to the defined Frame.
		 */
		public Frame(String title, Point pos, Integer... index) {
			this.title = title;
			this.index = index;
			constraints.gridx = pos.x;
			constraints.gridy = pos.y;
			constraints.gridwidth = 1;
			constraints.gridheight =1;
		}


		/**
		 * Gives the panel a name so getPanelforName and addRemaingSouthPanel can find it.
		 */
		public void setPanelName(final String panelName) {
			panel.setName(panelName);
		}
	}

	/**
	 * Creates a FrameLayoutManager.
	 * @param frame List of all Frames contained in this panel.
	 */
	public FrameLayoutManager(Frame... frame) {
		// The root panel always uses GridBagLayout because init() places the content and filler
		// panels by grid position.
		super(new JPanel(new GridBagLayout()));
		frameList = new ArrayList<Frame>();
		frameList.addAll(Arrays.asList(frame) );
	}


	/**
	 * Creates a FrameLayoutManager.
	 * @param center whether to center the panel or not
	 * @param north whether to reserve a place for the NorthPanel
	 * @param frame List of all Frames contained in this panel.
	 */
	public FrameLayoutManager(boolean center, boolean north, Frame... frame) {
		// With both flags false, frames are placed directly in the root panel, with no centering
		// columns or filler row.
		super(new JPanel(new GridBagLayout()));
		frameList = new ArrayList<Frame>();
		frameList.addAll(Arrays.asList(frame) );
		this.center = center;
		this.north = north;
	}

	/**
	 * Adds a frame to the already existing list of frames
	 * @param frame
	 */
	public void addFrame(final Frame frame) {
		this.frameList.add(frame);
	}

    /**
     * Add the component to the panel. If a panel for this GB is not shown,
     * a exception is raised (only via the given index the Frame can be found).
     */
    public void add(Component component, Object constraints) {
    	// constraints must be a GridBagConstraintsExt, otherwise this throws ClassCastException.
    	// Its index selects the frame. The root is rebuilt whenever its child count differs from
    	// the number of frames, for example after addFrame. Components already added to frame
    	// panels survive the rebuild.
    	GridBagConstraintsExt gb = (GridBagConstraintsExt) constraints;
		//check if all Panels still have their parents.
		if (getRootComponent().getComponentCount() != frameList.size()) {
			//if not.. reinitialize. Otherwise, nothing happens.
			init(getRootComponent());
		}
		this.getPanelForAttributeIndex(gb.index).add(component,constraints);
    }

    /**
     * Add a component to the panel specified by its frame index
     * @param component
     * @param constraints
     * @param frameIndex
     */
    public void add(Component component, Object constraints, int frameIndex) {
    	// Only the upper bound is checked here; a negative frameIndex fails in frameList.get with
    	// IndexOutOfBoundsException.
    	GridBagConstraintsExt gb = (GridBagConstraintsExt) constraints;
    	if (frameIndex >= frameList.size()) {
    		throw new IllegalArgumentException("No Frame found for the given Index: " + frameIndex ) ;
    	}
		//check if all Panels still have their parents.
		if (getRootComponent().getComponentCount() != frameList.size()) {
			//if not.. reinitialize. Otherwise, nothing happens.
			init(getRootComponent());
		}
    	frameList.get(frameIndex).panel.add(component,constraints);

    }

    /**
     * Rebuilds the root's children. Each frame panel is re-added to the new content panel and
     * keeps the controls already added to it.
     */
    private void init(final JComponent rootPanel) {
    	rootPanel.removeAll();
    	// Init the contentPanel
    	if (center || north) {
    		// The content panel sits in column 1 with weight 0, so it keeps its preferred size and
    		// never absorbs extra space.
    		contentPanel = new JPanel(new GridBagLayout());
    		rootPanel.add(contentPanel, new GridBagConstraintsExt(
					new Point(1, 0),
					new GridBagConstraintsExt.Weight(0,0),
					GridBagConstraintsExt.Anchor.north,
					GridBagConstraintsExt.Fill.both));
    		// Two fillers with weight 0.5 in columns 0 and 2 split the spare width evenly. For
    		// example, 200 px of spare width gives 100 px on each side, which keeps the content
    		// centered.
    		if (center) {
    			//empty panels used to center the content-panel.
    			rootPanel.add(new JPanel(), new GridBagConstraintsExt(
					new Point(0, 0),
					new GridBagConstraintsExt.Weight(.5,0),
					GridBagConstraintsExt.Anchor.north,
					GridBagConstraintsExt.Fill.horizontal));
    			rootPanel.add(new JPanel(), new GridBagConstraintsExt(
					new Point(2, 0),
					new GridBagConstraintsExt.Weight(.5,0),
					GridBagConstraintsExt.Anchor.north,
					GridBagConstraintsExt.Fill.horizontal));
    		}
    		if (north) {
    			// The filler in row 1 takes all spare height (weight 1,1), which pushes the
    			// content to the top. It spans the three columns when centering is on (x=0, width
    			// 3) and only column 1 otherwise.
    			Dimension d = new Dimension(center?3:1, 1);
    			Point p = new Point(center?0:1, 1);
    			rootPanel.add(new JPanel(), new GridBagConstraintsExt(
					p,
					d,
					new GridBagConstraintsExt.Weight(1,1),
					GridBagConstraintsExt.Fill.both));
    		}
    	} else {
    		// Without centering or north filler, frames share the root's own grid.
    		contentPanel = rootPanel;
    	}

    	for(Frame frame : frameList) {
    		// A null title leaves the panel's existing border untouched.
    		if (frame.title != null) {
    			frame.panel.setBorder(new TitledBorder(frame.title));
    		}

    		contentPanel.add(frame.panel, frame.constraints);
    	}
    }
	/**
	 * Look if a panel exists for the particular Index
	 * @param index
	 * @return The Panel corresponding to the Index
	 * @throws IllegalArgumentException if no Panel found for the given Index
	 */
	private JPanel getPanelForAttributeIndex(int index) throws IllegalArgumentException {
		// The first frame that lists the index wins. Null entries in an index array are skipped.
		for(Frame frame : frameList) {
			for(int j = 0; j < frame.index.length; j++) {
				if (frame.index[j]!=null && index == frame.index[j].intValue()) {
					return frame.panel;
				}
			}
		}
		throw new IllegalArgumentException("No Frame found for the given Index: " + index ) ;
	}

	/**
	 * Look if a panel exists with the supplied name
	 * @param panelName The Name of the Panel
	 * @return The Panel looked for.
	 * @throws IllegalArgumentException if no Panel found for the given Name
	 */
	public JPanel getPanelforName(final String panelName) {
		// panelName must not be null. Frames whose panel has no name never match. The first match
		// wins.
		for(Frame frame : frameList) {
			if (panelName.equals(frame.panel.getName() )) {
				return frame.panel;
			}
		}
		throw new IllegalArgumentException("No Frame found for the given Name: " + panelName ) ;
	}

	/**
	 * Remove the component from the panels of all frames.
	 * @param component
	 */
    public void remove(Component component) {
		// Tries every frame panel; a panel that does not contain the component leaves it alone.
		for(Frame frame : frameList) {
			frame.panel.remove(component);
		}
    }


    /**
     * Add a Panel to the South position with the given
     * panelName to add a JPanel to create an indent the
     * "North" positioned JPanels.
     * @param panelName
     */
    public void addRemaingSouthPanel(String panelName) {
    	// The filler goes to row 99 with full weight so that it sits below the controls and takes
    	// the spare space, keeping them at the top. Controls therefore need to use rows below 99.
    	getPanelforName(panelName).add(new JPanel(), new GridBagConstraintsExt(new Point(1,99), GridBagConstraintsExt.WEIGHT_ALL,
    			GridBagConstraintsExt.Anchor.center,
    			GridBagConstraintsExt.Fill.both));
    }
}
