package com.renvaza.deviceMgmt.basedialog;

import com.renvaza.common.components.optionPane.BackgroundRunner;
import com.renvaza.common.utils.SwingUtilities3;
import com.renvaza.common.utils.logging14.LogHelper;
import com.renvaza.deviceMgmt.dialog.AgentModelViewer;
import com.renvaza.deviceMgmt.dialog.WebDialogInterface;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.HTMLPanel;
import com.renvaza.deviceMgmt.utils.HyperlinkCreator;
import com.renvaza.deviceMgmt.wizard.WizardEvent;
import com.renvaza.deviceMgmt.wizard.WizardListener;
import com.renvaza.deviceMgmt.wizard.Wizardable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.BitSet;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.Timer;
import javax.swing.event.EventListenerList;
import javax.swing.event.HyperlinkListener;

/**
 * The panel of a dialog page: a banner with title and icon, the component of the page's
 * model (a <code>SNMPContainer</code>), the button area and a status line.<p>
 * The operations (load, write, create ...) run the model's <code>preAction()</code> on the event
 * dispatch thread, its <code>doAction()</code> in the background and its <code>postAction()</code>
 * on the event dispatch thread again. While an operation runs the buttons and the model are disabled.
 */
public class DataPanel extends JPanel implements WebDialogInterface, AgentModelViewer, HyperlinkCreator {

	/**
	 * Is told when an operation started with {@link DataPanel#doOperation(Operation, SNMPContainer.Mode, OperationObserver)}
	 * has finished successfully.
	 */
	public interface OperationObserver {
		void finished();
	}

	/**
	 * Work that runs in the background of a <code>DataPanel</code> ({@link DataPanel#runInBackground}).
	 */
	public static abstract class AbstractBackgroundRunner<T> implements BackgroundRunner<T> {
		private final Component parentForMessageDialog;

		/**
		 * @param parentForMessageDialog the parent of the message dialogs shown for this work
		 */
		public AbstractBackgroundRunner(Component parentForMessageDialog) {
			this.parentForMessageDialog = parentForMessageDialog;
		}

		public abstract T doInBackground() throws Exception;

		/** Does nothing; override to use the result. */
		public void done(T result) {
		}

		/** @return <code>null</code>: the default text is shown */
		public String getStartInfo() {
			return null;
		}

		/** Shows the exception in an error dialog. */
		public void backgroundExceptionOccured(Exception ex) {
			// The exception passed in is the ExecutionException from SwingWorker.get();
			// doInBackground()'s own exception is its cause.
			BaseDialogUtilities.showExceptionDialog(getParentForMessageDialog(), ex);
		}

		public Component getParentForMessageDialog() {
			return parentForMessageDialog;
		}
	}

	private static final Logger LOGGER = LogHelper.getLogger(DataPanel.class.getPackage().getName());

	private DialogBanner banner;

	private ButtonArea buttonArea;

	private InformationPane informationPane = new InformationPane();

	private LockPane lockPane = new LockPane();

	private SNMPContainer model;

	private AgentModel agent;

	private String helpName;

	private Class<? extends Wizardable> wizardClass;

	private Timer periodicReloader;

	/** number of operations and background runners that are running */
	private int busyCount = 0;

	/**
	 * The workers still running, so destroy() can cancel them. It is only changed on the event
	 * dispatch thread: when work starts and in done().
	 */
	private Set<SwingWorker<?, ?>> workers = new HashSet<SwingWorker<?, ?>>();

	private EventListenerList hyperlinkListeners = new EventListenerList();

	/**
	 * Creates a panel without support buttons (see {@link ButtonArea#initSupportButtons(BitSet)}).
	 * @param title the title shown in the banner
	 * @param buttonSet the operations that get a button ({@link Operation})
	 */
	public DataPanel(String title, BitSet buttonSet) {
		// Without support buttons; both constructors build the same layout through init().
		super(new BorderLayout());
		buttonArea = new ButtonArea(this, buttonSet);
		init(title);
	}

