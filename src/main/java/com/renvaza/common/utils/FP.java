package com.renvaza.common.utils;

import java.util.Iterator;
import java.util.List;

/**
 * Class with <b>high order</b> functions, i.e. functions that receive functions
 * to operate on the streams of elements.
 *<pre>
 * Functional Programming is now poised to be one of the two principle
 * styles/paradigms of the next generation. The dominant (OO) style is intrinsically
 * imperative, which needs to talk about the state.
 *
 * In Functional a program in general does not problem solving in terms of an
 * ongoing internal state.
 *
 * Parts to think about functional when you program java:
 *  - A static method is about the same saying that a function does not depend on any state
 *    saved in the instance or class
 *  - higher-order function is a process (returning an result,procedure or function)
 *    thus a static function can work on functions
 * </pre>
 */
public abstract class FP {

	/**
	 * The function object, to apply to a collection of objects in forAllElements or forAllElementsToString
	 */
    public static interface UnaryFunction{

    	/**
    	 * Function which gets a single object as an input parameter
    	 * @param anObject Object
    	 * @return Object
    	 */
        Object execute(Object anObject);
    }

    /**
     * The compare function object, used by search and searchIndex
     */
    public static interface BinaryFunction{
        /**
         * True when o1 matches o2. Argument order follows the search methods: list element first.
         */
        boolean compare(Object o1, Object o2);
    }

    /**
     * Search the compare object in the given list using the given compare function
     * @param function
     * @param list
     * @param compareObject
     * @return the found object or null when the object was not found
     */
    public static Object search(BinaryFunction function, List list, Object compareObject){
        // Returns the first match. A null result cannot be told apart from a matching null
        // element.
        for (Iterator it = list.iterator(); it.hasNext();) {
            Object o = it.next();
            if ( function.compare(o, compareObject)){
                return o;
            }
        }
        return null;
    }

    /**
     * Search the compare object in the given array using the given compare function
     * @param function
     * @param list
     * @param compareObject
     * @return the found object or null when the object was not found
     */
    public static Object search(BinaryFunction function, Object[] list, Object compareObject){
        for(int i=0; i<list.length; i++){
            if ( function.compare(list[i], compareObject)){
                return list[i];
            }
        }
        return null;
    }

    /**
     * Search the compare object in the given array using the given compare function
     * @param function
     * @param list
     * @param compareObject
     * @return index >= 0 if the object was found or -1 when the object was not found
     */
    public static int searchIndex(BinaryFunction function, Object[] list, Object compareObject){
        // Returns the first matching index, so later duplicates are never reported.
        for(int i=0; i<list.length; i++){
            if ( function.compare(list[i], compareObject)){
                return i;
            }
        }
        return -1;
    }

    /**
     * Apply the given function to a collection of objects
     * and return the result as String Buffer
     * @param function UnaryFunction
     * @return the result as String Buffer
     */
    public static StringBuffer forAllElementsToString(UnaryFunction function, List list){
        // Appends each result's toString. A null result appends "null".
        StringBuffer sb = new StringBuffer();
        for (Iterator it = list.iterator(); it.hasNext();) {
            sb.append(function.execute(it.next()));

        }
        return sb;
    }

    /**
     * Apply the given function to a collection of objects
     * @param function UnaryFunction
     */
    public static void forAllElements(UnaryFunction function, List list){
        // Results of execute are discarded. Only side effects count.
        for (Iterator it = list.iterator(); it.hasNext();) {
           function.execute(it.next());
        }
    }

    public static class StringCompare implements BinaryFunction{

        public static StringCompare INSTANCE = new StringCompare();

        /**
         * Both arguments are cast to String. A null o1 throws NullPointerException.
         */
        public boolean compare(Object o1, Object o2){
            return ((String)o1).equals((String)o2);
        }
    }

    public static class ToString implements UnaryFunction{

        public static ToString INSTANCE = new ToString();

        /**
         * Adds a newline, so forAllElementsToString with this function yields one line per
         * element.
         */
        public Object execute(Object anObject){
            return new StringBuffer(anObject.toString()).append("\n");
        }
    }
}
