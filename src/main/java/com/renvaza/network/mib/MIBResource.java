package com.renvaza.network.mib;

/**
 * The MIB resource a program works with.
 */
public class MIBResource {

}
