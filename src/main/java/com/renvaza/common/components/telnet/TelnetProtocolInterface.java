package com.renvaza.common.components.telnet;

import com.renvaza.common.components.cli.AbstractCLIModel;

import java.awt.event.KeyEvent;
import java.io.IOException;

/**
 * Simple telnet terminal handling on top of the CLI model.
 */
public abstract class TelnetProtocolInterface extends AbstractCLIModel {

	  /**
	   * whether we are currently handling a command or reading text
	   */
	  private boolean inCommand = false;

	  /**
	   * add text to the buffer and/or process commands
	   *
	   * @param output text to be added to the output buffer
	   */
	  protected void appendToPanel(String output) {
	    // inCommand is a field, so an escape sequence split across calls is still skipped.
	    StringBuffer newText = new StringBuffer();
	    for (int i = 0; i < output.length(); i++) {
	      char data = output.charAt(i);
	      // ESC starts a sequence that is dropped up to and including the first letter or newline.
	      if (!inCommand && data == '\u001b') {
	        inCommand = true;
	      }
	      if (inCommand) {
	        if (data == '\n' || (data >= 'A' && data <= 'Z') || (data >= 'a' && data <= 'z')) {
	          inCommand = false;
	        }
	      } else {
	        if (data == '\b') {
	          // Pending text is flushed first, so the caret move happens after the text before it.
	          if (newText.length() > 0) {
	        	  fireAppendText(newText.toString());
	            newText = new StringBuffer();
	          }
	          fireMoveCaretLeft();
	        } else if (isPrintable(data)) {
	          newText.append(data);
	        }
	      }
	    }
	    if (newText.length() > 0) {
	    	fireAppendText(newText.toString());
	    }
	  }

	  /**
	   * check whether character is known printable
	   *
	   * @param data character to check
	   * @return indicates whether the character is known to be printable
	   */
	  private boolean isPrintable(char data) {
	    return (data >= 32 && data <= 126) // space through tilda covers everything in ASCII that should be printable
	    || data == '\n'
	            || data == '\r';
	  }

	  /**
	   * send a character to the host
	   * 
	   * @param data
	   * @throws IOException
	   */
	  protected abstract void send(char data) throws IOException;

	  /**
	   * send cursor up, down, etc sequences using ASCII escape codes
	   *
	   * @param keycode ASCII escape code for character that is not Unicode such as up and down arrows
	   * @throws IOException
	   */
	  private void sendCursor(int keycode) throws IOException {
	    // ESC [ plus 'A'..'D' (65..68) is the ANSI cursor sequence for up, down, right and left.
	    send((char) 27);
	    send('[');
	    send((char) keycode);
	  }

	  /**
	   * send a character to the host
	   *
	   * @param e key event received by the terminal emulation window
	   * @throws IOException through to the caller
	   */
	  @Override
	  public synchronized void send(KeyEvent e) throws IOException {
	    // Arrows become escape sequences only when the key has no character of its own.
	    // Synchronized, so sequences from concurrent calls do not interleave.
	    if (e.getKeyCode() == KeyEvent.VK_D && e.isControlDown()) {
	      // pressing ctrl-d sends ASCII character 4
	      send((char) 4);
	    } else if (e.getKeyCode() == KeyEvent.VK_W && e.isControlDown()) {
	      // pressing ctrl-w sends ASCII character 23
	      send((char) 23);
	    } else if (e.getKeyCode() == KeyEvent.VK_UP && e.getKeyChar() == KeyEvent.CHAR_UNDEFINED) {
	      // send up, down, left, and right arrows as ASCII escape sequences
	      sendCursor(65);
	    } else if (e.getKeyCode() == KeyEvent.VK_DOWN && e.getKeyChar() == KeyEvent.CHAR_UNDEFINED) {
	      sendCursor(66);
	    } else if (e.getKeyCode() == KeyEvent.VK_RIGHT && e.getKeyChar() == KeyEvent.CHAR_UNDEFINED) {
	      sendCursor(67);
	    } else if (e.getKeyCode() == KeyEvent.VK_LEFT && e.getKeyChar() == KeyEvent.CHAR_UNDEFINED) {
	      sendCursor(68);
	    } else {
	      send(e.getKeyChar());
	    }
	  }
	}
