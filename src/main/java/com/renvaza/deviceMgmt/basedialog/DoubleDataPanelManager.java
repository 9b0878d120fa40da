package com.renvaza.deviceMgmt.basedialog;

import com.renvaza.deviceMgmt.utils.AgentModel;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.RepaintManager;

/**
 * The DoubleDataPanelManager allows to exchange two DataPanels within a
 * frame or dialog. The DoubleDataPanelManager maintains a next panel and a
 * main panel. Initially, the main panel is displayed in the passed frame or
 * dialog. By pressing the button of the main panel, the next panel is
 * displayed instead of the main panel. In the next panel, buttons for
 * "Apply" and "Cancel" are added. "Apply" writes the data of the next panel
 * and then changes back to the main panel. "Cancel" changes back to the main
 * panel without writing.
 */
public class DoubleDataPanelManager implements ActionListener {
	private Container rootContainer;

	protected DataPanel mainPanel;
	protected DataPanel nextPanel;

	private JButton nextPanelButton;
	private JButton mainPanelCancelButton;
	private JButton mainPanelApplyButton;


	public DoubleDataPanelManager(DataPanel mainPanel, DataPanel nextPanel, String nextButtonText) {
		this.mainPanel = mainPanel;
		this.nextPanel = nextPanel;

		nextPanelButton = new JButton(nextButtonText);
		mainPanel.getButtonArea().addToMainButtons(nextPanelButton);
		nextPanelButton.addActionListener(this);

		mainPanelApplyButton = new JButton(BaseDialogUtilities.getString("button.apply.text"));
		// Apply and Cancel sit on the next panel's button area and both lead back to the main
		// panel.
		nextPanel.getButtonArea().addToMainButtons(mainPanelApplyButton);
		mainPanelApplyButton.addActionListener(this);

		mainPanelCancelButton = new JButton(BaseDialogUtilities.getString("button.cancel.text"));
		nextPanel.getButtonArea().addToMainButtons(mainPanelCancelButton);
		mainPanelCancelButton.addActionListener(this);
	}


	public final void actionPerformed(ActionEvent event) {
		// The root is resolved on the first click, which can only come from the main panel while
		// it is shown. It is then reused after the main panel has been removed.
		if (rootContainer == null) {
			rootContainer = ((Container) mainPanel).getParent();
		}

		if (event.getSource().equals(nextPanelButton)) {
			AgentModel agent = mainPanel.getAgent();
			if (agent != null) {
				// The agent is passed to the next panel only once, so a later change of the main
				// panel's agent is not propagated.
				if (nextPanel.getAgent() == null) {
					nextPanel.setAgent(agent);
				}
			}

			if (requestToChangeToNextPanel()) {
				changeToNextPanel();
			}
		} else if (event.getSource().equals(mainPanelCancelButton)) {
			if (requestToChangeToMainPanel()) {
				changeToMainPanel();
			}
		} else if (event.getSource().equals(mainPanelApplyButton)) {
			if (requestToChangeToMainPanel()) {
				// The write runs asynchronously. The main panel only returns in finished(), so the
				// next panel stays visible until the write completes.
				getNextPanel().doOperation(Operation.WRITE, SNMPContainer.Mode.ASYNCHRON, new DataPanel.OperationObserver() {
					public void finished() {
						changeToMainPanel();
					}
				});
			}
		}
	}


	/**
	 * Subclasses return false to veto the switch. For Apply, a veto also skips the write.
	 */
	protected boolean requestToChangeToNextPanel() {
		return true;
	}

	protected boolean requestToChangeToMainPanel() {
		return true;
	}

	protected void changeToMainPanel() {
		changePanel(nextPanel, mainPanel);
		afterChangeToMainPanel();
	}

	protected void changeToNextPanel() {
		changePanel(mainPanel, nextPanel);
		afterChangeToNextPanel();
	}


	private void changePanel(DataPanel fromPanel, DataPanel toPanel) {
		// Must run on the event dispatch thread. The assert is only checked when assertions are
		// enabled.
		assert EventQueue.isDispatchThread();

		rootContainer.invalidate();
		rootContainer.remove(fromPanel);
		rootContainer.add(toPanel);

		// Queues a revalidation in addition to the validate below, so layout is recomputed after
		// the child swap.
		RepaintManager.currentManager(rootContainer).addInvalidComponent((JComponent) rootContainer);

		rootContainer.validate();
		rootContainer.repaint();
	}


	protected DataPanel getMainPanel() {
		return mainPanel;
	}


	protected DataPanel getNextPanel() {
		return nextPanel;
	}


	protected void setNextPanelButtonEnabled(boolean enabled) {
		nextPanelButton.setEnabled(enabled);
	}


	protected void afterChangeToMainPanel() {
	}

	protected void afterChangeToNextPanel() {
	}
}
