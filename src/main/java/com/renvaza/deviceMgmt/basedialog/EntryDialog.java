package com.renvaza.deviceMgmt.basedialog;

import com.renvaza.common.components.textEditor.IntegerDocument;
import com.renvaza.common.components.optionPane.OptionPane;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The class offers several method to show different dialogs for entering data.
 * For this, dedicated Dialog types can be defined for which it is possible to
 * pass dedicated dialog message text, labels and icons.
 * Currently the following types are supported:
 * CREATE  :  Dialog for creating a new entry
 * REMOVE  :  Dialog for removing an entry
 * EDIT    :  Dialog for editing an entry
 */
public class EntryDialog {
	public static enum Type {
		CREATE,
		REMOVE,
		EDIT
	};

	/**
	 * The arrays are indexed by Type.ordinal(), so each Type has one slot and a new Type gets one
	 * automatically.
	 */
	private String[] dialogTitleText = new String[Type.values().length];
	private String[] dialogLabelText = new String[Type.values().length];
	private Icon[] dialogIcon = new Icon[Type.values().length];

	/**
	 * For EDIT, title and label stay null until setDialogInfo() sets them.
	 */
	public EntryDialog() {
		//Create Dialog
		//The Following Elements depend on the Context and can be set for each
		//Type in the setDialogInfo method
		dialogTitleText[Type.CREATE.ordinal()] = BaseDialogUtilities.getString("entrydialog.dialog.create.title.text");
		dialogLabelText[Type.CREATE.ordinal()] = BaseDialogUtilities.getString("entrydialog.dialog.create.list.title");
		dialogIcon[Type.CREATE.ordinal()] = null;

		//Delete Dialog
		//The Following Elements depend on the Context and can be set for each
		//Type in the setDialogInfo method
		dialogTitleText[Type.REMOVE.ordinal()] = BaseDialogUtilities.getString("entrydialog.dialog.remove.title.text");
		dialogLabelText[Type.REMOVE.ordinal()] = BaseDialogUtilities.getString("entrydialog.dialog.remove.list.title");
		dialogIcon[Type.REMOVE.ordinal()] = null;

		//Edit Dialog must be configured via the setDialogInfo method
	}

	public void setDialogInfo(Type type, String dialogTitle,  String dialogLabel,
			Icon icon) {
		// Null arguments keep the current value, so a text or icon cannot be cleared back to null
		// here.
		if (dialogTitle != null) {
			dialogTitleText[type.ordinal()] = dialogTitle;
		}
		if (dialogLabel != null) {
			dialogLabelText[type.ordinal()] = dialogLabel;
		}
		if (icon != null) {
			dialogIcon[type.ordinal()] = icon;
		}
	}



	public static abstract class InputComponent extends JComponent {
		public abstract Object getInput();
		public abstract JComponent getComponent();
		public abstract JComponent getInitialFocusComponent();
	}

	public static class ListComponent extends InputComponent {
		JList list;

		public ListComponent(List<?> entries) {
			list = new JList(entries.toArray());
			list.setFixedCellWidth(100);
		}

		public Object getInput() {
			// A list of the selected entries, empty when nothing is selected.
			return Arrays.asList(list.getSelectedValues());
		}

		public final JList getComponent() {
			return list;
		}
		public JComponent getInitialFocusComponent() {
			return list;
		}
	}

	public static class IntegerTextFieldComponent extends InputComponent {
		JTextField textField = new JTextField(10);

		public IntegerTextFieldComponent() {
			textField.setDocument(new IntegerDocument());
		}

		public Object getInput() {
			// The raw text, possibly empty; the caller has to parse it.
			return textField.getText();
		}

		public JComponent getComponent() {
			return textField;
		}
		public JComponent getInitialFocusComponent() {
			return textField;
		}
	}

	public List<?> showListDialog(Type type, Component parent, ListComponent component) {
		// Returns null when the dialog is cancelled or closed.
		return (List<?>)showEntryDialog(type, parent, new EntryPanel(type,component));
	}

	public String showIntegerTextDialog(Type type, Component parent) {
		return (String)showEntryDialog(type, parent, new EntryPanel(type,new IntegerTextFieldComponent()));
	}

	public Object showOwnDialog(Type type, Component parent, InputComponent component) {
		return showEntryDialog(type, parent, new EntryPanel(type,component));
	}

	private class EntryPanel extends JPanel {
		InputComponent inputComponent = null;

		EntryPanel(Type type, InputComponent inputComponent) {
			this.inputComponent = inputComponent;
			// Only lists and integer fields get the type's label; own components are added as they
			// are.
			if(inputComponent instanceof ListComponent) {
				JScrollPane scroll = new JScrollPane(inputComponent.getComponent());
				scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
				scroll.setColumnHeaderView(new JLabel(dialogLabelText[type.ordinal()]));
				add(scroll);
			} else if(inputComponent instanceof IntegerTextFieldComponent) {
				add(new JLabel(dialogLabelText[type.ordinal()]));
				add(inputComponent.getComponent());
			} else {
				add(inputComponent.getComponent());
			}

			// request the focus for the initial component whenever its window gains the focus
			final JComponent c = inputComponent.getInitialFocusComponent();
			// Each time the component becomes showing, another focus listener is added to its
			// window.
			c.addHierarchyListener(new HierarchyListener() {
				public void hierarchyChanged(HierarchyEvent e) {
					Component c = e.getComponent();
					// Reacts only to the change to showing, not to other hierarchy events while it
					// is shown.
					if(c.isShowing() && (e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) {

						// The component is showing, so it has a window ancestor here.
						Window toplevel = SwingUtilities.getWindowAncestor(c);
						toplevel.addWindowFocusListener(new WindowAdapter() {
							public void windowGainedFocus(WindowEvent e) {
								c.requestFocus();
							}
						});
					}
				}
			});
		}
		Object getUserInput() {
			return inputComponent.getInput();
		}
	}

	private Object showEntryDialog(Type type, Component parent, EntryPanel entryPanel) {
		int retVal = OptionPane.showOptionDialog(
			parent,
			entryPanel,
			dialogTitleText[type.ordinal()],
			JOptionPane.OK_CANCEL_OPTION,
			JOptionPane.PLAIN_MESSAGE,
			dialogIcon[type.ordinal()],
			null,
			null);
		// Any value other than OK, e.g. closing the dialog, returns null like cancel. So null
		// always means no input.
		switch (retVal) {
		case JOptionPane.OK_OPTION:
			return entryPanel.getUserInput();
		case JOptionPane.CANCEL_OPTION:
             return null;
		default:
			return null;
		}
	}

	/**
	 * Method to show an error that an entry is already in the List.
	 * @param parent the parent component of the error dialog.
	 */
	public void showEntryExistsError(Component parent) {
		OptionPane.showMessageDialog(parent,
			BaseDialogUtilities.getString("entrydialog.dialog.entryexists.text"),
			BaseDialogUtilities.getString("errorDialog.title.text"),
			JOptionPane.ERROR_MESSAGE);
	}
}
