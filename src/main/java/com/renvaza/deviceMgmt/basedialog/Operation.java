/*
 * Lists the operations a data dialog can offer and builds shared BitSets of them, most growing
 * from the one before. Each constant's id is used as a bit number, not as a mask, so LOAD sets bit
 * 1, WRITE bit 2, CREATE bit 4 and DUPLICATE bit 256.
 */
package com.renvaza.deviceMgmt.basedialog;

import java.util.BitSet;

/**
 * Defines all Operations which can be defined in a SnmpData dialog
 *
 */
public enum Operation {

    LOAD(1),
    WRITE(2),
    CREATE(4),
    REMOVE(8),
    PREVIOUS(16),
    NEXT(32),
    MOVEUP(64),
    MOVEDOWN(128),
    DUPLICATE(256);
    private int id = 0;
    public static final BitSet LOAD_BUTTON_SET;
    public static final BitSet WRITE_BUTTON_SET;
    public static final BitSet LOAD_WRITE_BUTTON_SET;
    public static final BitSet RECORD_BUTTON_SET;
    public static final BitSet RECORD_MOVE_BUTTON_SET;
    public static final BitSet RECORD_MOVE_DUPLICATE_BUTTON_SET;
    public static final BitSet ALL_OPERATIONS;
    public static final BitSet NO_OPERATIONS;
    public static final BitSet LOAD_WRITE_REMOVE_BUTTON_SET;

    Operation(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    static {
        LOAD_BUTTON_SET = new BitSet();
        LOAD_BUTTON_SET.set(LOAD.getId());
        WRITE_BUTTON_SET = new BitSet();
        WRITE_BUTTON_SET.set(WRITE.getId());
        LOAD_WRITE_BUTTON_SET = new BitSet();
        LOAD_WRITE_BUTTON_SET.or(LOAD_BUTTON_SET);
        LOAD_WRITE_BUTTON_SET.set(WRITE.getId());
        RECORD_BUTTON_SET = new BitSet();
        RECORD_BUTTON_SET.or(LOAD_WRITE_BUTTON_SET);
        RECORD_BUTTON_SET.set(CREATE.getId());
        RECORD_BUTTON_SET.set(REMOVE.getId());
        RECORD_MOVE_BUTTON_SET = new BitSet();
        RECORD_MOVE_BUTTON_SET.or(RECORD_BUTTON_SET);
        RECORD_MOVE_BUTTON_SET.set(MOVEUP.getId());
        RECORD_MOVE_BUTTON_SET.set(MOVEDOWN.getId());
        RECORD_MOVE_DUPLICATE_BUTTON_SET = new BitSet();
        RECORD_MOVE_DUPLICATE_BUTTON_SET.or(RECORD_MOVE_BUTTON_SET);
        RECORD_MOVE_DUPLICATE_BUTTON_SET.set(DUPLICATE.getId());
        ALL_OPERATIONS = new BitSet();
        // ALL_OPERATIONS ends with all nine ids: the record, move and duplicate ids plus PREVIOUS
        // and NEXT.
        ALL_OPERATIONS.or(RECORD_MOVE_DUPLICATE_BUTTON_SET);
        ALL_OPERATIONS.set(PREVIOUS.getId());
        ALL_OPERATIONS.set(NEXT.getId());
        NO_OPERATIONS = new BitSet();
        // andNot on a fresh empty set leaves it empty, so NO_OPERATIONS has no bits.
        NO_OPERATIONS.andNot(ALL_OPERATIONS);
        // Built directly rather than from the other sets: bits 1, 2 and 8.
        LOAD_WRITE_REMOVE_BUTTON_SET = new BitSet();
        LOAD_WRITE_REMOVE_BUTTON_SET.set(LOAD.getId());
        LOAD_WRITE_REMOVE_BUTTON_SET.set(WRITE.getId());
        LOAD_WRITE_REMOVE_BUTTON_SET.set(REMOVE.getId());
    }
}