	/**
	 * @param title the title shown in the banner
	 * @param buttonSet the operations that get a button ({@link Operation})
	 * @param supportButtonSet the support buttons ({@link ButtonArea.Support})
	 */
	public DataPanel(String title, BitSet buttonSet, BitSet supportButtonSet) {
		super(new BorderLayout());
		buttonArea = new ButtonArea(this, buttonSet, supportButtonSet);
		init(title);
	}

	/**
	 * The model's component goes into lockPane, so locking covers only the main area, not the
	 * banner, buttons or status line.
	 */
	private void init(String title) {
		banner = new DialogBanner(title);
		add(banner, BorderLayout.NORTH);
		add(lockPane, BorderLayout.CENTER);

		JPanel buttons = new JPanel(new BorderLayout());
		buttons.add(buttonArea.getMainButtons(), BorderLayout.CENTER);
		buttons.add(buttonArea.getEastButtons(), BorderLayout.EAST);
		JPanel status = new JPanel(new BorderLayout());
		status.add(informationPane.getWorkingBar(), BorderLayout.WEST);
		status.add(informationPane.getInfoLabel(), BorderLayout.CENTER);
		JPanel south = new JPanel(new BorderLayout());
		south.add(buttons, BorderLayout.NORTH);
		south.add(status, BorderLayout.SOUTH);
		add(south, BorderLayout.SOUTH);
	}

	public ButtonArea getButtonArea() {
		return buttonArea;
	}

	/**
	 * Sets the model and shows its component; tables bring their own scroll pane, all other
	 * components are put into one.
	 */
	public void applyModel(SNMPContainer model) {
		setModel(model);
		addMainModelComponent(model.getComponent(), BaseDialogUtilities.getModel(TableContainer.class, model) == null);
	}

	/**
	 * Sets the model whose operations this panel runs (without showing its component).
	 */
	public void setModel(SNMPContainer model) {
		// The listeners added through addHyperlinkListener() are moved from the old model to the
		// new one, so they keep working across model changes.
		HyperlinkListener[] listeners = hyperlinkListeners.getListeners(HyperlinkListener.class);
		if (this.model != null) {
			for (HyperlinkListener l : listeners) {
				this.model.removeHyperlinkListener(l);
			}
		}
		this.model = model;
		if (model != null) {
			for (HyperlinkListener l : listeners) {
				model.addHyperlinkListener(l);
			}
			// An agent set before the model is passed on here, so the call order of setAgent() and
			// setModel() does not matter.
			if (agent != null) {
				model.setAgent(agent);
			}
		}
	}

	/**
	 * @return the model of the given type: the model itself or one inside it, or <code>null</code>
	 */
	public <M extends SNMPContainer> M getModel(Class<M> type) {
		return (model == null) ? null : type.cast(BaseDialogUtilities.getModel(type, model));
	}

	/**
	 * Shows the component in a scroll pane as the main component of this panel.
	 */
	public void addMainModelComponent(Container c) {
		addMainModelComponent(c, true);
	}

	/**
	 * Shows the component as the main component of this panel.
	 * @param withScrollPane whether the component is put into a scroll pane
	 */
	public void addMainModelComponent(Container c, boolean withScrollPane) {
		// Only one main component is shown; a second call replaces the first.
		lockPane.removeAll();
		lockPane.add(withScrollPane ? new JScrollPane(c) : c, BorderLayout.CENTER);
		lockPane.revalidate();
		lockPane.repaint();
	}

	public AgentModel getAgent() {
		return agent;
	}

	public void setAgent(AgentModel agent) {
		this.agent = agent;
		banner.setAgent(agent);
		if (model != null) {
			model.setAgent(agent);
		}
	}

	public void setIcon(Icon icon) {
		banner.setIcon(icon);
	}

	/**
	 * @param helpName the name of the help page shown by the help button
	 */
	public void setHelpName(String helpName) {
		this.helpName = helpName;
	}

	/**
	 * @param wizardClass the wizard started by the wizard button; it needs a public constructor
	 *        with the parent <code>Component</code> as its only argument
	 */
	public void setWizard(Class<? extends Wizardable> wizardClass) {
		this.wizardClass = wizardClass;
	}

