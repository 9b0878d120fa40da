/*
 * Creates module item reference elements that point at a module item target. Each carries an
 * AllowedInSlots string, a FixedInSlots string, or no slot attribute. Slot strings are passed
 * through as given. The private constructor hands the pairs to StandardElement.
 */
package com.renvaza.profinet;

class ModuleItemRef extends StandardElement {

    static ModuleItemRef createAllowedInSlots(GSDMLVersion configuration, String moduleItemTarget, String allowedInSlots) {
        ModuleItemRef me = new ModuleItemRef(configuration, new String[][]{
            {"ModuleItemTarget", moduleItemTarget},
            {"AllowedInSlots", allowedInSlots}
        });
        return me;
    }

    static ModuleItemRef createFixedInSlots(GSDMLVersion configuration, String moduleItemTarget, String fixedInSlots) {
        ModuleItemRef me = new ModuleItemRef(configuration, new String[][]{
            {"ModuleItemTarget", moduleItemTarget},
            {"FixedInSlots", fixedInSlots}
        });
        return me;
    }

    static ModuleItemRef createWithoutSlots(GSDMLVersion configuration, String moduleItemTarget) {
        return new ModuleItemRef(configuration, new String[][]{
            {"ModuleItemTarget", moduleItemTarget}
        });
    }

    /**
     * Only the three factories can build an instance, so each reference carries at most one slot
     * attribute.
     */
    private ModuleItemRef(GSDMLVersion configuration, String[][] attributes) {
        super(attributes);
    }

}
