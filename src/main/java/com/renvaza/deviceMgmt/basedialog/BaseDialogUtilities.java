package com.renvaza.deviceMgmt.basedialog;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.ViewUtils;
import com.renvaza.deviceMgmt.basedialog.editor.Editor;
import com.renvaza.deviceMgmt.basedialog.filter.Filter;
import com.renvaza.deviceMgmt.utils.IfIndexConverter;
import com.renvaza.deviceMgmt.utils.Utilities;
import com.renvaza.deviceMgmt.utils.WebInterfaceMode;
import com.renvaza.network.mib.NotConvertableException;
import com.renvaza.network.mib.ValueOutOfRangeException;
import com.renvaza.network.snmp.PDU;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.ErrorPduException;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.SNMPAgent;
import com.renvaza.network.snmp.table.TimeoutPduException;

import java.awt.Component;
import java.awt.EventQueue;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shared helpers for data dialogs: resource lookup, exception dialogs, ifIndex lists, panel
 * creation, and the link prefixes that mark dialog and help targets.
 */
public class BaseDialogUtilities {
  public static final String MIBVAR_PREFIX = "mibVar.";
  /**
   * Links starting with either prefix are handled inside the application; isExternalLink treats
   * every other link as external.
   */
  public static final String DIALOG_PREFIX_EXTENSION = "http://0.0.0.1/";
  public static final String HELP_PREFIX_EXTENSION = "http://0.0.0.2/";

	/**
	 * Turns an HTML label into plain text. "<br>" becomes a space before all other tags are
	 * removed, so "Port<br><b>Speed</b>" yields "Port Speed".
	 */
	private static String getElementName(final Editor.InvalidValueException iv) {
		String title = iv.getSource().getText();
		title = title.replaceAll("<br>", " ");
		title = title.replaceAll("<[^>]*>", "");
		return title;
	}

	/**
	 * This class is enable to output SNMP extension errors
	 */
	public static class SnmpExtErrorControl {
		/**
		 * Numbers parameters from 1, one per line, as in "1. Parameter: <x>". A null parameter
		 * list would throw NullPointerException in the loop.
		 */
		public String getLocalizedMessage(ErrorPduException pduEx) {
			final StringBuilder s = new StringBuilder();
			s.append("SNMP Extension Error-Oid: ").append(pduEx.getExtendErrorObjectIdentity());
			int parameter = 1;
			for (String para : pduEx.getParameterList()) {
				s.append("\n").append(parameter).append(". Parameter: <").append(para).append(">");
				parameter++;
			}
			return s.toString();
		}
	}

	/**
	 * Replaceable through setSnmpExtErrorControl. The instance in place is used only when an
	 * ErrorPduException carries an extended error identity.
	 */
	private static SnmpExtErrorControl SNMP_EXT_ERROR_CONTROL = new SnmpExtErrorControl();

	/**
	 * To initialize the SNMP extension error control
	 * @param s SnmpExtErrorControl
	 */
	public static void setSnmpExtErrorControl(SnmpExtErrorControl s) {
		SNMP_EXT_ERROR_CONTROL = s;
	}

	/**
	 * Depth-first search. Returns the model itself if it is of the given type; otherwise returns
	 * the first match among the children of a MultiDataManager, in index order. Returns null if
	 * nothing matches.
	 */
	static SNMPContainer getModel(Class<?> classType, SNMPContainer model) {
		if (classType.isAssignableFrom(model.getClass())) {
			return model;
		} else if (model instanceof MultiDataManager) {
			MultiDataManager mdm = (MultiDataManager)model;
			for(int i = 0; i < mdm.getMContainerSize(); i++) {
				SNMPContainer child = getModel(classType, mdm.get(i));
				if (child != null) {
					return child;
				}
			}
			return null;
		} else {
			return null;
		}
	}

	/**
	 * Retrieve string variables with key 'token' from the resource bundle DataPanel.Resources
	 * @param token
	 * @return
	 */
	public static String getString(final String token) {
		// Resolves the token against the Resources bundle in the package of DataPanel.
		return Utilities.getString(token, DataPanel.class.getPackage().getName() + ".Resources");
	}
	
