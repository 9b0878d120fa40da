/*
 * Checks how a DataPanel runs an operation on its model. preAction1 and postAction1 run on the
 * dispatch thread and doAction1 runs off it. On an exception, backgroundExceptionOccured replaces
 * postAction1 and the completion callback given to doOperation is skipped. RecordingModel logs
 * each call together with the thread it ran on, so order and thread are compared as one string.
 * Tests wait on latches counted down by the model or by callbacks. They then flush the event queue
 * with an empty invokeAndWait before reading state, and treat an enabled write button as the sign
 * that the panel is idle again.
 */
package com.renvaza.deviceMgmt.basedialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.junit.Test;

/**
 * How a DataPanel drives its model: preAction / doAction in the background / postAction, the observer, the
 * failure path, and the buttons, which must be enabled again after every operation (also when postAction starts
 * the next one).
 */
public class DataPanelTest {

	/** A model that records the calls and can fail, cancel, or start a second load from postAction. */
	private static class RecordingModel extends AbstractContainer {
		/**
		 * Synchronized because entries come both from the dispatch thread and from the panel's
		 * background thread.
		 */
		final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
		final JPanel component = new JPanel();
		/**
		 * Counted down once, by the last postAction1 or by backgroundExceptionOccured, so a wait
		 * on it covers the whole chain, including a LOAD started from postAction1.
		 */
		final CountDownLatch finished = new CountDownLatch(1);
		/**
		 * When true, preAction1 clears the action's doAction flag, so neither doAction1 nor
		 * postAction1 follows.
		 */
		boolean cancel;
		/**
		 * Thrown from doAction1 when set; it reaches backgroundExceptionOccured as the cause of a
		 * wrapper, so its message is read with getCause.
		 */
		Exception failure;
		/**
		 * Makes postAction1 of a WRITE start an asynchronous LOAD on the same panel instead of
		 * counting down; the LOAD's own postAction1 then counts down.
		 */
		boolean reloadAfterWrite;

		public Container getComponent() {
			return component;
		}

		protected void preAction1(Action action) {
			calls.add("pre " + action.getOperation() + " edt=" + EventQueue.isDispatchThread());
			action.setDoAction(!cancel);
		}

		protected void doAction1(Action action) throws Exception {
			calls.add("do " + action.getOperation() + " edt=" + EventQueue.isDispatchThread());
			if (failure != null) {
				throw failure;
			}
		}

		protected void postAction1(Action action) {
			calls.add("post " + action.getOperation() + " edt=" + EventQueue.isDispatchThread());
			if (reloadAfterWrite && action.getOperation() == Operation.WRITE) {
				getDataPanel().doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
			} else {
				finished.countDown();
			}
		}

		public void backgroundExceptionOccured(Action action, Exception ex) {
			// Expects a non-null cause: the panel hands the failure over wrapped, and the logged
			// message is the one thrown by doAction1.
			calls.add("failed " + action.getOperation() + " " + ex.getClass().getSimpleName() + " " + ex.getCause().getMessage());
			finished.countDown();
		}
	}

	/**
	 * Construction and applyModel run on the dispatch thread as Swing needs; the one-element array
	 * carries the panel out because a lambda can't assign a local.
	 */
	private static DataPanel panel(final RecordingModel model) throws Exception {
		final DataPanel[] dp = new DataPanel[1];
		EventQueue.invokeAndWait(() -> {
			dp[0] = new DataPanel("page", Operation.LOAD_WRITE_BUTTON_SET);
			dp[0].applyModel(model);
		});
		return dp[0];
	}

	/**
	 * Version of writeButtonEnabledOnEdt for the test thread: it reads the flag inside
	 * invokeAndWait, and the result stays false if no component has the write button's name.
	 */
	private static boolean writeButtonEnabled(final DataPanel dp) throws Exception {
		final boolean[] enabled = new boolean[1];
		EventQueue.invokeAndWait(() -> {
			for (java.awt.Component c : dp.getButtonArea().getMainButtons().getComponents()) {
				if ("button.write.text".equals(c.getName())) {
					enabled[0] = ((JButton) c).isEnabled();
				}
			}
		});
		return enabled[0];
	}

