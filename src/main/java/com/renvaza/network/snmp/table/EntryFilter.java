/*
 * Evaluates a space-separated postfix (reverse Polish) expression against a MibTableEntry to
 * decide whether the entry matches. Every token goes onto a String stack: plain tokens and quoted
 * strings are pushed as they are, while each operator token pops its operands, computes a result
 * and pushes it back as text, so numbers and booleans pass between steps as strings. setExpression
 * stores the expression, by default after a dry run against a private stub entry, and isFiltered,
 * isFiltered1 or include then apply it to each entry. getFilterNames reports the quoted attribute
 * names that the stored expression reads through getValue.
 */
package com.renvaza.network.snmp.table;

import com.renvaza.common.utils.Oid;
import com.renvaza.network.mib.constants.IANAifType_MIB;
import com.renvaza.network.snmp.SnmpException;

import java.util.Collection;
import java.util.EmptyStackException;
import java.util.HashSet;
import java.util.List;
import java.util.Stack;
import java.util.StringTokenizer;

/**
 * Filtering for entry within a MibTable. Entry value are Oid/Object.
 * MibAttribute-name to retrieve an entry value from a entry-object. The MibAttribute-name must surrounded with
 * Double Quote.
 */
public class EntryFilter {

    /**
     * Token prefix "ifType" getValue pushes the entry's ifType value; followed by a constant and
     * == it becomes a comparison that is true when the ifType text equals that constant's text.
     */
    private static final String IFTYPE_VALUE;
    public static final String IFTYPE_OTHER_VLAN_FILTER;
    public static final String IFTYPE_OTHER_LAG_FILTER;
    public static final String IFTYPE_OTHER_LAG_VLAN_FILTER;

    static {
        IFTYPE_VALUE = "\"ifType\" getValue ";
        // Two comparisons joined by a trailing ||, so the filter is true when ifType equals OTHER
        // or L2VLAN; the doubled space before || does no harm because StringTokenizer skips empty
        // tokens. The LAG filter has the same shape, and the combined filter chains a third
        // comparison with a second ||.
        IFTYPE_OTHER_VLAN_FILTER = IFTYPE_VALUE + IANAifType_MIB.IANAifType.OTHER + " == " + IFTYPE_VALUE + IANAifType_MIB.IANAifType.L2VLAN + " == " + " || ";
        IFTYPE_OTHER_LAG_FILTER = IFTYPE_VALUE + IANAifType_MIB.IANAifType.OTHER + " == " + IFTYPE_VALUE + IANAifType_MIB.IANAifType.IEEE8023_ADLAG + " == " + " || ";
        IFTYPE_OTHER_LAG_VLAN_FILTER = IFTYPE_VALUE + IANAifType_MIB.IANAifType.OTHER + " == " + IFTYPE_VALUE + IANAifType_MIB.IANAifType.IEEE8023_ADLAG + " == " + " || " + IFTYPE_VALUE + IANAifType_MIB.IANAifType.L2VLAN + " == " + " || ";
    }
    /**
     * Postfix expression used by the filtering methods; null means no filter is set.
     */
    private String expression;

    /**
     * Filter configuration Hint
     * <ol>
     * <li>Spaces between Operator and entry-Values
     * <li>Arithmetic Operators</li><ul>
     * <li>Operator + requires either Operand, Decimal or String</li>
     * <li>Operator - requires Decimal Operands</li>
     * <li>Operator * requires Decimal Operands</li>
     * <li>Operator &gt;= requires Decimal Operands</li>
     * <li>Operator &lt;= requires Decimal Operands</li>
     * <li>Operator == requires Decimal or String Operands</li>
     * <li>Operator != requires Decimal or String Operands</li>
     * </ul>
     * <li>Logic Operators</li><ul>
     * <li>Operator || requires Operand Boolean</li>
     * <li>Operator && requires Operand Boolean</li>
     * </ul>
     * <li>Special Operators</li><ul>
     * <li>Operator getValue
     * All Become a String.
     * Expected an mib-attribute or value-name.</li>
     * </ul>
     * </ol>
     * @return Collection contained all attribute-names used in this expression.
     * An empty collection if no expression is set.
     */
    public Collection<String> getFilterNames() {
        // A HashSet, so an attribute read several times, as ifType in
        // IFTYPE_OTHER_LAG_VLAN_FILTER, is reported once.
        HashSet<String> filterNames = new HashSet<String>();

        if (expression != null) {
            StringTokenizer st = new StringTokenizer(expression, " ");
            String lastToken = null;
            while (st.hasMoreElements()) {
                String o = st.nextToken();
                if (o.equals("getValue")) {
                    // The token before getValue is its operand; dropping its first and last
                    // character strips the surrounding double quotes, so "ifType" gives ifType.
                    filterNames.add(lastToken.substring(1, lastToken.length() - 1));
                }
                lastToken = o;
            }
        }
        return filterNames;
    }

