package com.renvaza.detection.rules.parser;

import com.renvaza.detection.rules.InferenceEngine;

import java.util.List;

/**
 * Defines an abstract class, which represents a "parsable" rule.
 */
public abstract class AbstractParseableRule extends AbstractParser
		implements Interpretable {

	/**
	 * This stays null until setInferenceEngine is called, so getInferenceEngine returns null
	 * before then.
	 */
	private InferenceEngine inferenceEngine;

	/**
	 * This method is used to assemble multiple rules. After the {@link Parser}
	 * was called, the rules are saved inside the parsing list. In the parser
	 * list there are other parsed results. These results are used to assemble a
	 * rule.
	 * 
	 * @param Elements
	 *            is the list of parser to collect all entities to add them to a
	 *            rule.
	 */
	public abstract void assemble(List<AbstractParser> Elements)
			throws Exception;

	/**
	 * @see com.renvaza.detection.rules.parser.Interpretable#setInferenceEngine
	 */
	@Override
	public void setInferenceEngine(InferenceEngine engine) {
		// This replaces any earlier engine, and there is no null check, so passing null clears it.
		this.inferenceEngine = engine;
	}

	/**
	 * @see com.renvaza.detection.rules.parser.Interpretable#getInferenceEngine
	 */
	@Override
	public InferenceEngine getInferenceEngine() {
		return inferenceEngine;
	}
}
