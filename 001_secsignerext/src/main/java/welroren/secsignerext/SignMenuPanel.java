/*
 * Builds the side menu for the signing steps: one image button per step, stacked top to bottom,
 * plus a text button that opens the connector configuration dialog. build places each button at a
 * fixed width of 166 and adds its height to a running offset that becomes subPanelHeight. It
 * numbers the step labels in order and includes steps three and six only when the properties
 * enable them. The connector button and steps two to six are registered with the base class as
 * step buttons 0 to 5, and refresh is called last.
 */
package welroren.secsignerext;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * <p>Title: SecSignerExt</p>
 *
 * <p>Description: Menue-Panel mit den Schritten des Signiervorgangs.</p>
 *
 */

public class SignMenuPanel
	extends SignMenuBase
{
	private ImageButton step1Button;
	private ImageButton step2Button;
	private ImageButton step3Button;
	private ImageButton step4Button;
	private ImageButton step5Button;
	private ImageButton step6Button;
	private ImageButton connectorConfigButton;
	
	/**
	 * Konstruktor der Klasse
	 */

	protected SignMenuPanel (int subPanel, boolean godmode, boolean connectorConfig) {
	    super(subPanel, godmode, connectorConfig);
	}

    /**
	 * Methode, in der das Menu (Panel) im Hauptfenster zusammen gebaut wird.
	 */
	@Override
	public void build () {
        super.build();

	    // Absolute positioning: every button gets explicit bounds from the running top offset.
	    setLayout(null);

	    // Create the buttons
	    setSize(206, 
	    		Math.max(getContext().getContentHeight(), 450));
        ConfigProperties properties = getContext()
        	.getApplication().getProperties();

        ComponentFactory components = getContext().getApplication().getComponents();

        // top is the y offset of the next button, and stepNr is the number put in front of the
        // next step label.
        int top = 0;
        int stepNr = 1;
        int buttonheight;
        int width = 166;

        buttonheight = properties.getStep1Height();
        // Unlike the later steps, step one has no on image, no number prefix and a 0 style
        // argument, and it is never passed to setStepButton.
        step1Button = components.createImageButton
        	("gfx/n_sign_1_off.gif",  null,
        			null, 0, message(91000045), width, buttonheight);
        step1Button.setBounds(0, top, width, buttonheight);
        menuPanel.add(step1Button);
        top += buttonheight;

        // Connector Configuration Button
        buttonheight = 20;
        // The connector button sits directly below step one; the stepNr increment after it makes
        // the next label start at 2.
        this.connectorConfigButton = components.createTextButton(
        		1, "Konnektor Konfig.",
        		width, buttonheight);
        this.connectorConfigButton.setBounds(0, top, width, buttonheight);
        top += buttonheight;
        stepNr++;
        menuPanel.add(this.connectorConfigButton);

        buttonheight = properties.getStep2Height();
        step2Button = components.createImageButton(
        		"gfx/n_sign_2_off.gif", "gfx/n_sign_2_on.gif",
        		null, 1, 
        		stepNr + "." + message(91000046), width, buttonheight);
        step2Button.setBounds(0, top, width, buttonheight);
        menuPanel.add(step2Button);
        // For example, heights of 50, 20 and 40 leave top at 110 after this button.
        top += buttonheight;
        stepNr++;

        // When step three is disabled, an unplaced ImageButton fills its slot so setStepButton
        // still gets a button, and the later labels move down one number, e.g. step four is shown
        // as 3.
        if (properties.hasStep3()) {
        	buttonheight = properties.getStep3Height();
            step3Button = components.createImageButton(
            		"gfx/n_sign_3_off.gif", "gfx/n_sign_3_on.gif",
            		null, 1, 
            		stepNr + "." + message(91000047),  width, buttonheight);
            step3Button.setBounds(0, top, width, buttonheight);
            menuPanel.add(step3Button);
            top += buttonheight;
            stepNr++;
        }
        else {
        	step3Button = new ImageButton();
        }

        buttonheight = properties.getStep4Height();
        step4Button = components.createImageButton
        	("gfx/n_sign_4_off.gif",  "gfx/n_sign_4_on.gif",
        			null, 1, 
        			stepNr + "." + message(91000048), width, buttonheight);
        step4Button.setBounds(0, top, width, buttonheight);
        menuPanel.add(step4Button);
        top += buttonheight;
        stepNr++;

        buttonheight = properties.getStep5Height();
        step5Button = components.createImageButton
        	("gfx/n_sign_5_off.gif",  "gfx/n_sign_5_on.gif",
        			null, 1, 
        			stepNr + "." + message(91000049), width, buttonheight);
        step5Button.setBounds(0, top, width, buttonheight);
        menuPanel.add(step5Button);
        top += buttonheight;
        stepNr++;

        // Step six is last, so stepNr is not incremented after it.
        if (properties.hasStep6()) {
        	buttonheight = properties.getStep6Height();
            step6Button = components.createImageButton(
            		"gfx/n_sign_6_off.gif", "gfx/n_sign_6_on.gif", null,
            		2, 
            		stepNr + "." + message(91000050), width, buttonheight);
            step6Button.setBounds(0, top, width, buttonheight);
            menuPanel.add(step6Button);
            top += buttonheight;
        }
        else {
        	step6Button = new ImageButton();
        }


        // The side panel starts 196 pixels above the bottom of the content area plus a 10-pixel
        // gap, that is at contentHeight - 186.
        int yposition = getContext().getContentHeight() - 196;

        // Save the height of this sub panel
        subPanelHeight = top;
        int sidePanelPosition = yposition + 10;
        positionPanel(sidePanelPosition, top, true);

        // Slot 0 holds the connector button rather than step one; slots 1 to 5 hold steps two to
        // six, placeholders included.
        setStepButton(0, this.connectorConfigButton);
        setStepButton(1, step2Button);
        setStepButton(2, step3Button);
        setStepButton(3, step4Button);
        setStepButton(4, step5Button);
        setStepButton(5, step6Button);
		this.connectorConfigButton.addMouseListener(new ConnectorClickListener());

        refresh();
	}
	/**
	 * Opens the connector configuration dialog by name when a mouse click lands on the connector
	 * button.
	 */
	class ConnectorClickListener extends MouseAdapter {
	    @Override
	    public void mouseClicked(MouseEvent evt) {

	      // Connector configuration
	      if (evt.getSource() == connectorConfigButton) {
	    	  openDialog("DlgConnectorConfig");
	      }
	    }
	}
}
