/*
 * Wizard page that edits four settings for searching LDAP groups: a search filter, a search base,
 * a result limit and a search scope. initialize() builds the form once. activate() fills the three
 * text fields and the scope radio buttons from the wizard's properties, reading each key together
 * with its default constant. next() and back() both call storeProperties(), which writes every
 * value back under the same keys to both the runtime properties and the session properties. The
 * scope is kept as the string "1" for one level or "2" for subtree, the numbers LDAP uses for
 * these scopes, and is mapped to and from the two radio buttons.
 */
package com.hp.systinet.setup.ldap;

import com.hp.systinet.ifwk.wizard.panels.AbstractPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusListener;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class LdapGroupSearchRulesPanel extends AbstractPanel {

	/**
	 * Keys and defaults come in pairs: activate() reads each key with its _DEFAULT beside it, and
	 * storeProperties() writes the value back under the same key.
	 */
	public static final String PROP_FILTER = "shared.um.uddi.ldap.searchfilter.group";
	public static final String PROP_FILTER_DEFAULT = "objectClass=groupofuniquenames";
	public static final String PROP_BASE = "shared.um.uddi.ldap.searchbase.group";
	public static final String PROP_BASE_DEFAULT = "dc=Company";
	public static final String PROP_MAX_RESULTS = "shared.um.uddi.ldap.searchMaxResults.group";
	/**
	 * Kept as text. The limit is never parsed here, and whatever is typed in limitField is stored
	 * exactly as typed.
	 */
	public static final String PROP_MAX_RESULTS_DEFAULT = "10";
	public static final String PROP_SCOPE = "shared.um.uddi.ldap.searchscope.group";
	/**
	 * Scope codes are "1" (one level) and "2" (subtree), so this default makes activate() select
	 * subtreeRadioButton.
	 */
	public static final String PROP_SCOPE_DEFAULT = "2";
	
	private JPanel contentPanel;
	/**
	 * A JTextArea rather than a label so that a long title can wrap; initComponents() makes it
	 * read-only and unfocusable so it behaves like a label.
	 */
	private JTextArea titleLabel;
	private JLabel usageLabel;
	private JTextField filterField;
	private JTextField baseField;
	private JTextField limitField;
	/**
	 * Holds both scope buttons, so selecting one clears the other; until activate() selects one,
	 * neither is selected.
	 */
	private ButtonGroup ldapButtonGroup;
	private JRadioButton oneLevelRadioButton;
	private JRadioButton subtreeRadioButton;

	/**
	 * Must run before activate(), next() or back(), because all of them use components that only
	 * initComponents() creates.
	 */
	public void initialize() {
		initComponents();
	}

	public String getTitle() {
		return getResourceText("TTL_Ldap_Group");
	}

	public boolean activate() {
		filterField.setText(getPropertyValue(PROP_FILTER, PROP_FILTER_DEFAULT));
		baseField.setText(getPropertyValue(PROP_BASE, PROP_BASE_DEFAULT));
		limitField.setText(getPropertyValue(PROP_MAX_RESULTS, PROP_MAX_RESULTS_DEFAULT));

		// Any value other than "1" or "2" selects neither button here, which leaves whatever
		// selection the group already had.
		String scope = getPropertyValue(PROP_SCOPE, PROP_SCOPE_DEFAULT);
		if (scope.equals("1")) oneLevelRadioButton.setSelected(true);
		if (scope.equals("2")) subtreeRadioButton.setSelected(true);

		return true;
	}

	/**
	 * Each value goes to both setProperty and setSessionProperty under the same key, so after a
	 * call both stores hold the same text for every field.
	 */
	private void storeProperties() {
		getRuntimeContext().setProperty(PROP_FILTER, filterField.getText());
		getRuntimeContext().setSessionProperty(PROP_FILTER, filterField.getText());
		getRuntimeContext().setProperty(PROP_BASE, baseField.getText());
		getRuntimeContext().setSessionProperty(PROP_BASE, baseField.getText());
		getRuntimeContext().setProperty(PROP_MAX_RESULTS, limitField.getText());
		getRuntimeContext().setSessionProperty(PROP_MAX_RESULTS, limitField.getText());

		// The two checks are independent, but the button group allows at most one selection. If
		// neither button is selected, this call leaves the scope properties untouched.
		if (oneLevelRadioButton.isSelected()) {
			getRuntimeContext().setProperty(PROP_SCOPE, "1");
			getRuntimeContext().setSessionProperty(PROP_SCOPE, "1");
		}
		if (subtreeRadioButton.isSelected()) {
			getRuntimeContext().setProperty(PROP_SCOPE, "2");
			getRuntimeContext().setSessionProperty(PROP_SCOPE, "2");
		}
	}

	public boolean next() {
		// Always returns true after storing, whatever the fields contain.
		storeProperties();
		return true;
	}

	public void back() {
		// Stores on the way back as well, so edits made on this page are written whichever
		// direction the user leaves it.
		storeProperties();
	}

	/** Called from initialize() to build the form.
	 */
	private void initComponents() {//GEN-BEGIN:initComponents
		// Labels that are never read again stay local; the fields and buttons that activate() and
		// storeProperties() use are kept in members.
		JLabel filterLabel = new JLabel();
		JLabel baseLabel = new JLabel();
		JLabel scopeLabel = new JLabel();
		JLabel limitLabel = new JLabel();
		titleLabel = new JTextArea();
		usageLabel = new JLabel();
		contentPanel = new JPanel();
		ldapButtonGroup = new ButtonGroup();
		oneLevelRadioButton = new JRadioButton();
		subtreeRadioButton = new JRadioButton();
		filterField = new JTextField();
		// Each text field selects all of its text on focus, so typing replaces the old value; see
		// SelectAllFocusListener.
		filterField.addFocusListener(new SelectAllFocusListener());
		baseField = new JTextField();
		baseField.addFocusListener(new SelectAllFocusListener());
		limitField = new JTextField();
		limitField.addFocusListener(new SelectAllFocusListener());

		setLayout(new GridBagLayout());

		// The wizard colour must be applied first, because every child below copies
		// getBackground() at the moment it is built. Without a parent wizard the panel keeps its
		// default background.
		if (getParentWizard() != null) {
			setBackground(getParentWizard().getColor("CLR_Content.Background"));
		}
		titleLabel.setBackground(getBackground());
		titleLabel.setEditable(false);
		titleLabel.setFocusable(false);
		titleLabel.setFont(new Font("Dialog", Font.BOLD, 12));
		titleLabel.setForeground(new Color(0, 0, 0));
		titleLabel.setLineWrap(true);
		titleLabel.setText(getResourceText("TTL_Ldap_Group"));
		titleLabel.setWrapStyleWord(true);
		// The outer grid has one column: the title in row 0, the usage text in row 1 and
		// contentPanel in row 2. The weightx on the title lets that column take the spare width.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		add(titleLabel, gridBagConstraints);

		usageLabel.setBackground(getBackground());
		usageLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		usageLabel.setForeground(new Color(0, 0, 0));
		usageLabel.setText(getResourceText("LBL_Ldap_Group_Usage"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.insets = new Insets(11, 0, 0, 0);
		add(usageLabel, gridBagConstraints);

		contentPanel.setLayout(new GridBagLayout());

		contentPanel.setBackground(getBackground());
		filterLabel.setBackground(getBackground());
		filterLabel.setFont(new Font("Dialog", Font.BOLD, 12));
		filterLabel.setForeground(new Color(0, 0, 0));
		filterLabel.setText(getResourceText("LBL_Ldap_Group_Filter"));
		// Because of setLabelFor, pressing the label's mnemonic moves focus to filterField, which
		// then selects its text.
		filterLabel.setDisplayedMnemonic('f');

		filterLabel.setLabelFor(filterField);
		// Inside contentPanel, each label sits in the row just above its field, all in column 0.
		// Rows run from 0 to 9 with row 7 left empty, and GridBagLayout gives an empty row no
		// height.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new Insets(11, 0, 0, 0);
		contentPanel.add(filterLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.insets = new Insets(1, 0, 0, 0);
		contentPanel.add(filterField, gridBagConstraints);

		baseLabel.setBackground(getBackground());
		baseLabel.setFont(new Font("Dialog", Font.BOLD, 12));
		baseLabel.setForeground(new Color(0, 0, 0));
		baseLabel.setText(getResourceText("LBL_Ldap_Group_Base"));
		baseLabel.setDisplayedMnemonic('s');

		baseLabel.setLabelFor(baseField);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.insets = new Insets(1, 0, 0, 0);
		contentPanel.add(baseLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.insets = new Insets(1, 0, 0, 0);
		contentPanel.add(baseField, gridBagConstraints);

		scopeLabel.setBackground(getBackground());
		scopeLabel.setFont(new Font("Dialog", Font.BOLD, 12));
		scopeLabel.setForeground(new Color(0, 0, 0));
		scopeLabel.setText(getResourceText("LBL_Ldap_Group_Scope"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.insets = new Insets(3, 0, 0, 0);
		contentPanel.add(scopeLabel, gridBagConstraints);

		// Subtree is placed in row 5, above one level in row 6, and both are indented 11 pixels on
		// the left so they sit under the scope label.
		subtreeRadioButton.setBackground(contentPanel.getBackground());
		subtreeRadioButton.setFont(new Font("Dialog", Font.BOLD, 12));
		// The foreground comes from the wizard colour only when a parent wizard exists; otherwise
		// the look and feel default stays.
		if (getParentWizard() != null) {
			subtreeRadioButton.setForeground(getParentWizard().getColor("CLR_Label.Foreground"));
		}
		subtreeRadioButton.setText(getResourceText("LBL_Ldap_Group_Scope_label3"));
		subtreeRadioButton.setMnemonic('t');
		ldapButtonGroup.add(subtreeRadioButton);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.insets = new Insets(3, 11, 0, 0);
		contentPanel.add(subtreeRadioButton, gridBagConstraints);

		oneLevelRadioButton.setBackground(contentPanel.getBackground());
		oneLevelRadioButton.setFont(new Font("Dialog", Font.BOLD, 12));
		if (getParentWizard() != null) {
			oneLevelRadioButton.setForeground(getParentWizard().getColor("CLR_Label.Foreground"));
		}
		oneLevelRadioButton.setText(getResourceText("LBL_Ldap_Group_Scope_label2"));
		oneLevelRadioButton.setMnemonic('e');
		ldapButtonGroup.add(oneLevelRadioButton);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.insets = new Insets(3, 11, 0, 0);
		contentPanel.add(oneLevelRadioButton, gridBagConstraints);

		limitLabel.setBackground(getBackground());
		limitLabel.setFont(new Font("Dialog", Font.BOLD, 12));
		limitLabel.setForeground(new Color(0, 0, 0));
		limitLabel.setText(getResourceText("LBL_Ldap_Rules_MaxResults"));
		limitLabel.setDisplayedMnemonic('l');

		limitLabel.setLabelFor(limitField);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.insets = new Insets(3, 0, 0, 0);
		contentPanel.add(limitLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 9;
		gridBagConstraints.insets = new Insets(1, 0, 0, 0);
		contentPanel.add(limitField, gridBagConstraints);

		// contentPanel goes in row 2 of the outer grid with no weight; HORIZONTAL fill stretches
		// it to the column width that the title claims.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		add(contentPanel, gridBagConstraints);

	}//GEN-END:initComponents

	/**
	 * Attached only to the three JTextFields in initComponents(), which is what makes the casts
	 * below hold.
	 */
	class SelectAllFocusListener implements FocusListener {

		public void focusGained(java.awt.event.FocusEvent evt) {
			// selectAll highlights the whole text, so the first keystroke replaces it.
			Component c = evt.getComponent();
			((JTextField) c).selectAll();
		}

		public void focusLost(java.awt.event.FocusEvent evt) {
			// select(0,0) clears the highlight and puts the caret at the start, so a field the
			// user has left shows no selection.
			Component c = evt.getComponent();
			((JTextField) c).select(0,0);
		}
		
	};


	/**
	 * Tests GUI of the panel.
	 */
	public static void main(String[] args) {
		// Builds the panel with initialize() only. activate() is not called, so the text fields
		// stay empty and neither scope button is selected.
		JFrame frame = new JFrame();

		LdapGroupSearchRulesPanel panel = new LdapGroupSearchRulesPanel();
		panel.initialize();
		panel.setVisible(true);

		frame.getContentPane().add(panel, BorderLayout.CENTER);
		frame.setSize(500, 500);
		frame.setVisible(true);
	}


}