	/**
	 * Shows a localized Exception Dialog with stacktrace button.
	 * @param component
	 * @param ex The exception to show
	 */
  public static void showExceptionDialog(Component component, Throwable ex){
		assert EventQueue.isDispatchThread();
    // Each choice of the stacktrace button shows the trace and then the same dialog again. The
    // loop ends once any other choice is made.
    while (displayException(component, ex)) {
      showStackTrace(component, ex);
    }
  }

	/**
	 * Shows a standard Exception Dialog with stacktrace button.
	 * @param component
	 * @param ex The exception to display the stacktrace
	 * @param errorText Message from the exception
	 */
	public static void showExceptionDialog(Component component, Throwable ex, String errorText) {
		assert EventQueue.isDispatchThread();
    while (displayException(component, errorText)) {
      showStackTrace(component, ex);
    }
	}

	/**
	 * This method uses the errorText as details message.
	 * @param component
	 * @param errorText
	 * @return
	 */
	private static boolean displayException(Component component, String errorText) {
		//create option buttons
		final String[] options = {getString("errorDialog.button.showstacktrace.text"), getString("errorDialog.button.cancel.text")};

		// Option index 0 is the stacktrace button, and the cancel button is the default.
		return OptionPane.showOptionDialog(
						component,
						getFormattedLocalizedExceptionText(errorText),
						getString("errorDialog.title.text"),
						1,
						0,
						null,
						options,
						options[1]
				) == 0;
	}

	/**
	 * This method handles special exception, like timeouts... Details can be displayed in the ui.
	 * The default behavior is to display only the thrown message.
	 * @param component
	 * @param ex
	 * @return
	 */
	private static boolean displayException(Component component, Throwable ex) {
		int n; //feedback ok or cancel;
		//create option buttons
		final Object[] options = {getString("errorDialog.button.showstacktrace.text"), getString("errorDialog.button.cancel.text")};

		//check for special errors
		final Editor.InvalidValueException ive = getInvalidValueException(ex);
		// The whole cause chain is searched for each kind in this fixed order. An invalid value
		// anywhere in the chain therefore wins over an SNMP error, even one at the top.
		if (ive != null) {
			n = showInvalidValueException(component, ive, options);
		} else {
			final ErrorPduException epe = getErrorPduException(ex);

			if (epe != null) {
				n = showErrorPduException(component, epe, options);
			} else {
				final TimeoutPduException tpe = getTimeoutPduException(ex);

				if (tpe != null) {
					n = showTimeoutPduException(component, tpe, options);
				} else {
					final NoRouteToHostException noRoute = getNoRouteToHostException(ex);

					if (noRoute != null) {
						n = showNoRouteToHostException(component, noRoute, options);
					} else {
						final SnmpException snmpE = getSnmpException(ex);

						if (snmpE != null) {
							n = showSnmpException(component, snmpE, options);
						} else {
							final NoMoreEntriesAllowedException noMoreE = getNoMoreEntriesAllowedException(ex);
							if (noMoreE != null) {
								n = showNoMoreEntriesAllowedException(component, noMoreE, options);
							} else {
								// ex must not be null, because the recursive lookups above call
								// getCause on it.
								n = showGenericException(component, ex.getLocalizedMessage(), options);
							}
						}
					}
				}
			}
		}
		return n == 0; //0 = Show stacktrace
	}

	/**
	 * Display stacktrace in inner window.
	 * @param component
	 * @param throwable
	 */
	private static void showStackTrace(Component component, Throwable throwable) {
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		final PrintStream ps = new PrintStream(baos);
		throwable.printStackTrace(ps);

		final JTextArea textArea = new JTextArea(10, 100);
		textArea.setText(baos.toString());
		OptionPane.showMessageDialog(component, new JScrollPane(textArea), "Stacktrace", 1);
	}

	private static int showErrorPduException(Component component, ErrorPduException pduEx, Object[] options) {
		final StringBuilder s = new StringBuilder();
		final Oid extError = pduEx.getExtendErrorObjectIdentity();
		// An extended error identity takes precedence over the error code. Codes 16 and 6 get the
		// authorization text, and every other code gets the general text.
		if (extError != null) {
			s.append(SNMP_EXT_ERROR_CONTROL.getLocalizedMessage(pduEx));
		} else if (pduEx.getErrorCode() == 16 || pduEx.getErrorCode() == 6) {
			s.append(getString("errorDialog.snmperror.authorizationError.text"));
		} else { //standard snmp error
			s.append(getString("errorDialog.snmperror.general.text"));
		}
		return OptionPane.showOptionDialog(
						component,
						s.toString(),
						getString("errorDialog.title.text"),
						1,
						0,
						null,
						options,
						options[1]
				);
	}

