package com.ti.eps.pxconnect.gui;

import com.ti.eps.pxconnect.gui.util.LaunchDefaultBrowser;
import com.ti.eps.pxconnect.gui.util.UIUtilities;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.eps.pxconnect.util.webUpdate.ComputerLinkSoftware;
import com.ti.et.utils.upgrade.util.LinksConstants;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * This class implements the about dialog for any given Explorer. It
 * initializes the Dialog with the branding image and other data upon
 * instantiation.
 * 
 * Following are the building blocks: - background component: This is the
 * component placed upon the background image. Only single instance of this
 * component will be in the dialog - appFamilyComponent: This is the component
 * placed to display the application family. - appNameComponent: This is the
 * component placed to display the name of the application. Only single
 * instance of this component will be in the dialog - build info: This is the
 * component placed to display the build info of the explorer build. Only
 * single instance of this component will be in the dialog - link component,
 * displaying a clickable hyperlink - copyright component - Buttons Panel,
 * displaying the OK button.
 * 
 * Appropriate set methods are provided for setting the values for above building
 * blocks. Any of these components can be customized by subclassing this class
 * ans overriding the specific 'createXXXComponent'
 * 
 */
public class AboutDialog extends JDialog {

	private static final long serialVersionUID = -7407821410914727980L;

	private static final Logger logger = Logger
			.getLogger(AboutDialog.class.getName());

	protected Component bgComponent;

	protected Component appNameComponent;

	protected Component appFamilyComponent;

	protected Component buildComponent;

	protected Component linkComponent;

	protected Component copyrightComponent;

	protected Component buttonsComponent;

	/**
	 * URL opened in the browser when the link component is clicked
	 */
	private String linkUrl;

	protected JButton okButton;

	private Window window;

	/** JButton component name */
	private static String okButtonName = "butnAboutOk";

	/**
	 * Constructs AboutDialog with given frame and an empty message prefix.
	 * 
	 * @param frame
	 */
	public AboutDialog(Frame frame) {
		// An empty prefix uses the keys as they are, e.g. "about.app.name"; a prefix "x." would
		// give "x.about.app.name".
		this(frame, "");
	}

	/**
	 * Constructs AboutDialog with given prefix
	 * 
	 * @param frame
	 * @param messagePrefix
	 *            prefix for key - "about.xxx"
	 */
	public AboutDialog(Frame frame, String messagePrefix) {
		super(frame, true);
		window = frame;
		init(messagePrefix);
	}

	public AboutDialog(Dialog dialog) {
		this(dialog, "");
	}

	/**
	 * Constructs AboutDialog with given prefix
	 * 
	 * @param dialog
	 * @param msgPrefix
	 *            prefix for key - "about.xxx"
	 */
	public AboutDialog(Dialog dialog, String msgPrefix) {
		super(dialog, true);
		window = dialog;
		init(msgPrefix);
	}

	/**
	 * The order matters. initUI must create the components before setData casts and fills them.
	 * The default button needs okButton to exist. pack sets the final size before
	 * setLocationRelativeTo centres the dialog on it.
	 */
	protected void init(String messagePrefix) {
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setUndecorated(true);
		setName("About.Screen");
		initUI();
		setData(messagePrefix);
		// Have okButton as default button
		getRootPane().setDefaultButton(okButton);
		// size the dialog according to contained components
		pack();
		setLocationRelativeTo(window);
	}

