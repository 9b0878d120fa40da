package com.renvaza.common.utils;

/**
 * This is a simple interface to specify, that an implementing 
 * object can be disposed and all created resources by it on system level
 * should be de-allocated and disposed 
 */
public interface Disposable{
    
    /**
     * Dispose all system resources allocated by this view (object)
     */
    void destroy();
}
