package com.renvaza.detection.rules;

import com.renvaza.detection.rules.xml.AbstractCondition;
import com.renvaza.detection.rules.xml.AbstractXMLElement;
import com.renvaza.detection.rules.xml.MibCondition;
import com.renvaza.detection.rules.xml.NoMibCondition;
import com.renvaza.detection.rules.xml.Rule;
import com.renvaza.detection.rules.xml.ServerTable;
import com.renvaza.network.snmp.table.JoinedMibTable;
import com.renvaza.network.snmp.table.JoinedMibTableEntry;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Evaluates every rule in parser order. Rules activated earlier in the same pass are visible to
 * the NoMibConditions of later rules.
 */
public class HiInferenceEngine extends AbstractInferenceEngine
{

  private List<Rule> activatedRules= new ArrayList<Rule>();

  /**
   *
   * Gets the activated Rules
   * @return the activated Rules
   */
  public List<Rule> getActivatedRules()
  {
    return this.activatedRules;
  }

  /**
   * Runs the HiInferenceEngine and searches for Rules which fit the pre-assembled Conditions
   */
  public void inference()
  {
    // Needs a RuleParser set through setInterpretable. Every element is cast to Rule.
    for (AbstractXMLElement element : rules.getElements())
    {
      Rule rule = (Rule)element;

      int counter = 0;    //MibCondition
      int noMibConditionCounter = 0;

      // All NoMibConditions must be TRUE. Counting stops at the first that is not TRUE, e.g. with
      // 3 conditions and the second FALSE the count is 1, not 3.
      for (NoMibCondition noMibCondition : rule.getNoMibConditions())
      {

        if (noMibCondition.isTrue(activatedRules, null) != AbstractCondition.State.TRUE)
          break;                        //Wenn eine NoMibCondition FALSE gibt,
        noMibConditionCounter++;        //wird die innere for-Schleife abgebrochen!
      }

      if (noMibConditionCounter == rule.numberOfNoMibCondition() && !rule.hasServerTable())
      {

        // A rule without a server table fires at most once, with no table entry or agent.
        rule.assembleMessage(null, null);
      }
      //ServerTableRules
      else if ((noMibConditionCounter == rule.numberOfNoMibCondition()) && rule.hasServerTable())
      {
        ServerTable serverTable = rule.getServerTable();

        // The casts below require this to be a JoinedMibTable.
        MibTable table = serverTable.getMibTable();

        Iterator<MibTableEntry> mibTableIterator = table.getIterator();

        while (mibTableIterator.hasNext())
        {
          MibTableEntry entry = mibTableIterator.next();

          //Wenn alle Attributes der Tabelleneinträge nicht Null enthalten...

          if (testForNullValues((JoinedMibTableEntry) entry, (JoinedMibTable) table))
          {
            for (MibCondition condition : serverTable.getConditions())
            {
              // On a row whose index does not match, no condition is counted, so a rule with
              // conditions cannot fire for that row.
              if (!serverTable.getIndex().matchesIndex(entry.getIndex()))
                continue;

              Object value;

              value = entry.getValue(condition.getMibVariable().getName());

              if (condition.isTrue(value, entry) != AbstractCondition.State.TRUE)
                break;                      //Wenn eine MibCondition FALSE gibt,wird
              counter++;                    //die innere for-Schleife abgebrochen!
            }

            // Fires once for each row that meets every condition.
            if (counter == serverTable.numberOfConditions())
            {
               rule.assembleMessage(entry, table.getAgent());
            }

            // Reset for the next row.
            counter = 0;
          }
        }

      }

      // A rule is added once per pass, however many rows fired it.
      if (rule.getFiredMessages().size() != 0)
       {
         this.activatedRules.add(rule);
       }

    }

  }

   public void clearActivatedRules()
  {
     // Replaces the list rather than emptying it, so a list already returned by getActivatedRules
     // keeps its contents.
     this.activatedRules = new ArrayList<Rule>();
  }

  /**
   *
   * Tests an MibTable for null-values. A row is valid when non of the messages contains null
   * @param entry The row whom the method tests for nullvalues
   * @param table The table we are using
   * @return True if there are no null values
   */
  private boolean testForNullValues(JoinedMibTableEntry entry, JoinedMibTable table)
  {
    // A row with a null in any joined attribute is skipped entirely, e.g. when a client table has
    // no matching row.
    for (int i = 0; i < table.getAttributeNames().length; i++)
    {
      String name = table.getAttributeNames()[i];

      if (entry.getValue(name) == null) return false;
    }
    return true;
  }

}
