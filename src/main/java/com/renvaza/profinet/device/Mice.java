/*
 * Describes the modular MICE family. Its MS20 and MS30 backplane variants, read from
 * MICEOrderNumber, decide slot ranges, allowed modules, slot counts and maximum port counts.
 * Module slots come first, and the IO device and IO port take the two slots after the last module
 * slot, which the range from getPhysicalSlotsIO covers. getModuleNo concatenates binary strings
 * from the three getModuleNo helpers and parses them. getModuleList fills moduleList on its first
 * call. Where a method tests only MS20, every other order number takes the MS30 values.
 */
package com.renvaza.profinet.device;

import com.renvaza.deviceMgmt.utils.MICEOrderNumber;
import com.renvaza.profinet.GSDMLVersion;
import com.renvaza.profinet.module.ClassicModuleList;
import com.renvaza.profinet.module.HmModule;
import com.renvaza.profinet.module.IOModuleList;
import com.renvaza.profinet.module.OpenVariantModuleList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * MICE Switch family.
 */
class Mice extends Device {

  /**
   * Filled once by getModuleList; later calls hand back this same list object.
   */
  private List<ModuleInfo> moduleList = new ArrayList<>();

  @Override
  public String getFileSystemImageName() {
    // Eight Fast Ethernet ports select the "_m" image; 16 and every other count select "_b".
    if (this.getOrderNumber().getFastEthernetPorts() == 8) {
      return "MICE_m";
    } else if (this.getOrderNumber().getFastEthernetPorts() == 16) {
      return "MICE_b";
    } else {
      return "MICE_b";
    }
  }

  @Override
  public String getImageName() {
    String[] shortVendorID = super.getVendorID().split("x");
    String[] shortDeviceID = getDeviceID().split("x");
    String prefix = "GSDML-" + shortVendorID[1] + "-" + shortDeviceID[1] + "-";
    if (this.getOrderNumber().getFastEthernetPorts() == 8) {
      return prefix + "MICE_m";
    } else if (this.getOrderNumber().getFastEthernetPorts() == 16) {
      return prefix + "MICE_b";
    } else {
      return prefix + "MICE_b";
    }
  }

  @Override
  public String getDeviceID()
  {
    // Any order number that is not enhanced gets the professional ID.
    if (getOrderNumber().isEnhancedVersion()) {
      return "0x0520";
    } else {
      return "0x0521";
    }
  }

  public String getDeviceClass() {
    return getOrderNumber().isEnhancedVersion() ? "L2 Enhanced"
        : "L2 Professional";
  }

  @Override
  public String getProductFamily() {
    return "Renvaza MICE Switch Family " + getDeviceClass();
  }

  @Override
  public String getModuleNo() {
    // 32-bit binary string: reserved bit, device, port count, software release, 18 zero bits
    String s = "0" + this.getModuleNoDevice() + getModuleNoNumberOfPorts()
        + getModuleNoSoftwareRelease()
        + "000000000000000000";
    // The string has 1 + 4 + 5 + 4 + 18 = 32 bits. With MS30 ("0001"), 16 ports ("00100") and
    // professional ("0010") it sets bits 27, 24 and 19, giving "0x09080000". A null part puts
    // "null" into the string, so parseLong throws NumberFormatException.
    long i = Long.parseLong(s, 2);
    return "0x" + String.format("%08X", i);
  }

  @Override
  public boolean supportsCategoryList() {
    return true;
  }