	/**
	 * Creates the components of this dialog and lays them out
	 */
	protected void initUI() {
		// initialize the components, which are to be placed on this dialog, at
		// certain places
		okButton = new JButton();
		okButton.setName(okButtonName);
		okButton.addActionListener(new OKActionListener());

		// These create methods run from the constructor, so a subclass override runs before the
		// subclass's own fields are initialized.
		bgComponent = createBgComponent();
		appFamilyComponent = createAppFamilyComponent();
		appNameComponent = createAppNameComponent();
		buildComponent = createBuildComponent();
		linkComponent = createLinkComponent();
		copyrightComponent = createCopyrightComponent();
		buttonsComponent = createButtonsPanel();

		JPanel content = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;

		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.BOTH;
		// Row 0 is an 85-pixel spacer that pushes the text below the top part of the background
		// image.
		content.add(Box.createVerticalStrut(85), gbc);

		gbc.gridy = 1;
		content.add(appFamilyComponent, gbc);

		gbc.gridy = 2;
		// convenience Box for setting appNameComponent with left/right padding
		Box nameBox = Box.createHorizontalBox();
		nameBox.add(Box.createHorizontalStrut(7));
		nameBox.add(appNameComponent);
		nameBox.add(Box.createHorizontalStrut(7));
		// gbc is reused for every row, so weighty, anchor and fill carry over to later rows until
		// they are set again.
		gbc.weighty = 0.2;
		content.add(nameBox, gbc);

		gbc.gridy = 3;
		gbc.weighty = 0.2;
		gbc.anchor = GridBagConstraints.PAGE_END;
		content.add(buildComponent, gbc);

		gbc.gridy = 4;
		content.add(Box.createVerticalStrut(10), gbc);

		gbc.gridy = 5;
		gbc.weighty = 0.5;
		// With fill NONE, the link panel keeps its 390x75 preferred size instead of stretching.
		gbc.fill = GridBagConstraints.NONE;

		JPanel linkPanel = new JPanel();
		linkPanel.setOpaque(false);

		String htmlPrefix = "<html><font size=4><b>";
		String htmlSufix = " </b></font></html>";

		String prefixText = "<html><font size=4><b>"
				+ ResourceManagement.getString("update.link.prefix")
				+ " </b></font></html>";
		String sufixText = "<html><font size=4><b>"
				+ ResourceManagement.getString("update.link.sufix")
				+ " </b></font></html>";

		linkPanel.add(new JLabel(prefixText));
		linkPanel.add(linkComponent);
		linkPanel.add(new JLabel(sufixText));
		linkPanel.setPreferredSize(new Dimension(390, 75));

		content.add(linkPanel, gbc);

		gbc.gridy = 6;
		gbc.weighty = 0.1;
		content.add(Box.createVerticalStrut(10), gbc);

		gbc.gridy = 7;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.PAGE_END;
		content.add(copyrightComponent, gbc);

		gbc.gridy = 8;
		gbc.weighty = 0.1;
		gbc.anchor = GridBagConstraints.PAGE_END;
		content.add(buttonsComponent, gbc);

		// Next component is a background component, who should occupy whole
		// dialog
		gbc.gridy = 0;
		gbc.gridheight = 9;
		content.add(bgComponent, gbc);

		content.setBorder(BorderFactory.createEtchedBorder());
		content.setBackground(Color.white);
		// Add content pane (containing all above created components)
		getContentPane().add(content);
	}

	/**
	 * Override this method to provide custom background component for this
	 * dialog. Normally this component should occupy whole dialog all
	 * 
	 * @return {@link Component}
	 */
	protected Component createBgComponent() {
		JLabel c = new JLabel();
		return c;
	}

	/**
	 * Override this method to provide custom app family component for this
	 * dialog.
	 * 
	 * @return {@link Component}
	 */
	protected Component createAppFamilyComponent() {
		JLabel c = new JLabel("App Family");
		c.setHorizontalAlignment(SwingConstants.CENTER);
		c.setVerticalAlignment(SwingConstants.CENTER);
		return c;
	}

	/**
	 * Override this method to provide custom app name component for this dialog
	 * 
	 * @return {@link Component}
	 */
	protected Component createAppNameComponent() {
		JLabel c = new JLabel("App Name");
		c.setPreferredSize(new Dimension(200, 60));
		c.setHorizontalAlignment(SwingConstants.CENTER);
		c.setVerticalAlignment(SwingConstants.TOP);
		return c;
	}

	/**
	 * Override this method to provide custom build component for this dialog
	 * 
	 * @return {@link Component}
	 */
	protected Component createBuildComponent() {
		JLabel c = new JLabel("Build");
		c.setPreferredSize(new Dimension(10, 25));
		c.setHorizontalAlignment(SwingConstants.CENTER);
		c.setVerticalAlignment(SwingConstants.BOTTOM);
		return c;
	}

	/**
	 * Override this method to provide custom link component for this dialog
	 * 
	 * @return {@link Component}
	 */
	protected Component createLinkComponent() {
		final JLabel c = new JLabel();
		c.setHorizontalAlignment(SwingConstants.CENTER);
		c.setVerticalAlignment(SwingConstants.CENTER);
		c.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		c.setForeground(Color.BLACK);
		c.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				c.setForeground(Color.BLUE);
			}

