/*
 * Compares an integer MIB value with either a fixed integer or the value of another column in the
 * same table entry, using an optional relational operator from the rule XML. The operand text
 * decides which: parseOperand keeps a number as integerOperand and otherwise stores the text as a
 * variable name that isTrue resolves against the entry.
 */
package com.renvaza.detection.rules.xml;

import com.renvaza.network.mib.ObjectName;
import com.renvaza.network.snmp.table.MibTableEntry;

public class IntegerCondition extends MibCondition {

    /**
     * Used only while operand is null; it stays 0 if the operand text was not a number.
     */
    private int integerOperand;
    private String operator;
    private ObjectName operand;



    public void setOperand(String operand) {
        parseOperand(operand);
    }

    public ObjectName getOperand() {
        return operand;
    }

    public void setOperator(final String operator) {
        this.operator = operator;
    }

    public String getOperator() {
        return operator;
    }

    public int getIntegerOperand() {
        return integerOperand;
    }

    private void parseOperand(String op) {
    	try {
    		integerOperand=Integer.parseInt(op);
    	}
    	catch (NumberFormatException e) {
    		operand=new ObjectName(op);
    	}

    }

    /**
     * A null operator means equality. The five listed operators compare value against diffValue,
     * and any other string yields false. Example: operator ">=", operand "10", value 12 gives 12
     * >= 10, so true.
     */
    private boolean isInteger(String operator, int diffValue, int value) {
        if (diffValue!=-1) { // -1 always matches
            if (operator != null) {
                boolean result = false;
                if (operator.equals("<")) {
                    result = value < diffValue;
                } else if (operator.equals("<=")) {
                    result = value <= diffValue;
                } else if (operator.equals(">")) {
                    result = value > diffValue;
                } else if (operator.equals(">=")) {
                    result = value >= diffValue;
                } else if (operator.equals("!=")) {
                    result = value != diffValue;
                }
                return result;
            } else {
                return diffValue == value;
            }
        } else {
            return true;
        }
    }

    @Override
    public State isTrue(Object value, final MibTableEntry entry) {
    	Object diffValue;
    	// check for operand value or operand oid
    	if (getOperand()!=null) {
    		// If the entry returns null for the referenced column, the check reports NOT_CHECKED
    		// below.
    		diffValue=entry.getValue(getOperand().getName());
    	}
    	else {
    		diffValue=getIntegerOperand();
    	}
    	if (value == null||diffValue==null) {
            return State.NOT_CHECKED;
        }
        boolean result = false;
        String elementName = getElementName();
        if (elementName.equals("isInteger")) {
        	int tempValue=-1;
    		// Both the operand and the value must be Integers; any other type fails the cast.
    		tempValue=(Integer)diffValue;
            result = isInteger(operator, tempValue, (Integer) value);
        }
        return result ? State.TRUE : State.FALSE;
    }
}
