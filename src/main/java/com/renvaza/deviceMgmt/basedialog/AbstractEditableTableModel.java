package com.renvaza.deviceMgmt.basedialog;

import com.renvaza.common.utils.logging14.LogHelper;

import java.beans.Beans;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.table.AbstractTableModel;

/**
 * Ist ein abstrakes Table-Model, das für klassen-basierte bzw. tabellen-basierte
 * Dialoge verwendet wird, wenn auch Änderungen per Daten-Panel vorgenommen werden.
 * Diese Klasse enthält inhaltliche Informationen für die Superklasse <code>AbstractTableModel</code>.
 * Das <code>AbstractTableModel</code> muss dann implementiert werden.
 */
public abstract class AbstractEditableTableModel extends AbstractTableModel implements DataModel {

	/**
	 * Logging-Tool
	 */
	protected static Logger logger = LogHelper.getLogger( AbstractEditableTableModel.class.getName() );

	/**
	 * Enthält alle geänderten Werte als CValue
	 */
	protected final List<CValue> modifiedValues = new ArrayList<CValue>();

	/**
	 * fuer das eventbasierte Senden von aenderungen.
	 */
	protected PropertyChangeSupport changes = new PropertyChangeSupport(this);

	/**
	 * Because isCellEditable is final, this model is the only way to make cells editable. While it
	 * is null, the decision goes to AbstractTableModel, which reports every cell as not editable.
	 */
	private CellEnabledModel cellEnabledModel = null;

	/**
	 * Die modellspezifischen Methoden zum Schreiben der Daten
	 */
	private TableModelWriter tableModelWriter = new TableModelWriterAdapter();
	
	/**
	 * Unmodified value of a cell. getValueAt falls back to it when no CValue exists. setValue
	 * compares against it to drop an entry once the value is set back.
	 */
	public abstract Object getOriginalValueAt(int rowIndex, int columnIndex);

	/**
	 * Liefert einen Implementation auf die modell-spezifischen Methoden, um die Tabelle zu beschreiben.
	 * @return das tabellen-spezifische Schreibobjekt
	 */
	public TableModelWriter getTableModelWriter() {
		return tableModelWriter;
	}

	/**
	 * Setzt einen Implementation auf die modell-spezifischen Methoden, um die Tabelle zu beschreiben.
	 * Über diese Implementation kann das Model Details vor oder nach der Aktualisierung der
	 * Daten erledigen.
	 * Standardmäßig wird ein <code>TableModelWriterAdapter</code> gesetzt
	 * @param tableModelWriter das tabellen-spezifische Schreibobjekt
	 */
	public void setTableModelWriter(TableModelWriter tableModelWriter) {
		this.tableModelWriter = tableModelWriter;
	}

	/**
	 * Wenn das Model nicht null ist, so wird dieses Model verwendet um die Editierbarkeit
	 * einer Zelle abzurufen.
	 * @return Model für zellen-basierte Editier-Fähigkeit
	 */
	public CellEnabledModel getCellEnabledModel() {
		return cellEnabledModel;
	}

	/**
	 * Setzt ein Model zur zellen-basierten Editier-Fähigkeit
	 * @param cellEnabledModel
	 */
	public void setCellEnabledModel(CellEnabledModel cellEnabledModel) {
		this.cellEnabledModel = cellEnabledModel;
	}

