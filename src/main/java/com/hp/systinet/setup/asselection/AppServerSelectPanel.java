/*
 * Offers a radio choice of application server and version and records the choice as two runtime
 * properties. Three parallel arrays share one index: APPSERVERS and VERSIONS give the pair for
 * each option, and buttons holds its radio button. activate selects the button matching the stored
 * pair and remembers its index in oldServer. storeProperties writes the selected pair and sets two
 * session flags when the index differs from the remembered one.
 */
package com.hp.systinet.setup.asselection;

import com.hp.systinet.ifwk.wizard.panels.AbstractContentPanel;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class AppServerSelectPanel extends AbstractContentPanel {

	/** application selector property */
	public static final String AS_SERVER_PROPERTY = "shared.as.server";

	/** application name-version selector property */
	public static final String AS_SERVER_VERSION_PROPERTY = "shared.as.server.version";

	public static final String JBOSS = "jboss";
	public static final String WEBSPHERE = "websphere";
	public static final String WEBLOGIC = "weblogic";

	/**
	 * Entries at the same index form one option; a null version means the option's key has no
	 * version suffix.
	 */
	private String[] APPSERVERS = new String[]{JBOSS, JBOSS, JBOSS, WEBSPHERE, WEBLOGIC};
	private String[] VERSIONS = new String[]{"510", "430", "422", null, null};
	private JRadioButton[] buttons = new JRadioButton[APPSERVERS.length];
	private int oldServer;

	public String getTitle() {
		return getResourceText("SETUP_ASSELECT_Label");
	}

	public void initialize() {
		super.initialize();
		contentPanel.add(createResLabel("SETUP_ASSELECT_Title_text"), gbcRowInsets(0, 11, 0));
		ButtonGroup group = new ButtonGroup();
        // Radio buttons start at grid row 2, below the heading in row 0.
        int pos = 2;
		for (int i = 0; i < APPSERVERS.length; i++) {
			// Resource key example: index 0 gives "SETUP_ASSELECT_label_jboss_510", and index 3
			// gives "SETUP_ASSELECT_label_websphere".
			buttons[i] = createResRadio("SETUP_ASSELECT_label_" + APPSERVERS[i] + (VERSIONS[i] == null ? "" : "_" + VERSIONS[i]), group);
			contentPanel.add(buttons[i], gbcRowInsets(pos++, 8, 11));
			linkEnterKeyToNextButton(buttons[i]);
		}
	}

	public boolean activate() {
		String asType = getPropertyValue(AS_SERVER_PROPERTY, JBOSS);
		String asVer = getPropertyValue(AS_SERVER_VERSION_PROPERTY, null);
		// A blank stored version is treated as no version, so it matches the null entries.
		if (asVer != null && asVer.trim().length() == 0)
			asVer = null;
		// Falls back to index 0 when nothing matches, as with "jboss" and version "999";
		// "weblogic" with no version selects index 4.
		int as = 0;
		for (int i = 0; i < APPSERVERS.length; i++)
			if (APPSERVERS[i].equals(asType) && equals(VERSIONS[i], asVer)) {
				as = i;
				break;
			}
		buttons[as].setSelected(true);
        oldServer = as;
		focusNextButton();
		return true;
	}

	private static boolean equals(String s1, String s2) {
		return s1 == null ? s2 == null : s1.equals(s2);
	}

	protected void storeProperties() {
		int selected = 0;
		// If no button is selected, index 0 is written.
		for (int i = 0; i < buttons.length; i++)
			if (buttons[i].isSelected()) {
				selected = i;
				break;
			}
		getRuntimeContext().setProperty(AS_SERVER_PROPERTY, APPSERVERS[selected]);
		getRuntimeContext().setProperty(AS_SERVER_VERSION_PROPERTY, VERSIONS[selected]);
        // Compares option indexes, so switching between two versions of the same server also
        // counts as a change and sets both reset flags.
        if (selected != oldServer) {
            getRuntimeContext().setSessionProperty("runtime.as.server.changed.reset.ports", Boolean.TRUE.toString());
            getRuntimeContext().setSessionProperty("runtime.as.server.changed.reset.conf", Boolean.TRUE.toString());
        }
	}
}
