package com.renvaza.detection.rules.parser;

import com.renvaza.detection.rules.AbstractFact;
import com.renvaza.detection.rules.InferenceEngine;
import com.renvaza.detection.rules.xml.Rule;

import java.util.List;

/**
 * Defines an abstract interface for all "interpretable" types. For instance a
 * Syslog or Snmp client.
 */
public interface Interpretable {

	/**
	 * This method is called before an initialization is called.
	 * 
	 * @param fact
	 *            the fact
	 */
	public void preInit(AbstractFact fact) throws Exception;

	/**
	 * This method initializes the request.
	 */
	public void initialize() throws Exception;

	/**
	 * This method starts the inference over the gathered data.
	 * 
	 * @return a {@link List} with all activated rules
	 */
	public List<Rule> start() throws Exception;

	/**
	 * Sets an {@link InferenceEngine} to this class. This enables the
	 * possibility to use different inference rules.
	 * 
	 * @param engine
	 *            the inference engine
	 */
	public void setInferenceEngine(InferenceEngine engine);

	/**
	 * Returns the {@link InferenceEngine} of this class.
	 * 
	 * @return the inference engine
	 */
	public InferenceEngine getInferenceEngine();

	/**
	 * This method clears all elements list. This method should be called to
	 * clear any element from last requests.
	 */
	public void clearRules();
}
