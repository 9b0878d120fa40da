package com.renvaza.detection.rules;

import com.renvaza.detection.rules.parser.AbstractParser;
import com.renvaza.detection.rules.parser.ExclusiveConditionParser;
import com.renvaza.detection.rules.parser.Interpretable;
import com.renvaza.detection.rules.parser.MessageParser;
import com.renvaza.detection.rules.parser.Parser;
import com.renvaza.detection.rules.parser.RuleParser;
import com.renvaza.detection.rules.parser.ServerTableParser;
import com.renvaza.detection.rules.xml.Rule;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Chains the steps from a rules source to fired rules: parser selection, parse, assemble,
 * pre-init, initialize and inference.
 */
public class HiRulesFacade
{

  private Parser parser = null;

  /**
   * Leaves parser null, so setParseables, parse and assembleRules throw NullPointerException.
   */
  public HiRulesFacade()
  {

  }

  /**
   * constructor will call method for selecting a parser depending on type of input
   * @param file is a file containing rules
   */
  public HiRulesFacade(File file)
  {
    // Parser.getInstance picks the parser from the input type. returnParser hands the instance
    // back through the static Parser.returnInstance.
    parser = Parser.getInstance(file);
  }

  /**
   * constructor will call method for selecting a parser depending on type of input
   * @param input is a string containing rules
   */
  public HiRulesFacade(String input)
  {
    parser = Parser.getInstance(input);
  }

  /**
   * constructor will call method for selecting a parser depending on type of input
   * @param input is a inputstream containing rules
   */
  public HiRulesFacade(InputStream input)
  {
    parser = Parser.getInstance(input);
  }

  public void setParseables()
  {
    // Generate AbstractParseables
    List<AbstractParser> parseables = new ArrayList<AbstractParser>();

    parseables.add(new RuleParser());
    parseables.add(new ServerTableParser());
    parseables.add(new MessageParser());
    parseables.add(new ExclusiveConditionParser());

    // Add Parseables to Parser
    parser.setParseables(parseables);
  }

  public void returnParser()
  {
    // Static call that does not use or clear this facade's parser field.
    Parser.returnInstance();
  }

  public Parser getParser()
  {
    return this.parser;
  }

  public void parse()
  {
    parser.parse();
  }

  public Interpretable assembleRules() throws Exception
  {
    // Assembles with the parseables registered on the parser, such as those from setParseables.
    parser.readParseableRule().assemble(parser.getParseables());
    return parser.readParseableRule();
  }

  public Interpretable preInit(Interpretable rules, AbstractFact fact) throws Exception
  {
    rules.preInit(fact);
    return rules;
  }

  public Interpretable initializeRules(Interpretable rules)
  {
    try
    {
      // Checked exceptions are wrapped in RuntimeException here, whereas preInit and interprete
      // declare Exception.
      rules.initialize();
      return rules;
    }
    catch (Exception e)
    {
      throw new RuntimeException(e);
    }
  }

  public List<Rule> interprete(Interpretable rules, InferenceEngine engine) throws Exception
  {
    // The engine is attached before start, so the returned rules come from its inference.
    rules.setInferenceEngine(engine);
    return rules.start();
  }

  public void clearRules(Interpretable rules)
  {
    rules.clearRules();
  }

}
