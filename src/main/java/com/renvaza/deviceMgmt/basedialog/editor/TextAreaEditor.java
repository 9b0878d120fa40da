package com.renvaza.deviceMgmt.basedialog.editor;

import com.renvaza.common.utils.OctetString;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

public class TextAreaEditor 
	implements Editor, DocumentListener
{
	/** Composant graphique principal */
	private JPanel panel = new JPanel();

	/** Composant Texte */
	private JTextArea ta = new JTextArea();

	/** Nombre de cactères restants */
	private JTextField remainingChars;

	/** Scrollpanel */
	private JScrollPane	scroll;

	/** Nombre minimum de caractères attendu */
	private int minChar;

	/** Nombre maximum de caractères attendu */
	private int maxChar = -1;

	/**Afficage du compteur ou non */
	private boolean showCounter = false;

	public TextAreaEditor(Dimension size, int minChar, int maxChar) {
		this(size, minChar, maxChar, false);
	}


	/**
	 * minChar or maxChar set to -1 turns off that bound in getValue.
	 */
	public TextAreaEditor(Dimension size, int minChar, int maxChar, boolean showCounter) {

		/** Limitation à 2 de la taille des tabulations dans la zone de texte */
		ta.setTabSize(2);

		/** Affectation de la taille du JScrollPane */
		scroll = new JScrollPane( ta );
		scroll.setPreferredSize( size );

		/** Affectation de la bordure noire */
		scroll.setBorder( BorderFactory.createLineBorder(Color.BLACK) );

		/** Affectation des variables membres */
		this.minChar = minChar;
		this.maxChar = maxChar;
		this.showCounter = showCounter;

		/** insertion du JScrollPane au panel. */
		panel.setLayout( new BorderLayout() );
		// BEFORE_FIRST_LINE puts the text area at the top of the border layout.
		panel.add(scroll, BorderLayout.BEFORE_FIRST_LINE);

		/** Compteur de caractères */
		if (showCounter) {
			// The length-limiting document and the listener are only installed when the counter is
			// shown, so remainingChars is never read while it is still null.
			Document document = new Document();
			document.addDocumentListener(this);	// rajoute le listener
			ta.setDocument( document );			// active le document restrictif.

			JPanel counterPanel = new JPanel( new FlowLayout() );
			counterPanel.add(
					new JLabel(BaseDialogUtilities.getString( "textAreaEditor.remainingChars.text")));
			// Field width is the digit count of maxChar plus one, e.g. 4 columns for 255.
			counterPanel.add(remainingChars = new JTextField(Integer.toString(maxChar).length() + 1));
			remainingChars.setText(Integer.toString(maxChar));
			remainingChars.setEditable(false);

			panel.add(counterPanel,  BorderLayout.BEFORE_LINE_BEGINS);
		}
	}

	public void setValue(Object value) {
		// The value must be an OctetString.
		ta.setText( ((OctetString)value).toDisplayString() );
	}


	public JComponent getComponent() {
		return panel;
	}

	/**
	 * Both bounds are checked on the full text length, and either one alone can reject the value.
	 */
	public Object getValue() throws InvalidValueException {
		String text = ta.getText();
		if (minChar != -1 && text.length() < minChar)
			throw new InvalidValueException();
		if (maxChar != -1 && text.length() > maxChar)
			throw new InvalidValueException();
		return OctetString.valueOf(text);
	}

	/**
	 * Enabled here means editable; the text stays selectable when editing is off.
	 */
	public boolean isEnabled() {
		return ta.isEditable();
	}

	@Override
	public void setName(String n){
		ta.setName(n);	
	}

	public void setEnabled(boolean enabled) {
		ta.setEditable(enabled);
	}

	public void insertUpdate(DocumentEvent e) {
		// Shows how many characters are left, e.g. 255 minus 250 typed gives 5.
		remainingChars.setText(Integer.toString(maxChar - ta.getText().length()));
	}

	public void removeUpdate(DocumentEvent e) {
		remainingChars.setText(Integer.toString(maxChar - ta.getText().length()));
	}

	public void changedUpdate(DocumentEvent e) {
	}

	@SuppressWarnings("serial")
	private class Document extends DefaultStyledDocument {
		/**
		 * An insert that would go past maxChar is dropped whole rather than cut short, so pasting
		 * 10 characters into 250 of 255 adds nothing.
		 */
		public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
			if (getLength() + str.length() <= maxChar) {
				super.insertString(offset, str, attr);
			} else {
				// pop-up d'erreur uniquement s'il n'y a pas de compteur!
				if (showCounter == false)
					BaseDialogUtilities.showExceptionDialog(getComponent(), new InvalidValueException( ),
						//valeurs paramètres frameTitle, frameMessage, details si erreur rencontrees
							BaseDialogUtilities.getFormattedString(
									"textAreaEditor.error.text", new Object[] { maxChar }));
			}         
		}
	}


}