	private static int showNoMoreEntriesAllowedException(Component component, NoMoreEntriesAllowedException pduEx, Object[] options) {
		// Only the message is shown, with no stacktrace button.
		OptionPane.showMessageDialog(component, pduEx.getMessage());
		//always return cancel to stop the exception loop
		return 1;
	}

	private static int showNoRouteToHostException(Component component, NoRouteToHostException ex, Object[] options) {
		final StringBuilder s = new StringBuilder();

		s.append(getString("errorDialog.noRouteToHost.text"));

		return OptionPane.showOptionDialog(
						component,
						s.toString(),
						getString("errorDialog.title.text"),
						1,
						0,
						null,
						options,
						options[1]
				);
	}

	private static int showSnmpException(Component component, SnmpException ex, Object[] options) {
		final StringBuilder s = new StringBuilder();

		if (ex.getError() == 14) {
			s.append(getString("errorDialog.snmperror.wrongDigests.text"));
		} else {
			s.append(getString("errorDialog.snmperror.general.text"));
		}

		return OptionPane.showOptionDialog(
						component,
						s.toString(),
						getString("errorDialog.title.text"),
						1,
						0,
						null,
						options,
						options[1]
				);
	}

	private static int showTimeoutPduException(Component component, TimeoutPduException pduEx, Object[] options) {
		final String msg;
		// Only a timed-out SET request is reported as a write timeout; every other request type
		// counts as a read.
		if (pduEx.getSNMPMessage().getNonTrapPDU().getType() == PDU.SET_REQUEST) {
			msg = getString("errorDialog.timeout.write.text");
		} else {
			msg = getString("errorDialog.timeout.read.text");
		}
		return OptionPane.showOptionDialog(
						component,
						msg,
						getString("errorDialog.title.text"),
						1,
						0,
						null,
						options,
						options[1]
				);
	}

	private static int showInvalidValueException(Component component, Editor.InvalidValueException iv, Object[] options) {
		MessageFormat form;
		String title;
		String msg = getString("errorDialog.invalidInput.text");
		// Without a cause, the generic invalid-input text is shown. Range messages pass the
		// element name as {0} and the range as {1}, and hasRanges selects which of two patterns is
		// used.
		if (iv.getCause() instanceof ValueOutOfRangeException) {
			final ValueOutOfRangeException vo = (ValueOutOfRangeException)iv.getCause();
			if(vo.getRange().hasRanges()) {
				form = new MessageFormat(getString("errorDialog.invalidInput.outOfRange.text"));
			} else {
				form = new MessageFormat(getString("errorDialog.invalidInput.outOfRangeValues.text"));
			}
			title = getElementName(iv);
			msg = form.format(new Object[]{title, vo.getRange()});
		} else if (iv.getCause() instanceof NotConvertableException) {
			final NotConvertableException nv = (NotConvertableException)iv.getCause();

			form = new MessageFormat(getString("errorDialog.invalidInput.notConvertable.text"));
			title = getElementName(iv);
			// {1} is the raw input that could not be converted.
			msg = form.format(new Object[]{title, nv.getInput()});
		} else if (iv.getCause() != null) {
			msg = iv.getCause().getLocalizedMessage();
		}
		return OptionPane.showOptionDialog(
						component,
						msg,
						getString("errorDialog.title.text"),
						1,
						0,
						null,
						options,
						options[1]
				);
	}

	/**
	 * Find ErrorPduException in the stacktrace
	 *
	 * @param throwable
	 * @return
	 */
	private static ErrorPduException getErrorPduException(Throwable throwable) {
		if (throwable instanceof ErrorPduException) {
			return (ErrorPduException)throwable;
		} else {
			final Throwable cause = throwable.getCause();
			if (cause != null) {
				return getErrorPduException(cause);
			}
		}
		return null;
	}

