/*
 * Builds module info elements through five constructors. Each adds a Name and an InfoText child,
 * and some also add category references, vendor, order number and software release. getTextId and
 * getInfoTextId return their input unchanged. One constructor also writes its category reference
 * into the static CategoryList.CAT_IDS set, which is shared across builds.
 */
package com.renvaza.profinet;

import com.renvaza.profinet.device.Device;
import com.renvaza.profinet.module.HmModule;

class ModuleInfo extends StandardElement {

    ModuleInfo(GSDMLVersion configuration, HmModule module) {
        addChild(new Name(configuration, module.getName()));
        addChild(new InfoText(configuration, module.getName()));
    }

    ModuleInfo(GSDMLVersion version, Device device,
            String id, String textId,
            String infoTextId, int dapNo) {

        // Both references prefix the device's category item names with "C_".
        setAttributes(new String[][]{
            {"CategoryRef", "C_" + device.getCategoryItemName()},
            {"SubCategory1Ref", "C_" + device.getSubCategory1ItemName()}
        });
        addChild(new Name(textId));
        addChild(new InfoText(version, infoTextId, dapNo));
        addChild(new VendorName(version, device.getVendorName()));
        // When is9erOrderNumberRequired is true, the string from getOrderID9th becomes the order
        // number value. Otherwise the device's order number object supplies it.
        if (device.is9erOrderNumberRequired()) {
            String orderID9th = device.getOrderID9th();
            addChild(new OrderNumber(orderID9th));
        } else {
            addChild(new OrderNumber(device.getOrderNumber()));
        }
        addChild(new SoftwareRelease(version, device.getSWVersion()));
    }

    ModuleInfo(GSDMLVersion configuration, Device device, Device.ModuleInfo moduleInfo) {
        addChild(new Name(configuration, getTextId(moduleInfo.module.getName())));
        addChild(new InfoText(configuration, getInfoTextId(moduleInfo.module.getName())));
        if (device.isModular()) {
            // A modular device whose module has an empty ninth order ID gets no OrderNumber child.
            if (moduleInfo.module.getOrderID9th().length() != 0) {
                addChild(new OrderNumber(moduleInfo.module.getOrderID9th()));
            }
        }

        // The module type is used as the reference with no "C_" prefix. It is set only when
        // categoryRef is true and the order number is not MACH. It is also added to the static
        // CAT_IDS set, so ids from every build collect there.
        if (moduleInfo.categoryRef) {
            if (!device.getOrderNumber().isMACH()) {
                String cRef = moduleInfo.module.getType();
                setAttributes(new String[][]{
                    {"CategoryRef", cRef}
                });
                CategoryList.CAT_IDS.add(cRef);
            }
        }
    }

    /**
     * Name turns dapNo 2 into a "_DAP2" suffix.
     */
    ModuleInfo(GSDMLVersion configuration, String name, int dapNo) {
        addChild(new Name(configuration, getTextId(name), dapNo));
        addChild(new InfoText(configuration, getInfoTextId(name), dapNo));
    }

    /**
     * The IO context always uses the fixed category "C_IO".
     */
    ModuleInfo(GSDMLVersion configuration, Device.ModuleInfo moduleInfo) {
        setAttributes(new String[][]{
            {"CategoryRef", "C_IO"}
        });
        addChild(new Name(configuration, getTextId(moduleInfo.module.getName())));
        addChild(new InfoText(configuration, getInfoTextId(moduleInfo.module.getName())));
    }

    private static String getTextId(String t) {
        return t;
    }

    private static String getInfoTextId(String t) {
        return t;
    }
}
