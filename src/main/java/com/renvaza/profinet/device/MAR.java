/*
 * Describes one switch family by deriving the module number, port layout and port texts from its
 * MAROrderNumber. getPortList asks getPortType for each port number; getPortType fills the ports
 * cache from the order number on first use, and each port type's refs and texts are registered
 * with the base class. getTextMap then walks that list to name and describe each port.
 */
package com.renvaza.profinet.device;

import com.renvaza.deviceMgmt.utils.MAROrderNumber;
import com.renvaza.profinet.Ref;
import com.renvaza.profinet.module.HmModule;
import com.renvaza.profinet.module.IOModuleList;
import com.renvaza.profinet.module.Port;
import com.renvaza.profinet.module.PortType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * MACH1000 Switch family.
 */
class MAR extends Device {

  private List<ModuleInfo> moduleList = new ArrayList<ModuleInfo>();
  private static final HashMap<String, HmModule> portMapping = new HashMap<>();

  private Vector<String> ports = new Vector<>();

  @Override
  public String getDeviceID()
  {
    return "0x0421";
  }

  @Override
  public String getFileSystemImageName() {
    return "MAR1000";
  }

  @Override
  public String getImageName() {
    // Splitting "0x0421" on "x" gives {"0", "0421"}, so index 1 holds the hex digits; the vendor
    // ID is split the same way, giving "GSDML-<vendor digits>-0421-MAR1000".
    String[] shortVendorID = super.getVendorID().split("x");
    String[] shortDeviceID = getDeviceID().split("x");
    String prefix = "GSDML-" + shortVendorID[1] + "-" + shortDeviceID[1] + "-";
    return prefix + "MAR1000";
  }

  @Override
  public String getProductFamily() {
    return "MACH1000 Switch Family L2 Professional";
  }

  @Override
  public int getNumberOfMaxPorts() {
    return this.getOrderNumber().getNumberOfPorts();
  }

  @Override
  public String getModuleNo() {

    // The fields are shifted and added: device code at bit 27, port count at bit 22, software
    // release at bit 18, gigabit port count at bit 14. Example: 1022 (2), 10 ports, professional
    // (2), 2 gigabit ports gives 0x10000000 + 0x02800000 + 0x00080000 + 0x00008000 = 0x12888000.
    return "0x"
        + (String
            .format(
                "%08X",
                (getModuleNoDevice() << 27)
                    + (getOrderNumber().getNumberOfPorts() << 22)
                    + (getModuleNoSoftwareRelease() << 18)
                    + (getOrderNumber().getGigabitEthernetPorts() << 14)));
  }

  @Override
  public boolean supportsCategoryList() {
    return true;
  }

  @Override
  public HashMap<String, String> getTextMap(final Locale locale) {
    HashMap<String, String> textMap = new HashMap<String, String>(
        super.getTextMap(locale));
    textMap.put("T_" + getCategoryItemName(), getDNSCompatibleName());
    textMap.put("I_" + getCategoryItemName(), getDNSCompatibleName());

    ResourceBundle.getBundle(
        "com.renvaza.profinet.port-texte", locale);

    // getPortList is rebuilt on each pass. Port n (1-based) is named "X1 Pn", and its texts are
    // looked up under the single-port form of its type's ID and numbered n.
    for (int i = 0; i < getPortList().size(); i++) {
      Port port = getPortList().get(i);
      textMap.put(port.getNameId(), "X1 P" + Integer.toString(i + 1));
      String portID = PortType.getPortID(port.getPortType());
      portID = PortType.getSinglePortID(portID);
      textMap.putAll(getPortText(portID, locale, i + 1));
    }

    return textMap;
  }

  private PortType getPortType(final int portNo) {
    // The cache is built on the first call only. Gigabit codes come first. Next, each of the
    // twelve order-number positions not marked "99" adds two ports of its type. Finally, 11xx
    // models get one extra "TT" port. Example: gigabit "OT" gives O6, O6, TG, TG, so port 3 maps
    // to TG.
    if (ports.isEmpty()) {

      String gigabitPort = this.getOrderNumber().getGigabitPortId();
      if (gigabitPort.equals("CC")) {
        ports.add("O7");
        ports.add("O7");

      } else if (gigabitPort.equals("OT")) {
        ports.add("O6");
        ports.add("O6");
        ports.add("TG");
        ports.add("TG");

      } else if (gigabitPort.equals("4T")) {
        ports.add("TG");
        ports.add("TG");
        ports.add("TG");
        ports.add("TG");

      } else if (gigabitPort.equals("4O")) {
        ports.add("O7");
        ports.add("O7");
        ports.add("O7");
        ports.add("O7");
      }

      for (int i = 0; i < 12; i++) {
        if (!this.getOrderNumber().getPort()[i].equals("99")) {
          ports.add(this.getOrderNumber().getPort()[i]);
          ports.add(this.getOrderNumber().getPort()[i]);
        }
      }

      if (this.getOrderNumber().is1120() || this.getOrderNumber().is1122()
          || this.getOrderNumber().is1130() || this.getOrderNumber().is1132()) {
        ports.add("TT");
      }

    }
    // portNo is 1-based; a number beyond the cache size makes Vector.get throw
    // ArrayIndexOutOfBoundsException.
    return PortType.get(ports.get(portNo - 1));
  }

  @Override
  public List<Port> getPortList() {
    List<Port> portList = new ArrayList<>();
    // Each call returns a new list and also adds every port type's refs and texts to the base
    // class.
    for (int portNo = 1; portNo <= getOrderNumber().getNumberOfPorts(); portNo++) {
      Port port = new Port(this.getPortType(portNo), portNo);
      portList.add(port);
      Ref[] ref = port.getPortType().getRef();
      addRefs(ref);
      addTexte(ref);
    }
    return portList;
  }

  @Override
  public MAROrderNumber getOrderNumber() {
    return (MAROrderNumber) super.getOrderNumber();
  }

  @Override
  public String getPhysicalSlotsIO(final int dapNo) {
    return "0..2";
  }

  @Override
  public List<ModuleInfo> getAllowedInSlot(final int dapNo) {
    List<ModuleInfo> l = new ArrayList<>();
    l.add(new ModuleInfo("1", IOModuleList.IO_DEVICE));
    l.add(new ModuleInfo("2", IOModuleList.IO_PORT));
    return l;
  }

  private int getModuleNoDevice() {
    // The codes follow a bit pattern: bit 0 for x3x models, bit 1 for xx2 models, bit 2 for 11xx
    // models. Any other model throws, so getModuleNo fails for it.
    if (getOrderNumber().is1020()) {
      return 0x00;
    } else if (getOrderNumber().is1022()) {
      return 0x02;
    } else if (getOrderNumber().is1030()) {
      return 0x01;
    } else if (getOrderNumber().is1032()) {
      return 0x03;
    } else if (getOrderNumber().is1120()) {
      return 0x04;
    } else if (getOrderNumber().is1122()) {
      return 0x06;
    } else if (getOrderNumber().is1130()) {
      return 0x05;
    } else if (getOrderNumber().is1132()) {
      return 0x07;
    } else {
      throw new RuntimeException();
    }
  }

  private int getModuleNoSoftwareRelease() {
    if (getOrderNumber().isProfessionalVersion()) {
      return 0x02;
    } else if (getOrderNumber().isEnhancedVersion()) {
      return 0x01;
    } else if (getOrderNumber().isProfessionalVersion()
        || getOrderNumber().isEnhancedVersion()) {
      throw new RuntimeException();
    } else {
      return 0x0;
    }
  }

}
