/*
 * Unchecked exception that OidBuffer throws for negative nodes and unparsable strings.
 */
package com.renvaza.common.utils;

/**
 * Oid exception
 */
public class OidException extends RuntimeException {
	public OidException(String message) {
		super(message);
	}
}