  @Override
  public HashMap<String, String> getTextMap(final Locale locale) {
    HashMap<String, String> textMap = new HashMap<String, String>(
        super.getTextMap(locale));

    // Entries built from the mice-texte bundle replace base entries with the same key.
    textMap.putAll(super
        .getTextMap(ResourceBundle.getBundle(
            "com.renvaza.profinet.mice-texte", locale)));
    textMap.put("I_" + this.getCategoryItemName(), this.getDNSCompatibleName());
    // Only order numbers with 16 Fast Ethernet ports get DAP2 category texts.
    if (this.getOrderNumber().getFastEthernetPorts() == 16) {
      textMap.put("T_" + this.getCategoryItemName() + "_DAP2",
          this.getDNSCompatibleName());
      textMap.put("I_" + this.getCategoryItemName() + "_DAP2",
          this.getDNSCompatibleName());
    }

    String[] portTypes = { "T1", "F4", "A8", "M2", "M3", "M4", "S2", "P4", "T5",
        "L2",
        "Z6",
        "G2", "S4", "O7", "M5", "P9" };

    ResourceBundle.getBundle(
        "com.renvaza.profinet.port-texte", locale);

    // Texts are added for every listed port type at every index from 0 through the port count
    // inclusive, whichever modules are fitted.
    for (String pt : portTypes) {
      for (int i = 0; i <= this.getOrderNumber().getNumberOfPorts(); i++) {
        textMap.putAll(getPortText(pt, locale, i));
      }
    }

    // Port and subslot texts are always made for exactly four ports, 1 to 4.
    for (int i = 1; i <= 4; i++) {
      textMap.put("T_Port" + i, "Port " + i);

      // Subslot text for ports
      textMap.put("T_Subslot_X1P" + i, "X1 P" + i);
    }

    // Module display texts come from the open-variant list of the matching backplane; MS30 also
    // gets the two MM4 texts.
    if (this.getOrderNumber().isMS20()) {
      for (HmModule module : OpenVariantModuleList.getModuleList()) {
        textMap.put("T_" + module.getName(), module.getDisplayText());
        textMap.put("I_" + module.getName(), module.getDisplayText());
      }
    } else if (this.getOrderNumber().isMS30()) {
      for (HmModule module : OpenVariantModuleList.getModuleListMS30()) {
        textMap.put("T_" + module.getName(), module.getDisplayText());
        textMap.put("I_" + module.getName(), module.getDisplayText());
      }
      textMap.put("T_MM4_4TX_SFP", "MM4-4TX/SFP");
      textMap.put("I_MM4_4TX_SFP", "MM4-4TX/SFP");
      textMap.put("T_MM4_2TX_SFP", "MM4-2TX/SFP");
      textMap.put("I_MM4_2TX_SFP", "MM4-2TX/SFP");
    }

    return textMap;
  }

  @Override
  public MICEOrderNumber getOrderNumber() {
    return (MICEOrderNumber) super.getOrderNumber();
  }

  @Override
  public boolean isModular() {
    return true;
  }

  @Override
  public int getPortCount(final HmModule module) {
    // A gigabit module counts as 2 ports whatever its own port count.
    return module.isGigabit() ? 2 : module.getPortCount();
  }

  @Override
  public boolean supportsTwoDAPs() {
    return getOrderNumber().isExtensionBackplanePossible();
  }

  @Override
  public String getPhysicalSlots(final int dapNo) {
    String physicalSlots = null;

    if (getOrderNumber().isMS20()) {
      // For MS20, 2-FE-slot devices use 0..2 and devices without an extension backplane use 0..6;
      // with one, DAP 1 uses 0..4 and DAP 2 uses 0..6. MS30 adds one slot in each case, matching
      // its gigabit-only slot 1.
      physicalSlots = getOrderNumber().has2FastEthernetSlots() ? "0..2" : !getOrderNumber().isExtensionBackplanePossible() ? "0..6"
          : dapNo == 1 ? "0..4" : "0..6";
    } else {
      // MS30
      physicalSlots = getOrderNumber().has2FastEthernetSlots() ? "0..3" : !getOrderNumber().isExtensionBackplanePossible() ? "0..7"
          : dapNo == 1 ? "0..5" : "0..7";
    }

    return physicalSlots;
  }

  @Override
  public String getPhysicalSlotsIO(final int dapNo) {
    String physicalSlots = null;

    if (getOrderNumber().isMS20()) {
      // This is two slots beyond the largest module range, so it covers the IO device and IO port
      // slots set in getAllowedInSlot.
      physicalSlots = getOrderNumber().has2FastEthernetSlots() ? "0..4" : "0..8";
    } else {
      physicalSlots = getOrderNumber().has2FastEthernetSlots() ? "0..5" : "0..9";
    }

    return physicalSlots;
  }

