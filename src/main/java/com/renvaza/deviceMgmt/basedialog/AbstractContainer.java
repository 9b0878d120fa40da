package com.renvaza.deviceMgmt.basedialog;

import com.renvaza.common.utils.logging14.LogHelper;
import com.renvaza.deviceMgmt.utils.AgentModel;

import java.awt.Container;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.BitSet;
import java.util.Properties;
import java.util.logging.Logger;

import javax.swing.event.EventListenerList;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * <code>AbstractContainer</code> ist eine Basis-Implementierung einiger Funktionen aus dem
 * <code>SNMPContainer</code>-Interface.
 */
public abstract class AbstractContainer implements SNMPContainer {
	/**
	 * Holds hyperlink listeners as alternating class and listener entries, which
	 * fireHyperlinkUpdate walks in pairs.
	 */
	private	EventListenerList	listenerList = new EventListenerList();

	/**
	 * <code>LOGGER</code> - das Interface zum java.util.logging Subsystem.
	 */
	protected static final Logger LOGGER =
		LogHelper.getLogger( AbstractContainer.class.getPackage().getName() );

	/**
	 * Refers to the Operation.ALL_OPERATIONS instance itself until setButtonSet is called; this
	 * class only reads it, never modifies it.
	 */
	private BitSet operationSet = Operation.ALL_OPERATIONS;

	/**
	 * Set the default properties (like APPICON, APPNAME etc) to be associated with the
	 * the dialog objects, instances of which are created within the namespace.
	 */
	protected static final Properties PROPERTIES = new Properties();

	private AgentModel agent;

	/**
	 * Set a new value for the dialog property with name of <code>key</code>
	 */
	public static void setProperty(String key, Object value) {
		// The table is static and shared by every dialog. Properties is a Hashtable, so a null key
		// or value throws NullPointerException, and getProperty returns null for a value that is
		// not a String.
		PROPERTIES.put(key, value);
	}

	/**
	 * Setzt das entsprechende <code>Agent</code>-Objekt.
	 */
	public void setAgent(AgentModel agent) {
		this.agent = agent;
	}

	/**
	 * Returns the agent set by <code>setAgent()</code>.
	 * @return the agent or <code>null</code>, if none was set
	 */
	public com.renvaza.deviceMgmt.utils.AgentModel getAgent() {
		return agent;
	}
	
	/**
	 * Protected so subclasses can fire property changes to the listeners registered below.
	 */
	protected PropertyChangeSupport changes = new PropertyChangeSupport(this);
	
	
	/*
	 * (non-Javadoc)
	 * @see com.renvaza.deviceMgmt.basedialog.SNMPContainer#backgroundExceptionOccured(com.renvaza.deviceMgmt.basedialog.SNMPContainer.Action, java.lang.Exception)
	 */
	public void backgroundExceptionOccured(Action action, Exception ex) {
		// showExceptionDialog asserts that it runs on the event dispatch thread, so this method
		// must be called there.
		BaseDialogUtilities.showExceptionDialog(getComponent(), ex);
	}

	/**
	 * Начиная с компонента диалога (<code>getComponent()</code>), перебираются родительские
	 * контейнеры, пока не найден DataPanel или пока они не окончатся.
	 *
	 * @return <code>DataPanel</code>, если найден такой контейнер, иначе <code>null</code>.
	 */
	protected DataPanel getDataPanel() {
		// Returns null when the component is null or is not placed inside a DataPanel.
		Container c = getComponent();
		
		// on exit <code>c</code> is null when no DataPanel was found
		for ( ; c != null && !(c instanceof DataPanel) ; c = c.getParent() )
			;

		if (c instanceof DataPanel) {
			return (DataPanel) c;
		}

		return null;
	}

	/**
	 * Returns a new instance of this dialog's <code>Action</code>
	 */
	Action createAction(Operation operation) {
		return new Action( operation );
	}