			@Override
			public void mouseExited(MouseEvent e) {
				c.setForeground(Color.BLACK);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				logger.info("About Link Clicked");
				// This opens the URL passed to setLink. An href inside the label's HTML plays no
				// part in what is opened.
				LaunchDefaultBrowser.launchDefaultBrowser(linkUrl);
			}
		});
		return c;
	}

	/**
	 * Override this method to provide custom copyright component for this
	 * dialog.
	 * 
	 * @return {@link Component}
	 */
	protected Component createCopyrightComponent() {
		JLabel c = new JLabel("Info");
		c.setPreferredSize(new Dimension(10, 50));
		c.setHorizontalAlignment(SwingConstants.CENTER);
		c.setVerticalAlignment(SwingConstants.CENTER);
		return c;
	}

	/**
	 * Override this method to provide other buttons like cancel too on the
	 * dialog.
	 * 
	 * @return {@link Component} providing a button panel with various buttons
	 */
	protected Component createButtonsPanel() {
		// Zero gaps, so the panel's height is set only by its 55-pixel preferred size.
		JPanel c = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		c.add(okButton);
		c.setOpaque(false);
		c.setPreferredSize(new Dimension(10, 55));
		return c;
	}

	/**
	 * Sets all the required data for this dialog
	 */
	private void setData(String prefix) {
		Icon bgIcon = UIUtilities.createImageIcon("genericAbout(400x400).png");
		String appFamily = ResourceManagement.getRes().getString(
				prefix + "about.app.family");
		String appName = ResourceManagement.getRes().getString(
				prefix + "about.app.name");
		String buildText = getBuildInfo(prefix);

		String copyright = ResourceManagement.getRes().getString(
				prefix + "about.copyright");
		String okText = ResourceManagement.getRes().getString(
				prefix + "about.ok");
		String linkText = "<html><center>" + "<font size=4>"
				+ "<A href='http://www.vendor.example'><b>"
				+ ResourceManagement.getString("update.link.text")
				+ "</b></A>" + "</font>" + "</center></html>";
		// This local shadows the linkUrl field; the field is set only through setLink.
		String linkUrl = LinksConstants.TI_EDUCATION_HOME;

		setOkText(okText);
		setBgIcon(bgIcon);
		setAppFamily(appFamily);
		setAppName(appName);
		setBuild(buildText);
		setCopyright(copyright);
		setLink(linkText, linkUrl);
		((JLabel) buildComponent).setToolTipText(buildText);
	}

	/**
	 * Sets the ok button text on the button present on the dialog
	 * 
	 * @param text
	 *            to be placed on the ok button
	 */
	public void setOkText(String text) {
		okButton.setText(text);
	}

	/**
	 * Sets the background image icon for the dialog
	 * 
	 * @param bgIcon
	 *            {@link Icon} to be used as the backgroud component on this
	 *            dialog
	 */
	public void setBgIcon(Icon bgIcon) {
		((JLabel) bgComponent).setIcon(bgIcon);
	}

	/**
	 * Sets htlm text for the appFamilyComponent on this dialog
	 * 
	 * @param htmlText
	 *            text to be displayed in case let's say of JLabel
	 */
	public void setAppFamily(String htmlText) {
		((JLabel) appFamilyComponent).setText(htmlText);
	}

	/**
	 * Sets htlm text for the appNameComponent on this dialog
	 * 
	 * @param htmlText
	 *            text to be displayed in case let's say of JLabel
	 */
	public void setAppName(String htmlText) {
		((JLabel) appNameComponent).setText(htmlText);
	}

	/**
	 * Sets htlm text for the buildComponent on this dialog
	 * 
	 * @param htmlText
	 *            text to be displayed in case let's say of JLabel
	 */
	public void setBuild(String htmlText) {
		((JLabel) buildComponent).setText(htmlText);
	}

	/**
	 * Sets the url text on this dialog and also Sets the linkUrl
	 * 
	 * @param linkText
	 *            HTML text to be displayed on the dialog
	 * @param linkUrl
	 *            actual URL for which the browser will be opened
	 */
	public void setLink(String linkText, String linkUrl) {
		((JLabel) linkComponent).setText(linkText);
		this.linkUrl = linkUrl;
	}

	/**
	 * Sets htlm text for the copyrightComponent on this dialog
	 * 
	 * @param htmlText
	 *            text to be displayed in case let's say of JLabel
	 */
	public void setCopyright(String htmlText) {
		((JLabel) copyrightComponent).setText(htmlText);
	}

	/**
	 * Constructs build info from the version label and the displayable
	 * software version.
	 * 
	 * @param prefix
	 *            prefix of the resource key for the version label
	 * @return {@link String} HTML text containing the build info
	 */
	protected String getBuildInfo(String prefix) {
		String version = ResourceManagement.getRes().getString(
				prefix + "about.version");
		// For example, a key value of "Version" gives "Version: " followed by the displayable
		// software version.
		String buildInfo = version + ": "
				+ ComputerLinkSoftware.getInstance().getDisplayableVersion();
		buildInfo = "<html><center><b>" + "<font size=4>" + buildInfo
				+ "</font>" + "</b></center></html>";
		return buildInfo;
	}

	/**
	 * Listener invoked upon OK button trigger on the dialog. It disposes the
	 * dialog and frees its resources
	 * 
	 */
	private class OKActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// This disposes the dialog just as closing it does under DISPOSE_ON_CLOSE.
			dispose();
		}
	}
}
