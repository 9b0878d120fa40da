/*
 * Pairs a stored value with the object shown for it; toString uses the display object, so a null
 * display value throws.
 */
package com.renvaza.deviceMgmt.basedialog.renderer;

public class Entry<V,D> {
	private V value;
	private D displayValue;
	public Entry(V value, D displayValue){
		this.displayValue=displayValue;
		this.value=value;
	}
	public D getDisplayValue(){return displayValue;}
	public V getValue(){return value;}
	public String toString(){return displayValue.toString();}
}
