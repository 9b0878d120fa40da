/*
 * Contract for panels that show SNMP data. Each operation is wrapped in an Action and passed to
 * preAction, doAction and postAction. The Action's doAction flag lets preAction mark the operation
 * to be skipped, and its UserData carries values from preAction to doAction. Mode names
 * synchronous or background execution.
 */
package com.renvaza.deviceMgmt.basedialog;

import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.HyperlinkCreator;

import java.awt.Container;

public interface SNMPContainer extends HyperlinkCreator {

    /**
     * Starts with the doAction flag true, so an operation counts as runnable until a step clears
     * the flag.
     */
    public static class Action {
        private boolean doAction;
        
        private Operation operation;
        
        private UserData userData;

        public Action(Operation operation) {
            this.operation = operation;
            doAction = true;
        }

        public final Operation getOperation() {
            return operation;
        }
        
        public UserData getUserData() {
            return userData;
        }

        public void setUserData(UserData userData) {
            this.userData = userData;
        }
        
        public boolean isDoAction() {
            return doAction;
        }
        
        public void setDoAction(boolean doAction) {
            this.doAction = doAction;
        }
        
        public String toString() {
            return "Operation: " + operation + ", DoAction: " + doAction + ", UserData <" + userData + ">";
        }
    }
    
    /**
     * Passed with an operation to choose whether it runs on the calling thread or in the
     * background.
     */
    public static enum Mode {
        SYNCHRON, ASYNCHRON;
    }
    
    public abstract void backgroundExceptionOccured(Action action, Exception exc);

    public abstract void setAgent(AgentModel agent);

    public abstract Container getComponent();

    public abstract void setEnabled(boolean enabled);

    public abstract void preAction(Action action);

    public abstract void doAction(Action action) throws Exception;

    public abstract void postAction(Action action);
}
