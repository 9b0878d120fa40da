package com.renvaza.deviceMgmt.embeddedConfig;

import com.renvaza.common.utils.Oid;

public interface ConfigInterface {

    /**
     * Gets the index of the object
     *
     * @return the index
     */
    Oid getIndex();

    Oid getInternalIndex();

    Object getValue(String attributeName);

    /**
     * Writes the given value to the attribute of the internal object
     *
     * @param attributeName
     * @param value
     * @throws ValidatorException
     */
    void writeValue(String attributeName, Object value) throws ValidatorException;

    /**
     * Unlike writeValue, this declares no ValidatorException, so callers have no validation
     * failure to handle.
     */
    void writeValueForce(String attributeName, Object value);
}
