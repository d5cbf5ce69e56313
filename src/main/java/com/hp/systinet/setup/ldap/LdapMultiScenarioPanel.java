/*
 * Wizard page that edits three text settings for LDAP domains: a delimiter, a prefix and a
 * postfix. initialize() builds the form. activate() fills the fields from the wizard's properties,
 * reading each key with its default constant. next() and back() both call storeProperties(), which
 * writes each field's text under the same key to both the runtime properties and the session
 * properties. The delimiter field is a LimitedLengthField, whose document refuses any insertion
 * that would make the text longer than the field's limit, which is one character by default.
 */
package com.hp.systinet.setup.ldap;

import com.hp.systinet.ifwk.wizard.panels.AbstractPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * Wizard panel for configuring the LDAP domain delimiter, prefix and postfix.
 */
public class LdapMultiScenarioPanel extends AbstractPanel {

	/**
	 * activate() reads each key with its _DEFAULT beside it, and storeProperties() writes the
	 * value back under the same key.
	 */
	public static final String PROP_DELIMITER = "shared.um.uddi.ldap.domain.delimiter";
	public static final String PROP_DELIMITER_DEFAULT = "/";
	public static final String PROP_PREFIX = "shared.um.uddi.ldap.domain.prefix";
	public static final String PROP_PREFIX_DEFAULT = "ou=";
	public static final String PROP_POSTFIX = "shared.um.uddi.ldap.domain.postfix";
	public static final String PROP_POSTFIX_DEFAULT = "";

	private JPanel contentPanel;
	/**
	 * A bold one-line title that sits above a wrapping, read-only text area carrying the
	 * explanation.
	 */
	private JLabel titleLabel;
	private JTextArea titleText;
	/**
	 * Created with the no-argument constructor, so its limit is 1 and the delimiter holds at most
	 * one character.
	 */
	private LimitedLengthField delimiterField;
	private JTextField prefixField;
	private JTextField postfixField;

	/**
	 * Must run before activate(), next() or back(), because all of them use the fields that
	 * initComponents() creates.
	 */
	public void initialize() {
		initComponents();
	}

	public String getTitle() {
		return getResourceText("TTL_Ldap_Multisearch");
	}

	public boolean activate() {
		// setText replaces the whole document, so the stored delimiter goes through the length
		// check. A value longer than one character is refused whole, and the field is left empty.
		delimiterField.setText(getPropertyValue(PROP_DELIMITER, PROP_DELIMITER_DEFAULT));
		prefixField.setText(getPropertyValue(PROP_PREFIX, PROP_PREFIX_DEFAULT));
		postfixField.setText(getPropertyValue(PROP_POSTFIX, PROP_POSTFIX_DEFAULT));

		return true;
	}

