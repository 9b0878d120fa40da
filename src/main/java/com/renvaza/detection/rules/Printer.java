package com.renvaza.detection.rules;

import com.renvaza.detection.rules.xml.Rule;

import java.util.HashMap;
import java.util.List;

public class Printer extends AbstractPrinter
{

  /**
   * Given a level to filter, the method returns the firemessages of those rules which fired trues,
   * those rules which have the given level
   * @param level will be used to select the right messages
   * @return The corresponding messages
   */
  public String outputString(String level)
  {
    Rule currentRule = null;

    StringBuilder builder = new StringBuilder();

    List<Rule> result = getPrintableResult();

    // Throws NullPointerException if no result is set or the printer was reset.
    for (Rule rule : result)
    {
      currentRule = rule;
      for (String message : rule.getFiredMessages())
      {
        // "All" matches every level. Otherwise the rule level's name must equal the given level.
        if (currentRule.getLevel().toString().equals(level) || level.equals("All"))
        {
          builder.append(message);
          // Each message is followed by a blank line.
          builder.append("\n" + "\n");
        }
      }
    }

    if (builder.length() == 0)
      builder.append("Keine Meldungen\n");

    return builder.toString();

  }

  public HashMap<String, Rule> collectRuleIds()
  {
    List<Rule> result = getPrintableResult();

    HashMap<String, Rule> ruleIds = new HashMap<String, Rule>();

    for (Rule rule : result)
    {
      // Only rules with fired messages. With a repeated rule id, the later rule replaces the
      // earlier one.
      if (rule.getFiredMessages().size() != 0)
        ruleIds.put(rule.getRuleId(), rule);
    }

    return ruleIds;
  }




}
