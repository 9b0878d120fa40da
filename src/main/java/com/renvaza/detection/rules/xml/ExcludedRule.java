/*
 * Condition that passes unless a given rule id appears in the list of rules passed as the value.
 */
package com.renvaza.detection.rules.xml;

import com.renvaza.network.snmp.table.MibTableEntry;

import java.util.List;

public class ExcludedRule extends NoMibCondition {

    private String excludedRuleId;

    public void setExcludedRuleId(final String excludedRuleId) {
        this.excludedRuleId = excludedRuleId;
    }

    public String getExcludedRuleId() {
        return excludedRuleId;
    }

    @Override
    public State isTrue(final Object value, final MibTableEntry entry) {
        // The value must be a List of Rule. An empty list yields TRUE, and a null value throws
        // because the loop iterates it directly.
        return containsExcludedRule((List<Rule>) value) ? State.FALSE : State.TRUE;
    }

    private boolean containsExcludedRule(final List<Rule> rules) {
        for (Rule rule : rules) {
            if (rule.getRuleId().equals(excludedRuleId)) {
                return true;
            }
        }
        return false;
    }
}
