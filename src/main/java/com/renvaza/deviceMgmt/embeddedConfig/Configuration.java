package com.renvaza.deviceMgmt.embeddedConfig;

import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.utils.IfIndexConverter;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.io.PrintStream;
import java.io.Reader;
import java.util.List;
import java.util.Observer;

/**
 * Interface for configuration data storage, access and management.
 * 
 */
public interface Configuration {

    /**
     * Takes a java.util.Observer, so changes are reported through Observer.update.
     */
    public void addObserver(Observer o);

    public void setIfIndexConverter(IfIndexConverter converter);

    /**
     * Returns the {@link ConfigInterface}s holding the attribute
     * <code>attrName</code>.
     *
     * @param attrName
     * @return the list of matching {@link ConfigInterface}s
     */
    public List<ConfigInterface> getItemList(String attrName);


    /**
     * Parses the given <code>in</code> Reader. The contents is expected to be in
     * the
     * current format of the concrete Config. The content of the given <code>in</code>
     * is appended to the current internal structure.
     *
     * @param in
     * @throws ParseException  if the Reader cannot be parsed correctly
     */
    public void parseStream(Reader in) throws ParseException, ValidatorException;
    
    public String getExtension();

    /**
     * Create an new ConfigInterface, like
     * {@link Configuration#getItem(String, Oid)}.<br/>
     * If this ConfigInterface already exists, a new Object will be created and
     * returned.
     *
     * @param attrName the attribute name
     * @param index    the index
     *
     * @return an instance of {@link ConfigInterface}
     */
    public ConfigInterface createObject(String attrName, Oid index);

    /**
     * Search for the {@link ConfigInterface} with the given attribute
     * (<code>attrName</code>) and the given index (<code>index</code>).
     * 
     * @param attrName
     * @param index
     * 
     * @return either a ConfigInterface that has with the index
     * <code>index</code>, or any other ConfigInterface that matches the
     * index-parts to search a complete new ConfigInterface. If no
     * ConfigInterface matches at all, <code>null</code> is returned.
     */
    public ConfigInterface getItem(String attrName, Oid index);


    /**
     * Fetches the data of the Config object and writes it to the given
     * <code>out</code> stream.
     *
     * @param out     stream to write to
     * @param version
     */
    public void writeConfig(PrintStream out, String version) throws ValidatorException;


    /**
     * Removes the given {@link ConfigInterface}s from the current data.
     *
     * @param ciList
     */
    void remove(List<ConfigInterface> ciList);

    public void setReferenceConfigFile(String fName);


    /**
     * The mapper set here translates between attribute names and mib variable names, as defined by
     * UniversalNameMapper.
     */
    public void setUniversalNameMapper(UniversalNameMapper mapper);


    /**
     * Reads from a Reader and returns a String. Because it declares Exception, callers must handle
     * any checked failure.
     */
    String upload(SNMPAgent agent, String version, Reader in) throws Exception;


    /**
     * Unlike upload, this takes no input and returns nothing. It also declares Exception.
     */
    public void download(SNMPAgent agent, String version) throws Exception;

}
