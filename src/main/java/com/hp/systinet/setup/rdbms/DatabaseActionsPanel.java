/*
 * Shows a radio-button choice of database setup action and stores the chosen action name under
 * shared.db.action. initialize builds one radio button and one info label per entry of ACTIONS.
 * activate, run each time the panel is shown, rebuilds the content with only the actions allowed
 * in the current mode and scenario and selects the stored action. storeProperties writes back the
 * action name at the selected index. ACTIONS, VISIBILITY, buttons and labels are parallel arrays
 * indexed alike, so they must keep the same length and order.
 */
package com.hp.systinet.setup.rdbms;

import com.hp.systinet.ifwk.main.Main;
import com.hp.systinet.ifwk.wizard.panels.AbstractContentPanel;
import com.hp.systinet.ifwk.wizard.panels.AbstractPanel;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

/**
 "Choose database setup type" panel, where user specifies _type_ of database
 setup. Specific Database CONNECTION settings are given on next panel.
 <br>
 This panel handles following property:
 <table>
 <tr><td>{@link #DB_ACTION_PROPERTY shared.db.action}<td>(select) <i>one of: create, createSchema, drop, dropSchema, configure</i></tr>
 </table>
*/
public class DatabaseActionsPanel extends AbstractContentPanel {

    // Database actions --------------------------------------------------------
    /** One of: {@link #CREATE_DB}, {@link #CREATE_SCHEMA}, {@link #DROP_DB},  {@link #DROP_SCHEMA},  {@link #CONFIGURE}   */
    public static final String DB_ACTION_PROPERTY = "shared.db.action";
    public static final String CREATE_DB = "create";
    public static final String RECREATE_DB = "recreate";
    public static final String CREATE_SCHEMA = "createSchema";
    public static final String DROP_DB = "drop";
    public static final String DROP_SCHEMA = "dropSchema";
    public static final String CONFIGURE = "configure";

    /**
     * An index into ACTIONS (CREATE_SCHEMA), used only when the stored action matches no visible
     * button; e.g. a stored "drop" while drop is hidden selects index 1.
     */
    private static final int DEFAULT_ACTION = 1;

    // Buttons --------------------------------------------------------
    private static String[] ACTIONS = {CREATE_DB, CREATE_SCHEMA, DROP_DB, DROP_SCHEMA, CONFIGURE};
    /**
     * This is an instance field, so it is built after the static VIS_* objects declared below are
     * initialized. Each entry decides whether the action at the same index in ACTIONS is offered.
     */
    private Visibility[] VISIBILITY = {VIS_ALWAYS, VIS_ALWAYS, VIS_CAN_DROP, VIS_CAN_DROP, VIS_CAN_CONFIGURE};

    /**
     * Filled in initialize, one per action, so activate and storeProperties must not run before
     * it.
     */
    private JRadioButton[] buttons = new JRadioButton[ACTIONS.length];
    private JLabel[] labels = new JLabel[ACTIONS.length];

    private JLabel operLabel;
    private JTextArea title;

    private static Visibility VIS_ALWAYS = new Visibility() {
        public boolean visible(AbstractPanel parent) {
            return true;
        }
    };

    private static Visibility VIS_CAN_DROP = new Visibility() {
        public boolean visible(AbstractPanel parent) {
            return canDrop(parent);
        }
    };

    private static Visibility VIS_CAN_CONFIGURE = new Visibility() {
        public boolean visible(AbstractPanel parent) {
            return canConfigure(parent);
        }
    };

    //----------------------------------------------------------------------

    public String getTitle() {
        return getResourceText("SETUP_DBACTIONS_Label_main");
    }

    protected int addTitle() {
        int row = super.addTitle();
        title = createText();
        add(title, gbcTitle(row++));
        return row;
    }


