/*
 * Command-line entry point that runs the detection rules once against one device over SNMP and
 * prints every fired rule message. submit picks the company defaults class, loads the product's
 * MIB into a new Mib, installs the defaults, configures an AgentModel for the device and wraps it
 * in a SequentialMibFact. The default rules resource is then parsed, assembled, pre-initialised
 * with that fact, initialised and interpreted by the engine, and the resulting rules are printed
 * through CLIPrinter before the parser is returned and the engine's activated rules are cleared.
 */
package com.renvaza.detection;

import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.detection.rules.AbstractFact;
import com.renvaza.detection.rules.AbstractPrinter;
import com.renvaza.detection.rules.HiInferenceEngine;
import com.renvaza.detection.rules.HiRulesFacade;
import com.renvaza.detection.rules.InferenceEngine;
import com.renvaza.detection.rules.SequentialMibFact;
import com.renvaza.detection.rules.parser.Interpretable;
import com.renvaza.detection.rules.xml.Rule;
import com.renvaza.deviceMgmt.products.WebIf.ProductDefaults;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;
import com.renvaza.deviceMgmt.utils.oem.Constants;
import com.renvaza.network.mib.MIBLoader;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.snmp.SnmpConfigurationEntry;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Properties;

public class DetectionCLI
{

  /**
   * Standard SNMP agent port, used both for the agent model and for the fact's socket address.
   */
  private final int port = 161;

  private CLIPrinter printer = new CLIPrinter();

  private InferenceEngine engine = new HiInferenceEngine();

  private HiRulesFacade facade;

  private Mib mib;

  public static final String DEFAULT_RULES_PATH = "/com/renvaza/detection/rules/xml/default_rules.xml";


  /**
   * Main: expects ip address, device name and company name
   */
  public static void main(String[] args) throws Exception
  {
    try
    {

      String ip = "";
      String productName = "";
      String companyName = "";

      // At least three arguments are needed; with two or fewer no device is contacted and the
      // message is printed by the catch below.
      if (args.length <= 2)
        throw new RuntimeException("Missing parameter <ip-address> <device name> <company name>");

      ip = args[0];
      productName = args[1];
      companyName = args[2];

      DetectionCLI cli = new DetectionCLI();
      cli.submit(ip, productName, companyName);
    }
    catch (Exception ex)
    {
      System.out.println("An error occurred: " + ex);
    }
    finally
    {
      // Runs on success and failure alike, so the process exit status is always 0 and errors show
      // only as printed text.
      System.exit(0);
    }

  }

  /**
   * Maps one of five fixed lowercase names to its defaults class; the match is exact and
   * case-sensitive, and any other name raises a RuntimeException.
   */
  private Class evaluateCompanyDefaults(String companyName) throws ClassNotFoundException
  {
    // checks and loads the company defaults
    if (companyName.equals("renvaza"))
      return Class.forName("com.renvaza.utils.RenvazaDefaults");

    else if (companyName.equals("abb"))
      return Class.forName("com.renvaza.utils.ABBDefaults");

    else if (companyName.equals("selectron"))
      return Class.forName("com.renvaza.utils.SelectronDefaults");

    else if (companyName.equals("schneider"))
      return Class.forName("com.renvaza.utils.SchneiderDefaults");

    else if (companyName.equals("emerson"))
      return Class.forName("com.renvaza.utils.EmersonDefaults");

    else
      throw new RuntimeException("Wrong company name");
  }


  private void submit(String ip, String productName, String companyName) throws Exception
  {
    //Load company class
    Class clazz = evaluateCompanyDefaults(companyName);

    //LoadMibDefinition

    loadMibDefinitions(productName, companyName);

    // Must run before the getOEMObject calls below, which read the defaults installed here; the
    // chosen class needs a no-argument constructor and must implement Constants, or this line
    // throws.
    CompanyDefaults.initCompanyDefaults((Constants) clazz.newInstance());

    //create agentmodel, snmpconfigentry, product defaults
    InetAddress address = InetAddressUtility.getFromHostAddress(ip);
    AgentModel model = new AgentModel(address);
    model.setSnmpPortNo(this.port);

    SnmpConfigurationEntry entry = model.getSnmpConfig();
    // We also assume that default login is used
    entry.setAuthenticationPassword((String) CompanyDefaults.getOEMObject("DEFAULT_LOGIN_PASSWORD"));

    ProductDefaults defaults = (ProductDefaults) CompanyDefaults.getOEMObject("product.default.class", new ProductDefaults());
    defaults.setupAgent(model, ProductDefaults.Type.get(productName));

    //Load DefaultAbstractFact
    AbstractFact fact = new SequentialMibFact(model, new InetSocketAddress(address, this.port));

    //Load RuleParser with DefaultRules
    InputStream in = DetectionCLI.class.getResourceAsStream(DEFAULT_RULES_PATH);
    facade = new HiRulesFacade(in);

    //Parse
    facade.setParseables();
    facade.parse();
    Interpretable assembledRules = null;
    Interpretable initializedRules = null;

    //Assemble, PreInit and initialize

    assembledRules = facade.assembleRules();
    // Order matters: rules are assembled from the parseables, pre-initialised with the device
    // fact, then initialised; initializeRules wraps any failure in a RuntimeException.
    initializedRules = facade.initializeRules(facade.preInit(assembledRules, fact));

    //Interprete
    List<Rule> results = facade.interprete(initializedRules, engine);

    //Print
    printer.setPrintableResult(results);
    System.out.println(printer.outputString());

    // Releases the shared parser instance and resets the engine's list so a later run starts
    // without earlier results.
    facade.returnParser();
    engine.clearActivatedRules();

  }




  private Mib getMib()
  {
    Mib mib;
    // Creates a new Mib, registers it with Mib.setMib and returns that same instance for loading.
    Mib.setMib(mib = new Mib());
    return mib;
  }

  private void loadMibDefinitions(String productName, String companyName) throws Exception
  {
    mib = getMib();
    Properties p = new Properties();
    p.put("ignoreMultipleDefinitions", "true");

    // The MIB path is built from the arguments, e.g. company x and product y give
    // /com/x/products/apps/y/mib.xml; ignoreMultipleDefinitions is passed to the loader with it.
    InputStream in = DetectionCLI.class.getResourceAsStream("/com/" + companyName + "/products/apps/" + productName + "/mib.xml");
    MIBLoader.loadXML(mib, in, p);
  }


  /**
   * Shows the fired messages of all rules on the screen.
   */
  private class CLIPrinter extends AbstractPrinter
  {
    private static final String DELIMITER = "@@";

    private static final String NEWLINE = "\n";


    public String outputString()
    {
      StringBuilder builder = new StringBuilder();

      List<Rule> result = getPrintableResult();

      for (Rule rule : result)
      {
        for (String message : rule.getFiredMessages())
        {
          // One line per fired message in the form Rule:<id>@@<level>@@<message>, so a rule with
          // two fired messages gives two lines.
          builder.append("Rule:").append(rule.getRuleId()).append(DELIMITER).append(rule.getLevel()).append(DELIMITER).append(message).append(NEWLINE);
        }
      }

      return builder.toString();
    }




  }
}
