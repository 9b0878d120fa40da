/*
 * Answers SNMP GET, GETNEXT, GETBULK and SET requests locally from a Configuration, so callers of
 * SNMPSyncConnection can read and change configuration data as if they were talking to an agent.
 * performRequest dispatches on the PDU type to getReq, getNextReq or setReq. Each handler resolves
 * every varbind OID through the MIB into an attribute name and an instance index with
 * NameResolver, then looks up, creates or removes the matching ConfigInterface. Every handler
 * answers with a new v1 message holding a GET_RESPONSE PDU. SET writes go straight into the shared
 * Configuration one varbind at a time, so values written before an error status remain.
 */
package com.renvaza.deviceMgmt.embeddedConfig;

import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.OidBuffer;
import com.renvaza.deviceMgmt.embeddedConfig.xml.XmlConfig;
import com.renvaza.network.mib.MIBUtils;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.ObjectType;
import com.renvaza.network.mib.constants.SNMPv2_TC;
import com.renvaza.network.snmp.Message;
import com.renvaza.network.snmp.MessageV1;
import com.renvaza.network.snmp.NonTrapPDU;
import com.renvaza.network.snmp.PDU;
import com.renvaza.network.snmp.SNMPSyncConnection;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.TAddress;
import com.renvaza.network.snmp.VarBind;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Class to allow SNMPAgent data manipulation by editing the current data of a Configuration instance.<br/>
 * This Object represents an local SNMPAgent, the Configuration instance is the data source. After manipulating the<br>
 * Configuration data by this ConfigSNMPBridge, the Configuration instance is direct modified.
 *
 *
 * @see NonTrapPDU
 * @see Message
 * @see Configuration
 * @see SNMPSyncConnection
 * @see ObjectType
 */
public class ConfigSNMPBridge implements SNMPSyncConnection {

    /**
     * Attribute names whose SET values are echoed in the response but never written to the
     * Configuration.
     */
    private static final HashSet<String> ATTRIBUTENAMES_TO_IGNORE = new HashSet<String>();
    /**
     * OID put in a response varbind, without a value, when a GETNEXT or GETBULK walk finds no
     * following item for the requested attribute.
     */
    private static final Oid LAST_OID = new Oid("4.1");
    private static final Logger LOGGER = Logger.getLogger("CONFIG-SNMP-BRIDGE");

    static {
        ATTRIBUTENAMES_TO_IGNORE.add("hmSec2NetAction");
    }
    
    private Configuration config;

    /**
     * The bridge keeps this Configuration and changes it in place on SET requests.
     */
    public ConfigSNMPBridge(Configuration config) {
        this.config = config;
    }


    @Override
    public Message performRequest(Message request, TAddress address, int retries, int timeout) throws SnmpException, InterruptedException {
        Message returnMessage = null;
        NonTrapPDU vbPdu = request.getNonTrapPDU();
        LOGGER.fine(request.toString());

        switch (vbPdu.getType()) {

            case PDU.GET_REQUEST:
                returnMessage = getReq(request);
                break;
            case PDU.GETNEXT_REQUEST:
            // GETBULK shares the GETNEXT path, and getNextReq rejects bulk requests with more than
            // one repetition.
            case PDU.GETBULK_REQUEST:
                returnMessage = getNextReq(request);
                break;
            case PDU.SET_REQUEST:
                returnMessage = setReq(request);
                break;
            default:
        }

        LOGGER.fine(returnMessage.toString());
        return returnMessage;
    }
    
    private boolean shouldIgnore(ObjectType attr) {
        return ATTRIBUTENAMES_TO_IGNORE.contains(attr.getName());
    }
    
    /**
     * Splits a varbind OID into the MIB attribute name and the instance index by way of its MIB
     * path name; for example, the path name 'ifName.3' gives attrName 'ifName', index 3 and
     * hasIndex true, while 'sysName' gives no index.
     */
    private static final class NameResolver {