  @Override
  public List<ModuleInfo> getAllowedInSlot(final int dapNo) {
    List<ModuleInfo> allowedInSlots = new ArrayList<>();

    List<ModuleInfo> l = new ArrayList<>();
    if (this.getOrderNumber().isMS20()) {
      // The slot range follows the same cases as getPhysicalSlots. Classic MS20 modules and the
      // non-gigabit open-variant modules share it.
      String slot = this.getOrderNumber().has2FastEthernetSlots() ? "1..2"
          : !getOrderNumber()
              .isExtensionBackplanePossible() ? "1..6" : dapNo == 1 ? "1..4"
              : "1..6";

      for (HmModule module : ClassicModuleList.getModulesForMS20()) {
        l.add(new ModuleInfo(slot, module));
      }

      for (HmModule module : OpenVariantModuleList.getModuleList()) {
        if (!module.isGigabit()) { // no Gigabit module allowed in MICE family
                                   // (MS20)
          l.add(new ModuleInfo(slot, module));
        }
      }

    } else if (this.getOrderNumber().isMS30()) {
      String slot = this.getOrderNumber().has2FastEthernetSlots() ? "2..3"
          : !getOrderNumber().isExtensionBackplanePossible() ? "2..7"
              : dapNo == 1 ? "2..5" : "2..7";

      // MS30 gigabit modules are allowed only in slot 1; all other modules use the range that
      // starts at 2.
      for (HmModule module : getAllMICEModules()) {
        if (module.isGigabit()) {
          l.add(new ModuleInfo("1", module));
        } else {
          l.add(new ModuleInfo(slot, module));
        }
      }
    }
    allowedInSlots.addAll(l);

    int slot1;
    int slot2;
    // The IO slots ignore dapNo. Example: MS30 without 2-FE slots uses 8 and 9, the top of its IO
    // range 0..9.
    if (getOrderNumber().has2FastEthernetSlots()) {
      slot1 = getOrderNumber().isMS20() ? 3 : 4;
      slot2 = getOrderNumber().isMS20() ? 4 : 5;
    } else {
      slot1 = getOrderNumber().isMS20() ? 7 : 8;
      slot2 = getOrderNumber().isMS20() ? 8 : 9;
    }

    allowedInSlots.add(new ModuleInfo(Integer.toString(slot1),
        IOModuleList.IO_DEVICE));

    allowedInSlots.add(new ModuleInfo(Integer.toString(slot2),
        IOModuleList.IO_PORT));

    return allowedInSlots;
  }

  @Override
  public List<ModuleInfo> getModuleList(final GSDMLVersion configuration)
  {
    // The list is built on the first call only, with classic modules before open-variant ones and
    // an empty slot string for each.
    if (moduleList.isEmpty())
    {
      if (this.getOrderNumber().isMS30()) {
        for (HmModule module : ClassicModuleList.getMICEModules()) {
          moduleList.add(new ModuleInfo("", module, true));
        }

        for (HmModule module : OpenVariantModuleList.getModuleListMS30()) {
          moduleList.add(new ModuleInfo("", module, true));
        }
      } else {
        // MS20
        for (HmModule module : ClassicModuleList.getModulesForMS20()) {
          moduleList.add(new ModuleInfo("", module, true));
        }

        for (HmModule module : OpenVariantModuleList.getModuleList()) {
          moduleList.add(new ModuleInfo("", module, true));
        }
      }
    }
    return moduleList;
  }

  /**
   * Returns a new list on each call: classic MICE modules, then MS30 open-variant modules.
   */
  private static List<HmModule> getAllMICEModules() {
    ArrayList<HmModule> allModules = new ArrayList<>(
        ClassicModuleList.getMICEModules()
        );
    allModules.addAll(OpenVariantModuleList.getModuleListMS30());
    return allModules;
  }

  /**
   * The 4-bit device field; null for any order number that is neither MS20 nor MS30.
   */
  public String getModuleNoDevice() {
    // Product id of device
    if (this.getOrderNumber().isMS20()) {
      return "0000";
    } else if (this.getOrderNumber().isMS30()) {
      return "0001";
    } else {
      return null;
    }
  }

