package com.renvaza.network.snmp;

/**
 * Exception to be thrown, when a VarBind is illegal.
 * Illegal may mean, that the VarBind is invalid or that some
 * constraints are violated.
 * 
 *
 */
public class VarBindException extends RuntimeException
{

/**
 * Unchecked, so throwing methods need not declare it; message reaches getMessage().
 */
public VarBindException(final String detailMessage)
{
	super(detailMessage);
}
}
