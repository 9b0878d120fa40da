/*
 * Runs a subclass's background task on a SwingWorker while a dialog from ModalDialogFactory,
 * holding an indeterminate progress bar, sits over the parent window. The dialog is made in the
 * constructor, shown by execute, and hidden and disposed in the worker's done, which then calls
 * the subclass's done. With interruptable set, a cancel button and the window's close action both
 * cancel the worker with interruption and close the dialog.
 */
package com.renvaza.deviceMgmt.basedialog;

import com.renvaza.common.components.modal.ModalDialog;
import com.renvaza.common.components.modal.ModalDialogFactory;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;
import java.util.concurrent.ExecutionException;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.WindowConstants;

public abstract class ProgressSwingWorker<T, V> {

    private SwingWorker<T, V> worker;
    private EndlessProgressBar progressBar;
    /**
     * Fixed at construction; decides whether the dialog gets a cancel button and close handling.
     */
    private boolean interruptable;

    public ProgressSwingWorker(Component parent) {
        this(parent, false);
    }

    public ProgressSwingWorker(Component parent, boolean interruptable) {
        this.interruptable = interruptable;
        // Built here, so the parent's root must already be a Window when the worker is
        // constructed.
        progressBar = createEndlessProgressBar(parent);
        this.worker = new SwingWorker<T, V>() {

            @Override
            protected T doInBackground() throws Exception {
                return ProgressSwingWorker.this.doInBackground();
            }

            @Override
            protected void done() {
                // Runs on the event thread after the task ends or is cancelled; the dialog goes
                // first, and any throwable from the subclass's done is printed, not rethrown.
                try {
                    progressBar.setVisible(false);
                    progressBar.dispose();
                    ProgressSwingWorker.this.done();
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        };
    }

    /**
     * Waits for the result; a failure in doInBackground arrives wrapped in ExecutionException, and
     * a cancelled task throws CancellationException.
     */
    public final T get() throws InterruptedException, ExecutionException {
        return worker.get();
    }

    /**
     * Hook run on the event thread after the dialog is closed; does nothing by default.
     */
    protected void done() {
    }

    protected abstract T doInBackground() throws Exception;

    /**
     * Starts the task before showing the dialog, so the work is already running if showing it
     * blocks the caller; a SwingWorker runs only once.
     */
    public final void execute() {
        worker.execute();
        progressBar.setVisible(true);
    }

    /**
     * Uses the parent's root as owner; with no Window root, as for a component not yet in a
     * window, it throws a RuntimeException without a message.
     */
    private EndlessProgressBar createEndlessProgressBar(Component owner) {
        Window parentWindow = null;
        Component c = SwingUtilities.getRoot(owner);
        if (c instanceof Window) {
            parentWindow = (Window) c;
        }
        EndlessProgressBar op = null;
        if (parentWindow != null) {
            op = new EndlessProgressBar(parentWindow);
        } else {
            throw new RuntimeException();
        }
        return op;
    }

    private class EndlessProgressBar {

        private ModalDialog dialog;

        private void setVisible(boolean visible) {
            dialog.setVisible(visible);
        }

        private void dispose() {
            dialog.dispose();
        }

        private EndlessProgressBar(Window parentWindow) {
            dialog = ModalDialogFactory.createDialog(parentWindow);
            init(parentWindow);
        }

        private void init(Component parent) {
            // Title text comes from a shared resource bundle under the default locale.
            ResourceBundle resBundle = ResourceBundle.getBundle("com.renvaza.common.utils.Resources", JPanel.getDefaultLocale());
            dialog.setTitle(resBundle.getString("EndlessProgressBar.dialogTitle"));
            initContentPane();
            dialog.pack();
            dialog.setResizable(false);
            dialog.setLocationRelativeTo(parent);
            // The window's close button does nothing unless the listener below is added for
            // interruptable workers.
            dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            if (interruptable) {
                dialog.addWindowListener(new WindowAdapter() {

                    public void windowClosing(WindowEvent evt) {
                        cancel();
                    }
                });
            }
        }

        private void initContentPane() {
            JProgressBar progressBar = new JProgressBar();
            progressBar.setIndeterminate(true);

            // Without a cancel option the bar alone fills the dialog; otherwise the bar sits above
            // a cancel button.
            if (!interruptable) {
                dialog.setContentPane(progressBar);
            } else {
                JPanel p = new JPanel();
                p.setLayout(new GridBagLayout());
                GridBagConstraints gridBagConstraints = new GridBagConstraints();

                gridBagConstraints.gridx = 0;
                gridBagConstraints.gridy = 0;
                gridBagConstraints.insets = new Insets(0, 0, 2, 0);
                p.add(progressBar, gridBagConstraints);

                ResourceBundle resBundle = ResourceBundle.getBundle("com.renvaza.common.utils.Resources", JPanel.getDefaultLocale());
                JButton cb = new JButton(resBundle.getString("EndlessProgressBar.cancelButton"));
                cb.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        cancel();
                    }
                });

                gridBagConstraints = new GridBagConstraints();
                gridBagConstraints.gridx = 0;
                gridBagConstraints.gridy = 1;
                gridBagConstraints.insets = new Insets(2, 2, 2, 2);
                p.add(cb, gridBagConstraints);

                dialog.setContentPane(p);
            }
        }

        /**
         * Interrupts the background thread, then hides and disposes the dialog even if cancelling
         * throws.
         */
        private void cancel() {
            try {
                worker.cancel(true);
            } catch (Throwable th) {
                th.printStackTrace();
            }
            setVisible(false);
            dispose();
        }
    }
}
