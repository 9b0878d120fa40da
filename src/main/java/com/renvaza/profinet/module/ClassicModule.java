/*
 * Describes a module from its order number, name, type and order-ID character, and derives its
 * identifiers from those strings. The ident number is computed by adding the numeric part of the
 * order number to a fixed base. The port list is expanded from an eight-character code made of two
 * count/type groups, which only the six-argument constructor supplies.
 */
package com.renvaza.profinet.module;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

class ClassicModule implements HmModule {

    // Base value added to the order number to compute the ModuleIdentNumber
    private static final BigInteger MODULE_OFFSET = new BigInteger("C0000000", 16);

    private String orderNo;
    private String name;
    private String type;
    private String orderID9th;
    private int portCount;

    // Two groups of 2-digit port count followed by 2-digit port type code
    private String portType;

    /**
     * Defaults the port count to 4 and leaves portType null, so getPortForModule can only be used
     * on modules built with the six-argument constructor.
     */
    ClassicModule(String orderNo, String text, String type, String orderID9th) {
        this(orderNo, text, type, orderID9th, 4);
    }

    ClassicModule(String orderNo, String text, String type, String orderID9th, int portCount) {
        this.orderNo = orderNo;
        this.name = text;
        this.type = type;
        this.orderID9th = orderID9th;
        this.portCount = portCount;
    }

    ClassicModule(String orderNo, String text, String type, String orderID9th, int portCount, String portType) {
        this.orderNo = orderNo;
        this.name = text;
        this.type = type;
        this.orderID9th = orderID9th;
        this.portCount = portCount;
        this.portType = portType;
    }

    @Override
    public boolean isPort() {
        return false;
    }

    @Override
    public boolean supportsRecordDataList() {
        return true;
    }

    @Override
    public String getVirtualSubmoduleIdentNumber() {
        return "0x00000000";
    }

    @Override
    public String getVirtualSubmoduleItemID() {
        return getName();
    }

    @Override
    public String getTransmissionRateValues() {
        return "0 1 2 3 4";
    }

    @Override
    public int getPortCount() {
        return portCount;
    }

    @Override
    public String getDisplayText() {
        return getName();
    }

    @Override
    public String getID() {
        return "ID_Mod_" + orderNo;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getNameV22() {
        return "ID_" + name;
    }

    @Override
    public String getModuleIdentNumber() {

        int id;
        // Only the digits before the first underscore count: for orderNo 1234_5, id is 1234 and
        // the result is C0000000 plus 0x4D2, printed as 0xC00004D2. A non-numeric prefix makes
        // parseInt throw NumberFormatException.
        int idIdx = orderNo.indexOf('_');
        if (idIdx < 0) {
            id = Integer.parseInt(orderNo);
        } else {
            id = Integer.parseInt(orderNo.substring(0, idIdx));
        }
        BigInteger moduleIdent = MODULE_OFFSET.add(new BigInteger("" + id));
        return "0x" + moduleIdent.toString(16).toUpperCase();

    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getOrderID9th() {
        return orderID9th;
    }

    @Override
    public boolean isGigabit() {
        return getType().equals("C_Giga");
    }

    @Override
    public String getIdName() {
        return "ID_10_" + name;
    }
    @Override
    public Port[] getPortForModule() {
        List<Port> insert = new ArrayList<>();

        // The code is read as four two-character fields; for 02100311, two ports of type 10 take
        // indices 0 and 1, then three ports of type 11 take indices 2 to 4. A code shorter than
        // eight characters makes substring throw.
        int portcount1 = Integer.parseInt(portType.substring(0, 2));
        String port1 = portType.substring(2, 4);

        int portcount2 = portcount1 + Integer.parseInt(portType.substring(4, 6));
        String port2 = portType.substring(6, 8);
        for(int i=0; i < portcount1; i++) {
            insert.add(new Port(PortType.get(port1), i));
        }

        for(int i=portcount1; i < portcount2; i++) {
            // Type 99 is rejected only when the second group has a nonzero count, since the loop
            // body never runs for a count of 00.
            if (port2.equals("99")) {
                throw new IllegalArgumentException();
            }
            insert.add(new Port(PortType.get(port2), i));
        }
        return insert.toArray(new Port[0]);
    }
}
