package com.renvaza.common.components.treebook;

import com.renvaza.common.utils.logging14.LogHelper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.ResourceBundle;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Implements a tree with contents pages like a book.
 * 
 */
public class JTreeBook extends JPanel
		implements TreeBookModelListener, TreeSelectionListener {

	private static Logger LOGGER = LogHelper.getLogger(JTreeBook.class.getName());

	public static boolean translate = true;
	protected TreeBookModel model;
	protected Component currentPage;
	protected JScrollPane scrollPane;
	protected JTree contentsTree;
	protected JPanel contentsPanel;
	private static final int MAX_HISTORY_COUNT = 6;
	private MouseListener ml;
	private JMenuItem expandItem;
	private JMenuItem collapseItem;
	private boolean scrollContents;
	private JLabel autoTitle;
	private String errorString = "?";
	protected JPopupMenu treePopupMenu;
	protected JSplitPane splitPane;
	private java.util.Vector historyList = new java.util.Vector();
	private int historyPosition;

	private Map treeSearchMap;
	private String[] treeSearchBuffer = { "", "", "" };
	private StringBuffer searchTreeTerm = new StringBuffer();
	private String searchTreeLastFoundTerm = "";
	private boolean showRootNode = true;

	private class TreeSearchResetter extends Thread {
		public void run() {
			try {
				sleep(2000);
			} catch (InterruptedException ie) {
				return;
			}
			resetTreeSearch();
		}
	}

	private TreeSearchResetter treeSearchResetter = null;

	private JTextField searchTreeTermInput = new JTextField();
	private Color searchTreeTermInputBgColor = searchTreeTermInput.getBackground();
	private Color searchTreeTermInputFgColor = searchTreeTermInput.getForeground();

	private void revalidateParents() {
		Container c = this, lastContainer = null;
		this.revalidate();
		while ((c = c.getParent()) != null && c != lastContainer) {
			lastContainer = c;
			c.invalidate();
		}
	}

	/**
	 * The empty constructor.
	 * 
	 * @see #setModel(TreeBookModel)
	 */
	public JTreeBook() {
		super(new BorderLayout());
	}

	/**
	 * The constructor.
	 * 
	 * @param model
	 *            the model who provides the names and components
	 */
	public JTreeBook(final TreeBookModel model) {
		super(new BorderLayout());
		setModel(model);
	}

	/**
	 * returns true, if getBackMenuItems returns a non empty array.
	 * 
	 * @return boolean true or false
	 */
	public boolean hasBackItems() {
		return historyPosition > 1;
	}

	/**
	 * returns true if getForwardMenuItems returns a non empty array.
	 * 
	 * @return boolean true or false
	 */
	public boolean hasForwardItems() {
		return historyList.size() > historyPosition;
	}

	/**
	 * Should the content area be surrounded by a JScrollpane?
	 * 
	 * @param scroll
	 *            true if scrollbars should be displayed, if content is to large
	 */
	public void setScrollContents(final boolean scroll) {
		scrollContents = scroll;
	}

	/**
	 * Set the model that provides the names and components.
	 * 
	 * @param model
	 *            the model who provides the names and components
	 */
	public void setModel(final TreeBookModel model) {
		if (this.model != null) {
			this.model.removeTreeBookModelListener(this);
		}
		if (contentsTree != null) {
			contentsTree.removeTreeSelectionListener(this);
			contentsTree.removeMouseListener(ml);
			contentsTree = null;
		}
		removeAll();
		this.model = model;
		model.addTreeBookModelListener(this);
		initGui();
	}

	/**
	 * Call destroy when this component is not longer used.
	 */
	public void destroy() {
		removeAll();
		if (this.model != null) {
			model.removeTreeBookModelListener(this);
			model.destroy();
			model = null;
		}
		if (contentsTree != null) {
			contentsTree.removeTreeSelectionListener(this);
			contentsTree.removeMouseListener(ml);
			ml = null;
			contentsTree = null;
		}
		if (contentsPanel != null) {
			contentsPanel.removeAll();
			contentsPanel = null;
		}
		if (splitPane != null) {
			splitPane.removeAll();
			splitPane = null;
		}
		if (treePopupMenu != null) {
			treePopupMenu.removeAll();
			treePopupMenu = null;
		}
		expandItem = null;
		collapseItem = null;
	}

	/**
	 * Sets the String displayed if the page component cannot be created, defaults to "?".
	 * 
	 * @param es
	 *            The String the displayable JLabel will get
	 */
	public void setErrorString(final String es) {
		errorString = es;
	}

	private void addHistoryEntry(final TreePath treePath) {
		if (historyList.size() > MAX_HISTORY_COUNT) {
			historyList.remove(0);
			historyPosition--;
		}
		historyList.add(treePath);
		historyPosition++;
	}

	@Override
    public void valueChanged(final TreeSelectionEvent e) {
		final TreePath treePath = getTree().getSelectionPath();
		while (historyList.size() > historyPosition) {
			historyList.removeElementAt(historyList.size() - 1);
		}
		if (treePath != null) {
			addHistoryEntry(treePath);
		}
		setCursor(Cursor.WAIT_CURSOR);
		final TreeNode node = (TreeNode) e.getPath().getLastPathComponent();
		JComponent currentComponent = null;
		if (contentsPanel.getComponentCount() == 1) {
			if (scrollContents) {
				final Component c = ((JScrollPane) contentsPanel.getComponent(0)).getViewport().getView();
				currentComponent = (JComponent) c;
			} else {
				currentComponent = (JComponent) contentsPanel.getComponent(0);
			}
		}
		Component newComponent = null;
		try {
			newComponent = createPageComponent(node);
			newComponent.applyComponentOrientation(ComponentOrientation.getOrientation(java.util.Locale
					.getDefault()));
		} catch (final Exception exep) {
			exep.printStackTrace();
			final JLabel errLabel = new JLabel(errorString);
			errLabel.setHorizontalAlignment(SwingConstants.CENTER);
			errLabel.setVerticalAlignment(SwingConstants.CENTER);
			newComponent = errLabel;
		}
		currentPage = newComponent;
		if (contentsTree != null) {
			final TreePath selPath = contentsTree.getSelectionPath();
			if (selPath != null && selPath.getPathCount() != 0
					&& node == contentsTree.getSelectionPath().getLastPathComponent()) {
				if (newComponent != currentComponent) {
					contentsPanel.removeAll();
				}
				if (scrollContents) {
					contentsPanel.add(new JScrollPane(newComponent));
				} else {
					contentsPanel.add(newComponent);
				}
				setAutoTitle(node);
				if (node instanceof DefaultMutableTreeBookNode) {
					setTreeSearchBuffers(((DefaultMutableTreeBookNode) node).getSearchString());
				} else {
					LOGGER.finest("typeof (node):\t\"" + node.getClass().getName() + "\"");
				}
				newComponent.setVisible(true);
				newComponent.repaint();
				this.revalidate();
			}
		}
		this.setCursor(Cursor.DEFAULT_CURSOR);
	}

	/**
	 * Creates the component for a page. TreeBook delegates the page creation to this method to allow additional
	 * adjustments like setting the border or layout.
	 * 
	 * @param node
	 *            the selected tree node
	 * 
	 * @return the component for the page
	 * 
	 * @see TreeBookModel#getComponent(TreeNode)
	 */
	protected Component createPageComponent(final TreeNode node) {
		return getModel().getComponent(node);
	}

	/**
	 * returns the TreebookModel object.
	 * 
	 * @return the model
	 */
	public TreeBookModel getModel() {
		return model;
	}

	private void setAutoTitle(final TreeNode node) {
		if (autoTitle != null) {
			autoTitle.setText("<html><h3>" + node.toString() + "</h3></html>");
		}
	}

	/**
	 * By calling method enableAutoTitle you specify that a JLabel that displays the selected node as a title over the
	 * contents.
	 */
	public void enableAutoTitle() {
		if (autoTitle != null) {
			return;
		}
		final JPanel p = contentsPanel;
		p.setLayout(new BorderLayout(10, 0));
		autoTitle = new JLabel();
		autoTitle.setHorizontalAlignment(SwingConstants.CENTER);
		p.add(BorderLayout.NORTH, autoTitle);
		p.add(BorderLayout.CENTER, contentsPanel = new JPanel(new BorderLayout()));
	}

	protected void initGui() {
		add(BorderLayout.CENTER, splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT));
		contentsPanel = new JPanel(new BorderLayout());
		contentsPanel.setMinimumSize(new Dimension(0, 0));
		scrollPane = new JScrollPane();
		getTree().addKeyListener(new KeyAdapter() {
			@Override
            public void keyTyped(final KeyEvent evt) {
				if (evt.isControlDown() || evt.isActionKey() || evt.isAltDown() || evt.isMetaDown()) {
					JTreeBook.this.transferFocus();
					super.keyTyped(evt);
				} else {
					addKeyToTreeSearchTerm(evt);
				}
			}

			@Override
            public void keyReleased(final KeyEvent evt) {
				handleFunctionKeyInTreeSearch(evt);
			}
		});
		final JPanel mPanel = new JPanel(new BorderLayout());
		mPanel.add(getTree(), BorderLayout.CENTER);
		searchTreeTermInput.setVisible(false);
		mPanel.add(searchTreeTermInput, BorderLayout.SOUTH);
		scrollPane.getViewport().add(mPanel);
		LOGGER.fine("searchBuffer: \n" + buildSearchBuffer() + "\n\n");
		scrollPane.setPreferredSize(new Dimension(200, 0));
		scrollPane.setMinimumSize(new Dimension(200, 0));
		scrollPane.setMaximumSize(new Dimension(200, 0));
		if (this.getComponentOrientation().isLeftToRight()) {
			splitPane.setRightComponent(contentsPanel);
			splitPane.setLeftComponent(scrollPane);
		} else {
			splitPane.setRightComponent(scrollPane);
			splitPane.setLeftComponent(contentsPanel);
			splitPane.setDividerLocation(700);
		}
		contentsTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		contentsTree.addTreeSelectionListener(this);
		contentsTree.collapseRow(0);
		contentsTree.expandRow(0);
		if (showRootNode) {
			contentsTree.setShowsRootHandles(true);
		} else {
			contentsTree.setRootVisible(false);
			contentsTree.setShowsRootHandles(false);
		}
		ml = new MouseAdapter() {
			@Override
            public void mouseClicked(final MouseEvent e) {
				checkPopup(e);
			}

			@Override
            public void mousePressed(final MouseEvent e) {
				checkPopup(e);
			}

			@Override
            public void mouseReleased(final MouseEvent e) {
				checkPopup(e);
			}
		};
		contentsTree.addMouseListener(ml);
		this.applyComponentOrientation(ComponentOrientation.getOrientation(java.util.Locale.getDefault()));
	}

	private String getString(final String k) {
		if (translate) {
			return ResourceBundle.getBundle("com.renvaza.common.components.treebook." + "Texte",
					JPanel.getDefaultLocale(), ResourceBundle.Control.getControl(ResourceBundle.Control.FORMAT_PROPERTIES))
					.getString(k);
		} else {
			return k;
		}
	}

	private void buildPopupMenu() {
		treePopupMenu = new JPopupMenu();
		treePopupMenu.add(expandItem = new JMenuItem(getString("expandAll")));
		expandItem.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(final ActionEvent ev) {
				expandAll();
			}
		});
		treePopupMenu.add(collapseItem = new JMenuItem(getString("collapseAll")));
		collapseItem.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(final ActionEvent ev) {
				collapseAll();
			}
		});
		JMenu backMenu;
		treePopupMenu.add(backMenu = new JMenu(getString("TREE_CONTEXT_BACK")));
		JMenuItem[] mis = getBackMenuItems();
		for (int i = 0; i < mis.length; i++) {
			backMenu.add(mis[i]);
		}
		JMenu forwardMenu;
		treePopupMenu.add(forwardMenu = new JMenu(getString("TREE_CONTEXT_FORWARD")));
		mis = getForwardMenuItems();
		for (int i = 0; i < mis.length; i++) {
			forwardMenu.add(mis[i]);
		}
	}

	/**
	 * This method is called when generating the history menu for the back button or the contextmenu.
	 * 
	 * @return An Array of JMenuItems depending on the history of clicked treepages.<br>
	 *         The names of the menuItems are identical with the number of history calls to reach the desired page
	 */
	public JMenuItem[] getBackMenuItems() {
		JMenuItem[] menuItems = new JMenuItem[historyPosition - 1];
		for (int pos = 0; pos < historyPosition - 1; pos++) {
			final TreePath treePath = (TreePath) historyList.elementAt(pos);
			final DefaultMutableTreeNode lastPathComponent = (DefaultMutableTreeNode) treePath
					.getLastPathComponent();
			menuItems[pos] = new JMenuItem(getHistoryEntryFromUserObject(lastPathComponent.getUserObject()));
			menuItems[pos].setName("" + (menuItems.length - pos));
			menuItems[pos].addActionListener(new ActionListener() {
				@Override
                public void actionPerformed(final ActionEvent evt) {
					showPage((JMenuItem) evt.getSource());
				}
			});
		}
		return menuItems;
	}

	/**
	 * This method is called when generating the history menu for the forward button or the contextmenu.
	 * 
	 * @return An Array of JMenuItems depending of the history of clicked treepages.<br>
	 *         The names of the menuItems are identical with the number of history calls to reach the desired page
	 */
	public JMenuItem[] getForwardMenuItems() {
		final JMenuItem[] menuItems = new JMenuItem[historyList.size() - historyPosition];
		for (int pos = historyPosition, i = 0; pos < historyList.size(); pos++, i++) {
			final TreePath treePath = (TreePath) historyList.elementAt(pos);
			final DefaultMutableTreeNode lastPathComponent = (DefaultMutableTreeNode) treePath
					.getLastPathComponent();
			menuItems[i] = new JMenuItem(getHistoryEntryFromUserObject(lastPathComponent.getUserObject()));
			menuItems[i].setName("-" + (i + 1));
			menuItems[i].addActionListener(new ActionListener() {
				@Override
                public void actionPerformed(final ActionEvent evt) {
					showPage((JMenuItem) evt.getSource());
				}
			});
		}
		return menuItems;
	}

	private void showPage(final JMenuItem mi) {
		historyPosition -= Integer.parseInt(mi.getName());
		showPageFromHistory();
	}

	/**
	 * go back or forth in the history list. (simulates button called back or forward)
	 * 
	 * @param direction
	 *            true means backward, else forward
	 */
	public void showPageFromHistory(final boolean direction) {
		if (direction) {
			historyPosition--;
		} else {
			historyPosition++;
		}
		showPageFromHistory();
	}

	/** This method show the page, which is referenced by the history pointer. */
	public void showPageFromHistory() {
		final java.util.Vector backupHistoryList = (java.util.Vector) historyList.clone();
		final int backupHistoryPosition = historyPosition;
		showPage((TreePath) historyList.get(historyPosition - 1));
		historyList = backupHistoryList;
		historyPosition = backupHistoryPosition;
	}

	/**
	 * This method defines what entries occur in history menu.
	 * 
	 * @param obj
	 *            The object from which to extract relevant text
	 * @return a String to display as a history reference
	 */
	public String getHistoryEntryFromUserObject(final Object obj) {
		return obj.toString();
	}

	/**
	 * Expand the tree view completely.
	 */
	public void expandAll() {
		for (int i = 0; i < contentsTree.getRowCount(); i++) {
			contentsTree.expandRow(i);
		}
	}

	/**
	 * Collapse the tree view completely,
	 */
	public void collapseAll() {
		for (int i = 0; i < contentsTree.getRowCount(); i++) {
			contentsTree.collapseRow(i);
		}
	}

	protected void checkPopup(final MouseEvent e) {
		if (e.isPopupTrigger() && translate) {
			buildPopupMenu();
			treePopupMenu.show(contentsTree, e.getX(), e.getY());
		}
	}

	/**
	 * Calling this method, the tree view is build again. For example, call this method after adding a node.
	 */
	public void refreshTree() {
		final TreePath selection = contentsTree.getSelectionPath();
		final DefaultTreeModel treeModel = (DefaultTreeModel) contentsTree.getModel();
		treeModel.nodeStructureChanged(getModel().getRootEntry());
		expandAll();
		if (selection != null) {
			contentsTree.setSelectionPath(selection);
			final TreeNode node = (TreeNode) selection.getLastPathComponent();
			setAutoTitle(node);
		}
	}

	/**
	 * @return the tree view
	 */
	public JTree getTree() {
		if (contentsTree == null) {
			contentsTree = new JTree(new DefaultTreeModel(getModel().getRootEntry()));
		}
		return contentsTree;
	}

	@Override
    public void nodeSelected(final TreeBookModelEvent e) {
		showPage(e.getSelectedTreeNode());
	}

	/**
	 * @return the TreePath containing the path to the currently displayed tree page. Please see the JDK doc for
	 *         javax.swing.tree.TreePath.
	 */
	public TreePath getActivePage() {
		return getTree().getSelectionPath();
	}

	/**
	 * @return the currently active page component.
	 */
	public Component getCurrentPage() {
		return currentPage;
	}

	/**
	 * Show the page with an associated name.
	 * 
	 * @param label
	 *            the name of the page
	 */
	public void showPage(final String label) {
		final TreeNode root = (TreeNode) contentsTree.getModel().getRoot();
		if (root == null) {
			return;
		}
		showPage(label, root);
	}

	/**
	 * Find page name for page. A default implementation is provided here: return node.toString()
	 * 
	 * @param node
	 *            the searched page entry
	 * @return the displayed name for the page
	 */
	protected String getNameOfNode(final TreeNode node) {
		return node.toString();
	}

	/**
	 * Find page names for page. A default implementation is provided here: return new String[] { node.toString() }
	 * 
	 * @param node
	 *            the searched page entry
	 * @return the displayed names for the page
	 */
	protected String[] getNamesOfNode(final TreeNode node) {
		return new String[] { node.toString() };
	}

	private boolean nodeHasName(final TreeNode node, final String label) {
		final String[] namesOfNode = getNamesOfNode(node);
		for (int i = 0; i < namesOfNode.length; i++) {
			if (namesOfNode[i].equals(label)) {
				return true;
			}
		}
		return false;
	}

	private boolean showPage(final String label, final TreeNode node) {
		if (nodeHasName(node, label)) {
			showPage(node);
			return true;
		} else {
			final int numChildren = node.getChildCount();
			for (int i = 0; i < numChildren; i++) {
				final TreeNode child = node.getChildAt(i);
				if (showPage(label, child)) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Show the page associated with a tree node.
	 * 
	 * @param node
	 *            the entry of the page to show
	 *            <P>
	 */
	public void showPage(final TreeNode node) {
		final Object[] pathToRoot = ((DefaultTreeModel) getTree().getModel()).getPathToRoot(node);
		final javax.swing.tree.TreePath tp = new javax.swing.tree.TreePath(pathToRoot);
		showPage(tp);
	}

	/**
	 * Show the page with the associated tree path. (see the JDK docs javax.swing.tree.TreePath)
	 * 
	 * @param tp
	 *            the searched TreePath
	 */
	public void showPage(final TreePath tp) {
		getTree().setSelectionPath(tp);
		getTree().scrollPathToVisible(tp);
	}

	/**
	 * ändert den Mauszeiger auf gewünschtes Aussehen.
	 * 
	 * @param c
	 *            Predefined Mauscursor
	 */
	private void setCursor(final int c) {
		contentsTree.setCursor(java.awt.Cursor.getPredefinedCursor(c));
	}

	/**
	 * Suchen in der der Baumansicht: - Suchbuffer entleeren. - Suchbuffer vom Eingabefeld trennen. - Status Farbe
	 * zurücksetze. - Such Ergebnis löschen.
	 */
	private void resetTreeSearch() {
		synchronized (searchTreeTerm) {
			searchTreeTerm.setLength(0);
		}

		synchronized (searchTreeLastFoundTerm) {
			searchTreeLastFoundTerm = "";
		}

		synchronized (searchTreeTermInput) {
			searchTreeTermInput.setBackground(searchTreeTermInputBgColor);
			searchTreeTermInput.setForeground(searchTreeTermInputFgColor);
			searchTreeTermInput.setText("");
			searchTreeTermInput.setVisible(false);

			advanceTreeSearchBuffers();

			this.revalidate();
		}
	}

	private void setTreeSearchBuffers(final String p) {
		int start = treeSearchBuffer[0].indexOf(p + "\n");
		if (start >= 0) {
			int i;
			for (i = start; (i > 0) && (treeSearchBuffer[0].charAt(i) != '\n'); --i) { // an den Anfang der Zeile.
				;
			}
			treeSearchBuffer[1] = treeSearchBuffer[0].substring(i);
			treeSearchBuffer[2] = treeSearchBuffer[0].substring(0, i);
		}
	}

	private void advanceTreeSearchBuffers() {
		int start = treeSearchBuffer[1].indexOf('\n', 1);
		if (start >= 0) {
			treeSearchBuffer[2] += treeSearchBuffer[1].substring(0, start + 1);
			treeSearchBuffer[1] = treeSearchBuffer[1].substring(start + 1); // an den Anfang der nächsten Zeile.
		} else {
			treeSearchBuffer[1] = treeSearchBuffer[1] + treeSearchBuffer[0]; // from top again.
			treeSearchBuffer[2] = treeSearchBuffer[2] + "";
		}
	}

	/**
	 * Handle the operations in the tree search: - interrupt earlier alarm. - add the key to the search term. - reset
	 * the search term. - advance the search buffers. - display the current search term in the input field. -
	 * handle the pattern to start the search on the tree. - select a page on success. - mark input red on failure. -
	 * start the alarm to finally reset the search. - revalidate the tree.
	 * 
	 * @param doKeep
	 *            whether to append the key to the search string.
	 * @param key
	 *            the character to append to the current search term. ignored if doKeep is false, unless it is '\b'
	 *            (backspace), which removes the last character.
	 * @param displaySuffix
	 *            whether to handle the pattern and search the tree.
	 * @param keepGoing
	 *            whether to start alarm to reset the search or just to reset it now. this is false when pressing the
	 *            enter or escape key.
	 * @param advance
	 *            whether to advance the search buffers first. advancing and search string is buffer specific (see
	 *            searchTree(String p)).
	 */
	public void handleAddKeyToTreeSearchTerm(final boolean doKeep, final char key,
			final boolean displaySuffix, final boolean keepGoing, final boolean advance) {
		if (treeSearchResetter != null) {
			try {
				treeSearchResetter.interrupt();
				treeSearchResetter.join();
			} catch (final InterruptedException ie) {
			}
		}

		if (advance) {
			advanceTreeSearchBuffers();
		}

		synchronized (searchTreeTerm) {
			if (key == '\b') {
				searchTreeTerm.setLength(Math.max(0, searchTreeTerm.length() - 1));
			} else if (doKeep) {
				searchTreeTerm.append(key);
			}
		}

		synchronized (searchTreeTermInput) {
			searchTreeTermInput.setText(keepGoing ? searchTreeTerm.toString() : "");
			searchTreeTermInput.setVisible(keepGoing);
		}

		if (displaySuffix) {
			String id;
			if ((id = this.searchTree(searchTreeTerm.toString())) != null) {
				showPage((TreeNode) treeSearchMap.get(id));
			} else {
				searchTreeTermInput.setBackground(Color.RED);
				searchTreeTermInput.setForeground(Color.WHITE);
			}
		}

		if (keepGoing) {
			(treeSearchResetter = new TreeSearchResetter()).start();
		} else {
			resetTreeSearch();
		}

		this.revalidateParents();
	}

	/**
	 * invoked when a key is typed on the tree view. (calls handleAddKeyToTreeSearchTerm with appropriate arguments)
	 * 
	 * @param evt
	 *            key event to append if not function key
	 */
	public void addKeyToTreeSearchTerm(final KeyEvent evt) {
		final char key = evt.getKeyChar();
		if (key == '\b') {
			if (searchTreeLastFoundTerm.length() < searchTreeTerm.length()) {
				searchTreeTerm = new StringBuffer(searchTreeLastFoundTerm);
				searchTreeTermInput.setBackground(searchTreeTermInputBgColor);
				searchTreeTermInput.setForeground(searchTreeTermInputFgColor);
				handleAddKeyToTreeSearchTerm(false, (char) 0, false, true, false);
			} else {
				handleAddKeyToTreeSearchTerm(false, key, false, true, false);
			}
		} else if (key == '\u0007') {
			handleAddKeyToTreeSearchTerm(false, key, true, true, true);
		} else if (key == '\n' || key == '\033') {
			handleAddKeyToTreeSearchTerm(false, key, false, false, true);
		} else {
			handleAddKeyToTreeSearchTerm(!evt.isActionKey(), key, true, true, false);
		}
	}

	/**
	 * searches for function key in treeSearch and invokes handleAddKeyToTreeSearchTerm appropriately.
	 * 
	 * @param evt
	 *            key event in to search for function key
	 */
	public void handleFunctionKeyInTreeSearch(final KeyEvent evt) {
		final char key = evt.getKeyChar();
		if (evt.getKeyCode() == KeyEvent.VK_F3) {
			handleAddKeyToTreeSearchTerm(false, key, true, true, true);
		}
	}

	private String searchTree(final String p) {
		String id = null;
		final Pattern termPattern = Pattern.compile("^([^\t]+)\t([^\t]+)\t(" + Pattern.quote(p) + ".*)$",
				Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.UNICODE_CASE);
		Matcher m;

		boolean terminate = false;
		for (int i = 1; !terminate && i < treeSearchBuffer.length; ++i) {
			try {
				m = termPattern.matcher(treeSearchBuffer[i]);
				if (m.find()) {
					terminate = true;
					id = m.group(2);
				}
			} catch (final java.lang.IndexOutOfBoundsException ioobe) {
				if (i >= treeSearchBuffer.length - 1) {
					terminate = true;
				}
			} catch (final java.util.regex.PatternSyntaxException pse) {
				terminate = true;
			}
		}

		LOGGER.finest("searchTree (\"" + p + "):\t\"" + id + "\"");
		return id;
	}

	private void writeTreeToSearchBuffer(final TreeNode root, final StringBuffer list,
			final StringBuffer level, final Map treeSearchMap, final Random idGenerator) {
		for (int i = 0; i < root.getChildCount(); ++i) {
			final TreeNode child = root.getChildAt(i);
			final String id = Long.toHexString(idGenerator.nextLong());

			treeSearchMap.put(id, child);

			final StringBuffer thisLevel = new StringBuffer(level.toString() + Integer.toString(i));
			list.append(thisLevel);
			list.append("\t");
			list.append(id);
			list.append("\t");
			if (child instanceof DefaultMutableTreeBookNode) {
				list.append(((DefaultMutableTreeBookNode) child).getSearchString());
			} else {
				list.append(child.toString());
			}
			list.append("\n");
			writeTreeToSearchBuffer(child, list, new StringBuffer(thisLevel.toString() + "."),
					treeSearchMap, idGenerator);
		}
	}

	/**
	 * baut den suchbuffer auf (treeSearchBuffer). sollte nur aufgerufen werden, wenn der suchbaum komplett neu
	 * aufgebaut wurde. setModel baut die suchbuffer bereits ueber initGui auf.
	 * 
	 * @return the entire search buffer, separated by backslash-n
	 */
	public String buildSearchBuffer() {
		final StringBuffer treeSearchStringBuffer = new StringBuffer();
		final StringBuffer level = new StringBuffer();
		treeSearchMap = new HashMap();

		writeTreeToSearchBuffer((TreeNode) contentsTree.getModel().getRoot(), treeSearchStringBuffer, level,
				treeSearchMap, new Random());
		treeSearchBuffer[2] = "";
		treeSearchBuffer[0] = treeSearchBuffer[1] = treeSearchStringBuffer.toString();

		return treeSearchBuffer[0];
	}

	/**
	 * Set whether the root node of the JTree should be shown
	 * 
	 * @param showRootNode
	 *            <code>true</code> if rootNode should be displayed, <code>false</code> otherwise.
	 */
	public void setShowRootNode(final boolean showRootNode) {
		this.showRootNode = showRootNode;
	}
}
