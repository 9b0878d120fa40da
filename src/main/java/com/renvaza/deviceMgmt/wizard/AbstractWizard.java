/*
 * Hosts a multi-step dialog whose pages sit in a card layout, with a side bar of numbered page
 * headers and a row of Back, Next, Finish and Cancel buttons. Button presses go to a
 * WizardController, and the WizardModel reports button text, icon, enabled and current-page
 * changes back through propertyChange. run sets the owner and agent, loads data on a SwingWorker,
 * and only then shows the dialog. Finishing writes on a second worker and notifies
 * WizardListeners; cancelling or closing the window notifies them and disposes at once. Pages must
 * be registered before run is called, or showing fails.
 */
package com.renvaza.deviceMgmt.wizard;

import com.renvaza.common.components.modal.ModalDialog;
import com.renvaza.common.components.modal.ModalDialogFactory;
import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.utils.DataLoader;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.utils.AgentModel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.RootPaneContainer;
import javax.swing.SwingWorker;
import javax.swing.border.EmptyBorder;
import javax.swing.event.EventListenerList;

public abstract class AbstractWizard implements Wizardable,
		PropertyChangeListener {

	/**
	 * Codes passed to close: FINISH starts the write path, CANCEL ends the wizard directly, and
	 * any other value trips the assertion.
	 */
	static final int FINISH_RETURN_CODE = 0;
	static final int CANCEL_RETURN_CODE = 1;

	public static final String NEXT_BUTTON_ACTION_COMMAND = "NextButtonActionCommand";
	public static final String BACK_BUTTON_ACTION_COMMAND = "BackButtonActionCommand";
	public static final String CANCEL_BUTTON_ACTION_COMMAND = "CancelButtonActionCommand";
	public static final String FINISH_BUTTON_ACTION_COMMAND = "FinishButtonActionCommand";

	/**
	 * Set by run and used as the parent for error dialogs and to find the window whose cursor is
	 * changed, so it must be non-null before any worker starts.
	 */
	protected JComponent ownerPanel;

	protected AgentModel agent;

	private ModalDialog wizardDialog;

	/**
	 * Filled from the wizard resource bundle by init; they stay null if a key is missing.
	 */
	private String backText, nextText, finishText, cancelText;

	private Icon backIcon, nextIcon, finishIcon, cancelIcon;

	private EventListenerList listenerList = new EventListenerList();

	private WizardModel wizardModel;
	private WizardController wizardController;

	private JPanel cardPanel;
	private CardLayout cardLayout;

	private JButton backButton, nextButton, cancelButton, finishButton;
	private JPanel contentAreaNo;
	private JPanel contentAreaDescr;

	/**
	 * Number given to the next side-bar entry; for example, three calls to registerWizardPanel
	 * label the entries 1, 2 and 3 and leave this at 4.
	 */
	private int wizardPanelId = 1;

	public AbstractWizard() {
		wizardDialog = ModalDialogFactory.createDialog(null);
		init();
		initComponents();
	}

	public AbstractWizard(Component parent) {
		wizardDialog = ModalDialogFactory.createJDialog(parent);
		init();
		initComponents();
	}

	protected JComponent getOwnerPanel() {
		return ownerPanel;
	}

	/**
	 * Builds a new dialog, model and card panel, so any pages, listeners on the model or side-bar
	 * entries set up earlier are dropped; call this before registering pages.
	 */
	public void setOwner(Component owner) {
		wizardDialog = ModalDialogFactory.createJDialog(owner);
		init();
		initComponents();

	}

	public void setPreferredSize(Dimension d) {
		wizardDialog.setPreferredSize(d);
	}

	public void validate() {
		wizardDialog.validate();
	}

	public void repaint() {
		wizardDialog.repaint();
	}

	protected void setTitle(String title) {
		wizardDialog.setTitle(title);
	}

	public boolean getBackButtonEnabled() {
		return wizardModel.getBackButtonEnabled();
	}

	public void setBackButtonEnabled(boolean newValue) {
		// The enabled setters only change the model, and the buttons follow when the model fires
		// its property change to propertyChange.
		wizardModel.setBackButtonEnabled(new Boolean(newValue));
	}

	public boolean getFinishButtonEnabled() {
		return wizardModel.getFinishButtonEnabled();
	}

	public boolean getNextButtonEnabled() {
		return wizardModel.getNextButtonEnabled();
	}

	public void setNextButtonEnabled(boolean newValue) {
		wizardModel.setNextButtonEnabled(new Boolean(newValue));
	}

	public void setFinishButtonEnabled(boolean newValue) {
		wizardModel.setFinishButtonEnabled(new Boolean(newValue));
	}

	public void setButtonsEnabled(boolean backButtonEnabled,
			boolean nextButtonEnabled, boolean finishButtonEnabled) {
		setBackButtonEnabled(backButtonEnabled);
		setNextButtonEnabled(nextButtonEnabled);
		setFinishButtonEnabled(finishButtonEnabled);
	}

	public boolean getCancelButtonEnabled() {
		return wizardModel.getCancelButtonEnabled();
	}

	public void setCancelButtonEnabled(boolean newValue) {
		wizardModel.setCancelButtonEnabled(new Boolean(newValue));
	}

	/**
	 * The null check on backText means a second call, from setOwner, does not reload the bundle,
	 * but a fresh WizardModel is always created.
	 */
	private void init() {
		try {

			if (backText == null) {
				PropertyResourceBundle resources = (PropertyResourceBundle) ResourceBundle
						.getBundle(
								"com.renvaza.deviceMgmt.wizard.wizard",
								javax.swing.JPanel.getDefaultLocale());
				backText = resources.getString("backButtonText");
				nextText = resources.getString("nextButtonText");
				cancelText = resources.getString("cancelButtonText");
				finishText = resources.getString("finishButtonText");
				backIcon = DataLoader.getImage(resources
						.getString("backButtonIcon"));
				nextIcon = DataLoader.getImage(resources
						.getString("nextButtonIcon"));
				cancelIcon = DataLoader.getImage(resources
						.getString("cancelButtonIcon"));
				finishIcon = DataLoader.getImage(resources
						.getString("finishButtonIcon"));
			}

		} catch (MissingResourceException mre) {
			// A missing key is only printed, so the later texts and icons keep their null values
			// and the wizard still opens.
			System.out.println(mre);
		}

		wizardModel = new WizardModel();

	}

	private void initComponents() {

		// Registering as listener before anything else lets every later model change reach the
		// buttons.
		wizardModel.addPropertyChangeListener(this);
		wizardController = new WizardController(this);

		wizardDialog.getContentPane().setLayout(new BorderLayout());

		// Closing the window counts as Cancel, so listeners get canceled and the dialog is
		// disposed.
		wizardDialog.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				close(CANCEL_RETURN_CODE);
			}
		});
		JPanel buttonPanel = new JPanel();
		JSeparator separator = new JSeparator();
		Box buttonBox = new Box(BoxLayout.X_AXIS);
		cardPanel = new JPanel();
		cardPanel.setBorder(new EmptyBorder(new Insets(5, 10, 5, 10)));
		cardLayout = new CardLayout();
		cardPanel.setLayout(cardLayout);

		backButton = new JButton();
		nextButton = new JButton();
		cancelButton = new JButton();
		finishButton = new JButton();

		backButton.setActionCommand(BACK_BUTTON_ACTION_COMMAND);
		nextButton.setActionCommand(NEXT_BUTTON_ACTION_COMMAND);
		cancelButton.setActionCommand(CANCEL_BUTTON_ACTION_COMMAND);
		finishButton.setActionCommand(FINISH_BUTTON_ACTION_COMMAND);

		backButton.addActionListener(wizardController);
		nextButton.addActionListener(wizardController);
		cancelButton.addActionListener(wizardController);
		finishButton.addActionListener(wizardController);

		buttonPanel.setLayout(new BorderLayout());

		buttonPanel.add(separator, BorderLayout.NORTH);
		buttonBox.setBorder(new EmptyBorder(new Insets(5, 10, 5, 10)));

		buttonBox.add(backButton);
		buttonBox.add(Box.createHorizontalStrut(10));
		buttonBox.add(nextButton);
		buttonBox.add(Box.createHorizontalStrut(30));
		buttonBox.add(finishButton);
		buttonBox.add(Box.createHorizontalStrut(10));
		buttonBox.add(cancelButton);

		buttonPanel.add(buttonBox, BorderLayout.EAST);

		// Add buttonPanel to Dialog
		wizardDialog.getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		// Add cardPanel to Dialog
		wizardDialog.getContentPane().add(cardPanel, BorderLayout.CENTER);

		Box boxNo = Box.createHorizontalBox();
		// One row per entry, so the number column and the header column line up by index, which
		// setCurrentPanel relies on.
		contentAreaNo = new JPanel(new GridLayout(0, 1));
		contentAreaNo.setOpaque(false);
		boxNo.add(contentAreaNo);

		Box boxDescr = Box.createHorizontalBox();
		boxDescr.add(Box.createVerticalGlue());
		contentAreaDescr = new JPanel(new GridLayout(0, 1));
		contentAreaDescr.setOpaque(false);
		boxDescr.add(contentAreaDescr);

		JPanel p = new JPanel();
		p.setBackground(new Color(199, 219, 242));
		p.add(boxNo);
		p.add(boxDescr);
		p.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		wizardDialog.getContentPane().add(p, BorderLayout.WEST);
	}

	public void addWizardListener(WizardListener l) {
		listenerList.add(WizardListener.class, l);
	}

	public void removeWizardListener(WizardListener l) {
		listenerList.remove(WizardListener.class, l);
	}

	/**
	 * The listener list stores class and listener in pairs, so the loop steps by two from the end
	 * and calls the newest listener first.
	 */
	protected void fireFinishedPerformed(WizardEvent event) {
		// Guaranteed to return a non-null array
		Object[] listeners = listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == WizardListener.class) {
				((WizardListener) listeners[i + 1]).finished(event);
			}
		}
	}

	protected void fireCanceledPerformed(WizardEvent event) {
		// Guaranteed to return a non-null array
		Object[] listeners = listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == WizardListener.class) {
				((WizardListener) listeners[i + 1]).canceled(event);
			}
		}
	}

	/**
	 * The constructor runs on the calling thread, the event thread via run, and shows the wait
	 * cursor; doInBackground runs off that thread, and done runs back on it.
	 */
	private class Starter extends SwingWorker<Void, Void> {

		private Starter() {
			showWaitCursor();
		}

		@Override
		protected Void doInBackground() throws Exception {
			performPreInitialization();
			return null;
		}

		@Override
		public void done() {
			try {
		    	get();
				// A false result ends the start quietly without showing the wizard; the cursor is
				// still reset by finally.
				if( !performPreView() ) {
					return;
				}

				showDialog();
			}
			catch (Exception ex) {
				showExceptionDialog(ownerPanel, ex);
				return;
			}
			finally {
				showDefaultCursor();
			}
		}
	}

	protected void showExceptionDialog(Component owner, Exception ex) {
		BaseDialogUtilities.showExceptionDialog(owner, ex);
	}

	/**
	 * ownerPanel must be stored before the Starter is created, because its constructor uses it to
	 * set the wait cursor.
	 */
	public void run(final JComponent ownerPanel, final AgentModel agent) {
		assert EventQueue.isDispatchThread();
		this.agent = agent;
		this.ownerPanel = ownerPanel;

		new Starter().execute();
	}

	/**
	 * Runs on a background thread, so it must not touch Swing components; any exception it throws
	 * is shown in an error dialog and the wizard does not open.
	 */
	protected void performPreInitialization() throws Exception {
		// Hook to be added in subclasses
	}

	/**
	 * Runs on the event thread after loading; returning false keeps the wizard from appearing.
	 */
	protected boolean performPreView() {
		// Hook to be added in subclasses
		return true;
	}

	/**
	 * Runs on the event thread when Finish is chosen; returning false skips the write and leaves
	 * the dialog open.
	 */
	protected boolean performPreWrite() {
		// Hook to be added in subclasses
		return true;
	}

	/**
	 * Runs writeSynchron off the event thread; a true result fires finished and disposes the
	 * dialog, while false leaves it open for the user to correct input.
	 */
	private class Finisher extends SwingWorker<Boolean, Void> {

		private Finisher() {
			showWaitCursor();
		}

		@Override
		protected Boolean doInBackground() throws Exception {
			return writeSynchron();
		}

		@Override
		public void done() {

			try {

				if (get()) {
					// The event's source here is the Finisher worker, whereas cancel events carry
					// the wizard itself.
					fireFinishedPerformed(new WizardEvent(this));
					dispose();
				}
			}
			catch (Exception ex) {
				// Errors are shown over the wizard's own content pane, since the dialog is still
				// open at this point.
				showExceptionDialog(wizardDialog.getContentPane(), ex);
				return;
			}

			finally {
				showDefaultCursor();
			}
		}
	}

	private void finished() {
		assert EventQueue.isDispatchThread();

		if( performPreWrite() ) {
			new Finisher().execute();
		}
	}

	/**
	 * Runs on a background thread; return true to close the wizard, false to keep it open. An
	 * exception is shown to the user, and the dialog stays open.
	 */
	protected abstract boolean writeSynchron() throws Exception;

	private void showWaitCursor() {
		// The cast expects the top-level ancestor to be a root pane container such as a frame or
		// dialog; when ownerPanel is not in a window the result is null and nothing changes.
		RootPaneContainer root =  (RootPaneContainer) ownerPanel.getTopLevelAncestor();
		if( root != null ) {
			root.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			root.getGlassPane().setVisible(true);
		}
	}

	private void showDefaultCursor() {
		RootPaneContainer root =  (RootPaneContainer) ownerPanel.getTopLevelAncestor();
		if( root != null ) {
			root.getGlassPane().setCursor(Cursor.getDefaultCursor());
			root.getGlassPane().setVisible(true);
		}
	}

	protected void showErrorMessageDialog(final String header,
			final String message) {
		// Lets hooks running on a worker thread report errors: off the event thread the dialog is
		// queued with invokeLater instead of shown directly.
		if (EventQueue.isDispatchThread()) {
			OptionPane.showMessageDialog(ownerPanel, message, header,
					JOptionPane.ERROR_MESSAGE);
		}
		else {
			EventQueue.invokeLater(new Runnable() {

				@Override
				public void run() {
					OptionPane.showMessageDialog(ownerPanel, message, header,
							JOptionPane.ERROR_MESSAGE);
				}
			});
		}
	}

	protected void showErrorMessageDialog(final String message) {
		showErrorMessageDialog("", message);
	}

	public void propertyChange(PropertyChangeEvent evt) {
		// Dispatches on the property name. Text branches call toString on the new value, enabled
		// branches cast it to Boolean, and icon branches cast it to Icon, so the model must send
		// those types.
		if (evt.getPropertyName().equals("currentPanelDescriptorProperty")) {
			// A page change lets the controller set the buttons to that page's rules.
			wizardController.resetButtonsToPanelRules();

		} else if (evt.getPropertyName().equals("nextButtonTextProperty")) {
			nextButton.setText(evt.getNewValue().toString());
		} else if (evt.getPropertyName().equals("finishButtonTextProperty")) {
			finishButton.setText(evt.getNewValue().toString());
		} else if (evt.getPropertyName().equals("backButtonTextProperty")) {
			backButton.setText(evt.getNewValue().toString());
		} else if (evt.getPropertyName().equals("cancelButtonTextProperty")) {
			cancelButton.setText(evt.getNewValue().toString());
		} else if (evt.getPropertyName().equals("finishButtonTextProperty")) {
			finishButton.setText(evt.getNewValue().toString());

		} else if (evt.getPropertyName().equals("nextButtonEnabledProperty")) {
			nextButton.setEnabled(((Boolean) evt.getNewValue()).booleanValue());
		} else if (evt.getPropertyName().equals("finishButtonEnabledProperty")) {
			finishButton.setEnabled(((Boolean) evt.getNewValue())
					.booleanValue());
		} else if (evt.getPropertyName().equals("backButtonEnabledProperty")) {
			backButton.setEnabled(((Boolean) evt.getNewValue()).booleanValue());
		} else if (evt.getPropertyName()
				.equals("cancelButtonEnabledProperty")) {
			cancelButton.setEnabled(((Boolean) evt.getNewValue())
					.booleanValue());

		} else if (evt.getPropertyName().equals("nextButtonIconProperty")) {
			nextButton.setIcon((Icon) evt.getNewValue());
		} else if (evt.getPropertyName().equals("finishButtonIconProperty")) {
			finishButton.setIcon((Icon) evt.getNewValue());
		} else if (evt.getPropertyName().equals("backButtonIconProperty")) {
			backButton.setIcon((Icon) evt.getNewValue());
		} else if (evt.getPropertyName().equals("cancelButtonIconProperty")) {
			cancelButton.setIcon((Icon) evt.getNewValue());

		}

	}

	/**
	 * Finish does not dispose here; disposal waits for the Finisher to report a successful write.
	 */
	void close(int code) {
		switch (code) {
		case FINISH_RETURN_CODE:
			finished();
			break;

		case CANCEL_RETURN_CODE:
			fireCanceledPerformed(new WizardEvent(this));
			dispose();
			break;

		default:
			assert false;
			break;
		}
	}

	private void dispose() {
		wizardDialog.dispose();
	}

	public WizardModel getModel() {
		return wizardModel;
	}

	/**
	 * Order matters: the old page is told it is hiding, the model switches, the new page is told
	 * it is about to show, the side bar and card change, and only then is displayingPanel called.
	 */
	public void setCurrentPanel(Object id) {
		if (id == null) {
			throw (new IllegalArgumentException("Id is NULL"));
		}
		WizardPanelDescriptor oldPanelDescriptor = wizardModel
				.getCurrentPanelDescriptor();

		if (oldPanelDescriptor != null) {
			oldPanelDescriptor.aboutToHidePanel();
		}
		wizardModel.setCurrentPanel(id);
		wizardModel.getCurrentPanelDescriptor().aboutToDisplayPanel();

		// Entries are paired by position, so both side-bar panels must hold the same count;
		// registerWizardPanel, changeWizardPanel and unregisterPanel each add or remove one of
		// each.
		Component[] compDescr = contentAreaDescr.getComponents();
		Component[] comp = contentAreaNo.getComponents();

		for (int i = 0; i < compDescr.length; i++) {
			if (compDescr[i] instanceof JLabel) {
				JLabel label = (JLabel) compDescr[i];
				JLabel labelNo = (JLabel) comp[i];

				// The entry whose text matches the new page header, ignoring case, is drawn bold
				// and every other entry plain, so pages with equal headers are all highlighted.
				if (label
						.getText()
						.equalsIgnoreCase(
								wizardModel.getCurrentPanelDescriptor()
										.getPanelHeader())) {
					label.setFont(Font.decode("Plain-bold"));
					labelNo.setFont(Font.decode("Plain-bold"));
				} else {
					labelNo.setFont(Font.decode("Plain"));
					label.setFont(Font.decode("Plain"));
				}
			}

		}
		// CardLayout only accepts String constraints, so ids passed to the register methods must
		// be Strings for this lookup to match.
		cardLayout.show(cardPanel, id.toString());

		wizardModel.getCurrentPanelDescriptor().displayingPanel();
	}

	String getCancelText() {
		return cancelText;
	}

	Icon getCancelIcon() {
		return cancelIcon;
	}

	String getBackText() {
		return backText;
	}

	Icon getBackIcon() {
		return backIcon;
	}

	String getFinishText() {
		return finishText;
	}

	Icon getFinishIcon() {
		return finishIcon;
	}

	String getNextText() {
		return nextText;
	}

	Icon getNextIcon() {
		return nextIcon;
	}

	private void showDialog() throws IllegalStateException {

		// With no page registered this throws, and the Starter shows it as an error instead of an
		// empty dialog.
		if (cardPanel.getComponentCount() == 0) {
			throw (new IllegalStateException("No Descriptor declared"));
		}
		wizardDialog.pack();
		// A null reference centers the dialog on the screen rather than over the owner.
		wizardDialog.setLocationRelativeTo(null);

		wizardDialog.setVisible(true);

	}

	/**
	 * Adds a page to the card panel and the model without a side-bar entry and without using up a
	 * number.
	 */
	public void registerPanel(Object id, WizardPanelDescriptor panel) {
		cardPanel.add(panel.getPanelComponent(), id);
		panel.setWizard(this);

		wizardModel.registerPanel(id, panel);
	}

	/**
	 * Same as registerPanel, plus a side-bar entry showing the current number and the page header.
	 */
	public void registerWizardPanel(Object id, WizardPanelDescriptor panel) {
		cardPanel.add(panel.getPanelComponent(), id);
		panel.setWizard(this);

		wizardModel.registerPanel(id, panel);

		JLabel label = new JLabel(Integer.toString(wizardPanelId));
		label.setFont(Font.decode("Plain"));
		contentAreaNo.add(label);
		JLabel label2 = new JLabel(panel.getPanelHeader());
		label2.setFont(Font.decode("Plain"));
		contentAreaDescr.add(label2);
		wizardPanelId++;
	}

	/**
	 * Removes only the last side-bar pair, not the card or the model entry; at least one entry
	 * must exist, since an empty side bar gives index -1 and remove fails. count decides whether
	 * the next number is reused.
	 */
	public void unregisterPanel(boolean count) {
		int index = contentAreaNo.getComponentCount();
		contentAreaNo.remove(index - 1);
		contentAreaDescr.remove(index - 1);
		if (count) {
			wizardPanelId--;
		}
	}

	/**
	 * Adds a side-bar entry only, titled from the bundle key nameKey plus "Title"; for nameKey
	 * "network" the key read is "networkTitle", and a missing key throws MissingResourceException.
	 */
	public void changeWizardPanel(String nameKey, final String bundleName) {
		JLabel label = new JLabel(Integer.toString(wizardPanelId));
		label.setFont(Font.decode("Plain"));
		contentAreaNo.add(label);
		ResourceBundle bundle = ResourceBundle.getBundle(bundleName,
				javax.swing.JPanel.getDefaultLocale());
		JLabel label2 = new JLabel(bundle.getString(nameKey + "Title"));
		label2.setFont(Font.decode("Plain"));

		contentAreaDescr.add(label2);
		wizardPanelId++;
	}

}
