package com.renvaza.detection.rules;

/**
 * An inference engine which collects all fulfilled rules
 */
public interface InferenceEngine
{
  /**
   * execute an inference for all defined rules
   */
  public void inference();

  /**
   * clears all activated rules
   */
  public void clearActivatedRules();

}
