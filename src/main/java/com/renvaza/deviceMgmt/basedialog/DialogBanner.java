package com.renvaza.deviceMgmt.basedialog;

import com.renvaza.common.utils.ViewUtils;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * This class displays an banner with the Company Logo from the Customize.ini
 * (COMPANY_BITMAP) with a linear gradient from the same customize.ini or a
 * Plain Color from the same customize.ini (by default the Company logo is
 * right, the title label left).
 *
 */
public class DialogBanner extends JPanel implements PropertyChangeListener {

	/**
	 * The font and color used when the default password
	 * annotation is displayed.
	 */
	private static final Font PASSWORD_FONT = new Font("SansSerif", Font.BOLD, 16);
	private static final Color PASSWORD_COLOR = new Color(166, 0, 0);

	/**
	 * The font and color used when the service mode
	 * annotation is displayed.
	 */
	private static final Font SERVICE_MODE_FONT = new Font("SansSerif", Font.BOLD, 32);
	private static final Color SERVICE_MODE_COLOR = Color.RED;

	/**
	 * The font and colour used when the PROFINET locking
	 * annotation is displayed.
	 */
	private static final Font PROFINET_LOCKING_FONT = new Font("SansSerif", Font.BOLD, 20);
	private static final Color PROFINET_LOCKING_COLOR = Color.RED;

	private JLabel companyLabel;
	/**
	 * The label exists and is visible with empty text until setAgent first runs updateDisplay.
	 */
	private JLabel annotationLabel = new JLabel();
	private JLabel titleLabel;

	private AgentModel agent;

	private Icon icon;