    /**
     * Validates by default, so a malformed expression is rejected before it replaces the current
     * one.
     */
    public void setExpression(String expression) throws IllegalArgumentException {
        setExpression(expression, true);
    }

    /**
     * The stub TestEntry accepts any attribute name and answers with an empty string, so the check
     * only proves that the tokens reduce to a single stack value; with check false the expression
     * is stored unverified.
     */
    public void setExpression(String expression, boolean check) {
        if (check) {
            // do some checking
            try {
                check(expression, new EntryFilter.TestEntry());
            } catch (InvalidExpressionException e) {
                throw new IllegalArgumentException("no valid expression <" + expression + ">", e);
            }
        }
        // Reached only when validation passed or was skipped, so a rejected expression leaves the
        // previous one in place.
        this.expression = expression;
    }

    /**
     * Same validation, but the stub entry rejects any getValue name not in attrNames, and that
     * rejection is rethrown as an IllegalArgumentException with its own message.
     */
    public void setExpression(String expression, Collection<String> attrNames) throws IllegalArgumentException {
        try {
            check(expression, new EntryFilter.TestEntry(attrNames));
        } catch (InvalidExpressionException e) {
            throw new IllegalArgumentException("no valid expression <" + expression + ">", e);
        } catch (AttributeNotDefinedException e) {
            throw new IllegalArgumentException("expression <" + expression + "> contains an attribute, which is not defined in attrNames", e);
        }
        this.expression = expression;
    }

    /**
     *
     * @param rpnExpr String
     * @param entry MibTableEntry object from which may contain Attribute-Value
     * @return Object
     * @throws InvalidExpressionException
     * @throws AttributeNotDefinedException
     */
    private Object evaluate(String rpnExpr, MibTableEntry entry)
            throws InvalidExpressionException, AttributeNotDefinedException {

        // Tokens are split on spaces; a quoted value that contains spaces is put back together
        // below.
        StringTokenizer st = new StringTokenizer(rpnExpr, " ");
        Stack<String> stack = new Stack<String>();

        while (st.hasMoreElements()) {
            String o = st.nextToken(" ");
            //take 2 ADDITIONAL Tokens
            if (o.startsWith("\"") && !o.endsWith("\"")) {
                // A quoted value with a space, such as "a b", first yields the token "a; switching
                // the delimiter to the quote returns the text up to the closing quote, then
                // switching back to space returns the closing quote itself, and the pieces join
                // into "a b". The loop's nextToken(" ") keeps the space delimiter in force
                // afterwards.
                o += st.nextToken("\"");
                o += st.nextToken(" ");
            }

            // Operator tokens consume operands already on the stack and push their result;
            // anything else is pushed as a value. Example: 2 3 + pushes 2, pushes 3, then + pops
            // both and pushes 5.
            if (isOperand(o)) {
                //Operator or Attribute-value
                stack.push(evaluate(stack, o, entry));
            } else {
                //Operand -String or decimal
                stack.push(o);
            }
        }
        // A well-formed expression leaves exactly one value; leftovers such as 1 2 with no
        // operator, or an empty expression leaving none, are rejected.
        if (stack.size() != 1) {
            throw new InvalidExpressionException("Expected Stack-Size = 1, got = " + stack.size());
        }

        return stack.pop();
    }

    /**
     * True for the ten operator tokens, getValue included; these are the tokens evaluate applies
     * instead of pushing.
     */
    private static boolean isOperand(Object operand) {

        return operand.equals("-")
                || operand.equals("+")
                || operand.equals(">=")
                || operand.equals("<=")
                || operand.equals("!=")
                || operand.equals("==")
                || operand.equals("||")
                || operand.equals("&&")
                || operand.equals("getValue")
                || operand.equals("*");
    }

