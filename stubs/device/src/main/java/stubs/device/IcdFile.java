/*
 * Stand-in for the IEC 61850 ICD file the switch serves (the device's IED description, /base/system/bridge_ied.icd);
 * not part of the program. It describes the stand-in by its name (sysName) and product (hmSysProduct) and says
 * whether its MMS server is on (hmIEC61850MMSServerAdminStatus).
 */
package stubs.device;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

class IcdFile {

	static final String PATH = "/base/system/bridge_ied.icd";

	private final MibStore store;

	IcdFile(MibStore store) {
		this.store = store;
	}

	void serve(HttpService http) {
		http.createContext(PATH, new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				byte[] body = icd().getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "application/xml");
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
		});
	}

	String icd() {
		org.snmp4j.smi.Variable status = store.get("hmIEC61850MMSServerAdminStatus", "0");
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<SCL xmlns=\"http://www.iec.ch/61850/2003/SCL\" version=\"2007\" revision=\"B\">\n"
				+ "  <Header id=\"bridge_ied\" nameStructure=\"IEDName\"/>\n"
				+ "  <IED name=\"" + store.get("sysName", "0") + "\" type=\"" + store.get("hmSysProduct", "0")
				+ "\" manufacturer=\"Renvaza\">\n"
				+ "    <Services><ConfDataSet max=\"4\"/></Services>\n"
				+ "    <AccessPoint name=\"S1\"><Server><Authentication/>\n"
				+ "      <LDevice inst=\"BRIDGE\"><LN0 lnClass=\"LLN0\" inst=\"\" lnType=\"LLN0\"/></LDevice>\n"
				+ "    </Server></AccessPoint>\n"
				+ "    <Private type=\"MMSServer\">" + (status != null && status.toInt() == 1 ? "on" : "off") + "</Private>\n"
				+ "  </IED>\n"
				+ "</SCL>\n";
	}
}
