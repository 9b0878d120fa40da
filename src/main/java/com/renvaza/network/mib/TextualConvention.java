/*
 * Defines a named textual convention in a MIB: a syntax plus description, display hint, reference
 * and status. getTextualConvention finds the convention that this one's syntax names, through the
 * MIB definition's namespace map and its owner's registry. That lookup is how Syntax.getSyntax
 * climbs from one convention to its base. Serialization writes only a name and the syntax.
 */
package com.renvaza.network.mib;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

public class TextualConvention extends Attribute {

    private Syntax syntax;

    private String reference, description, displayHint;

    private Attribute.StatusType status;

    public TextualConvention(MIBDefinition mibDefinition, String name) {
        super(mibDefinition, name);
    }

    public TextualConvention(MIBDefinition mibDefinition, String name, Syntax syntax) {
        super(mibDefinition, name);
        this.syntax = syntax;
    }

    /**
     * Returns the textual convention named by this one's syntax, or null if
     * no namespace is known for that name.
     */
    public TextualConvention getTextualConvention() {
        // A syntax must already be set. The attribute found under that name is cast to
        // TextualConvention, so it must be one.
        TextualConvention tc = null;
        String textualConventionName = getSyntax().getName();
        if (getMIBDefintion() != null) {
            String textualConventionNS = getMIBDefintion().getNamespace(
                    textualConventionName);
            if (textualConventionNS != null) {
                MIBDefinition mibDefOfTextualConvention = getMIBDefintion()
                        .getOwner().getMIBDefinition(textualConventionNS);
                tc = (TextualConvention) mibDefOfTextualConvention
                        .getAttribute(textualConventionName);
            }
        }
        return tc;
    }

    public void setDescription(String description) {
        // The description is stored already passed through formatDescriptionText, so the getter
        // returns the formatted text.
        this.description = formatDescriptionText(description);
    }

    public String getFormatedDescription() {
        return description;
    }

    public void setDisplayHint(String displayHint) {
        this.displayHint = displayHint;
    }

    public String getDisplayHint() {
        return displayHint;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getReference() {
        return reference;
    }

    public void setStatusType(Attribute.StatusType status) {
        this.status = status;
    }

    public Attribute.StatusType getStatusType() {
        return status;
    }

    public void setSyntax(Syntax s) {
        this.syntax = s;
        // This also makes the convention the syntax's owner, which Syntax.getSyntax and hasName
        // need; the three-argument constructor stores the syntax without doing so.
        s.setOwner(this);
    }

    public Syntax getSyntax() {
        return syntax;
    }

    public String toString() {
        return getFullyQualifiedName() + syntax.toString();
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // Only the name and syntax are written, so reference, description, display hint and status
        // are not restored by readObject.
        out.writeUTF(getFullyQualifiedName());
        out.writeObject(syntax);
    }

    private void readObject(ObjectInputStream in) throws IOException,
            ClassNotFoundException {
        setName(in.readUTF());
        syntax = (Syntax) in.readObject();
    }

    public void readExternal(ObjectInput in) throws IOException,
            ClassNotFoundException {
        setName(in.readUTF());
        syntax = (Syntax) in.readObject();
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeUTF(getName());
        out.writeObject(syntax);
    }
}
