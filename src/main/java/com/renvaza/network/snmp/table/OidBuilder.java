/*
 * Turns blank-separated reverse Polish expressions into an Oid, taking entry-dependent parts from
 * a MibTableEntry. The public evaluate walks the tokens in order: it pushes literals onto a stack
 * of strings, and for each recognized operator token it calls the private evaluate, which pops
 * that operator's arguments and pushes its result. A token wrapped in double quotes is a string,
 * and any other token counts as an integer. getFilterNames scans the same syntax for the attribute
 * names read by getValue.
 */
package com.renvaza.network.snmp.table;

import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.OidException;

import java.util.Collection;
import java.util.EmptyStackException;
import java.util.HashSet;
import java.util.Stack;
import java.util.StringTokenizer;

public class OidBuilder
{
    /**
     * Collects the token just before each "getValue" with its first and last characters cut off,
     * so "\"ifIndex\" getValue" yields ifIndex. A "getValue" must follow a quoted name, and
     * repeated names collapse in the set.
     */
    public static Collection<String> getFilterNames(final String expression)
    {
        StringTokenizer st = new StringTokenizer(expression, " ");
        HashSet<String> filterNames = new HashSet<String>();
        String lastToken = null;

        while (st.hasMoreElements())
        {
            String o = st.nextToken();

            if (o.equals("getValue"))
            {
                filterNames.add(lastToken.substring(1, lastToken.length() - 1));
            }

            lastToken = o;
        }

        return filterNames;
    }

    /**
     * Only these tokens are operators; the public evaluate pushes every other token unchanged.
     */
    private static boolean isOperand(Object operand)
    {
        return operand.equals("+") ||
                operand.equals("masterIndex0") ||
                operand.equals("masterIndex1") ||
                operand.equals("masterIndex") ||
                operand.equals("masterIndexV2_1") ||
                operand.equals("getValue") ||
                operand.equals("getOid");
    }

    private static boolean isString(String s)
    {
        return s.startsWith("\"") && s.endsWith("\"");
    }

    /**
     * Any unquoted token counts as an integer, so a token such as a would make parseInt throw
     * NumberFormatException, which the public evaluate wraps.
     */
    private static boolean isInteger(String s)
    {
        return !isString(s);
    }

    private static String getWithoutQuotes(final String s, final boolean mustHave) throws IllegalArgumentException
    {
        boolean isString = isString(s);

        // throw exception if quotes must exist
        if (mustHave && !isString)
        {
            throw new IllegalArgumentException();
        }

        // return the string without quotes if they exist, otherwise return the original string
        return isString ? s.substring(1, s.length() - 1) :
                   s;
    }

    private static String evaluate(final Stack<String> stack, final String operand, final MibTableEntry entry)
    {
        // The second operand is popped first so the operand order is kept. "1 1 +" gives 2; if
        // either operand is quoted, the two are concatenated instead, so "1 \"1\" +" gives "11".
        if (operand.equals("+"))
        {
            String op2 = stack.pop();
            String op1 = stack.pop();

            if (isInteger(op1) && isInteger(op2))
            {
                return Integer.toString(Integer.parseInt(op1) + Integer.parseInt(op2));
            }
            else
            {
                return quote(getWithoutQuotes(op1, false) + getWithoutQuotes(op2, false));
            }
        }
        else if (operand.equals("masterIndex0"))
        {
            // Pushed unquoted, so it can take part in integer addition.
            return new Long(entry.getIndex().getNodeAt(0)).toString();
        }
        else if (operand.equals("masterIndex1"))
        {
            return new Long(entry.getIndex().getNodeAt(1)).toString();
        }
        else if (operand.equals("masterIndex"))
        {
            return quote(entry.getIndex());
        }
        else if (operand.equals("masterIndexV2_1"))
        {
            // The first index node is read as a length, and length + 1 is passed to subOid; for
            // index 3.1.2.3.7 the length is 3 and subOid gets 4.
            long length = entry.getIndex().getNodeAt(0);

            Oid oid = new Oid(entry.getIndex().subOid((int) length + 1));

            return quote(oid);
        }
        else if (operand.equals("getValue"))
        {
            String op1 = stack.pop();
            // The attribute name must be quoted, or getWithoutQuotes throws
            // IllegalArgumentException. A null value is pushed as unquoted null, which the public
            // evaluate returns as a null Oid.
            Object value = entry.getValue(getWithoutQuotes(op1, true));

            return value == null ?
                   "null" :
                   quote(value);
        }
        else if (operand.equals("getOid"))
        {
            String op1 = stack.pop();

            // For joined tables the attribute is looked up in the master table; any other table is
            // cast to DefaultMibTable.
            if (entry.getMibTable() instanceof JoinedMibTable)
            {
                return quote((
                        (JoinedMibTable) entry.getMibTable()).getMasterTable().getFromAllAttribute(getWithoutQuotes(op1, true)).getObjectId());
            }
            else
            {
                return quote((
                        (DefaultMibTable) entry.getMibTable()).getFromAllAttribute(getWithoutQuotes(op1, true)).getObjectId());
            }
        }

        return null;
    }

    private static String quote(Object o)
    {
        String s = o instanceof String ? (String) o :
                       o.toString();
        StringBuffer sb = new StringBuffer(s.length() + 2);

        sb.append("\"").append(s).append("\"");

        return sb.toString();
    }

    /**
     * Interprets an RPN string with respect to the given entry. From the entry, dynamic OID parts can be dereferenced. For the possible operations see this class's source code.
     * @param expression the RPN expression, tokens separated by blanks
     * @param entry the entry used to resolve entry dependent operations
     * @return the resulting OID, or null if the expression evaluates to "null"
     * @throws RuntimeException if the expression is invalid
     */
    public static Oid evaluate(final String expression, final MibTableEntry entry) throws RuntimeException
    {
        StringTokenizer st = new StringTokenizer(expression, " ");
        Stack<String> stack = new Stack<String>();

        try
        {
            while (st.hasMoreElements())
            {
                String s = st.nextToken();

                if (isOperand(s))
                {
                    stack.push(evaluate(stack, s, entry));
                }
                else
                {
                    stack.push(s);
                }
            }

            // The last value left is the result, and the stack must then be empty. So "1 2" fails,
            // while "1 +" fails with EmptyStackException.
            String retValue = getWithoutQuotes(stack.pop(), false);

            if (stack.isEmpty())
            {
                return retValue.equals("null") ?
                       null :
                       new Oid(retValue);
            }
            else
            {
                // error - stack not empty
                throw new RuntimeException(getErrorText(expression));
            }
        }
        catch (OidException e)
        {
            // Each failure is rethrown with the expression text, keeping the cause.
            throw new RuntimeException(getErrorText(expression), e);
        }
        catch (EmptyStackException e)
        {
            throw new RuntimeException(getErrorText(expression), e);
        }
        catch (NumberFormatException e)
        {
            throw new RuntimeException(getErrorText(expression), e);
        }
        catch (AttributeNotDefinedException e)
        {
            throw new RuntimeException(getErrorText(expression), e);
        }
    }

    private static String getErrorText(final String expression)
    {
        return "Invalid RPN <" + expression + ">";
    }

    public static void main(String[] args)
    {
        // A null entry works here because these expressions use only "+", which never touches the
        // entry.
        System.out.println(evaluate("1 \"1\" +", null));
        System.out.println(evaluate("1 1 +", null));
        System.out.println(evaluate("a \"1\" +", null));
    }
}
