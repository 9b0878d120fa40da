/*
 * Builds a rule's alert text from a MessageFormat pattern plus an ordered list of Arg entries,
 * each naming a MIB column whose value in the table entry fills the matching placeholder. An Arg
 * can reformat its value as a port identifier, a dotted management address or the result of a
 * JavaScript expression. assembleMessage prefixes the formatted text with the rule's level.
 */
package com.renvaza.detection.rules.xml;

import com.renvaza.common.utils.OctetString;
import com.renvaza.detection.Utilities;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.network.mib.ObjectName;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

public class Message extends AbstractXMLElement {

    /**
     * Order matters: the Arg at index i fills placeholder {i} of the pattern.
     */
    private List<Arg> arguments = new ArrayList<Arg>();
    private MessageFormat message;

    public static class Arg {

        private ObjectName mibVariable;
        private boolean isInternalPort = false;
        private boolean isLldpManAddress = false;
        /**
         * A non-empty script is evaluated with the column value bound to the name value; the empty
         * default means no scripting.
         */
        private String script = "";

        public Arg() {
        }

        public String getMibName() {
            return mibVariable.getName();
        }

        public void setMibName(final String mibName) {
            mibVariable = new ObjectName(mibName);
        }

        public void setIsInternalPort(final boolean isInternalPort) {
            this.isInternalPort = isInternalPort;
        }

        public boolean isInternalPort() {
            return isInternalPort;
        }

        public void setIsLldpManAddress(final boolean isLldpManAddress) {
            this.isLldpManAddress = isLldpManAddress;
        }

        public boolean isLldpManAddress() {
            return isLldpManAddress;
        }

        public void setScript(final String script) {
            this.script = script;
        }

        public String getScript() {
            return script;
        }
    }

    public Message() {
    }

    public void addArg(final Arg arg) {
        arguments.add(arg);
    }

    public List<Arg> getArguments() {
        return arguments;
    }

    /**
     * The given text is passed through Utilities.getString first, and that result is parsed as the
     * pattern.
     */
    public void setMessage(final String message) {
        this.message = new MessageFormat(Utilities.getString(message));
    }

    public MessageFormat getMessage() {
        return message;
    }

    public String assembleMessage(final MibTableEntry entry, final Rule rule, final SNMPAgent agent) {
        List<Object> temp = new ArrayList<Object>();

        for (Arg arg : arguments) {
            // Flags are tested in a fixed order, internal port, then management address, then
            // script, so the first one set wins and the rest are ignored.
            if (arg.isInternalPort) {
                // Only an AgentModel offers the ifIndex converter; for other agents the raw column
                // value is used instead.
                if (agent instanceof AgentModel) {
                    temp.add(((AgentModel) agent).getIfIndexConverter().getPortID(
                            entry.getIntegerValue(arg.getMibName()).intValue()));
                } else {
                    temp.add(entry.getValue(arg.getMibName()));
                }
            } else if (arg.isLldpManAddress) {
                // The column must hold an OctetString; spaces in its decimal rendering become
                // dots.
                temp.add(((OctetString) entry.getValue(arg.getMibName())).toDecimalString().replace(" ", "."));
            } else if (!arg.getScript().equals("")) {
                // A new engine is created for each scripted argument, so no variables carry over
                // between scripts.
                ScriptEngineManager manager = new ScriptEngineManager();
                ScriptEngine engine = manager.getEngineByName("js");
                engine.put("value", entry.getValue(arg.getMibName()));
                try {
                    temp.add(engine.eval(arg.getScript()));
                } catch (ScriptException ex) {
                    // The placeholder is added, but the exception is thrown right after, so no
                    // message is returned when a script fails.
                    temp.add("ScriptError");
                    throw new RuntimeException(ex.getCause());
                }
            } else {
                temp.add(entry.getValue(arg.getMibName()));
            }
        }

        // The level name also goes through Utilities.getString, giving text of the form level,
        // colon, formatted message.
        String ruleMessage = Utilities.getString(rule.getLevel().toString()) + ": "
                + message.format(temp.toArray(new Object[temp.size()]));
        return ruleMessage;
    }
}
