package com.renvaza.deviceMgmt.basedialog;

/**
 * This Interface is just a marker which allows to save specific
 * user data within containers or other classes.
 * 
 *
 */
public interface UserData
{
}
