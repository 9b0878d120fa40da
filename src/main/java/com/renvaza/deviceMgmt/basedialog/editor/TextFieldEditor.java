/*
 * A JTextField used as an Editor, handing all conversion between its text and a typed value to the
 * TextFieldFormat given at construction. The constructor sets the width, rejects a null format,
 * stores it and lets it prepare the field. getValue and setValue then pass the field itself to
 * that format. The static factories each pair the editor with one kind of format.
 */
package com.renvaza.deviceMgmt.basedialog.editor;

import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.TimeTicks;
import com.renvaza.deviceMgmt.basedialog.AbstractContainer;

import java.awt.Dimension;
import java.awt.EventQueue;

import javax.swing.JTextField;

/**
 * A lightweight text field editor that reads and writes its value
 * through a <code>TextFieldFormat</code>.
 */
@SuppressWarnings("serial")
public class TextFieldEditor<V> 
	extends JTextField
	implements Editor
{
	/**
	 * Applied before format.init runs, so any column width the format sets there replaces it.
	 */
	private static int DEFAULT_COLUMNS = 20;

	private TextFieldFormat<V> format;

	public JTextField getComponent() {
		return this;
	}

	public V getValue() throws InvalidValueException {
		return format.getValue( this );
	}

	/**
	 * Keeps layouts from shrinking the field below its preferred width.
	 */
	public Dimension getMinimumSize() {
		return getPreferredSize();
	}

	@SuppressWarnings("unchecked")
	public void setValue(Object value) throws InvalidValueException {
		assert EventQueue.isDispatchThread();
		format.setValue( this, (V)value );
	}

	/**
	 * Enabled state maps to editability only, so the component itself stays enabled.
	 */
	public boolean isEnabled() {
		return super.isEditable();
	}

	public void setEnabled(boolean enabled) {
		super.setEditable(enabled);
	}

	/**
	 * Creates an editor that uses the format passed into the first argument.
	 */
	public TextFieldEditor(TextFieldFormat<V> format) {
		setColumns( DEFAULT_COLUMNS );
		if (format == null)
			throw new IllegalArgumentException( "TextFieldFormat cannot be NULL" );
		this.format = format;
		format.init(this);
	}


	/**
	 * This factory reuses the shared BRIDGE_ID_FORMAT, while the other factories build a new
	 * format for each editor.
	 */
	public static TextFieldEditor<OctetString> createBridgeIdTextEditor() {
		return new TextFieldEditor<OctetString>( TextFieldFormat.BRIDGE_ID_FORMAT );
	}

	public static TextFieldEditor<OctetString> createBridgePriorityTextEditor() {
		return new TextFieldEditor<OctetString>(new TextFieldFormat.BridgePriorityFormat() );
	}

	public static TextFieldEditor<Number> createPortFormatTextEditor( AbstractContainer ac ) {
		return new TextFieldEditor<Number>( new TextFieldFormat.PortFormat( ac ) );
	}

	public static TextFieldEditor<OctetString> createPortIdFormatTextEditor( AbstractContainer ac ) {
		return new TextFieldEditor<OctetString>( new TextFieldFormat.PortIdFormat( ac ) );
	}

	public static TextFieldEditor<OctetString> createOctetStringTextEditor( int startPos, int length ) {
		return new TextFieldEditor<OctetString>( new TextFieldFormat.OctetStringFormat( startPos, length ) );
	}

	public static TextFieldEditor<OctetString> createSubStringEditor( String startToken, String endToken ) {
		return new TextFieldEditor<OctetString>( new TextFieldFormat.SubStringFormat( startToken, endToken ) );
	}

	public static TextFieldEditor<TimeTicks> createTimeTicksEditor() {
		return new TextFieldEditor<TimeTicks>( new TextFieldFormat.TimeTicksFormat() );
	}
}