  /**
   * The 5-bit port field maps counts 4, 8, 9, 10, 16, 17, 18, 24, 25 and 26 to codes 0 through 9.
   * Any other count gives null.
   */
  public String getModuleNoNumberOfPorts() {
    // Number of ports
    if (this.getOrderNumber().getNumberOfPorts() == 4) {
      return "00000";
    } else if (this.getOrderNumber().getNumberOfPorts() == 8) {
      return "00001";
    } else if (this.getOrderNumber().getNumberOfPorts() == 9) {
      return "00010";
    } else if (this.getOrderNumber().getNumberOfPorts() == 10) {
      return "00011";
    } else if (this.getOrderNumber().getNumberOfPorts() == 16) {
      return "00100";
    } else if (this.getOrderNumber().getNumberOfPorts() == 17) {
      return "00101";
    } else if (this.getOrderNumber().getNumberOfPorts() == 18) {
      return "00110";
    } else if (this.getOrderNumber().getNumberOfPorts() == 24) {
      return "00111";
    } else if (this.getOrderNumber().getNumberOfPorts() == 25) {
      return "01000";
    } else if (this.getOrderNumber().getNumberOfPorts() == 26) {
      return "01001";
    } else {
      return null;
    }
  }

  /**
   * The 4-bit release field: professional 2, enhanced 1, otherwise 0.
   */
  public String getModuleNoSoftwareRelease() {
    // Software release version
    if (this.getOrderNumber().isProfessionalVersion()) {
      return "0010";
    } else if (this.getOrderNumber().isEnhancedVersion()) {
      return "0001";
    } else if (this.getOrderNumber().isProfessionalVersion()
        &&
        this.getOrderNumber().isEnhancedVersion()) {
      return null;
    } else {
      return "0000";
    }
  }

  @Override
  public int getNumberOfSlots(final int dapNo)
  {
    // MS30 has one slot more than MS20 for each FE variant (3, 5, 7 against 2, 4, 6). Only the
    // 4-FE-slot variants accept DAP 2, which adds two slots. Every other case, including any other
    // variant, throws IllegalArgumentException.
    int slots;

    // MS30
    if (this.getOrderNumber().isMS30() && this.getOrderNumber().has2FastEthernetSlots())
    {
      // 1 Normal + 2 FE Slots
      if (dapNo == 2) {
        throw new IllegalArgumentException();
      }
      slots = 3;
    } else if (this.getOrderNumber().isMS30() && this.getOrderNumber().has4FastEthernetSlots())
    {
      // 1 Normal + 4 FE Slots
      slots = 5;

      if (dapNo == 2) {
        slots += 2;
      }
    } else if (this.getOrderNumber().isMS30() && this.getOrderNumber().has6FastEthernetSlots())
    {
      // 1 Normal + 6 FE Slots
      if (dapNo == 2) {
        throw new IllegalArgumentException();
      }
      slots = 7;
    } else if (this.getOrderNumber().isMS20() && this.getOrderNumber().has2FastEthernetSlots()) {
      // MS20
      slots = 2;
      if (dapNo == 2) {
        throw new IllegalArgumentException();
      }
    } else if (this.getOrderNumber().isMS20() && this.getOrderNumber().has4FastEthernetSlots()) {
      // MS20
      slots = 4;
      if (dapNo == 2) {
        slots += 2;
      }
    } else if (this.getOrderNumber().isMS20() && this.getOrderNumber().has6FastEthernetSlots()) {
      // MS20
      slots = 6;
      if (dapNo == 2) {
        throw new IllegalArgumentException();
      }
    } else {

      throw new IllegalArgumentException();
    }

    return slots;
  }

  @Override
  public int getNumberOfMaxPorts()
  {
    int ports = -1;
    // The maximum is four ports per module times the slot count. MS30 gives 3*4-2 = 10 or 7*4-2 =
    // 26, and MS20 gives 2*4 = 8 or 6*4 = 24. All four results appear in the port-count table of
    // getModuleNoNumberOfPorts.
    if (this.getOrderNumber().isMS30()) {
      if (this.getOrderNumber().has2FastEthernetSlots()) {
        ports = (3 * getMaxPortPerModule() - 2);
      } else {
        ports = (7 * getMaxPortPerModule() - 2);
      }
    } else if (this.getOrderNumber().isMS20()) {
      if (this.getOrderNumber().has2FastEthernetSlots()) {
        ports = 2 * getMaxPortPerModule();
      } else {
        ports = 6 * getMaxPortPerModule();
      }
    }

    // -1 is left only when the order number is neither MS20 nor MS30, and that case throws.
    if (ports == -1) {
      throw new IllegalArgumentException();
    } else {
      return ports;
    }
  }

  /**
   * This value drives getNumberOfMaxPorts; changing it changes every maximum computed there.
   */
  @Override
  public int getMaxPortPerModule() {
    return 4;
  }

}
