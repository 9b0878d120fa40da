package com.renvaza.deviceMgmt.dialog2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assume.assumeFalse;

import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;
import com.renvaza.network.mib.Mib;
import com.renvaza.utils.RenvazaDefaults;

import stubs.device.Device;

/**
 * What the page tests against the device stand-in share: a display, the company defaults, and after each test
 * the frames closed (no message left open), the agent and the stand-in stopped and the MIB given back.
 */
public abstract class StandInPageTest {

	protected Mib mibBefore;

	protected Device device;

	protected AgentModel agent;

	protected final List<JFrame> frames = new ArrayList<JFrame>();

	@BeforeClass
	public static void display() {
		assumeFalse("needs a display (xvfb-run)", GraphicsEnvironment.isHeadless());
		System.setProperty(OptionPane.USE_ORIGINAL_PROPERTY, "false");
		CompanyDefaults.initCompanyDefaults(new RenvazaDefaults());
	}

	@AfterClass
	public static void clear() {
		System.clearProperty(OptionPane.USE_ORIGINAL_PROPERTY);
	}

	@After
	public void stop() throws Exception {
		EventQueue.invokeAndWait(() -> frames.forEach(JFrame::dispose));
		for (Window w : Window.getWindows()) {
			assertFalse("a message is left open", w instanceof JDialog && w.isShowing());
		}
		frames.clear();
		if (agent != null) {
			agent.destroy();
			agent = null;
		}
		if (device != null) {
			device.stop();
			device = null;
		}
		if (mibBefore != null) {
			Mib.setMib(mibBefore);
			mibBefore = null;
		}
	}
}
