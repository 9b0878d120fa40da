/*
 * Compares an OctetString MIB value with either a predefined address from ConditionHelper or a
 * configured operand string, by equality, inequality or substring match as chosen by the operator.
 */
package com.renvaza.detection.rules.xml;

import com.renvaza.common.utils.OctetString;
import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;
import com.renvaza.network.snmp.table.MibTableEntry;

public class OctetStringCondition extends MibCondition {

    private String predefined;
    private OctetString operand;
    private String operator;

    public void setPredefined(String predefined) {
        this.predefined = predefined;
    }

    public String getPredefined() {
        return predefined;
    }

    public void setOperand(String operand) {
        // Tokens in the operand text are replaced through CompanyDefaults.replaceTokens before the
        // OctetString is built.
        this.operand = new OctetString(CompanyDefaults.replaceTokens(operand));
    }

    public OctetString getOperand() {
        return operand;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getOperator() {
        return operator;
    }

    /**
     * A predefined name takes precedence over operand and matches when the value's string form
     * contains the predefined one's; with neither set the result is true.
     */
    private boolean isOctetString(final Object value) {
        boolean result = true;
        if (getPredefined() != null) {
            OctetString returnValue = ConditionHelper.getPredefinedOctetString(getPredefined());
            return value.toString().contains(returnValue.toString());
        } else if (getOperand() != null) {
            return value.equals(getOperand());
        }
        return result;
    }

    @Override
    public State isTrue(final Object value, final MibTableEntry entry) {
        boolean result = false;
        String elementName = getElementName();
        if (value == null) {
            return State.NOT_CHECKED;
        }
        if (elementName.equals("isOctetString")) {
            // The operator must be set. = and != reuse isOctetString, and any other operator
            // leaves result false.
            if (getOperator().equals("=")) {
                result = isOctetString(value);
            } else if (getOperator().equals("!=")) {
                result = !isOctetString(value);
            } else if (getOperator().equals("contains")) {

                // contains compares display strings of the value and of the predefined or operand
                // value, so the value must be an OctetString.
                if (getPredefined() != null) {
                    result = ((OctetString) value).toDisplayString().contains(
                            ConditionHelper.getPredefinedOctetString(getPredefined()).toDisplayString());
                } else {
                    result = ((OctetString) value).toDisplayString().contains(getOperand().toDisplayString());
                }
            }
        }
        return result ? State.TRUE : State.FALSE;
    }
}