	/**
	 * Find NoRouteToHostException in the stacktrace
	 *
	 * @param throwable
	 * @return
	 */
	private static NoRouteToHostException getNoRouteToHostException(Throwable throwable) {
		// The loop forms accept a null throwable and return null; the recursive forms expect a
		// non-null argument.
		while (throwable != null && !(throwable instanceof NoRouteToHostException)) {
			throwable = throwable.getCause();
		}
		return (NoRouteToHostException)throwable;
	}

	/**
	 * Find InvalidValueException in the stacktrace
	 *
	 * @param throwable
	 * @return
	 */
	private static Editor.InvalidValueException getInvalidValueException(Throwable throwable) {
		while (throwable != null && !(throwable instanceof Editor.InvalidValueException)) {
			throwable = throwable.getCause();
		}
		return (Editor.InvalidValueException)throwable;
	}

	/**
	 * Find SnmpException in the stacktrace
	 *
	 * @param throwable
	 * @return
	 */
	private static SnmpException getSnmpException(Throwable throwable) {
		if (throwable instanceof SnmpException) {
			return (SnmpException)throwable;
		} else {
			final Throwable cause = throwable.getCause();
			if (cause != null) {
				return getSnmpException(cause);
			}
		}
		return null;
	}

	/**
	 * Find TimeoutPduException in the stacktrace
	 *
	 * @param throwable
	 * @return
	 */
	private static TimeoutPduException getTimeoutPduException(Throwable throwable) {
		if (throwable instanceof TimeoutPduException) {
			return (TimeoutPduException)throwable;
		} else {
			final Throwable cause = throwable.getCause();
			if (cause != null) {
				return getTimeoutPduException(cause);
			}
		}
		return null;
	}
	
	private static NoMoreEntriesAllowedException getNoMoreEntriesAllowedException(Throwable throwable) {
		if (throwable instanceof NoMoreEntriesAllowedException) {
			return (NoMoreEntriesAllowedException)throwable;
		} else {
			final Throwable cause = throwable.getCause();
			if (cause != null) {
				return getNoMoreEntriesAllowedException(cause);
			}
		}
		return null;
	}

	private static int showGenericException(Component component, String localizedExceptionText, Object[] options) {
		return OptionPane.showOptionDialog(
						component,
						getString("errorDialog.genericError.text") + getFormattedLocalizedExceptionText(localizedExceptionText),
						getString("errorDialog.title.text"),
						1,
						0,
						null,
						options,
						options[1]
				);
	}

	/**
	 * Returns the text shortened to at most 30 characters, or "" for null.
	 * @param localizedExceptionText
	 * @return
	 */
	private static String getFormattedLocalizedExceptionText(String localizedExceptionText) {
		// Text of 30 or more characters is cut to its first 30 followed by " ...". A 45-character
		// message shows 30 characters plus the ellipsis.
		if (localizedExceptionText == null) {
			return "";
		} else {
			return localizedExceptionText.length() < 30 ? localizedExceptionText : localizedExceptionText.substring(0, 30) + " ...";
		}
	}

	public static List<Integer> getIfIndexList(final SNMPAgent agent, final Filter filter) throws Exception {
		// Reads from the agent, so this must not run on the event dispatch thread. The assert
		// checks this only when assertions are enabled.
		assert !EventQueue.isDispatchThread();
		// Only the ifType column is requested from the agent.
		DefaultMibTable table = new DefaultMibTable(agent, new String[]{"ifType"});
		table.refreshTable();
		filter.load(agent);
		return getIfIndexList(table, filter);
	}

	/**
	 * Return the ifIndices of all table entries for which the filter has include() signaled.
	 * @param ifTable
	 * @param filter
	 * @return List of selected ifIndices
	 */
	public static List<Integer> getIfIndexList(MibTable ifTable, Filter filter) {
		// Keeps table iteration order, and ifIndex is read only for entries the filter includes.
		final List<Integer> ifIndices = new ArrayList<Integer>();
		for (Iterator<MibTableEntry> it = ifTable.getIterator(); it.hasNext();) {
			final MibTableEntry mibEntry = it.next();
			if (filter.include(mibEntry)) {
				ifIndices.add(mibEntry.getIntegerValue("ifIndex"));
			}
		}
		return ifIndices;
	}

	public static String getMibString(String resourceName, String token) throws MissingResourceException {
		// Looks up "mibVar." + token, so attribute "ifType" uses the key "mibVar.ifType".
		return getString(resourceName, BaseDialogUtilities.MIBVAR_PREFIX + token);
	}

