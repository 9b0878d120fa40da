package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.deviceMgmt.products.WebIf.ViewResource;

import java.awt.Component;

/** What the page tests of this package share: a page of a product's ResourceView. */
final class PageTests {

	private PageTests() {
	}

	static Component view(String product, String key) throws Exception {
		// The class is found by the naming convention
		// com.renvaza.products.apps.<product>.ResourceView and built with its no-argument
		// constructor. A product without one fails with ClassNotFoundException.
		return ((ViewResource) Class.forName("com.renvaza.products.apps." + product + ".ResourceView").getDeclaredConstructor()
				.newInstance()).getView(key);
	}
}