	/**
	 * Set the operations for which <code>preAction()</code>, <code>doAction()</code> and
	 * <code>postAction()</code> are carried out; all other operations are ignored.
	 */
	public void setButtonSet(BitSet operationSet) {
		// Stores the given BitSet itself, not a copy, so later changes to it by the caller change
		// which operations run.
		this.operationSet = operationSet;
	}

	/*
	 * (non-Javadoc)
	 * @see com.renvaza.deviceMgmt.basedialog.SNMPContainer#preAction(com.renvaza.deviceMgmt.basedialog.SNMPContainer.Action)
	 */
	public final void preAction(Action action) {
		// An operation whose id bit is clear is skipped silently. The same check guards doAction
		// and postAction, so a subclass hook never runs for an excluded operation. A negative id
		// makes BitSet.get throw IndexOutOfBoundsException.
		Operation operation = action.getOperation();
		if (operationSet.get( operation.getId() ))
			preAction1( action );
	}

	/*
	 * (non-Javadoc)
	 * @see com.renvaza.deviceMgmt.basedialog.SNMPContainer#doAction(com.renvaza.deviceMgmt.basedialog.SNMPContainer.Action)
	 */
	public final void doAction(Action action) throws Exception {
		Operation operation = action.getOperation();
		if (operationSet.get( operation.getId() ))
			doAction1( action );
	}

	/*
	 * (non-Javadoc)
	 * @see com.renvaza.deviceMgmt.basedialog.SNMPContainer#postAction(com.renvaza.deviceMgmt.basedialog.SNMPContainer.Action)
	 */
	public final void postAction(Action action) {
		Operation operation = action.getOperation();
		if (operationSet.get( operation.getId() ))
			postAction1( action );
	}

	/** To be used in <code>preAction()</code>. */
	protected abstract void preAction1(Action action);

	/** To be used in <code>doAction()</code>. */
	protected abstract void doAction1(Action action) throws Exception;

	/** To be used in <code>postAction()</code>. */
	protected abstract void postAction1(Action action);

	/*
	 * (non-Javadoc)
	 * @see com.renvaza.deviceMgmt.basedialog.SNMPContainer#removeHyperlinkListener(javax.swing.event.HyperlinkListener)
	 */
	public void removeHyperlinkListener(HyperlinkListener listener) {
		listenerList.remove(HyperlinkListener.class, listener);
	}

	/*
	 * (non-Javadoc)
	 * @see com.renvaza.deviceMgmt.basedialog.SNMPContainer#addHyperlinkListener(javax.swing.event.HyperlinkListener)
	 */
	public void addHyperlinkListener(HyperlinkListener listener) {
		listenerList.add(HyperlinkListener.class, listener);
	}

	/**
	 * Notify all listeners that have registered interest for notification on this event type.
	 * @param event the <code>HyperlinkEvent</code> to fire
	 */
	protected void fireHyperlinkUpdate(HyperlinkEvent event) {
		// Guaranteed to return a non-null array
		Object[] l = listenerList.getListenerList();
		// Process the listeners last to first, notifying those that are interested in this event
		for (int i = l.length-2; i >= 0; i-=2) {
			// The class is compared with == because the list stores the exact Class object passed
			// to add.
			if ( l[i] == HyperlinkListener.class )
				((HyperlinkListener)l[i+1]).hyperlinkUpdate(event);
		}
	}

/*
 * (non-Javadoc)
 * @see com.renvaza.deviceMgmt.basedialog.SNMPContainer#setEnabled(boolean)
 */
public void setEnabled(boolean enabled) {}

public void addPropertyChangeListener(String propertyName,PropertyChangeListener l){
	changes.addPropertyChangeListener(propertyName,l);
}

public void addPropertyChangeListener(PropertyChangeListener l){
	changes.addPropertyChangeListener(l);
}

public void removePropertyChangeListener(PropertyChangeListener l){
	changes.removePropertyChangeListener(l);
}
}
