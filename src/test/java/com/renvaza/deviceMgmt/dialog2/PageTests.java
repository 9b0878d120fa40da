package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.deviceMgmt.products.WebIf.ViewResource;

import java.awt.Component;
import java.awt.EventQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/** What the page tests of this package share: work on the event dispatch thread, a page of a product's ResourceView. */
final class PageTests {

	private PageTests() {
	}

	static <T> T onEdt(Callable<T> c) throws Exception {
		FutureTask<T> task = new FutureTask<T>(c);
		EventQueue.invokeAndWait(task);
		return task.get();
	}

	static Component view(String product, String key) throws Exception {
		return ((ViewResource) Class.forName("com.renvaza.products.apps." + product + ".ResourceView").getDeclaredConstructor()
				.newInstance()).getView(key);
	}
}