	/**
	 * Each value goes to both setProperty and setSessionProperty. No text is trimmed or checked,
	 * so an empty field is stored as empty text.
	 */
	private void storeProperties() {
		getRuntimeContext().setProperty(PROP_DELIMITER, delimiterField.getText());
		getRuntimeContext().setSessionProperty(PROP_DELIMITER, delimiterField.getText());
		getRuntimeContext().setProperty(PROP_PREFIX, prefixField.getText());
		getRuntimeContext().setSessionProperty(PROP_PREFIX, prefixField.getText());
		getRuntimeContext().setProperty(PROP_POSTFIX, postfixField.getText());
		getRuntimeContext().setSessionProperty(PROP_POSTFIX, postfixField.getText());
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
		JLabel emptyLabel = new JLabel();
		JLabel delimiterLabel = new JLabel();
		JLabel prefixLabel = new JLabel();
		JLabel postfixLabel = new JLabel();
		titleLabel = new JLabel();
		titleText = new JTextArea();
		contentPanel = new JPanel();
		delimiterField = new LimitedLengthField();
		prefixField = new JTextField();
		postfixField = new JTextField();

		setLayout(new GridBagLayout());

		// The wizard colour must be set first, because the children below copy getBackground()
		// when they are built. Without a parent wizard the default background stays.
		if (getParentWizard() != null) {
			setBackground(getParentWizard().getColor("CLR_Content.Background"));
		}
		titleLabel.setBackground(getBackground());
		titleLabel.setFocusable(false);
		titleLabel.setFont(new Font("Dialog", Font.BOLD, 12));
		titleLabel.setForeground(new Color(0, 0, 0));
		titleLabel.setText(getResourceText("TTL_Ldap_Service"));
		// The outer grid has one column: the title label in row 0, the explanation text in row 1
		// and contentPanel in row 2.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		add(titleLabel, gridBagConstraints);

		titleText.setBackground(getBackground());
		titleText.setEditable(false);
		titleText.setFont(new Font("Dialog", Font.PLAIN, 12));
		titleText.setForeground(new Color(0, 0, 0));
		titleText.setLineWrap(true);
		titleText.setText(getResourceText("LBL_Ldap_Multisearch_text"));
		titleText.setWrapStyleWord(true);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		add(titleText, gridBagConstraints);

		contentPanel.setLayout(new GridBagLayout());

		contentPanel.setBackground(getBackground());
		emptyLabel.setBackground(getBackground());
		emptyLabel.setFont(new Font("Dialog", Font.BOLD, 12));
		emptyLabel.setForeground(new Color(0, 0, 0));
		// A blank label whose 11-pixel top inset opens a gap above the delimiter label; it fills
		// row 0 of contentPanel.
		emptyLabel.setText("");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new Insets(11, 0, 0, 0);
		contentPanel.add(emptyLabel, gridBagConstraints);

		delimiterLabel.setBackground(getBackground());
		delimiterLabel.setFont(new Font("Dialog", Font.BOLD, 12));
		delimiterLabel.setForeground(new Color(0, 0, 0));
		delimiterLabel.setText(getResourceText("LBL_Ldap_Multisearch_DomainDelimiter"));
		delimiterLabel.setDisplayedMnemonic('d');
		// Because of setLabelFor, pressing the label's mnemonic moves focus to the delimiter
		// field.
		delimiterLabel.setLabelFor(delimiterField);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.insets = new Insets(1, 0, 0, 0);
		contentPanel.add(delimiterLabel, gridBagConstraints);

		// Labels and fields alternate down column 0, with each label in the row just above its
		// field.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.insets = new Insets(1, 0, 0, 0);
		contentPanel.add(delimiterField, gridBagConstraints);

		prefixLabel.setBackground(getBackground());
		prefixLabel.setFont(new Font("Dialog", Font.BOLD, 12));
		prefixLabel.setForeground(new Color(0, 0, 0));
		prefixLabel.setText(getResourceText("LBL_Ldap_Multisearch_DomainPrefix"));
		prefixLabel.setDisplayedMnemonic('p');
		prefixLabel.setLabelFor(prefixField);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.insets = new Insets(3, 0, 0, 0);
		contentPanel.add(prefixLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.insets = new Insets(1, 0, 0, 0);
		contentPanel.add(prefixField, gridBagConstraints);

		postfixLabel.setBackground(getBackground());
		postfixLabel.setFont(new Font("Dialog", Font.BOLD, 12));
		postfixLabel.setForeground(new Color(0, 0, 0));
		postfixLabel.setText(getResourceText("LBL_Ldap_Multisearch_DomainPostfix"));
		postfixLabel.setDisplayedMnemonic('o');
		postfixLabel.setLabelFor(postfixField);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.insets = new Insets(3, 0, 0, 0);
		contentPanel.add(postfixLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.insets = new Insets(1, 0, 0, 0);
		contentPanel.add(postfixField, gridBagConstraints);

		// contentPanel takes row 2 of the outer grid and, with HORIZONTAL fill, stretches to the
		// column width.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		add(contentPanel, gridBagConstraints);

	}//GEN-END:initComponents

	/**
	 * A text field whose document accepts an insertion only while the text stays within the limit.
	 */
	class LimitedLengthField extends JTextField {

		/**
		 * The limit in characters. The JTextField constructor calls createDefaultModel() before
		 * this is set, so the document reads it on each insertion.
		 */
		int length = 1;

		/**
		 * The limit keeps its initializer value of 1.
		 */
		public LimitedLengthField() {
			super();
		}


		public LimitedLengthField(int length) {
			super();
			this.length = length;
		}

		/**
		 * cols only sets the preferred width, through JTextField(int); length sets the character
		 * limit.
		 */
		public LimitedLengthField(int cols, int length) {
			super(cols);
			this.length = length;
		}


		/**
		 * Gives every instance a LimitedLengthDocument in place of the plain document a JTextField
		 * would otherwise get.
		 */
		protected Document createDefaultModel() {
			return new LimitedLengthDocument(length);
		}


		/**
		 * A PlainDocument whose only change is the guarded insertString below; removing text is
		 * not restricted.
		 */
		class LimitedLengthDocument extends PlainDocument {
			int length = 1;

			LimitedLengthDocument(int length) {
				super();
				this.length = length;
			}

			// Accepts an insertion only when the resulting text does not exceed the field's limit.
			public void insertString(int offs, String text, AttributeSet a) throws BadLocationException {
				// A null insertion is dropped without calling super, so the text is unchanged.
				if (text == null) {
					return;
				}

				// With the limit at 1, inserting "/" into an empty field passes (0 + 1 <= 1),
				// while typing "-" after it fails (1 + 1 = 2) and is silently dropped. Pasting
				// "ab" into an empty field fails whole rather than being cut to "a". Typing over a
				// selected character works, because the selection is removed before the insertion
				// is checked.
				if (getLength() + text.length() <= LimitedLengthField.this.length) {
					super.insertString(offs, text, a);
				}
			}
		}
	}

	/**
	 * Tests GUI of the panel.
	 */
	public static void main(String[] args) {

		// Builds the panel without calling activate(), so all three fields start empty.
		JFrame frame = new JFrame();

		LdapMultiScenarioPanel panel = new LdapMultiScenarioPanel();
		panel.initialize();
		panel.setVisible(true);

		frame.getContentPane().add(panel, BorderLayout.CENTER);
		frame.setSize(400, 400);
		frame.setVisible(true);
	}

}
