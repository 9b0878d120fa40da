package com.renvaza.deviceMgmt.products.WebIf;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.net.InetAddress;
import java.util.Locale;

import javax.swing.JApplet;
import javax.swing.JLabel;

/**
 * The applet of the device's login page: it runs the product's <code>Main</code>, named by the parameter
 * <code>main</code>, against the device the page comes from (SNMP over HTTP or HTTPS of the document base),
 * with the parameters <code>user</code> and <code>password</code> when the page gives them.
 */
public class WebIfApplet extends JApplet {

	private Main main;

	public void init() {
		try {
			// The parameter must name a Main subclass with a public no-argument constructor. Any
			// failure in init is rethrown, so the applet does not start.
			main = (Main) Class.forName(getParameter("main")).newInstance();
			main.initOemVersion();
			main.initResourceBundle(Locale.getDefault());
			// The device is the host the page was loaded from.
			main.setHost(InetAddress.getByName(getDocumentBase().getHost()));
			main.setDocumentBase(getDocumentBase());
			if (getParameter("user") != null) {
				main.setLoginName(getParameter("user"));
			}
			if (getParameter("password") != null) {
				main.setCommunity(getParameter("password"));
			}
			// invokeAndWait wraps the rethrown exception in an InvocationTargetException, which is
			// handled by the outer catch.
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
					try {
						main.setup();
						main.setAppletContext(getAppletContext());
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
			});
			main.init(this);
			// Access is checked before the content is built; without access, only a label is
			// shown.
			final boolean access = main.isAccessPossible();
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
					try {
						getContentPane().add(access ? main.createComponent()
								: new JLabel(main.bundle.getString("ACCESS_NOT_ALLOWED")), BorderLayout.CENTER);
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
			});
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public void start() {
		main.start(this);
		// starting the pages hides the one shown: show it again, as Main.showMainWindow does after the same start
		final Component page = main.getOnlinePanel().getActualComponent();
		if (page != null) {
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					page.setVisible(true);
				}
			});
		}
	}

	public void stop() {
		main.stop(this);
	}

	public void destroy() {
		main.destroy(this);
		main.destroy();
	}
}