        private final String pathName;
        private final String attrName;
        private final Oid index;
        private final boolean hasIndex;
        private final Oid completeOid;

        private NameResolver(Oid oid) {
            this.completeOid = oid;
            this.pathName = MIBUtils.getPathNameFromOid(Mib.getMib(), oid);
            // Only the first dot counts, so everything after it, including further dots, forms a
            // multi-part index.
            int dotIndex = this.pathName.indexOf(".");
            this.hasIndex = dotIndex >= 0;
            if (hasIndex) {
                this.index = new Oid(this.pathName.substring(dotIndex + 1));
                this.attrName = pathName.substring(0, dotIndex);
            } else {
                this.attrName = pathName;
                this.index = null;
            }
        }
        
        /**
         * Cuts the index components off the end of the complete OID so that another instance index
         * can be appended; for a 12-part OID with a 2-part index it calls delete(10, 11). It needs
         * an index, since it reads index.getSize().
         */
        public Oid getBaseOid() {
            final OidBuffer baseOid = new OidBuffer(completeOid);
            final int length = baseOid.getSize()-1;
            
            baseOid.delete(length-index.getSize()+1, length);
            return baseOid.getOid();
        }
    }

    /**
     * performs the RowStatus entries of the given variable <code>attrName</code> in the given index <code>index</code>
     * according to the value <code>rowStatus</code><br/>
     * <table border="1" cellspacing="0" align="center">
     * <tr>    <td><i><b>value</b></i></td> <td><i><b>description</b></i></td>      </tr>
     * <tr><td>active</td>                 <td>writes the <br>row status to <br>the existing record</td></tr>
     * <tr><td>notInService</td>           <td>writes the <br>row status to <br>the existing record</td></tr>
     * <tr><td>notReady</td>               <td>-NO ACTION-<br>this tools don't use <br>SNMP-agent but the internal <br>data structure of a <br>XMLConfig instance</td></tr>
     * <tr><td>createAndGo</td>           <td>creates a <br>Record and set <br>attribute to <br>value active</td></tr>
     * <tr><td>createAndWait</td>          <td>creates a <br>record and set <br>attribute to <br>value notReady</td></tr>
     * <tr><td>destroy</td>                <td>removes <br>the record<td></tr>
     * <tr><td>default</td>                <td>nothing</td></tr>
     * </table>
     *
     * @param rowStatus
     * @param attrName
     * @param index
     */
    private void performRowStatusEntry(Integer rowStatus, String attrName, Oid index) {
        // This may be null when no item matches. Only the create branches replace it, and values
        // not tested below, such as notReady, change nothing.
        ConfigInterface ci = config.getItem(attrName, index);

        if (rowStatus.equals(SNMPv2_TC.RowStatus.ACTIVE) || rowStatus.equals(SNMPv2_TC.RowStatus.NOT_IN_SERVICE)) {
            // use previous created XMLConfigInterface instance with attribute 'attrName'
            // and write the given row status to it
            ci.writeValue(attrName, rowStatus);
        } else {
            // Both create values log a warning when an item already exists at the index but still
            // create a new object. They then set the row status themselves instead of storing the
            // requested value: createAndGo stores active and createAndWait stores notReady.
            if (rowStatus.equals(SNMPv2_TC.RowStatus.CREATE_AND_GO)) {
                if (ci != null) {
                    LOGGER.log(Level.WARNING, "Index exists: {0}", index);
                }
                // create an instance of an related XMLConfigInterface and write row status as active
                ci = config.createObject(attrName, index);
                ci.writeValue(attrName, SNMPv2_TC.RowStatus.ACTIVE);

            } else if (rowStatus.equals(SNMPv2_TC.RowStatus.CREATE_AND_WAIT)) {
                if (ci != null) {
                    LOGGER.log(Level.WARNING, "Index exists: {0}", index);
                }

                // create an instance of an related XMLConfigInterface and write row status as not ready
                ci = config.createObject(attrName, index);
                ci.writeValue(attrName, SNMPv2_TC.RowStatus.NOT_READY);
            } else if (rowStatus.equals(SNMPv2_TC.RowStatus.DESTROY)) {
                // remove complete table entry in current configuration
                config.remove(Arrays.asList(new ConfigInterface[] {ci}));
            }
        }
    }