	/**
	 * Creates banner portion of the dialog. The left hand side of banner contains
	 * the title text and an icon to indicate the specific operation. The
	 * right band side contains the company logo.
	 *
	 *
	 * @param title The text to be used as the title label.
	 */
	public DialogBanner(String title) {
		super( new BorderLayout() );
		setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));

		annotationLabel.setBorder(new EmptyBorder(0, 25, 0, 0));
		add("Center",annotationLabel);


		// Make a label for the image on the right hand side.
		// No text on the label, just the company logo.
		// We will only see it if the COMPANY_BITMAP value is defined
		// in the Customize file
		companyLabel = new JLabel();
		companyLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		String companyBitmapIcon = CompanyDefaults.getString("COMPANY_BITMAP");
		// Without COMPANY_BITMAP the label is still added to the layout, only hidden.
		if (companyBitmapIcon != null) {
			companyLabel.setIcon(ViewUtils.getImage(companyBitmapIcon));
		} else {
			// did not find an icon path to get the company logo,
			// don't show the icon.
			companyLabel.setVisible(false);
		}

		// Make label with no icon image for the text of the
		// title that will appear on the left hand side of the banner
		titleLabel = new JLabel();
		titleLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
		titleLabel.setOpaque( false );
		titleLabel.setForeground( CompanyDefaults.getColor( "TITLE_LABEL_FOREGROUND_COLOR" ));
		titleLabel.setFont(new Font("SansSerif", Font.BOLD, 16));
		setTitle(title);

		String layoutPos = "West";
		// The value is used as a BorderLayout constraint such as "North". Configuring "Center"
		// here replaces the annotation label in that region.
		if (CompanyDefaults.getString("DIALOG_TITLE_LABEL_BORDERLAYOUT_POS") != null) {
			layoutPos = CompanyDefaults.getString("DIALOG_TITLE_LABEL_BORDERLAYOUT_POS");
		}
		add(layoutPos, titleLabel);

		//Position of the icon can be defined in the costumize.ini
		layoutPos = "East";
		if (CompanyDefaults.getString("DIALOG_COMPANY_ICON_BORDERLAYOUT_POS") != null) {
			layoutPos = CompanyDefaults.getString("DIALOG_COMPANY_ICON_BORDERLAYOUT_POS");
		}
		add(layoutPos, companyLabel);
	}





	@Override
    public void paintComponent( Graphics g ) {
		Rectangle r = getBounds();
		Graphics2D g2 = (Graphics2D)g;
       g2.setRenderingHint(
           RenderingHints.KEY_ANTIALIASING,
           RenderingHints.VALUE_ANTIALIAS_ON);
       Color left = CompanyDefaults.getColor("BACKGROUND_BANNER_COLOR_LEFT");
       Color right = CompanyDefaults.getColor("BACKGROUND_BANNER_COLOR_RIGHT");
       // The gradient runs from the left colour at x plus banner.gradientStartPos to the right
       // colour at the right edge. Either missing side colour falls back to
       // BACKGROUND_BANNER_COLOR. With width 400 and a start position of 100, the first 100 pixels
       // are solid left colour.
       GradientPaint redtowhite = new GradientPaint(
    		   (int) r.getX() + CompanyDefaults.getInt("banner.gradientStartPos", 0),
    		   (int) r.getY(),
    		   (left == null?
    				   CompanyDefaults.getColor("BACKGROUND_BANNER_COLOR"):left),
    		   (int) (r.getX()+r.getWidth()),
    		   (int) r.getHeight(),
    		   (right == null?
    				   CompanyDefaults.getColor("BACKGROUND_BANNER_COLOR"):right)
    		 );
       g2.setPaint(redtowhite);
       g2.fill(r);

	}

	public JLabel getCompanyLabel() {
		return companyLabel;
	}

	/**
	 * Set the title text which is shown in the dialog banner.
	 *
	 * @param title the title text; ignored if null.
	 */
	public void setTitle(String title) {
		// A null title leaves both the text and the icon unchanged.
		if (title != null) {
			titleLabel.setText(title);
			updateIcon();
		}
	}

	/**
	 * Set the title text which is shown in the dialog banner.
	 * @param bannerText
	 */
	public void setBannerText(String bannerText) {
		if (titleLabel != null) {
			titleLabel.setText( bannerText );
		}
	}

	/**
	 * Get the banner text which is shown in the dialog banner.
	 * @return the banner text, or an empty string if there is no title label.
	 */
	public String getBannerText() {
		if (titleLabel != null) {
			return titleLabel.getText();
		}
		return "";
	}

	public void setIcon(Icon icon) {
		this.icon = icon;
		updateIcon();
	}

	private void updateIcon() {
		// A null icon never clears the title label, so the previous icon stays.
		if (icon != null) {
			titleLabel.setIcon(icon);
		}
	}

	/**
	 * Sets the annotation text. If the given annotation text is null or empty,
	 * the annotation will not be displayed.
	 *
	 * @param annotationText the annotation text.
	 */
	private void setAnnotationText(String annotationText) {
		if (annotationText != null && annotationText.length() > 0) {
			annotationLabel.setText(annotationText);
			annotationLabel.setVisible(true);
		} else {
			annotationLabel.setText("");
			annotationLabel.setVisible(false);
		}
	}

	/**
	 * Sets the annotation font. The current font is kept if the given
	 * font is null.
	 *
	 * @param annotationFont the annotation font.
	 */
	private void setAnnotationFont(Font annotationFont) {
		if (annotationFont != null) {
			annotationLabel.setFont(annotationFont);
		}
	}

	/**
	 * Sets the annotation colour. The current colour is kept if the given
	 * colour is null.
	 * @param annotationColour
	 */
	private void setAnnotationColour(Color annotationColour) {
		if (annotationColour != null) {
			annotationLabel.setForeground(annotationColour);
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		Object source = event.getSource();

		// Events whose source is not the current agent are ignored, so listeners left on an
		// earlier agent after another setAgent call cause no updates.
		if (source.equals(agent)) {
			updateDisplay();
		}
	}

	private void updateDisplay() {
		boolean showAnnotation;

		// A missing property counts as false. A non-Boolean value fails this cast with a
		// ClassCastException.
		Boolean serviceMode = (Boolean) agent.getProperty("serviceMode");
       	if (serviceMode == null) {
       		serviceMode = Boolean.FALSE;
       	}

		Boolean standardPasswordActive = (Boolean) agent.getProperty("defaultPasswordChanged");
       	if (standardPasswordActive == null) {
       		standardPasswordActive = Boolean.FALSE;
       	}

		Boolean profinetLockingActive = (Boolean) agent.getProperty("profiNetLocking");
       	if (profinetLockingActive == null) {
       		profinetLockingActive = Boolean.FALSE;
       	}

       	//display the annotation?
		showAnnotation = serviceMode || standardPasswordActive || profinetLockingActive;

		//What message to show
		if (standardPasswordActive) {
			// Only one annotation is shown at a time. The defaultPasswordChanged text wins over
			// service mode, and service mode wins over PROFINET locking.
			setAnnotationText(BaseDialogUtilities.getString("dialogBanner.defaultPassword.text"));
			setAnnotationFont(PASSWORD_FONT);
			setAnnotationColour(PASSWORD_COLOR);
		} else if (serviceMode) {
			setAnnotationText(BaseDialogUtilities.getString("dialogBanner.serviceMode.text"));
			setAnnotationFont(SERVICE_MODE_FONT);
			setAnnotationColour(SERVICE_MODE_COLOR);
		} else if (profinetLockingActive) {
			setAnnotationText(BaseDialogUtilities.getString("dialogBanner.profiNetLocking.text"));
			setAnnotationFont(PROFINET_LOCKING_FONT);
			setAnnotationColour(PROFINET_LOCKING_COLOR);
		} else {
			setAnnotationText("");
		}

		// Visibility follows the three flags alone. It overrides what setAnnotationText chose from
		// the text, so an empty resource string still leaves the label visible while a flag is
		// set.
		annotationLabel.setVisible(showAnnotation);

		//update the icon
		//in the banner
		updateIcon();

	}

	/**
	 * agent must not be null. Each call adds listeners again, so calling twice with the same agent
	 * triggers updateDisplay twice per event.
	 */
	public void setAgent(AgentModel agent) {
		this.agent = agent;

		agent.addPropertyChangeListener("defaultPasswordChanged", this);
		agent.addPropertyChangeListener("serviceMode", this);
		// setPerformed carries no annotation state of its own. Any change to it just re-reads the
		// three flags.
		agent.addPropertyChangeListener("setPerformed", this);
		agent.addPropertyChangeListener("profiNetLocking", this);

		updateDisplay();
	}
}