	/**
	 * Liesst, ob eine Zelle in der Tabelle editierbar ist.
	 * Wenn die Zelle gemaskt ist (<code>isCellMasked</code>),
	 * so darf die Zelle nicht editiert werden.
	 * Wenn ein <code>cellEnabledModel</code> gesetzt ist,
	 * so wird das Model nach der
	 * Editier-Fähigkeit einer Zelle gefragt.
	 * Wenn kein cellEnabledModel gesetzt ist,
	 * wird die edit-Fähigkeit wie gewohnt abgefragt <code>super.isCellEditable(int, int)</code>.
	 * @param rowIndex Die Index-Zeile
	 * @param colIndex Die Index-Spalte
	 * @return true/false wenn die Zelle editierbar ist
	 */
	public final boolean isCellEditable(int rowIndex, int colIndex) {

		// zuerst pruefen wir, ob die Zelle gemasked ist
		if (isCellMasked(rowIndex, colIndex))
			return false;

		// wenn ein cellEnabledModel gesetzt ist,
		// so benutze das model, um die editierbarkeit einer zelle zu bestimmen
		if (cellEnabledModel != null) {
			// The Boolean result is unboxed, so a null answer from the model throws a
			// NullPointerException.
			return cellEnabledModel.isCellEditable(this, rowIndex, colIndex).booleanValue();
		}

		// der default ist, wenn alles soweit ok ist, wird es zurueck gemeldet.
		return super.isCellEditable(rowIndex, colIndex);
	}

	/**
	 * Holt einen geänderten Wert aus der intern gehaltenen Liste
	 * @param rowIndex Die Index-Zeile
	 * @param columnIndex Die Index-Spalte
	 * @return Das geänderte Objekt
	 */
	public CValue getModifiedCellAt(int rowIndex, int columnIndex) {

		CValue value = null;
		// Linear search that returns the first match, or null if the cell has no entry.
		for (CValue v : getModifiedValues()) {

			if (v.getRow() == rowIndex && v.getCol() == columnIndex) {
				value = v;
				break;
			}
		}
		return value;
	}

	/**
	 * Holt den geänderten Wert
	 * @param rowIndex Die Index-Zeile
	 * @param columnIndex Die Index-Spalte
	 * @return Das geänderte Objekt
	 */
	public Object getModifiedValueAt(int rowIndex, int columnIndex) {
		Object o = null;
		//es kann passieren, dass mehr als ein value gecached ist, also wird solange
		//iteriert, bis der ersteste value gefunden wurde
		CValue v = null;
		v = getModifiedCellAt(rowIndex, columnIndex);

		if (v != null) {
			o = v.getValue();
		}
		return o;
	}

	/**
	 * Entfernt einen veränderten Wert
	 * @param rowIndex Die Index-Zeile
	 * @param columnIndex Die Index-Spalte
	 */
	protected void removeModifiedValueAt(int rowIndex, int columnIndex) {
		// The state before the change is kept so the event carries the old and new value. With the
		// base isDataModified, which always returns true, both are equal and PropertyChangeSupport
		// sends no event. A subclass must override it for listeners to be told.
		boolean isModified = isDataModified();
		
		// An index loop, because removing inside a for-each would throw
		// ConcurrentModificationException. Only the first match is removed.
		for (int i = 0; i < getModifiedValues().size(); i++) {
			CValue v = getModifiedValues().get(i);
			if (v.getRow() == rowIndex && v.getCol() == columnIndex) {
				// aus der liste loeschen
				getModifiedValues().remove(i);
				break;
			}
		}
		changes.firePropertyChange("dataModified", isModified, isDataModified());
	}

	/**
	 * Löscht alle Daten bzw. setzt das Modell zurück
	 */
	public void clearModifiedValues() {
		// Clears without firing dataModified or any table event.
		getModifiedValues().clear();
	}

	/**
	 * Liest, ob eine Zelle gemaskt ist. Gemaskte Zellen sind einfach lesbar, aber
	 * nicht editierbar.
	 * Default ist, dass nichts gemasked wird.
	 *
	 * @param rowIndex Die Index-Zeile
	 * @param columnIndex Die Index-Spalte
	 * @return true/false ob die Zelle gemasked ist
	 */
	public boolean isCellMasked(int rowIndex, int columnIndex) {
		return false;
	}

	/**
	 * Ist ein Datenteil verändert worden?
	 *
	 * @return true/false, wenn das Model verändert worden ist
	 */
	public boolean isDataModified() {
		// Default: always modified.
		return true;
	}

	/**
	 * Liesst, ob eine Zelle (geaendert) ist
	 * @param row Die Index-Zeile
	 * @param col Die Index-Spalte
	 * @return true/false, ob die Zelle sich geandert hat
	 */
	public boolean isCellModified(int row, int col) {
		return getModifiedValueAt(row, col) != null;
	}