    /**
     * A value counts as a string literal only when it is at least two characters long and wrapped
     * in double quotes at both ends, so a lone quote is not one.
     */
    private static boolean isString(Object o) {
        String s = o.toString();
        return s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"");
    }

    private static String subtractOneCharAtStartAndEnd(Object o) {
        String s = o.toString();
        return s.substring(1, s.length() - 1);
    }

    /**
     * Lets == and != treat "5" and 5 as equal by comparing the text inside the quotes.
     */
    private String getWithoutQuotes(Object o) {
        return isString(o) ? subtractOneCharAtStartAndEnd(o) : o.toString();
    }

    /**
     * Applies one operator to the stack: binary operators pop the right operand first, then the
     * left, so 5 3 - gives 2. Each result is returned as a String for the caller to push.
     */
    private String evaluate(Stack stack, String operator, MibTableEntry entry)
            throws InvalidExpressionException, AttributeNotDefinedException {
        try {
            if (operator.equals("+")) {
                Object op2 = stack.pop();
                Object op1 = stack.pop();

                // Concatenation is chosen from the left operand alone; quotes are stripped from
                // both operands and one pair placed around the result, so "ab" "cd" + gives
                // "abcd".
                if (isString(op1)) {
                    return ('"' + subtractOneCharAtStartAndEnd(op1) + subtractOneCharAtStartAndEnd(op2) + '"');
                } else {
                    // Numeric branches use Integer.parseInt, whose NumberFormatException is not
                    // caught here and reaches the caller rather than becoming an
                    // InvalidExpressionException.
                    return Integer.toString(Integer.parseInt(op1.toString()) + Integer.parseInt(op2.toString()));
                }
            } else if (operator.equals("-")) {
                Object op2 = stack.pop();
                Object op1 = stack.pop();

                return Integer.toString(Integer.parseInt(op1.toString()) - Integer.parseInt(op2.toString()));

            } else if (operator.equals("*")) {
                Object op2 = stack.pop();
                Object op1 = stack.pop();

                return Integer.toString(Integer.parseInt(op1.toString()) * Integer.parseInt(op2.toString()));
            } else if (operator.equals(">=")) {
                Object op2 = stack.pop();
                Object op1 = stack.pop();

                return Boolean.toString(Integer.parseInt(op1.toString()) >= Integer.parseInt(op2.toString()));

            } else if (operator.equals("<=")) {
                Object op2 = stack.pop();
                Object op1 = stack.pop();

                return Boolean.toString(Integer.parseInt(op1.toString()) <= Integer.parseInt(op2.toString()));

            } else if (operator.equals("==")) {
                Object op2 = getWithoutQuotes(stack.pop());
                Object op1 = getWithoutQuotes(stack.pop());

                return Boolean.toString(op1.equals(op2));

            } else if (operator.equals("!=")) {
                Object op2 = getWithoutQuotes(stack.pop());
                Object op1 = getWithoutQuotes(stack.pop());

                return Boolean.toString(!op1.equals(op2));
            } else if (operator.equals("||")) {
                Object op2 = stack.pop();
                Object op1 = stack.pop();

                // Boolean(String) is true only for the text true, ignoring case; any other
                // operand, such as 1, counts as false.
                return Boolean.toString(
                        new Boolean(op1.toString()).booleanValue() || new Boolean(op2.toString()).booleanValue());

            } else if (operator.equals("&&")) {
                Object op2 = stack.pop();
                Object op1 = stack.pop();

                return Boolean.toString(
                        new Boolean(op1.toString()).booleanValue() && new Boolean(op2.toString()).booleanValue());

            } else if (operator.equals("getValue")) {

                // getValue takes one operand, the quoted attribute name, and replaces it with the
                // entry's value as unquoted text.
                Object op1 = stack.pop();
                if (!isString(op1)) {
                    throw new InvalidExpressionException("Operator " + operator + " expects a String in double Quote");

                }
                if (entry == null) {
                    throw new InvalidExpressionException("MibTableEntry is NULL, used for <" + op1 + ">");

                }
                // The name is passed without its quotes. A null entry or a null value ends the
                // evaluation with InvalidExpressionException, while an
                // AttributeNotDefinedException from the entry passes through.
                Object value = entry.getValue(subtractOneCharAtStartAndEnd(op1));
                if (value == null) {
                    throw new InvalidExpressionException("Value is NULL, used for <" + op1 + ">, Entry: "+ entry.toString());

                }
                return value.toString();
            }
            return null;
        } catch (EmptyStackException e) {
            // An operator with too few operands on the stack, such as + with only one value, is
            // reported as an invalid expression.
            throw new InvalidExpressionException("Run out of Data for Operator: " + operator);
        }
    }

    /**
     *
     * @param entry the bean, which will be filter out
     * @return false if filter-expression is not set.
     * If filter-expression is invalid, false will be returned.
     */
    public boolean isFiltered(MibTableEntry entry) throws AttributeNotDefinedException {
        try {
            // The final stack value counts as a match only when it reads true; a numeric result
            // such as 5 gives false.
            return expression != null ? Boolean.valueOf(evaluate(expression, entry).toString()).booleanValue() : false;
        } catch (InvalidExpressionException e) {
            // An invalid expression is treated as not filtered here, whereas isFiltered1 lets the
            // exception through.
            return false;
        }
    }

    /**
     *
     * @param entry the bean, which will be filter out
     * @return true if filter-expression is not set.
     * @throws InvalidExpressionException if the filter-expression is invalid.
     */
    public boolean include(MibTableEntry entry) throws AttributeNotDefinedException, InvalidExpressionException {
        // Negates isFiltered1, so with no expression every entry is included, and an invalid
        // expression throws instead of deciding.
        return ! isFiltered1(entry);
    }

    /**
     *
     * @param entry the bean, which will be filter out
     * @return false if filter-expression is not set.
     * @throws InvalidExpressionException if the filter-expression is invalid.
     */
    public boolean isFiltered1(MibTableEntry entry) throws AttributeNotDefinedException, InvalidExpressionException {

        return expression != null ? Boolean.valueOf(evaluate(expression, entry).toString()).booleanValue() : false;
    }

    /**
     * A null expression passes without evaluation, so setExpression(null) clears the filter.
     */
    private void check(String expression, MibTableEntry entry) throws InvalidExpressionException {
        if (expression != null) {
            evaluate(expression, entry);

        }
    }

    /**
     * Stub entry used only to validate expressions; getValue is the only override that does not
     * throw UnsupportedOperationException.
     */
    private static class TestEntry extends AbstractMibTableEntry {

        /**
         * Allowed attribute names; null accepts every name.
         */
        private Collection<String> attrNames;

        public TestEntry(Collection<String> attrNames) {
            this.attrNames = attrNames; 
        }

        public TestEntry() {
        }

        @Override
        public void reload() throws InterruptedException, SnmpException {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        @Override
        public Object getValue(String mattributeName) throws AttributeNotDefinedException {
            if (attrNames != null && !attrNames.contains(mattributeName)) {
                throw new AttributeNotDefinedException("Attribute not defined:" + mattributeName);                
            }
            // Every accepted name yields an empty string, so comparisons during validation run
            // without error, but numeric operators on such a value fail in Integer.parseInt.
            return "";
        }

        @Override
        public void setValue(String mibAttributeName, Object newValue)
                throws AttributeNotDefinedException {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        @Override
        public boolean containsAttributeName(String mattributeName) {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        @Override
        public void writeValue(List<String> propertyList, List<Object> valueList, Integer retries, Integer timeout) throws InterruptedException, AttributeNotDefinedException, SnmpException {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        @Override
        public Object reloadValue(String attributeName) throws AttributeNotDefinedException, InterruptedException, SnmpException {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        @Override
        public MibTable getMibTable() {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        @Override
        public Oid getIndex(String attributeName) {
            throw new UnsupportedOperationException("Not supported yet.");
        }
    }

    /**
     * Checked exception for malformed expressions and stack underflow, caught and converted by
     * setExpression and isFiltered.
     */
    private static class InvalidExpressionException extends Exception {

        /**
         * Constructs an <code>Exception</code> with the specified detail message.
         * @param detailMessage  the detailed message.
         */
        public InvalidExpressionException(String detailMessage) {
            super(detailMessage);
        }
    }

    public EntryFilter() {
    }
}
