/*
 * Describes one Unsigned8 parameter reference with eight attributes in a fixed order.
 * getReferenceName and getTextId read them by position 0 and 7. Every constructor must therefore
 * keep the ValueItemTarget first and the TextId last. constV holds the record's constant byte
 * string.
 */
package com.renvaza.profinet;

public class Ref extends StandardElement {

    /**
     * The third constructor leaves this at "0x00".
     */
    public String constV = "0x00";

    public String getReferenceName() {

        return attributes[0][1];
    }

    public String getTextId() {
        return attributes[7][1];

    }

    public Ref(String allowedValue, String defaultValue, String text, boolean changeable, String constV, int byteOffset) {
        // A text of "Speed" gives the target "R_Speed" and the TextId "T_Speed".
        String ref = "R_" + text;
        String textId = "T_" + text;
        // Visible is false when the text contains "DevStatus" or "PortStatus", and true otherwise.
        setAttributes(new String[][]{
            {"ValueItemTarget", ref},
            {"DataType", "Unsigned8"},
            {"ByteOffset", Integer.toString(byteOffset)},
            {"DefaultValue", defaultValue},
            {"AllowedValues", allowedValue},
            {"Changeable", Boolean.toString(changeable)},
            {"Visible", (containsDevStatusOrPortStatus(text)) ? Boolean.FALSE.toString() : Boolean.TRUE.toString()},
            {"TextId", textId}
        });
        this.constV = constV;
    }

    public Ref(String allowedValue, String defaultValue, String text, boolean changeable, boolean visible, String constV, int byteOffset) {
        String ref = "R_" + text;
        String textId = "T_" + text;
        setAttributes(new String[][]{
            {"ValueItemTarget", ref},
            {"DataType", "Unsigned8"},
            {"ByteOffset", Integer.toString(byteOffset)},
            {"DefaultValue", defaultValue},
            {"AllowedValues", allowedValue},
            {"Changeable", Boolean.toString(changeable)},
            {"Visible", Boolean.toString(visible)},
            {"TextId", textId}
        });
        this.constV = constV;
    }

    public Ref(String allowedValue, String defaultValue, String text, boolean changeable, boolean visible, int byteOffset) {
        String ref = "R_" + text;
        String textId = "T_" + text;
        setAttributes(new String[][]{
            {"ValueItemTarget", ref},
            {"DataType", "Unsigned8"},
            {"ByteOffset", Integer.toString(byteOffset)},
            {"DefaultValue", defaultValue},
            {"AllowedValues", allowedValue},
            {"Changeable", Boolean.toString(changeable)},
            {"Visible", Boolean.toString(visible)},
            {"TextId", textId}
        });
    }

    /**
     * Defaults the value to "0" and constV to "0x00", with visibility taken from the text.
     */
    public Ref(String text, int byteOffset, String allowedValue, boolean changeable) {
        this(allowedValue, "0", text, changeable, "0x00", byteOffset);
    }

    /**
     * Matches the substring anywhere, so "MyPortStatus2" counts.
     */
    private static boolean containsDevStatusOrPortStatus(String textId) {
        return textId.indexOf("DevStatus") > -1
                || textId.indexOf("PortStatus") > -1;
    }
}