    /**
     * Applies each SET varbind to the Configuration and echoes the written ones in the response.
     * RowStatus columns go to performRowStatusEntry and get no echoed varbind. The first attribute
     * for which no object can be created sets error status 2 and stops the loop, so later varbinds
     * are not processed.
     */
    private Message setReq(Message request) {
        NonTrapPDU retPDU = new NonTrapPDU(PDU.GET_RESPONSE);
        Message retMsg = new MessageV1(retPDU);
        NonTrapPDU reqPDU = request.getNonTrapPDU();

        for (VarBind vb : reqPDU.getVarBindList()) {
            NameResolver nr = new NameResolver(vb.getOid());
            ObjectType attr = Mib.getMib().getObjectType(nr.attrName);
            
            // Ignored attributes are answered as if they had been written.
            if (shouldIgnore(attr)) {
                retPDU.addVarBind(new VarBind(vb.getOid(), vb.getValue()));
                continue;
            }
            if (attr.getSyntax().isRowStatus()) {
                performRowStatusEntry(vb.getIntegerValue(), nr.attrName, nr.index);
                continue;
            }
            // This uses createObject rather than getItem, so a plain column write can open a new
            // row at the requested index.
            ConfigInterface ci = config.createObject(nr.attrName, nr.index);
            if (ci == null) {
                // 2 = noSuchName
                retPDU.setErrorStatus(2);
                break;
            } else {
                // Attributes that serve as the status column of a Platform4Model get special
                // handling: value 4 removes the whole item and sends no varbind back, while any
                // other value is echoed and written.
                XmlConfig.Platform4Model model = getPlatform4Model(nr.attrName);

                if (model != null && model.getStatusName().equals(nr.attrName)) {
                    if (vb.getIntegerValue() == 4) {
                        config.remove(Arrays.asList(new ConfigInterface[] {ci}));
                    } else {
                        retPDU.addVarBind(new VarBind(vb.getOid(), vb.getValue()));
                        ci.writeValue(nr.attrName, vb.getValue());
                    }
                } else {
                    LOGGER.log(Level.FINEST, "{0} to <{1}>, same as String <{2}, Class is: {3}", new Object[]{nr.pathName, vb.getValue(), vb.getValueAsString(), vb.getValue().getClass()});
                    retPDU.addVarBind(new VarBind(vb.getOid(), vb.getValue()));
                    ci.writeValue(nr.attrName, vb.getValue());
                }
            }
        }
        return retMsg;
    }

    /**
     * Searches XmlConfig.platform4ModelList in order by status name and returns the first matching
     * model, or null.
     */
    private XmlConfig.Platform4Model getPlatform4Model(String statusName) {
        for (XmlConfig.Platform4Model model : XmlConfig.platform4ModelList) {
            if (model.getStatusName().equals(statusName)) {
                return model;
            }
        }
        return null;
    }

    /**
     * Reads every requested attribute from the existing item at its index. A missing item adds the
     * varbind with a null value, sets error status 2 and stops, so later varbinds get no answer.
     */
    private Message getReq(Message request) {
        // Prepare response message
        NonTrapPDU retPDU = new NonTrapPDU(PDU.GET_RESPONSE);
        Message retMsg = new MessageV1(retPDU);
        NonTrapPDU reqPDU = request.getNonTrapPDU();

        for (VarBind vb : reqPDU.getVarBindList()) {
            NameResolver nr = new NameResolver(vb.getOid());
            ConfigInterface ci = config.getItem(nr.attrName, nr.index);
            if (ci == null) {
                retPDU.addVarBind(new VarBind(vb.getOid(), null));
                retPDU.setErrorStatus(2);
                break;
            }
            Object value = ci.getValue(nr.attrName);
            LOGGER.log(Level.FINEST, "{0} returns <{1}>", new Object[]{nr.pathName, value});
            retPDU.addVarBind(new VarBind(vb.getOid(), value));

        }

        return retMsg;
    }

