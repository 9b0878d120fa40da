package com.renvaza.deviceMgmt.basedialog;

import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableUtilities;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.text.MessageFormat;

/**
 * Basis-Implementierung von <code>SNMPEntryModel</code> mit Pruefung der maximalen
 * Anzahl von Eintraegen.
 */
public abstract class AbstractEntryModel implements SNMPEntryModel
{		
    /**
     * Used only when no fixed count is set. It names a scalar that is read from the agent on every
     * check.
     */
    private String maxEntryAttributeName;
	
	private Integer maxEntryCount;

	
	public String getMaxEntryAttributeName() {
		return maxEntryAttributeName;
	}

	
	public void setMaxEntryAttributeName(String maxEntryAttributeName) {
		this.maxEntryAttributeName = maxEntryAttributeName;
	}
	
 
	/**
	 * Liest den MaxEntry-Wert aus, der für die Eingabe von Daten verwendet werden soll.
	 * Der Wert bezieht sich nur auf Tabellen. Wenn ein bestimmter Wert gesetzt ist,
	 * so wird dieser Wert zurück geliefert. Wenn der Eintrag für ein Attribut gesetzt ist,
	 * so wird der Wert vom SNMP-Agent geliefert.
	 * @param agent der varbondene SNMP Agent
	 * @return einen Wert der MaxEntryWert ergibt oder null
	 * @throws InterruptedException wenn die Methode unterbrochen wird
	 * @throws SnmpException wenn der Wert nicht gelesen werden kann
	 */
	private Number getMaxEntryValue(SNMPAgent agent) throws SnmpException, InterruptedException {
	    Number max = null;
		if (maxEntryCount != null) {
			// der wert hat priorität vor dem maxEntryAttributeName
			max = maxEntryCount;
		} else if (maxEntryAttributeName != null) {
			// The scalar must be numeric, or the cast throws ClassCastException.
			max = (Number) MibTableUtilities.getScalarVariable(agent, maxEntryAttributeName);
		}
		return max;
	}

	/**
	 * Liest die maximal Anzahl von Einträgen für den Fall, dass der Wert statisch gesetzt ist oder
	 * null, beim Fall, dass der Wert dynamisch gesetzt ist.
	 * @return die maximale anzahl von Einträgen oder null
	 */
	public Integer getMaxEntryCount() {
		return maxEntryCount;
	}

	/**
	 * Setzt die maximal Anzahl von Einträgen für den Fall, dass der Wert statisch gesetzt ist.
	 * Wenn null uebergeben wird, so ist der Wert dynamisch, d.h. er wird aus dem maxEntryAttributeName bezogen.
	 * @param maxEntryCount die maximale anzahl von Einträgen
	 */
	public void setMaxEntryCount(Integer maxEntryCount) {
		this.maxEntryCount = maxEntryCount;
	}

	/**
	 * Überprüft, ob das Ende für anzahl von Einträgen erreicht wurde.
	 * @throws SnmpException wenn ein SNMP-Fehler auftritt
	 * @throws InterruptedException wenn der Thread-Prozess unterbrochen wird
	 */
	public void checkMaxEntryValue(SNMPAgent agent, MibTable table) throws SnmpException, InterruptedException {
		// die Tabelle wird neu gelesen, bevor die Anzahl der Eintraege verglichen wird
		Number maxCount = getMaxEntryValue(agent);
		// With neither a fixed count nor an attribute name there is no limit, and the table is not
		// refreshed.
		if (maxCount != null) {
			table.refreshTable();
			// The limit is reached when the entry count equals it. With a maximum of 10, a table
			// of 9 entries passes and a table of 10 throws. intValue narrows a value outside the
			// int range.
			if (table.getNoOfEntries() >= maxCount.intValue()) {
				String infoText = getErrorText( maxCount );
				throw new NoMoreEntriesAllowedException(infoText);
			}
		}
	}

	/**
	 * Bildet eine Text mit <code>maxCount</code> Eintraegen.
	 */
	protected String getErrorText(Number maxCount) {
		// The resource text receives the maximum as argument {0}.
		MessageFormat form = new MessageFormat(BaseDialogUtilities.
			getString("infoDialog.noMoreEntriesAllowed.text"));

		return form.format(new Object[] { maxCount });
	}
}
