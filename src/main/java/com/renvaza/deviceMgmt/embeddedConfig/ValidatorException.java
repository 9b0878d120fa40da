/*
 * Unchecked exception for configuration validation failures, tagged with one of the type codes
 * below. The (type, message) constructor covers structural problems. VALUE_ERROR is reserved for
 * the (variable, value, cause) constructor, which also records the offending variable and value,
 * and toString appends either those two or the type text.
 */
package com.renvaza.deviceMgmt.embeddedConfig;

public class ValidatorException extends RuntimeException {

    public static final int MISSING_ATTRIBUTES = 1;
    public static final int TABLE_MISSING = 2;
    public static final int BLOCK_MISSING = 3;
    public static final int DOUBLE_INDEX = 4;
    public static final int VALUE_ERROR = 5;
    public static final int BLOCK_ERROR = 6;
    
    private int type;
    private String variable;
    private String value;
    
    public ValidatorException(int type, String message) throws IllegalArgumentException {
        super(message);
        
        // Rejecting VALUE_ERROR here keeps variable and value set on every VALUE_ERROR instance;
        // other unknown type codes are accepted and print as an empty type text.
        if (type == VALUE_ERROR) {
            throw new IllegalArgumentException("VALUE_ERROR is not allowed");
        }
        this.type = type;
    }
    
    public ValidatorException(String variable, String value, Throwable t) {
        // The message comes from the cause, since Throwable(Throwable) uses the cause's toString.
        super(t);
        type = VALUE_ERROR;
        this.variable = variable;
        this.value = value;
    }
    
    public int getType() {
        return type;
    }
    
    public String getVariable() {
        return variable;
    }
    
    public String getValue() {
        return value;
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(super.toString());
        
        if (type == VALUE_ERROR) {
            sb.append(" Variable: ").append(getVariable()).append(" Value: ").append(getValue());
        } else {
            sb.append(" Type: ").append(typeToString());
        }
        return sb.toString();
    }
    
    private String typeToString() {
        switch(type) {
            case MISSING_ATTRIBUTES:
                return "missing attributes";
            case TABLE_MISSING:
                return "table missing";
            case BLOCK_MISSING:
                return "block missing";
            case DOUBLE_INDEX:
                return "double index";
            case VALUE_ERROR:
                return "value error";
            case BLOCK_ERROR:
                return "blocks different";
            default:
                return "";
        }
    }
}