	/**
	 * Reloads the values periodically while the panel is showing and no operation runs.
	 * @param period the period in seconds
	 */
	public void setPeriodicReloader(int period) {
		// Only one reloader may run; the previous timer is stopped before it is replaced.
		if (periodicReloader != null) {
			periodicReloader.stop();
		}
		// The period is in seconds, the timer wants milliseconds: a period of 30 gives 30000 ms.
		periodicReloader = new Timer(period * 1000, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A tick is skipped while any operation runs, so reloads never pile up. The agent
				// and model check keeps load() from throwing.
				if (isShowing() && busyCount == 0 && agent != null && model != null) {
					load();
				}
			}
		});
		periodicReloader.setRepeats(true);
		periodicReloader.start();
	}

	/**
	 * Locks the panel: its main component is disabled and shows the text.
	 */
	public void setLocked(boolean locked, String lockedText) {
		lockPane.setLocked(locked, lockedText);
	}

	/**
	 * Loads the values from the agent.
	 * @throws IllegalStateException if no agent or model is set yet
	 */
	public void load() {
		if (agent == null || model == null) {
			throw new IllegalStateException("DataPanel cannot load: no agent or no model set");
		}
		doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
	}

	public void write() {
		doOperation(Operation.WRITE, SNMPContainer.Mode.ASYNCHRON);
	}

	public void create() {
		doOperation(Operation.CREATE, SNMPContainer.Mode.ASYNCHRON);
	}

	public void remove() {
		doOperation(Operation.REMOVE, SNMPContainer.Mode.ASYNCHRON);
	}

	public void next() {
		doOperation(Operation.NEXT, SNMPContainer.Mode.ASYNCHRON);
	}

	public void previous() {
		doOperation(Operation.PREVIOUS, SNMPContainer.Mode.ASYNCHRON);
	}

	public void moveup() {
		doOperation(Operation.MOVEUP, SNMPContainer.Mode.ASYNCHRON);
	}

	public void movedown() {
		doOperation(Operation.MOVEDOWN, SNMPContainer.Mode.ASYNCHRON);
	}

	public void duplicate() {
		doOperation(Operation.DUPLICATE, SNMPContainer.Mode.ASYNCHRON);
	}

	public void loadSynchron() {
		doOperation(Operation.LOAD, SNMPContainer.Mode.SYNCHRON);
	}

	public void writeSynchron() {
		doOperation(Operation.WRITE, SNMPContainer.Mode.SYNCHRON);
	}

	public void doOperation(Operation operation, SNMPContainer.Mode mode) {
		doOperation(new SNMPContainer.Action(operation), mode, null);
	}

	/**
	 * @param observer is told when the operation has finished successfully
	 */
	public void doOperation(Operation operation, SNMPContainer.Mode mode, OperationObserver observer) {
		doOperation(new SNMPContainer.Action(operation), mode, observer);
	}

	/**
	 * Runs the action again (with its user data).
	 */
	public void doOperation(SNMPContainer.Action action, SNMPContainer.Mode mode) {
		doOperation(action, mode, null);
	}

	/**
	 * Runs an operation of the model: <code>preAction()</code> here, <code>doAction()</code> in the
	 * background (<code>ASYNCHRON</code>) or here (<code>SYNCHRON</code>), then <code>postAction()</code>
	 * and the observer on the event dispatch thread; on failure the model's
	 * <code>backgroundExceptionOccured()</code> instead.
	 */
	private void doOperation(final SNMPContainer.Action action, SNMPContainer.Mode mode, final OperationObserver observer) {
		// busyCount, workers and the Swing components are touched without synchronization, so this
		// must run on the event dispatch thread.
		assert EventQueue.isDispatchThread();
		if (model == null) {
			throw new IllegalStateException("DataPanel has no model");
		}
		// The model is captured, so a model replaced by setModel() while the work runs still gets
		// its own postAction() or exception.
		final SNMPContainer m = model;
		m.preAction(action);
		// preAction() can cancel the operation. This returns before setBusy(), so there is nothing
		// to undo.
		if (!action.isDoAction()) {
			return;
		}
		// From here every path must end in exactly one setBusy(false, ...). Otherwise busyCount
		// stays above zero, the buttons stay disabled and the periodic reload never fires again.
		setBusy(true, getOperationText(action.getOperation()));
		if (SNMPContainer.Mode.SYNCHRON.equals(mode)) {
			// the model's work stays off the event dispatch thread (it may ask the device); here it is waited for
			FutureTask<Void> task = new FutureTask<Void>(new Callable<Void>() {
				public Void call() throws Exception {
					m.doAction(action);
					return null;
				}
			});
			// The event dispatch thread blocks in task.get() until doAction() ends, and nothing is
			// repainted meanwhile. doAction() must not wait for the event dispatch thread, e.g.
			// with invokeAndWait; that would deadlock.
			new Thread(task, "DataPanel " + action.getOperation()).start();
			try {
				task.get();
			} catch (Exception ex) {
				operationFailed(m, action, ex);
				return;
			}
			operationSucceeded(m, action, observer);
		} else {
			SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {
				@Override
				protected Void doInBackground() throws Exception {
					m.doAction(action);
					return null;
				}

				@Override
				protected void done() {
					// done() runs on the event dispatch thread, so the set is only changed there.
					workers.remove(this);
					try {
						get();
					} catch (ExecutionException ex) {
						operationFailed(m, action, ex);
						return;
					} catch (InterruptedException ex) {
						operationCanceled();
						return;
					} catch (CancellationException ex) {
						operationCanceled();
						return;
					}
					operationSucceeded(m, action, observer);
				}
			};
			workers.add(worker);
			worker.execute();
		}
	}

	private void operationSucceeded(SNMPContainer m, SNMPContainer.Action action, OperationObserver observer) {
		// The busy state ends before postAction(), so the model is enabled again when no other
		// operation runs, and postAction() may start a new operation.
		setBusy(false, BaseDialogUtilities.getString("information.ok.text"));
		m.postAction(action);
		if (observer != null) {
			observer.finished();
		}
	}

	private void operationFailed(SNMPContainer m, SNMPContainer.Action action, Exception ex) {
		// Logged only at FINE; the user sees the error through the model's
		// backgroundExceptionOccured().
		LOGGER.log(Level.FINE, "Operation " + action + " failed", ex);
		setBusy(false, null);
		m.backgroundExceptionOccured(action, ex);
	}

	private void operationCanceled() {
		setBusy(false, null);
	}

	/**
	 * Runs the work in the background; the buttons are disabled meanwhile. Afterwards the runner's
	 * <code>done()</code> or, on failure, its <code>backgroundExceptionOccured()</code> is called
	 * on the event dispatch thread.
	 */
	public <T> void runInBackground(final AbstractBackgroundRunner<T> runner) {
		assert EventQueue.isDispatchThread();
		String info = runner.getStartInfo();
		// A null start info gives the default background text.
		setBusy(true, (info == null) ? BaseDialogUtilities.getString("information.background.text") : info);
		SwingWorker<T, Void> worker = new SwingWorker<T, Void>() {
			@Override
			protected T doInBackground() throws Exception {
				return runner.doInBackground();
			}

			@Override
			protected void done() {
				workers.remove(this);
				T result;
				try {
					result = get();
				} catch (ExecutionException ex) {
					LOGGER.log(Level.FINE, "Background work failed", ex);
					setBusy(false, null);
					runner.backgroundExceptionOccured(ex);
					return;
				} catch (InterruptedException ex) {
					operationCanceled();
					return;
				} catch (CancellationException ex) {
					operationCanceled();
					return;
				}
				// As with operations, the busy state ends before the runner's done() is called.
				setBusy(false, BaseDialogUtilities.getString("information.ok.text"));
				runner.done(result);
			}
		};
		workers.add(worker);
		worker.execute();
	}

	/**
	 * Marks the start or end of an operation. The buttons and the model are disabled when the
	 * first operation starts and enabled again when the last one ends.
	 * @param text the status text; at the end <code>null</code> means failure
	 */
	private void setBusy(boolean busy, String text) {
		if (busy) {
			// The post-increment means only the first start (0 to 1) disables the panel. An
			// operation and a background runner together give a count of 2, and the panel is
			// enabled when both have ended.
			if (busyCount++ == 0) {
				buttonArea.setEnabled(false);
				if (model != null) {
					model.setEnabled(false);
				}
			}
			informationPane.startProgress(text);
		} else {
			if (--busyCount == 0) {
				buttonArea.setEnabled(true);
				if (model != null) {
					model.setEnabled(true);
				}
			}
			if (text != null) {
				informationPane.stopProgress(InformationPane.Type.progress_ok, text);
			} else {
				informationPane.stopProgress(InformationPane.Type.progress_failed,
						BaseDialogUtilities.getString("information.failed.text"));
			}
		}
	}

	private static String getOperationText(Operation operation) {
		// Operation.MOVEUP gives the key "information.moveup.text".
		return BaseDialogUtilities.getString("information." + operation.name().toLowerCase() + ".text");
	}

	public void showHelpWindow() {
		if (helpName != null) {
			HelpWindow.getInstance().show(helpName, null);
		}
	}

	/**
	 * Starts the wizard set by {@link #setWizard(Class)}; the values are reloaded when it has finished.
	 */
	public void showWizard() {
		if (wizardClass == null) {
			return;
		}
		try {
			// The wizard is created by reflection, so a class without a constructor taking one
			// Component fails at run time. That failure, like any from run(), is shown in the
			// error dialog.
			Wizardable wizard = wizardClass.getConstructor(Component.class).newInstance(SwingUtilities.getRoot(this));
			wizard.addWizardListener(new WizardListener() {
				public void finished(WizardEvent e) {
					// The reload is posted to the event dispatch thread, which doOperation()
					// requires, whatever thread reports the end.
					EventQueue.invokeLater(new Runnable() {
						public void run() {
							// Unlike load(), this does not require an agent; only the model must
							// be set.
							doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
						}
					});
				}

				public void canceled(WizardEvent e) {
				}
			});
			wizard.run(this, getAgent());
		} catch (Exception ex) {
			BaseDialogUtilities.showExceptionDialog(this, ex);
		}
	}

	/**
	 * Selects the tab with the given title, if the panel has one.
	 */
	public void makeVisible(String tabTitle) {
		if (tabTitle == null) {
			return;
		}
		// Only the first tabbed pane found is searched.
		JTabbedPane tabbedPane = (JTabbedPane) SwingUtilities3.getComponentOfClass(JTabbedPane.class, this);
		if (tabbedPane != null) {
			int index = tabbedPane.indexOfTab(tabTitle);
			if (index >= 0) {
				tabbedPane.setSelectedIndex(index);
			}
		}
	}

	/**
	 * Gives the resolver to the HTML panel of this panel, if it has one.
	 */
	public void setHyperlinkResolver(HTMLPanel.HyperlinkResolver resolver) {
		HTMLPanel htmlPanel = (HTMLPanel) SwingUtilities3.getComponentOfClass(HTMLPanel.class, this);
		if (htmlPanel != null) {
			htmlPanel.setHyperlinkResolver(resolver);
		}
	}

	/**
	 * Called when the panel is shown again: resumes the periodic reload.
	 */
	public void showValues() {
		// A timer stopped by destroy() is started again here as well.
		if (periodicReloader != null && !periodicReloader.isRunning()) {
			periodicReloader.start();
		}
	}

	/**
	 * Stops the periodic reload and the work running in the background.
	 */
	public void destroy() {
		if (periodicReloader != null) {
			periodicReloader.stop();
		}
		// cancel() can call done() at once when run on the event dispatch thread, and done()
		// removes the worker from the set. Iterating over a copy avoids a
		// ConcurrentModificationException.
		for (SwingWorker<?, ?> worker : workers.toArray(new SwingWorker<?, ?>[workers.size()])) {
			worker.cancel(true);
		}
	}

	public void addHyperlinkListener(HyperlinkListener l) {
		hyperlinkListeners.add(HyperlinkListener.class, l);
		if (model != null) {
			model.addHyperlinkListener(l);
		}
	}

	public void removeHyperlinkListener(HyperlinkListener l) {
		hyperlinkListeners.remove(HyperlinkListener.class, l);
		if (model != null) {
			model.removeHyperlinkListener(l);
		}
	}
}