	/**
	 * The completion callback must run after postAction1 of the WRITE, which afterPostAction
	 * records. The LOAD chained from postAction1 must also run through all three steps, and the
	 * write button must end enabled.
	 */
	@Test
	public void operationRunsInOrderAndAReloadFromPostActionGivesTheButtonsBack() throws Exception {
		final RecordingModel model = new RecordingModel();
		model.reloadAfterWrite = true;
		final DataPanel dp = panel(model);
		final CountDownLatch observed = new CountDownLatch(1);
		final boolean[] afterPostAction = new boolean[1];
		EventQueue.invokeAndWait(() -> {
			dp.doOperation(Operation.WRITE, SNMPContainer.Mode.ASYNCHRON, () -> {
				afterPostAction[0] = model.calls.contains("post WRITE edt=true");
				observed.countDown();
			});
			// Checked in the same dispatch-thread task as doOperation, so no background step can
			// have finished and re-enabled the buttons yet.
			assertFalse("buttons disabled while the operation runs", writeButtonEnabledOnEdt(dp));
		});
		assertTrue(model.finished.await(5, TimeUnit.SECONDS));
		assertTrue(observed.await(5, TimeUnit.SECONDS));
		// The empty task flushes the queue, so work posted after the latches fired, such as
		// re-enabling the buttons, has run before the checks.
		EventQueue.invokeAndWait(() -> { });
		assertTrue(afterPostAction[0]);
		assertEquals("[pre WRITE edt=true, do WRITE edt=false, post WRITE edt=true, pre LOAD edt=true, "
				+ "do LOAD edt=false, post LOAD edt=true]", model.calls.toString());
		assertTrue(writeButtonEnabled(dp));
	}

	@Test
	public void failureGoesToTheModelWithoutPostActionAndCancelledPreActionRunsNothing() throws Exception {
		final RecordingModel model = new RecordingModel();
		model.failure = new java.io.IOException("device refused");
		final DataPanel dp = panel(model);
		final boolean[] observed = new boolean[1];
		EventQueue.invokeAndWait(() -> dp.doOperation(Operation.WRITE, SNMPContainer.Mode.ASYNCHRON, () -> observed[0] = true));
		assertTrue(model.finished.await(5, TimeUnit.SECONDS));
		EventQueue.invokeAndWait(() -> { });
		// The model receives an ExecutionException wrapping the IOException. There is no post
		// entry and observed stays false, so on failure neither postAction1 nor the completion
		// callback runs, yet the buttons come back.
		assertEquals("[pre WRITE edt=true, do WRITE edt=false, failed WRITE ExecutionException device refused]", model.calls.toString());
		assertFalse(observed[0]);
		assertTrue(writeButtonEnabled(dp));

		model.calls.clear();
		// With cancel set, write stops after preAction1, and the buttons are enabled again by the
		// time write returns on the dispatch thread.
		model.cancel = true;
		EventQueue.invokeAndWait(() -> {
			dp.write();
			assertTrue(writeButtonEnabledOnEdt(dp));
		});
		assertEquals("[pre WRITE edt=true]", model.calls.toString());
	}

	@Test
	public void backgroundRunnerGetsItsResultOrTheWrappedFailureAfterTheButtonsAreBack() throws Exception {
		final DataPanel dp = panel(new RecordingModel());
		final List<String> events = Collections.synchronizedList(new ArrayList<String>());
		final CountDownLatch done = new CountDownLatch(1);
		EventQueue.invokeAndWait(() -> {
			// The runner disables the buttons while it works, and done records buttons=true, so
			// they are enabled again before done is called.
			dp.runInBackground(new DataPanel.AbstractBackgroundRunner<String>(dp) {
				public String doInBackground() {
					return "dump";
				}

				public void done(String result) {
					events.add("done " + result + " buttons=" + writeButtonEnabledOnEdt(dp));
					done.countDown();
				}
			});
			assertFalse(writeButtonEnabledOnEdt(dp));
		});
		assertTrue(done.await(5, TimeUnit.SECONDS));

		final CountDownLatch failed = new CountDownLatch(1);
		EventQueue.invokeAndWait(() -> dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp) {
			public Void doInBackground() throws Exception {
				throw new java.io.FileNotFoundException("jar");
			}

			public void backgroundExceptionOccured(Exception ex) {
				// the callers test the cause of the wrapper (SwitchDumpPanel, JarDownloader)
				events.add(ex.getClass().getSimpleName() + " " + (ex.getCause() instanceof java.io.FileNotFoundException)
						+ " buttons=" + writeButtonEnabledOnEdt(dp));
				// Both results end in one events list, so the final check also fixes the order:
				// success first, then the wrapped failure.
				failed.countDown();
			}
		}));
		assertTrue(failed.await(5, TimeUnit.SECONDS));
		assertEquals("[done dump buttons=true, ExecutionException true buttons=true]", events.toString());
	}

	/**
	 * Must run on the dispatch thread; unlike writeButtonEnabled it fails the test when no write
	 * button is found.
	 */
	private static boolean writeButtonEnabledOnEdt(DataPanel dp) {
		for (java.awt.Component c : dp.getButtonArea().getMainButtons().getComponents()) {
			if ("button.write.text".equals(c.getName())) {
				return c.isEnabled();
			}
		}
		throw new AssertionError("no write button");
	}
}
