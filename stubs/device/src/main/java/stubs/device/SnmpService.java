/*
 * Stand-in for the managed switch's SNMP agent; not part of the program. Built on SNMP4J: UDP on one
 * address and port, SNMPv1 and v2c with one community, SNMPv3 USM with one user (MD5 authentication, DES
 * privacy, one password for both), an engine time that advances in real time. It answers Get, GetNext,
 * GetBulk and Set from a MibStore.
 */
package stubs.device;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.MessageException;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.MPv1;
import org.snmp4j.mp.MPv2c;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.MessageProcessingModel;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.security.AuthMD5;
import org.snmp4j.security.PrivDES;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.Counter64;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public class SnmpService implements CommandResponder {

	/** the client reads answers into 8192 bytes */
	private static final int MAX_RESPONSE = 8000;

	private final MibStore store;
	private final OctetString community;
	private Snmp snmp;
	private USM usm;

	/**
	 * Starts the agent on host/port. The engine ID holds the port, the engine boots the start second, so
	 * that a stand-in started again is a newer boot of its engine.
	 */
	public SnmpService(MibStore store, String host, int port, String community, String user, String password)
			throws IOException {
		this.store = store;
		this.community = new OctetString(community);
		SecurityProtocols protocols = new SecurityProtocols(SecurityProtocols.SecurityProtocolSet.maxCompatibility);
		protocols.addAuthenticationProtocol(new AuthMD5());
		protocols.addPrivacyProtocol(new PrivDES());
		OctetString engineId = new OctetString(MPv3.createLocalEngineID(new OctetString("stand-in " + port)));
		usm = new USM(protocols, engineId, (int) (System.currentTimeMillis() / 1000 - 1700000000L));
		usm.addUser(new UsmUser(new OctetString(user), AuthMD5.ID, new OctetString(password), PrivDES.ID,
				new OctetString(password)));
		MessageDispatcherImpl dispatcher = new MessageDispatcherImpl();
		dispatcher.addMessageProcessingModel(new MPv1());
		dispatcher.addMessageProcessingModel(new MPv2c());
		dispatcher.addMessageProcessingModel(new MPv3(usm));
		DefaultUdpTransportMapping transport = new DefaultUdpTransportMapping(new UdpAddress(host + "/" + port));
		snmp = new Snmp(dispatcher, transport);
		snmp.addCommandResponder(this);
		snmp.listen();
	}

	public void close() throws IOException {
		snmp.close();
	}

	@Override
	public <A extends org.snmp4j.smi.Address> void processPdu(CommandResponderEvent<A> event) {
		PDU request = event.getPDU();
		int model = event.getMessageProcessingModel();
		boolean v1 = model == MessageProcessingModel.MPv1;
		if (request == null || model != MessageProcessingModel.MPv3
				&& !community.equals(new OctetString(event.getSecurityName()))) {
			return; // a wrong community goes unanswered, as with a real agent
		}
		List<VariableBinding> in = new ArrayList<VariableBinding>(request.getVariableBindings());
		List<VariableBinding> out = new ArrayList<VariableBinding>();
		int status = PDU.noError, index = 0;
		switch (request.getType()) {
		case PDU.GET:
			for (VariableBinding vb : in) {
				out.add(new VariableBinding(vb.getOid(), store.get(vb.getOid())));
			}
			break;
		case PDU.GETNEXT:
			for (VariableBinding vb : in) {
				out.add(next(vb.getOid(), v1));
			}
			break;
		case PDU.GETBULK:
			bulk(in, request.getNonRepeaters(), request.getMaxRepetitions(), out);
			break;
		case PDU.SET:
			int[] result = store.set(in);
			status = result[0];
			index = result[1];
			if (status == PDU.noError) AccessControl.set(store, usm, in);
			out = in;
			break;
		default:
			return;
		}
		if (v1) {
			// SNMPv1 has no exception values and fewer error codes (RFC 3584 4.4)
			if (status != PDU.noError) {
				status = status == PDU.wrongType || status == PDU.wrongLength || status == PDU.wrongValue
						|| status == PDU.inconsistentValue ? PDU.badValue
						: status == PDU.notWritable || status == PDU.noCreation || status == PDU.noAccess
								? PDU.noSuchName : PDU.genErr;
			}
			for (int i = 0; i < out.size() && status == PDU.noError; i++) {
				if (out.get(i).getVariable() instanceof Null) {
					status = PDU.noSuchName;
					index = i + 1;
				}
			}
			if (status != PDU.noError) {
				out = in;
			}
		}
		PDU response = (PDU) request.clone();
		response.setType(PDU.RESPONSE);
		response.setErrorStatus(status);
		response.setErrorIndex(index);
		response.setVariableBindings(out);
		event.setProcessed(true);
		try {
			event.getMessageDispatcher().returnResponsePdu(model, event.getSecurityModel(),
					event.getSecurityName(), event.getSecurityLevel(), response, event.getMaxSizeResponsePDU(),
					event.getStateReference(), new StatusInformation());
		} catch (MessageException e) {
			System.err.println("device stand-in: no answer sent: " + e.getMessage());
		}
	}

	/** The next instance, skipping Counter64 for SNMPv1; endOfMibView at the end. */
	private VariableBinding next(OID oid, boolean v1) {
		VariableBinding vb = store.next(oid);
		while (v1 && vb != null && vb.getVariable() instanceof Counter64) {
			vb = store.next(vb.getOid());
		}
		return vb != null ? vb : new VariableBinding(oid, Null.endOfMibView);
	}

	/** GetBulk (RFC 3416 4.2.3), cut to whole repetitions that fit into the client's buffer. */
	private void bulk(List<VariableBinding> in, int nonRepeaters, int maxRepetitions, List<VariableBinding> out) {
		nonRepeaters = Math.max(0, Math.min(nonRepeaters, in.size()));
		int size = 0;
		for (int i = 0; i < nonRepeaters; i++) {
			VariableBinding vb = next(in.get(i).getOid(), false);
			out.add(vb);
			size += vb.getBERLength();
		}
		OID[] last = new OID[in.size() - nonRepeaters];
		for (int i = 0; i < last.length; i++) {
			last[i] = in.get(nonRepeaters + i).getOid();
		}
		for (int r = 0; r < maxRepetitions && last.length > 0; r++) {
			List<VariableBinding> row = new ArrayList<VariableBinding>();
			boolean allEnd = true;
			int rowSize = 0;
			for (int i = 0; i < last.length; i++) {
				VariableBinding vb = next(last[i], false);
				row.add(vb);
				rowSize += vb.getBERLength();
				allEnd &= vb.getVariable() == Null.endOfMibView;
				last[i] = vb.getOid();
			}
			if (size + rowSize > MAX_RESPONSE && r > 0) {
				break;
			}
			out.addAll(row);
			size += rowSize;
			if (allEnd) {
				break;
			}
		}
	}
}