	/**
	 * Get string variable of specified bundle in the DialogResources.
	 * @param resourceName
	 * @param token
	 * @return
	 */
	public static String getString(String resourceName, String token){
		return Utilities.getString(token, resourceName);
	}

	/**
	 * Formats the string with key 'token' from the resource bundle DataPanel.Resources
	 * using java.text.MessageFormat.
	 * @param token
	 * @param parameters
	 * @return
	 * @throws MissingResourceException
	 */
	public static String getFormattedString(String token, Object[] parameters) throws MissingResourceException {
		final MessageFormat form = new MessageFormat(getString(token));
		return form.format(parameters);
	}

	/**
	 * Returns a baseElement with objecttypename from attributeName and title
	 * from the resource bundle resourceName
	 *
	 * @param resourceName
	 * @param attributeName
	 * @return
	 */
	public static BaseElement createElement(String resourceName, String attributeName) {
		final String title = getMibString(resourceName, attributeName);
		return new BaseElement(attributeName, title);
	}

	/**
	 * Create a base panel and apply an component to it. Use this method for all standard components which follow the SNMPContainer interface.
	 * @param target
	 * @param resourceName
	 * @param operation
	 * @param container
	 * @return
	 */
	public static DataPanel createDataPanel(String target, String resourceName, BitSet operation, SNMPContainer container) {
		final DataPanel dp = createDataPanel(target, resourceName, operation);
		dp.applyModel(container);
		return dp;
	}

	private static BitSet getButtonSet(BitSet buttonSet, WebInterfaceMode mode) {
		// Works on a copy, so the caller's set keeps WRITE and LOAD. Offline mode removes both
		// only from the copy.
		BitSet tempButtonSet = new BitSet();
		tempButtonSet.or(buttonSet);
		if (mode.isOffline()) {
			tempButtonSet.clear(Operation.WRITE.getId());
			tempButtonSet.clear(Operation.LOAD.getId());
		}
		return tempButtonSet;
	}

	public static DataPanel createDataPanel(String target, String resourceName, BitSet buttonSet, SNMPContainer container, WebInterfaceMode mode) {
		return createDataPanel(target, resourceName, getButtonSet(buttonSet, mode), container);
	}

	/**
	 * Creates a data panel
	 * @param token Resource name of dialog
	 * @param resourceName
	 * @param buttonSet
	 * @return
	 */
	public static DataPanel createDataPanel(String token, String resourceName, BitSet buttonSet) {
		// For token "vlan" the keys are "dialog.vlan.title" and "dialog.vlan.icon", and the token
		// also serves as the help name.
		final DataPanel dp = new DataPanel(getString(resourceName, "dialog." + token + ".title"),
						buttonSet);
		dp.setHelpName(token);
		dp.setIcon(ViewUtils.getImage(getString(resourceName, "dialog." + token + ".icon")));
		return dp;
	}

	public static List<String> createPortList(List<Integer> ifIndexList, IfIndexConverter converter) {
		final List<String> ports = new ArrayList<String>();
		// One port ID per index, in the order of the given list.
		for (Integer i : ifIndexList) {
			ports.add(converter.getPortID(i));
		}
		return ports;
	}

	public static URL buildDialogURL(String targetName){
		URL url;
		try {
			// targetName is appended as is. A result that is not a valid URL becomes a
			// RuntimeException.
			url = new URL(DIALOG_PREFIX_EXTENSION + targetName);
		} catch (MalformedURLException ex) {
			throw new RuntimeException();
		}
		return url;
	}

	public static boolean isDialogLink(URL link) {
		if (link.toExternalForm().startsWith(DIALOG_PREFIX_EXTENSION)) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isHelpLink(URL link) {
		if (link.toExternalForm().startsWith(HELP_PREFIX_EXTENSION)) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isExternalLink(URL link) {
		return !isHelpLink(link) && !isDialogLink(link);
	}

	/**
	 * Returns the filename of the passed URL.
	 * @param link
	 * @return
	 */
	public static String getFileName(URL link) {
		final String path = link.getPath();
		// Returns the text after the last '/'. "/help/vlan.html" gives "vlan.html", a path ending
		// in '/' gives "", and a path without '/' is returned whole.
		return path.substring(path.lastIndexOf("/") + 1);
	}
}
