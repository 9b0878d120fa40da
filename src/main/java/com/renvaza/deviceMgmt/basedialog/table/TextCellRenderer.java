/*
 * Renders table cells as text by running each value through a Converter before the changed-cell
 * renderer draws it. The port variants first map an integer ifIndex to a port ID using the
 * IfIndexConverter of the AgentModel behind an MtTableModel. They then pass that string down,
 * where the DefaultConverter shows it as is.
 */
package com.renvaza.deviceMgmt.basedialog.table;

import com.renvaza.common.components.table.editable.TableCellChangedRenderer;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.IfIndexConverter;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;

public class TextCellRenderer<V> extends TableCellChangedRenderer {

	protected Converter<V> converter; 

	public TextCellRenderer(Converter<V> converter) {
		// Centered alignment is the default.
		this(converter, SwingConstants.CENTER);
	}
	
	public TextCellRenderer(Converter<V> converter, int alignment) {
		super();
		setHorizontalAlignment(alignment);
		setConverter(converter);
	}
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
		// The superclass receives the converted string, not the raw value; the cast to V is
		// unchecked.
		return super.getTableCellRendererComponent(table, converter.convert((V)value), isSelected, hasFocus, row, column);
	}

	public void setConverter(Converter<V> converter) {
		if(converter == null)
			throw new IllegalArgumentException("Converter cannot be NULL");
		this.converter = converter;
	}
	
	public Converter<V> getConverter() {
		return converter;
	}

	public void setHorizontalAlignment(int alignment) {
		super.setHorizontalAlignment(alignment);
	}

	public abstract static class AbstractPortCellRenderer extends TextCellRenderer<Integer>{

		public AbstractPortCellRenderer() {
			// DefaultConverter shows the port ID string passed up by the subclasses unchanged.
			super(new Converter.DefaultConverter<Integer>());
		}
		
		protected IfIndexConverter getIfIndexConverter(JTable table) {
			// Null is returned when the model is not an MtTableModel or its agent is not an
			// AgentModel.
			if(table.getModel() instanceof MtTableModel) {
				MtTableModel tm = (MtTableModel) table.getModel();
				if(tm.getAgent() instanceof AgentModel) {
					AgentModel agent = (AgentModel) tm.getAgent();
					return agent.getIfIndexConverter();
				}
			}
			return null;
		}
	}

	public static class PortCellRenderer extends AbstractPortCellRenderer {

		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
			// The lookup is done on every paint, and the resulting port ID string then passes
			// through the DefaultConverter.
			return super.getTableCellRendererComponent(table, 
					getIfIndexConverter(table).getPortID((Integer) value),
					isSelected, hasFocus, row, column);
		}
	}

	public static class Unsigned32PortCellRenderer extends AbstractPortCellRenderer {

		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
			// Any Number is accepted and narrowed with intValue before the port lookup.
			return super.getTableCellRendererComponent(table, 
					getIfIndexConverter(table).getPortID(((Number) value).intValue()),
					isSelected, hasFocus, row, column);
		}
	}
}
