package com.renvaza.deviceMgmt.dialog;

import com.renvaza.common.utils.Disposable;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.network.snmp.table.AttributeNotDefinedException;

/**
 * Interface implemented by every panel that likes to receive an agent model and
 * display the values of that model
 * 
 */
public interface AgentModelViewer
    extends Disposable
{

    /**
     * Set the agent to use to extract values.
     * 
     * @param agent The agent.
     * @exception AttributeNotDefinedException Thrown if the agent doesn't
     *              support the necessary attributes.
     */
    void setAgent(AgentModel agent)
        throws AttributeNotDefinedException;

    /**
     * AboutDialog and AbstractImagePanel implement this as a no-op; values are shown through
     * showValues.
     */
    void load();

    /**
     * Show the values set in the setAgent method.
     */
    void showValues();

    /**
     * Destroy all of the resources managed by this component.
     */
    void destroy();
}