    public void initialize() {
        super.initialize();

        operLabel = createResBoldLabel("SETUP_DBACTIONS_Label_oper");

        // create buttons
        ButtonGroup group = new ButtonGroup();

        for (int i = 0; i < buttons.length; i++) {
            buttons[i] = createRadio(group);
            labels[i] = createLabel(null);

            // Handle ENTER
            linkEnterKeyToNextButton(buttons[i]);
        }
    }

    /**
     * Outside install mode this always allows configure; in install mode it needs the session
     * scenario "custom".
     */
    private static boolean canConfigure(AbstractPanel parent) {
        return !Main.isInstallMode() || "custom".equals(parent.getRuntimeContext().getSessionProperty("setup.scenario.name"));
    }

    /**
     * Unlike canConfigure, both conditions must hold: drop is offered only outside install mode
     * and only in the "custom" scenario.
     */
    private static boolean canDrop(AbstractPanel parent) {
        return !Main.isInstallMode() && "custom".equals(parent.getRuntimeContext().getSessionProperty("setup.scenario.name"));
    }

    public boolean activate() {
        // The key suffix picks the install or setup wording, which is passed with the
        // tablespace/database word into the title text.
        String mode = getResourceText("SETUP_DBACTIONS_Label_" + (Main.isInstallMode()?"install":"setup"));
        String dbType = getRuntimeContext().getProperty(Constants.DB_TYPE_PROPERTY);
        String tablespaceOrDB = getResourceText("SETUP_DBACTIONS_Label_" + ("mssql".equals(dbType)?"database":"tablespace"));
        title.setText(getResourceText("SETUP_DBACTIONS_Label_text", new Object[] { mode, tablespaceOrDB }));

        // activate can run many times, so the old rows are cleared first; otherwise the buttons
        // and labels would be added again on each visit.
        contentPanel.removeAll();
        int row = 0;
        contentPanel.add(operLabel, gbcRowInsets(row++, 11, 0));

        // With nothing stored, this is CREATE_DB at index 0, which is always visible, so it is
        // selected.
        String dbAction = getPropertyValue(DB_ACTION_PROPERTY, CREATE_DB);
        int curAction = DEFAULT_ACTION;
        for (int i = 0; i < buttons.length; i++) {
            if (VISIBILITY[i].visible(this)) {
                String action = ACTIONS[i];
                // Create and drop texts take the tablespace/database word, and their info key adds
                // the database type, e.g. SETUP_DBACTIONS_Label_info_create_oracle.
                if (DROP_DB.equals(action) || (CREATE_DB.equals(action))) {
                    updateResText("SETUP_DBACTIONS_Label_radio_" + action, buttons[i], new Object[] { tablespaceOrDB });
                    updateResText("SETUP_DBACTIONS_Label_info_" + action + '_' + dbType, labels[i]);
                }
                else {
                    updateResText("SETUP_DBACTIONS_Label_radio_" + action, buttons[i], new Object[0]);
                    updateResText("SETUP_DBACTIONS_Label_info_" + action, labels[i]);
                }
                contentPanel.add(buttons[i], gbcRowInsets(row++, 3, 11));
                contentPanel.add(labels[i], gbcRowInsets(row++, 3, 11));
                // Only visible buttons can match, so a stored action that is hidden falls back to
                // DEFAULT_ACTION.
                if (ACTIONS[i].equals(dbAction)) {
                    curAction = i;
                }
            }
        }
        buttons[curAction].setSelected(true);

        focusNextButton();

        return true;
    }


    /**
     * Hidden buttons stay in the group, but activate selects a visible one. If no button is
     * selected, index 0 (CREATE_DB) is stored.
     */
    protected void storeProperties() {
        int selected = 0; // default value
        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i].isSelected()) {
                selected = i;
                break;
            }
        }

        getRuntimeContext().setProperty(DB_ACTION_PROPERTY, ACTIONS[selected]);
    }

    /**
     * Decides per action whether its button is shown; the panel is passed in so the check can read
     * the runtime context.
     */
    private interface Visibility {
        boolean visible(AbstractPanel parent);
    }

}