	/**
	 * Liest einen Wert aus
	 * @param rowIndex Die Index-Zeile
	 * @param colIndex Die Index-Spalte
	 * @return der geaenderte Wert oder, falls keiner vorliegt, der originale Wert
	 */
	public Object getValueAt(int rowIndex, int colIndex) {
		Object value = null;
		value = getModifiedValueAt(rowIndex, colIndex);
		// setValue never stores null, so null here means the cell has no entry.
		if (value == null) {
			value = getOriginalValueAt(rowIndex, colIndex);
		}
		return value;
	}

	/**
	 * Setzt einen Wert.
	 * Wenn der korrespondierende Wert (fuer den Index-Bereich) vorher vorhanden ist,
	 * wird er aktualisiert.
	 * Wenn der Wert vorher nicht vorhanden ist, so wird er ueber die
	 * <code>addModifiedValue</code>-Funktion hinzugefuegt.
	 *
	 * Ein Tabellen-Model, das änderbar ist, sollte diese Methode verwenden, um Änderungen
	 * an der Tabelle durchzuführen.
	 *
	 * @param value Der Wert, der gesetzt werden soll
	 * @param r Die Index-Zeile
	 * @param c Die Index-Spalte
	 */
	protected void setValue(Object value, int r, int c) {
		// AbstractTableModel returns Object.class unless overridden, and then any value passes the
		// type checks below.
		Class<?> colClass = getColumnClass(c);

		boolean isModified = isDataModified();
		// A null value is ignored without any event, so a cell cannot be set to null this way.
		if(value == null) return;

		// Holen des Originals
		Object orgValue = getOriginalValueAt(r, c);

		//Suchen, ob der Wert schon ueber ein Objekt geaendert worden ist.
		CValue v = getModifiedCellAt(r, c);

		// An entry is only created when the value differs from the original. An equal value leaves
		// the list untouched.
		if (v == null) {

			// Es gibt noch keinen Eintrag einer veaenderten Zelle,
			// so pruefen wir zunaechst, ob sich der Wert geaendert hat
			if (orgValue == null || !orgValue.equals(value)) {

				if (Beans.isInstanceOf(value, colClass)) {
					// den geaenderten Wert merken
					addModifiedValue(r, c, value);
				} else {
					// The type check runs before anything is stored. Example: column class Integer
					// with the String "5" throws and changes nothing.
					throw new RuntimeException("Cannot set value at position r/c: " + r + "/" + c +
							" because Classtype is different, Columnclass is: " + colClass + ", Class from value is: " + value.getClass());
				}
			}
		} else {
			// Wenn der neue Wert dem originalen Wert entspricht, so wird die Zelle "geloescht",
			// um auf die originale Zelle zurueckzufallen

			if (orgValue != null && orgValue.equals(value)) {
				// Setting a cell back to its original removes the entry. removeModifiedValueAt
				// fires dataModified itself, then this method fires it again.
				removeModifiedValueAt(r, c);
			} else {
				if (Beans.isInstanceOf(value, colClass)) {
					// aendern des value-Objekts
					v.setValue(value);
				} else {
					throw new RuntimeException("Cannot set value at position r/c: " + r + "/" + c +
					" because Classtype is different");
				}
			}

		}
		// Informieren des Listeners, dass ein Wert veaendert worden ist
		changes.firePropertyChange("dataModified", isModified, isDataModified());

		// Sent even when nothing was stored, e.g. when the value equals the original.
		fireTableCellUpdated(r, c);
	}

	/**
	 * Setzt einen Wert (entlang den <code>TableModelWriter</code>)
	 */
	public final void setValueAt(Object value, int r, int c) {
		// A false from beforeSet stops the call. Nothing is set and afterSet is not called.
		if (!tableModelWriter.beforeSet(this, r, c, value))
			return;

		setValue(value, r, c);

		// Not reached if setValue throws. Still called when setValue stored nothing.
		tableModelWriter.afterSet(this, r, c, value);
	}

