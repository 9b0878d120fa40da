/*
 * Switches between a table panel and a record panel used for creating rows, with a bit set
 * choosing when panels load. With LOAD_MAINPANEL_AFTER_BACK set, returning to the main panel
 * reloads it. With LOAD_ON_NEXT set, moving forward first loads the next panel asynchronously and
 * switches only when that load finishes.
 */
package com.renvaza.deviceMgmt.basedialog;

import java.util.BitSet;

public class RecordCreateManager extends DoubleDataPanelManager {
    public enum Mode {
        LOAD_MAINPANEL_AFTER_BACK(1), LOAD_ON_NEXT(2);

        private int id;

        Mode(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Holds only the back-reload mode, so the next panel is shown without loading first.
     */
    public static final BitSet LOAD_AFTER_BACK = new BitSet();

    static {
        LOAD_AFTER_BACK.set(Mode.LOAD_MAINPANEL_AFTER_BACK.getId());
    }

    public static final BitSet LOAD_ON_NEXT_AND_BACK_SET = new BitSet();

    static {
        LOAD_ON_NEXT_AND_BACK_SET.set(Mode.LOAD_ON_NEXT.getId());
        LOAD_ON_NEXT_AND_BACK_SET.set(Mode.LOAD_MAINPANEL_AFTER_BACK.getId());
    };

    private BitSet mode;
    
    public RecordCreateManager(DataPanel tablePanel, DataPanel recordPanel, BitSet mode) {
        super(tablePanel, recordPanel, BaseDialogUtilities.getString("button.create.text"));
        this.mode = mode;
    }

    public void afterChangeToMainPanel() {
        if (mode.get(Mode.LOAD_MAINPANEL_AFTER_BACK.getId())) {
            getMainPanel().load();
        }
    }

    /**
     * Returning false holds back the immediate switch, and the observer calls changeToNextPanel
     * once the load has finished.
     */
    protected boolean requestToChangeToNextPanel() {
        if (mode.get(Mode.LOAD_ON_NEXT.getId())) {
            getNextPanel().doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON, new DataPanel.OperationObserver() {
                public void finished() {
                    changeToNextPanel();
                }
            });
            return false;
        }
        return true;
    }
}
