package com.renvaza.network.snmp.table;

/**
 * This class implements the exception that are thrown, if problems during
 * writing the elements in the MibTable occur.
 */
public class MibTableEntryException extends Exception
{
    /**
     * Creates a new instance of MibTableEntryException
     */
    public MibTableEntryException()
    {
    }

    /**
     * Creates a new instance of MibTableEntryException
     * @param text The error text, explained, why the Exception thrown.
     */
    public MibTableEntryException(String text)
    {
        // The text is stored as the exception message and is returned by getMessage().
        super(text);
    }
}
