/*
 * Drives a status area made of a working bar and a label. startProgress sets the bar and shows a
 * message, inProgress appends dots, and stopProgress appends a result, colours it black or red and
 * starts a timer that fades the label out. setInformationText cancels any running fade, so a new
 * message appears at full intensity. All methods expect the event dispatch thread.
 */
package com.renvaza.deviceMgmt.basedialog;

import com.renvaza.common.utils.JStatusPanel;
import com.renvaza.common.utils.logging14.LogHelper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.Timer;

class InformationPane {
    enum Type {
        progress_ok,
        progress_failed
    }

    private static final Logger LOGGER = LogHelper.getLogger(InformationPane.class.getPackage().getName());

    private JStatusPanel workingBar = new JStatusPanel();

    private FadeableLabel informationLabel = new FadeableLabel();

    private Timer fadeOutTimer;

    private static final int FADER_TIME = 200;

    private static final int FADE_OUT_STEPS = 25;

    InformationPane() {
        // Fixes the preferred height at 30 pixels; a preferred width of 0 keeps long text from
        // widening the preferred size.
        informationLabel.setPreferredSize(new Dimension(0, 30));
    }

    JLabel getInfoLabel() {
        return informationLabel;
    }

    JStatusPanel getWorkingBar() {
        return workingBar;
    }

    void setInformationText(String text) {
        assert EventQueue.isDispatchThread();
        if (fadeOutTimer != null) {
            fadeOutTimer.stop();
        }
        informationLabel.setForeground(Color.BLACK);
        informationLabel.setIntensity(1.0f);
        informationLabel.setText(text);
    }

    void startProgress(String text) {
        assert EventQueue.isDispatchThread();

        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.log(Level.FINER, "Process {0} has startet", text);
        }
        workingBar.setState(2);
        setInformationText(text);
    }

    /**
     * Appends the result to the message already shown, after a space; for example, "Saving" plus
     * "done" gives "Saving done".
     */
    void stopProgress(Type type, String text) {
        assert EventQueue.isDispatchThread();
        StringBuilder sb = new StringBuilder(informationLabel.getText());
        sb.append(" ").append(text);
        informationLabel.setForeground((type.equals(Type.progress_ok)) ? Color.BLACK : Color.RED);
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.finer("Process  has finished");
        }
        informationLabel.setText(sb.toString());
        // The Swing Timer ticks every FADER_TIME ms on the event dispatch thread. Step 0 sets
        // intensity 1.0 and step 25 sets 0.0, so after 26 ticks (about 5.2 seconds) the 27th tick
        // stops the timer.
        fadeOutTimer = new Timer(FADER_TIME, new ActionListener() {
            int step = 0;

            public void actionPerformed(ActionEvent evt) {
                if (step <= FADE_OUT_STEPS) {
                    final float intensity = 1.0f - (step / (float)FADE_OUT_STEPS);
                    informationLabel.setIntensity(intensity);
                    step++;
                } else {
                    fadeOutTimer.stop();
                }
            }
        });
        fadeOutTimer.setRepeats(true);
        fadeOutTimer.start();
        workingBar.setState(1);
    }

    /**
     * Appends one dot per call, so "Loading" becomes "Loading." and then "Loading..".
     */
    void inProgress() {
        assert EventQueue.isDispatchThread();
        StringBuilder sb = new StringBuilder(informationLabel.getText());
        sb.append(".");
        informationLabel.setText(sb.toString());
    }
}
