/*
 * Describes the MACH1000GE family. Its device ID, product family and module number depend on the
 * version and model flags of the MARGEOrderNumber. getPortList builds each port from a list of
 * type codes that getPortType caches on first use, and getTextMap adds category and per-port texts
 * on top of the base map.
 */
package com.renvaza.profinet.device;

import com.renvaza.deviceMgmt.utils.MARGEOrderNumber;
import com.renvaza.profinet.Ref;
import com.renvaza.profinet.module.IOModuleList;
import com.renvaza.profinet.module.Port;
import com.renvaza.profinet.module.PortType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * MACH1000GE Switch family
 * 
 */
public class MARGE extends Device {

  private Vector<String> ports = new Vector<String>();

  @Override
  public String getDeviceID() {
    // The ID stays null when none of the three version flags is set; getImageName splits this
    // value, so it needs one of them.
    String deviceId = null;
    if (getOrderNumber().isEnhancedVersion()) {
      deviceId = "0x0C20";
    } else if (getOrderNumber().isProfessionalVersion()) {
      deviceId = "0x0C21";
    } else if (getOrderNumber().isLayer3ProfessionalVersion()) {
      deviceId = "0x0C31";
    }
    return deviceId;
  }

  @Override
  public List<ModuleInfo> getAllowedInSlot(final int dapNo) {
    List<ModuleInfo> l = new ArrayList<>();
    l.add(new ModuleInfo("1", IOModuleList.IO_DEVICE));
    l.add(new ModuleInfo("2", IOModuleList.IO_PORT));
    return l;
  }

  @Override
  public String getPhysicalSlotsIO(final int dapNo) {
    return "0..2";
  }

  @Override
  public String getFileSystemImageName() {
    return "MAR1000GE";
  }

  @Override
  public String getImageName() {
    String[] shortVendorID = super.getVendorID().split("x");
    String[] shortDeviceID = getDeviceID().split("x");
    String prefix = "GSDML-" + shortVendorID[1] + "-" + shortDeviceID[1] + "-";
    return prefix + "MAR1000GE";
  }

  @Override
  public int getNumberOfMaxPorts() {
    return this.getOrderNumber().getNumberOfPorts();
  }

  @Override
  public String getProductFamily() {
    String version = this.getOrderNumber().isLayer3ProfessionalVersion() ? "L3"
        : "L2";
    return "MACH1000GE Switch Family " + version + " Professional";
  }

  @Override
  public MARGEOrderNumber getOrderNumber() {
    return (MARGEOrderNumber) super.getOrderNumber();
  }

  @Override
  public String getModuleNo() {

    // The fields are shifted and added: device code at bit 27, port count at bit 22, release at
    // bit 18, plus a fixed bit 17. Example: 1140 (0xa), 17 ports, layer 3 professional (4) gives
    // 0x50000000 + 0x04400000 + 0x00100000 + 0x00020000 = 0x54520000.
    return "0x"
        + (String
            .format(
                "%08X",
                (getModuleNoDevice() << 27)
                    + (getOrderNumber().getNumberOfPorts() << 22)
                    + (getModuleNoSoftwareRelease() << 18)
                    + (0x00000001 << 17)));
  }

  @Override
  public boolean supportsCategoryList() {
    return true;
  }

  @Override
  public List<Port> getPortList() {
    List<Port> portList = new ArrayList<>();
    for (int portNo = 1; portNo <= getOrderNumber().getNumberOfPorts(); portNo++) {
      Port port = new Port(this.getPortType(portNo), portNo);
      portList.add(port);
      Ref[] ref = port.getPortType().getRef();
      addRefs(ref);
      addTexte(ref);
    }
    return portList;
  }

  private PortType getPortType(final int portNo) {
    // The first call fills 16 "Q7" entries, plus one "T1" for 11X models (17 ports). portNo is
    // 1-based and must not exceed that size.
    if (ports.isEmpty()) {
      for (int i = 0; i < 16; i++) {
        this.ports.add("Q7");
      }

      if (this.getOrderNumber().is11X()) {
        ports.add("T1");
      }
    }
    return PortType.get(ports.get(portNo - 1));
  }

  @Override
  public HashMap<String, String> getTextMap(final Locale locale)
  {
    HashMap<String, String> textMap = new HashMap<String, String>(
        super.getTextMap(locale));
    // Both keys are overwritten just below by the DNS-compatible name, so the map ends with that
    // name for them.
    textMap.put("T_" + getCategoryItemName(), getTextDAP1());
    textMap.put("I_" + getCategoryItemName(), getInfoTextDAP1(locale));
    {
      textMap.put("T_" + getCategoryItemName(), getDNSCompatibleName());
      textMap.put("I_" + getCategoryItemName(), getDNSCompatibleName());
    }

    // Port i gets the subslot text "X1 Pi" and texts looked up under its type's full port ID.
    // getPortList is rebuilt and its refs are registered again on each pass.
    for (int i = 1; i <= getOrderNumber().getNumberOfPorts(); i++)
    {
      // Subslot text for ports
      textMap.put("T_Subslot_X1P" + i, "X1 P" + i);

      Port port = getPortList().get(i - 1);
      textMap.putAll(getPortText(PortType.getPortID(port.getPortType()),
          locale, i));
    }
    return textMap;
  }

  private int getModuleNoDevice() {
    // Device codes 8 to 0xb fill bits 27 to 30 of the module number; any other model throws.
    if (getOrderNumber().is1040()) {
      return 0x8;
    } else if (getOrderNumber().is1042()) {
      return 0x9;
    } else if (getOrderNumber().is1140()) {
      return 0xa;
    } else if (getOrderNumber().is1142()) {
      return 0xb;
    } else {
      throw new RuntimeException();
    }
  }

  private int getModuleNoSoftwareRelease() {
    // Layer 3 professional maps to 4, which still fits the 4-bit field at bits 18 to 21 below the
    // port count at bit 22.
    if (getOrderNumber().isProfessionalVersion()) {
      return 0x02;
    } else if (getOrderNumber().isEnhancedVersion()) {
      return 0x01;
    } else if (getOrderNumber().isLayer3ProfessionalVersion()) {
      return 0x04;
    } else {
      return 0x0;
    }
  }

}
