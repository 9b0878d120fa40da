package com.renvaza.detection.rules.xml;

/**
 * Base of all elements read from a rules document: it knows the name of its
 * xml element and the id of the rule it belongs to.
 */
public abstract class AbstractXMLElement {

    private String elementName;
    /**
     * Both fields stay null until set. The parser sets ruleId only on server tables, not on the
     * conditions and client tables inside them.
     */
    private String ruleId;

    public void setElementName(final String elementName) {
        this.elementName = elementName;
    }

    public String getElementName() {
        return elementName;
    }

    public void setRuleId(final String ruleId) {
        this.ruleId = ruleId;
    }

    public String getRuleId() {
        return ruleId;
    }
}
