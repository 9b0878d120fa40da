package com.renvaza.network.snmp.table;

import java.util.EventListener;

/**
 * Listener informed about the result of an initialisation.
 */
public interface InitListener extends EventListener {

    /**
     * Called when the initialisation succeeded.
     * @param event
     */
    public void initOk(InitEvent event);

    /**
     * Called when the initialisation failed.
     * @param event
     */
    public void initFailed(InitEvent event);
}
