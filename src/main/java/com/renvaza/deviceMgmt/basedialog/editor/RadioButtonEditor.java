package com.renvaza.deviceMgmt.basedialog.editor;

import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.mib.ObjectType;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Met à disposition un JPanel contenant une série d'AbstractButton de type
 * JRadioButton contrôlée par une objet type de syntaxe "Enumeration".
 */
@SuppressWarnings("serial")
public class RadioButtonEditor
		extends JPanel
		implements Editor
{
	/** Enumération fournie par l'Objet Type */
	private List<MibEnum.Entry> enumList;

	/** Composant contenu dans le panel */
	private ButtonGroup buttonGroup = new ButtonGroup();

	/**
	 * Throws when the MIB has no object type of that name; the object's syntax must carry an
	 * enumeration.
	 */
	public RadioButtonEditor(String attributeName) throws IllegalArgumentException {
		ObjectType ot = Mib.getMib().getObjectType( attributeName );
		if (ot == null)
			throw new IllegalArgumentException( "No ObjectType found for <" + attributeName + ">" );
		this.enumList = ot.getSyntax().getEnum().getEnumList();
		init();
	}

	public RadioButtonEditor(MibEnum enumeration) {
		this.enumList = enumeration.getEnumList();
		init();
	}

	private void init() {
		// One button per entry, in list order; the group keeps at most one selected.
		for (MibEnum.Entry entry : enumList) {
			JRadioButton button = new JRadioButton(entry.getStringValue());
			// The action command holds the entry's integer as text, e.g. 2 becomes "2", so
			// getValue can parse it back.
			button.setActionCommand(Integer.toString(entry.getIntValue()));
			add(button);
			buttonGroup.add(button);
		}
	}

	public JComponent getComponent() {
		return this;
	}

	public Integer getValue() {
		ButtonModel model = buttonGroup.getSelection();
		// Null when no button is selected.
		return (model == null) ? null : Integer.valueOf(Integer.parseInt(model.getActionCommand()));
	}

	public void setValue(Object value) {
		assert EventQueue.isDispatchThread();

		// Matching is on toString(), so an Integer 2 and the string "2" both select the same
		// button; a value with no button leaves the current selection as it is.
		if (value == null)
			buttonGroup.clearSelection();
		else {
			// Cherche dans les boutons celui qui correspond à la valeur
			// passé en paramètre.
			Enumeration<AbstractButton> buttonEnumerator = buttonGroup.getElements();
			while (buttonEnumerator.hasMoreElements()) {
				AbstractButton button = buttonEnumerator.nextElement();
				// Si celui-ci a la bonne valeur de command
				if (button.getActionCommand().equals(value.toString()))
					// Le met comme étant sélectionné
					buttonGroup.setSelected(button.getModel(), true);
			}
		}
	}

	/**
	 * Reads only the first button, relying on setEnabled giving every button the same state.
	 */
	public boolean isEnabled() {
		// Sensitivité égale pour toutes radio buttons
		return getComponent(0).isEnabled();
	}

	public void setEnabled(boolean enabled) {
		for (Component comp : getComponents())
			comp.setEnabled(enabled);
	}

	public void addItemListener(ItemListener listener) {
		// Ajoute aux boutons radio le listener
		Enumeration<AbstractButton> buttonEnumerator = buttonGroup.getElements();
		while (buttonEnumerator.hasMoreElements()) {
			AbstractButton button = buttonEnumerator.nextElement();
			button.addItemListener(listener);
		}
	}
}
