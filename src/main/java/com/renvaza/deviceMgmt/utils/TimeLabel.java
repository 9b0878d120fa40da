/*
 * Label showing the current date and time, rewritten every 500 ms by a repeating Swing Timer whose
 * ticks run actionPerformed on the event dispatch thread; the text stays empty until the first
 * tick.
 */
package com.renvaza.deviceMgmt.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * Update Time Label.
 */
public class TimeLabel extends JLabel implements ActionListener {

  private static final int DELAY = 500;
  private DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.LONG,
      DateFormat.MEDIUM, JPanel.getDefaultLocale());

  public TimeLabel() {
    new Timer(DELAY, this).start();
  }

  public void actionPerformed(ActionEvent e) {
    setText(dateFormat.format(new Date()));
  }
}