    /**
     * Answers each varbind with the next instance of the same attribute, not the next attribute in
     * MIB order; when none follows, LAST_OID is returned.
     */
    private Message getNextReq(Message request) {
        NonTrapPDU retPDU = new NonTrapPDU(PDU.GET_RESPONSE);
        Message retMsg = new MessageV1(retPDU);
        NonTrapPDU reqPDU = request.getNonTrapPDU();

        // BULK-REQUEST (165) with MaxRepetitions > 1 is NOT implemented
        if (request.getNonTrapPDU().getMaxRepetitions() > 1 && request.getNonTrapPDU().getType() == PDU.GETBULK_REQUEST) {
            // A GETBULK with more than one repetition is answered with an unchecked exception
            // rather than an error response.
            LOGGER.warning("Bulk-Request with MaxRepetitions > 1 is not implemented");
            throw new RuntimeException("Not implemented");
        }
        
        for (VarBind vb : reqPDU.getVarBindList()) {

            NameResolver nr = new NameResolver(vb.getOid());

            // All items that hold this attribute; the list order decides which one counts as next.
            List<ConfigInterface> ciList = config.getItemList(nr.attrName);

            if (nr.hasIndex) {
                LOGGER.log(Level.FINEST, "Index is: {0}Complete name is: {1}, AttributeName is: {2}", new Object[]{nr.index, nr.pathName, nr.attrName});
                // A single item is never returned as a successor here: the answer is LAST_OID
                // whatever index was requested.
                if (ciList.size() == 1) {
                    retPDU.addVarBind(new VarBind(LAST_OID));
                } else {

                    boolean found = false;

                    for (ConfigInterface ci : ciList) {
                        // Picks the first item, in list order, whose internal index is not less
                        // than or equal to the requested one, and builds its OID from the base OID
                        // plus that index. For example, a request ending in index 1 over items
                        // with indexes 1 and 2 returns the item with index 2.
                        if (!ci.getInternalIndex().isLessOrEqualThen(nr.index)) {

                            Object value = ci.getValue(nr.attrName);
                            Oid retIndex = new Oid(new Oid[]{nr.getBaseOid(), ci.getInternalIndex()});
                            LOGGER.log(Level.FINEST, "Returns: {0}, Index of ConfigInterface is: {1}, RetIndex is: {2}", new Object[] {value, ci.getInternalIndex(), retIndex});
                            retPDU.addVarBind(new VarBind(retIndex, value));
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        retPDU.addVarBind(new VarBind(LAST_OID));
                    }
                }
            } else {
                // Without an index the request names a column or a scalar, so the first item is
                // returned. Its internal index is appended to the requested OID, or 0 when it has
                // none, as for a scalar instance.
                if (ciList.isEmpty()) {
                    retPDU.addVarBind(new VarBind(LAST_OID));
                } else {
                    ConfigInterface ci = ciList.get(0);
                    Object value = ci.getValue(nr.pathName);
                    LOGGER.log(Level.FINEST, "Complete Oid is: {0}, Index is: {1}", new Object[]{vb.getOid(), ci.getIndex()});
                    Oid index = ci.getInternalIndex();
                    Oid retOid = new Oid(new Oid[]{vb.getOid(), index == null ? new Oid(0) : index});
                    LOGGER.log(Level.FINEST, "Request: {0} ({1}), returns: {2} with Index <{3}>", new Object[] {nr.pathName, vb.getOid(), value, retOid});
                    retPDU.addVarBind(new VarBind(retOid, value));
                }
            }
        }
        return retMsg;
    }


}
