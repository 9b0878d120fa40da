package com.renvaza.detection.rules;

import com.renvaza.detection.rules.parser.Interpretable;
import com.renvaza.detection.rules.parser.RuleParser;
import com.renvaza.detection.rules.xml.Rule;

import java.util.List;

/**
 * Holds the RuleParser that subclasses read their rules from.
 */
public abstract class AbstractInferenceEngine implements InferenceEngine
{
  /**
   * Our RuleParser which holds the parsed Data and Rules
   */
  protected RuleParser rules;

  /**
   * Returns the activated Rules, Rules which fit the given Conditions
   * @return List containing the activated Rules
   */
  public abstract List<Rule> getActivatedRules();

  /**
   * Clears the activated Rules
   */
  public abstract void clearActivatedRules();

  /**
   * Sets the interpretable to the inference engine
   * @param rules : Interpretable
   */
  public void setInterpretable(Interpretable rules)
  {
    // Only a RuleParser is taken. Any other Interpretable leaves the field as it was, null until a
    // RuleParser is set.
    if(rules instanceof RuleParser)
      this.rules = (RuleParser)rules;
  }

}