	/**
	 * Ueber diese Methode werden alle geänderten Werte hinzugefuegt.
	 */
	protected void addModifiedValue(int r, int c, Object value) {
		// No duplicate check here. Callers look up getModifiedCellAt first, so there is at most
		// one entry per cell.
		getModifiedValues().add(new CValue(r, c, value));
	}

	/**
	 * Fuegt einen eigenen Listener zum Senden von aenderungen hinzu.
	 */
	public void addPropertyChangeListener(String propertyName,
			PropertyChangeListener l) {
		changes.addPropertyChangeListener(propertyName, l);
	}
	
	/* (non-Javadoc)
	 * @see com.renvaza.deviceMgmt.basedialog.DataModel#addPropertyChangeListener(java.beans.PropertyChangeListener)
	 */
	public void addPropertyChangeListener(PropertyChangeListener l) {
		changes.addPropertyChangeListener(l);
	}

	/* (non-Javadoc)
	 * @see com.renvaza.deviceMgmt.basedialog.DataModel#removePropertyChangeListener(java.beans.PropertyChangeListener)
	 */
	public void removePropertyChangeListener(PropertyChangeListener l) {
		changes.removePropertyChangeListener(l);
	}

	/**
	 * Liefert alle veränderten Werte
	 * @return eine Liste von CValue's
	 */
	public List<CValue> getModifiedValues() {
		// Returns the live list, not a copy. Changes made through it fire no events.
		return modifiedValues;
	}

	/**
	 * Diese Methode dient dazu alle veraenderten Werte fuer ein Element zu loeschen.
	 * Im Fall einer Tabelle kann ein Element eine Zeile bedeuten.
	 *
	 * @param rowIndex Die Index-Zeile
	 */
	protected void removeModifiedValues(int rowIndex) {

		// First drops every modified cell of the row, then moves the entries of later rows up by
		// one.
		for (int i = 0; i < getColumnCount(); i++) {
			// ab der Row
			removeModifiedValueAt(rowIndex, i);
		}
		// und jetzt die Index-Schranken anpassen
		decrementModifiedValues(rowIndex);
	}

	/**
	 * Verschiebt alle veränderten Werte ab der Zeile <code>startIndex</code>
	 * um eine Zeile nach oben.
	 *
	 * @param startIndex Startindex der Verschiebung
	 */
	private void decrementModifiedValues(int startIndex) {
		// ab der Row, so werden alle anderen bzw. untergeordneten Objekte auch zurueck gesetzt
		for (int i = startIndex; i < getRowCount(); i++) {

			// Example: after removing row 2, an entry at (3,1) moves to (2,1). Rows are walked
			// upward from startIndex, so a moved entry is never visited twice.
			for (int j = 0; j < getColumnCount(); j++) {
				if (isCellModified(i, j)) {
					// wir nehmen den "unter" uns den wert
					Object val = getModifiedValueAt(i, j);
					// diesen nun loeschen
					removeModifiedValueAt(i, j);
					// und den alten wert (von der row) hinzufuegen
					// Wir fuegen den wert einfach eine row davor hinzu
					addModifiedValue(i - 1, j, val);
				}
			}
		}
	}

	/**
	 * Die Klasse enthält ein Mapping für Zeile und Spalte zum modifizierten Wert
	 */
	public static class CValue {
		/**
		 * Row and column are fixed once created. Only the value can change.
		 */
		private int row;
		private int col;
		private Object value;

		/**
		 * Konstruktor für Zeile, Spalte und Wert
		 * @param row der Zeilenindex
		 * @param col der Spaltenindex
		 * @param value der Wert
		 */
		public CValue(int row, int col, Object value) {
			super();
			this.row = row;
			this.col = col;
			this.value = value;
		}

		public int getRow() {
			return row;
		}

		public int getCol() {
			return col;
		}

		public Object getValue() {
			return value;
		}

		public void setValue(Object v) {
			value = v;
		}
	}

}
