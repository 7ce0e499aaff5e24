package com.ti.eps.pxconnect.ext;

import com.ti.eps.pxconnect.gui.actionSupport.ACButton;
import com.ti.eps.pxconnect.gui.actions.CheckSWUpdateAction;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This is a safe and simple way of providing the View framework when no Main Frame
 * exists.
 */
class TestMainFrame extends JFrame
{
	private static final long serialVersionUID = 1L;

    /**
     * Holds both browsers stacked vertically, computer browser first.
     */
    Box boxForBrowsers      = null;
    /**
     * Serves as a simple toolbar: buttons, labels and the drop panel are appended left to right in
     * call order.
     */
    JPanel panelForActions  = null;

    JComponent computerFileBrowser = null;
    JComponent handheldFileBrowser = null;

    /**
     * Constructs the frame. But the browsers have to be added by calls to
     *  <code>addBrowserPanels()</code>.
     */
    public TestMainFrame()
    {
        // Defines the main layout overall the two area we use:
        // the top one for the actions (a kind of simplified Toolbar)
        // the center one for the Browsers:
        setLayout(new BorderLayout());

        // Adds a panel for the list of actions (a simplified Toolbar,
        // where buttons and actions are put linearly).
        panelForActions = new JPanel();
        add(panelForActions, BorderLayout.NORTH);

        // Adds a Box with vertical alignment it will contain
        // the two browsers:

        boxForBrowsers = Box.createVerticalBox();
        add(boxForBrowsers, BorderLayout.CENTER);

        // Set a nice title to the test frame.
        setTitle("External API Test App");
    }

    public void addOpenFilesPanel()  {
        OpenPanel openPanel = new OpenPanel();
        openPanel.setBorder(BorderFactory.createTitledBorder("Drag Files to Open"));
        openPanel.setPreferredSize(new Dimension(120, 50));
        panelForActions.add(openPanel);
    }

    /**
     * Browsers are added in argument order, then pack() sizes the frame to them, so call this
     * after the components exist.
     */
    public void addBrowserPanels(JComponent computerFileBrowser, JComponent handheldFileBrowser){

        this.computerFileBrowser = computerFileBrowser;
        this.handheldFileBrowser = handheldFileBrowser;

        // Adding them as is.
        boxForBrowsers.add(computerFileBrowser);
        boxForBrowsers.add(handheldFileBrowser);

        // Since we are done adding the components:
        pack();
    }

    public void addActions(Action[] actions) {
        for(Action action : actions)
            panelForActions.add(new JButton(action));
    }

    public void addDeviceLabel(JLabel label) {
        panelForActions.add(label);
    }

    /**
     * A null argument is replaced by a button for a new CheckSWUpdateAction.
     */
    public void addUpdateButton(ACButton boton) {

    	if (boton == null) {
    		boton = new ACButton(new CheckSWUpdateAction());
    	}
    	
    	panelForActions.add(boton);
    }

    /**
     * Applies only after both browsers are added. Each keeps its current width but asks for a
     * height of 10, letting the layout share the space.
     */
    public void setDefaultValues()  {

        this.boxForBrowsers.setSize(10, 10);

        // Set default dimensions for Browsers:
        if(computerFileBrowser != null && handheldFileBrowser != null) {
            computerFileBrowser.setPreferredSize(new Dimension(
				     						computerFileBrowser.getWidth(),
										    10));
            handheldFileBrowser.setPreferredSize(new Dimension(
								    handheldFileBrowser.getWidth(),
									10));
        }
    }
}
