/*
 * Wizard page that lets the user pick one of three database types with radio buttons. On
 * activation it sets its heading from the chosen database action, reads the stored type (oracle
 * when unset) and selects the matching button; storeProperties writes the selected type back to
 * the runtime context. When the user moves on, next compares the type read at activation with the
 * one the context then holds. If they differ, it flags the change in the session and clears the
 * stored driver class.
 */
package com.hp.systinet.setup.rdbms;

import com.hp.systinet.ifwk.wizard.panels.AbstractContentPanel;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

/**
 * Allows users to select database to initialize
 *
 */
public class DatabaseSelectPanel extends AbstractContentPanel {

    /**
     * Session property flagging a changed database type
     */
    public static final String DB_CHANGED_PROPERTY = "rdbm.type.changed";

    public static final String ORACLE = "oracle";
    public static final String MSSQL  = "mssql";
    public static final String DB2    = "db2";

    
    /**
     * Order matters: a button's index in buttons is the index of its type here, and both activate
     * and storeProperties map between them by that index.
     */
    private static final String[] DATABASES = {ORACLE, MSSQL, DB2};
    private JRadioButton[] buttons = new JRadioButton[DATABASES.length];
    private JTextArea titleLabel;
    /**
     * Type read from the context in activate; next compares against it.
     */
    private String dbType;

    /**
     * {@inheritDoc}
     * Adds label
     */
    protected int addTitle() {
        int row = super.addTitle();
        titleLabel = createText();
        add(titleLabel, gbcTitle(row++));
        return row;
    }

    /**
     * {@inheritDoc}
     */
    public void initialize() {
        super.initialize();
        //ask for database type
        contentPanel.add(createResLabel("SETUP_DBSELECT_Title_text"), gbcRowInsets(0, 11, 0));
        // radio buttons
        ButtonGroup group = new ButtonGroup();
        // The radio buttons take consecutive positions from 2, after the prompt added at position
        // 0.
        int pos = 2;
        for(int i = 0; i < DATABASES.length; i++) {
            buttons[i] = createResRadio("SETUP_DBSELECT_label_" + DATABASES[i], group);
            contentPanel.add(buttons[i], gbcRowInsets(pos++, 3, 11));
            linkEnterKeyToNextButton(buttons[i]);
        }
    }

    /**
     * {@inheritDoc}
     */
    public String getTitle() {
        return getResourceText("SETUP_DBSELECT_Label");
    }

    /**
     * {@inheritDoc}
     */
    public boolean activate() {
        String dbAction = getRuntimeContext().getProperty(DatabaseActionsPanel.DB_ACTION_PROPERTY);
        titleLabel.setText(getResourceText("SETUP_DBSELECT_Label_" + dbAction));
        dbType = getPropertyValue(Constants.DB_TYPE_PROPERTY, ORACLE);
        // An unknown stored value leaves db at 0, so the oracle button is selected.
        int db = 0;
        for(int i = 0; i < DATABASES.length; i++) {
            if(DATABASES[i].equals(dbType)) { db = i; break; }
        }
        buttons[db].setSelected(true);
        focusNextButton();
        return true;
    }    
    
    /**
     * {@inheritDoc}
     */
    public boolean next() {
        boolean result = super.next();
        // A null property also counts as a change, since dbType.equals(null) is false.
        if(
            !dbType.equals(getRuntimeContext().getProperty(Constants.DB_TYPE_PROPERTY))
        ) {//database changed
            getRuntimeContext().setSessionProperty(DB_CHANGED_PROPERTY, "true");
            //db type changed, remove db driver to force it recalculation
            getRuntimeContext().setProperty(Constants.DB_DRIVER_CLASS_PROPERTY, null);
        } else {
            getRuntimeContext().setSessionProperty(DB_CHANGED_PROPERTY, null);
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    protected void storeProperties() {
        // With no button selected, index 0 (oracle) is stored.
        int selected = 0;
        for(int i = 0; i < buttons.length; i++) {
            if(buttons[i].isSelected()) { selected = i; break; }
        }
        getRuntimeContext().setProperty(Constants.DB_TYPE_PROPERTY, DATABASES[selected]);
    }   
    
}
