package com.renvaza.common.utils;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JTable;

/**
 * Base class to implement drag and drop tables.<br>
 * Purpose: The table can grab objects (within a column) to the clipboard and
 * drop objects from the clipboard.
 */
public class DNDTable implements DropTargetListener, DragSourceListener,
        DragGestureListener {

	/**
	 * Drag and drop decisions are logged at FINEST only.
	 */
	private static Logger LOGGER = com.renvaza.common.utils.logging14.LogHelper.getLogger(DNDTable.class.getName());

    /** The table .*/
    private JTable tab;

    /** The drag source. */
    private DragSource dragSource;
    
    /** Allowed column to enable drag*/ 
    private Integer dragAllowedColumn;

    /** Allowed column to enable drop*/     
    private Integer dropAllowedColumn;

    /**
     * Constructor - which maps the Drop AWT Action to the given table and
     * restricts drag and drop to the given columns.
     * @param tab JTable
     * @param dragAllowedColumn Integer
     * @param dropAllowedColumn Integer
     */
    public DNDTable(JTable tab, int dragAllowedColumn, int dropAllowedColumn) {
    	// Registration happens in the other constructor. These columns only narrow what it already
    	// enabled.
    	this(tab);
        this.dragAllowedColumn = new Integer(dragAllowedColumn);
        this.dropAllowedColumn = new Integer(dropAllowedColumn);
    }

   /**
    * Constructor which does not set the drag/drop columns which means drag and
    * drop are enabled generally
    * @param tab
    *            The table to enable the DND on.
    */
   public DNDTable(JTable tab) {
        this.tab = tab;
        // The DropTarget attaches itself to the table, so no field is needed to keep it.
        new DropTarget(tab, this);
        dragSource = new DragSource();
        // Only gestures for ACTION_MOVE start a drag from this table.
        dragSource.createDefaultDragGestureRecognizer(tab,
                DnDConstants.ACTION_MOVE, this);
    }

    /**
     * Get the table reference
     * @return JTable The table
     */
    protected JTable getTable() {
        return tab;
    }
  
    /**
     * The row is not used. With no column set, every column is allowed, including -1.
     */
    protected boolean isDragAllowed(int row, int column){
    	boolean dragAllowed = true;
        if (dragAllowedColumn != null){
        	if (column == dragAllowedColumn.intValue()){
        		dragAllowed = true;
        	}else{
        		dragAllowed = false;
        	}
        }
    	if (LOGGER.isLoggable(Level.FINEST)){
        	LOGGER.finest("returns " + dragAllowed);
        }
    	return dragAllowed;
    }

    
    /**
     * Same rule as isDragAllowed, applied to the drop column.
     */
    protected boolean isDropAllowed(int row, int column){
    	boolean dropAllowed = true;
        if (dropAllowedColumn != null){
        	if (column == dropAllowedColumn.intValue()){
        		dropAllowed = true;
        	}else{
        		dropAllowed = false;
        	}
        }
    	if (LOGGER.isLoggable(Level.FINEST)){
        	LOGGER.finest("returns " + dropAllowed);
        }
    	return dropAllowed;
    }
    /**
     * Dummy routine which accepts the move drag.
     * 
     * @param dtde
     *            The action by the system.
     */
    public void dragEnter(DropTargetDragEvent dtde) {
    	LOGGER.finest("");
        // Every drag entering the table is accepted. Column checks happen only at drop time.
        dtde.acceptDrag(DnDConstants.ACTION_MOVE);
    }

    /**
     * The drop event has occurred. This method is called when the user drops
     * the object at the correct location.
     * 
     * @param dtde
     *            The drop event parameters.
     */
    public void drop(DropTargetDropEvent dtde) {

        try {
            Transferable transferable = dtde.getTransferable();
            if (transferable.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                // The drop must be accepted before getTransferData may be called.
                dtde.acceptDrop(DnDConstants.ACTION_MOVE);

                String s = (String) transferable
                        .getTransferData(DataFlavor.stringFlavor);
                Point p = dtde.getLocation();
                // Both return -1 when the point lies outside the table's columns or rows.
                int col = tab.columnAtPoint(p);
                int row = tab.rowAtPoint(p);                
                // Only string data reaches this point. The value is converted to the column's
                // class before it is stored.
                if (isDropAllowed(row, col)){
                     Object value = convert(s, col);
                     tab.setValueAt(value, row, col);
                     tab.repaint();
                     // Tells the drag source the transfer succeeded. Only the two checked
                     // exceptions below lead to rejectDrop.
                     dtde.getDropTargetContext().dropComplete(true);
                }
            } else {
                dtde.rejectDrop();
            }

        } catch (IOException exception) {
            exception.printStackTrace();
            dtde.rejectDrop();
        } catch (UnsupportedFlavorException ufException) {
            ufException.printStackTrace();
            dtde.rejectDrop();
        }
    }
    /**
     * Only columns whose class equals MacAddress or OctetString are supported. Subclasses of those
     * classes fall through to the exception.
     */
    protected Object convert(String s, int col){
    	Object value = null;
                
    	Class colClass = tab.getModel().getColumnClass(col);
    	if (colClass.equals(MacAddress.class)){
    		value = new MacAddress(s);
    	}else if (colClass.equals(OctetString.class)){
    		value = OctetString.decode(s);
    	}else{
    		// Unchecked, so it passes through drop's catch blocks to the caller.
    		throw new RuntimeException("not implemented");
    	}
    	return value;
    }

   

    /**
     * The drag gesture has occurred. The object from the given position is grabbed 
     * and prepared to be put on the clipboard.
     * 
     * @param dge
     *            The input event.
     */
    public void dragGestureRecognized(DragGestureEvent dge) {
    	// Uses the current selection, not the point where the gesture started.
    	int col = tab.getSelectedColumn();
    	int row = tab.getSelectedRow();
        if (isDragAllowed(row, col)){
        	Object selected = tab.getValueAt(row, col);
        	Class colClass = tab.getModel().getColumnClass(col);
			// MacAddress is dragged as toString, OctetString as toHexString. convert reads these
			// back on drop.
			if (colClass.equals(MacAddress.class)) {
				StringSelection text = new StringSelection(selected.toString());
				dragSource.startDrag(dge, DragSource.DefaultLinkDrop, text, this);
				if (LOGGER.isLoggable(Level.FINEST)){
					LOGGER.finest("content: " + selected.toString());
				}
			}else if (colClass.equals(OctetString.class)){
				StringSelection text = new StringSelection(
						((OctetString)selected).toHexString());
				dragSource.startDrag(dge, DragSource.DefaultLinkDrop, text, this);
				if (LOGGER.isLoggable(Level.FINEST)){
					LOGGER.finest("content: " + ((OctetString)selected).toHexString());
				}
			}else{
				LOGGER.warning("Colclass: " + colClass.toString() + " is not implemented");
			}
        }
    }

    /**
     * Listener methods left empty on purpose. Only dragEnter, drop and dragGestureRecognized act.
     */
    public void dropActionChanged(DropTargetDragEvent dtde) {
    }

    public void dragDropEnd(DragSourceDropEvent dsde) {
    }

    public void dragEnter(DragSourceDragEvent dsde) {
    }

    public void dragExit(DragSourceEvent dse) {
    }

    public void dragOver(DragSourceDragEvent dsde) {
    }

    public void dropActionChanged(DragSourceDragEvent dsde) {
    }

    public void dragExit(DropTargetEvent dte) {
    }

    public void dragOver(DropTargetDragEvent dtde) {
    }

}
