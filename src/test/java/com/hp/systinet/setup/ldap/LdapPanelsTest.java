/*
 * Drives the LDAP setup wizard pages through a WizardHarness. Each test shows a page, sets its
 * Swing controls as a user would, and calls next(). It then checks what the page wrote into the
 * harness context or, when next() returns false, which messages it reported. The mapping pages are
 * built as anonymous subclasses whose showErrorMessage appends to the errors list, so tests can
 * compare the exact message texts and their order. Table edits go through the type helper, which
 * writes into the open cell editor and stops editing so the panel's model holds the value before
 * next() reads it.
 */
package com.hp.systinet.setup.ldap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hp.systinet.setup.WizardHarness;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class LdapPanelsTest {
    /**
     * Messages recorded by the panels that userMapping and groupMapping build. JUnit 4 creates a
     * new test instance for every test method, so the list starts empty in each test.
     */
    private final List<String> errors = new ArrayList<String>();

    @Test
    public void accountProviderStoresLdapWithMoreBackends() {
        WizardHarness wizard = new WizardHarness();
        AccountProviderPanel panel = wizard.show(new AccountProviderPanel());
        // On a fresh context the click turns the LDAP provider on. next() then stores ldap and
        // sets both the account and group more-backends flags to the string true.
        WizardHarness.<JCheckBox>get(panel, "ldapProviderCheckBox").doClick();
        assertTrue(wizard.next());
        assertEquals("ldap", wizard.ctx.getProperty(AccountProviderPanel.PROP_ACCOUNTPROVIDER));
        assertEquals("true", wizard.ctx.getProperty(AccountProviderPanel.PROP_ACCOUNT_MOREBACKENDS_NAME));
        assertEquals("true", wizard.ctx.getProperty(AccountProviderPanel.PROP_GROUP_MOREBACKENDS_NAME));

        // With ldap already stored, the same click turns LDAP off. The page then falls back to
        // database and stores the group more-backends flag as false.
        wizard = new WizardHarness(AccountProviderPanel.PROP_ACCOUNTPROVIDER + "=ldap");
        panel = wizard.show(new AccountProviderPanel());
        WizardHarness.<JCheckBox>get(panel, "ldapProviderCheckBox").doClick();
        assertTrue(wizard.next());
        assertEquals("database", wizard.ctx.getProperty(AccountProviderPanel.PROP_ACCOUNTPROVIDER));
        assertEquals("false", wizard.ctx.getProperty(AccountProviderPanel.PROP_GROUP_MOREBACKENDS_NAME));
    }

    @Test
    public void serviceSettingsAreStoredWithTheCaseSensitivityInverted() {
        WizardHarness wizard = new WizardHarness();
        LdapServicePanel panel = wizard.show(new LdapServicePanel());
        // A fresh page shows the default provider URL and the simple protocol, and the case
        // checkbox starts selected.
        assertEquals(LdapServicePanel.PROP_PROVIDER_URL_DEFAULT, text(panel, "providerField"));
        assertEquals("simple", text(panel, "protocolField"));
        JCheckBox caseSensitive = WizardHarness.get(panel, "caseSensitivity");
        assertTrue(caseSensitive.isSelected());
        WizardHarness.<JTextField>get(panel, "providerField").setText("ldap://ldap.example.com:389");
        WizardHarness.<JTextField>get(panel, "securityField").setText("cn=admin");
        WizardHarness.<JPasswordField>get(panel, "passwordField").setText("secret");
        assertTrue(wizard.next());
        assertEquals("ldap://ldap.example.com:389", wizard.ctx.getProperty(LdapServicePanel.PROP_PROVIDER_URL));
        // The factory was never touched, so the page stores its default.
        assertEquals(LdapServicePanel.PROP_FACTORY_DEFAULT, wizard.ctx.getProperty(LdapServicePanel.PROP_FACTORY));
        assertEquals("cn=admin", wizard.ctx.getProperty(LdapServicePanel.PROP_SEC_PRINCIPAL));
        assertEquals("secret", wizard.ctx.getProperty(LdapServicePanel.PROP_SEC_PASSWORD));
        // The checkbox speaks of sensitivity but the property holds insensitivity, so a selected
        // box is stored inverted as false.
        assertEquals("false", wizard.ctx.getProperty(LdapServicePanel.PROP_CASE_INSENSITIVITY));

        // The inversion also applies when reading: a stored insensitivity of true shows an
        // unchecked box, and next() writes true back unchanged.
        wizard = new WizardHarness(LdapServicePanel.PROP_CASE_INSENSITIVITY + "=true");
        panel = wizard.show(new LdapServicePanel());
        assertFalse(WizardHarness.<JCheckBox>get(panel, "caseSensitivity").isSelected());
        assertTrue(wizard.next());
        assertEquals("true", wizard.ctx.getProperty(LdapServicePanel.PROP_CASE_INSENSITIVITY));
    }

    @Test
    public void searchBaseTypeIsStored() {
        WizardHarness wizard = new WizardHarness();
        LdapMultisearchPanel panel = wizard.show(new LdapMultisearchPanel());
        // Single search base is the default. Choosing multiple stores the
        // PROP_LDAP_SINGLE_MULTIPLE constant as the scenario condition.
        assertTrue(WizardHarness.<JRadioButton>get(panel, "singleSearchBaseRadioButton").isSelected());
        WizardHarness.<JRadioButton>get(panel, "multipleSearchBaseRadioButton").doClick();
        assertTrue(wizard.next());
        assertEquals(LdapMultisearchPanel.PROP_LDAP_SINGLE_MULTIPLE,
                wizard.ctx.getProperty(LdapMultisearchPanel.PROP_SCENARIO_CONDITION));
    }

    @Test
    public void domainDelimiterTakesOneCharacterAtMost() {
        WizardHarness wizard = new WizardHarness();
        LdapMultiScenarioPanel panel = wizard.show(new LdapMultiScenarioPanel());
        // The delimiter starts as a slash.
        assertEquals("/", text(panel, "delimiterField"));
        JTextField delimiter = WizardHarness.get(panel, "delimiterField");
        // After the field is cleared, the pipe is inserted twice, the second time with the caret
        // after the first. The stored value is a single pipe, so the field refuses a second
        // character instead of growing to two.
        delimiter.setText("");
        delimiter.replaceSelection("|");
        delimiter.setCaretPosition(1);
        delimiter.replaceSelection("|");
        WizardHarness.<JTextField>get(panel, "postfixField").setText(",dc=example");
        assertTrue(wizard.next());
        assertEquals("|", wizard.ctx.getProperty(LdapMultiScenarioPanel.PROP_DELIMITER));
        // The prefix was left alone, so its default ou= is stored next to the typed postfix.
        assertEquals("ou=", wizard.ctx.getProperty(LdapMultiScenarioPanel.PROP_PREFIX));
        assertEquals(",dc=example", wizard.ctx.getProperty(LdapMultiScenarioPanel.PROP_POSTFIX));
    }

    @Test
    public void domainsTypedIntoAddedRowsAreStoredAsStringsAndXml() throws Exception {
        WizardHarness wizard = new WizardHarness();
        LdapEnableDomainsPanel panel = wizard.show(new LdapEnableDomainsPanel());
        JTable enabled = WizardHarness.get(panel, "valueTable");
        // Add appends a row and opens its name cell for editing, which is why type can write
        // straight into it. The DN column has to be opened explicitly with editCellAt.
        WizardHarness.<JButton>get(panel, "addButton").doClick();
        type(enabled, "Sales");
        enabled.editCellAt(0, 1);
        type(enabled, "ou=sales,dc=example");
        JTable disabled = WizardHarness.get(panel, "disableTable");
        // A disabled row carries only a DN, so one typed value fills it.
        WizardHarness.<JButton>get(panel, "disableAddButton").doClick();
        type(disabled, "ou=old,dc=example");
        assertTrue(wizard.next());
        // Enabled domains are stored twice: once as name=dn pairs each ended by a semicolon, and
        // once as an enable element with one domain child per row carrying dn and name attributes.
        // Disabled domains follow the same pattern with a dn attribute only.
        assertEquals("Sales=ou=sales,dc=example;", wizard.ctx.getProperty(LdapEnableDomainsPanel.PROP_ENABLED));
        assertEquals("<enable><domain dn=\"ou=sales,dc=example\" name=\"Sales\"/></enable>",
                wizard.ctx.getProperty(LdapEnableDomainsPanel.PROP_ENABLED_TEXT));
        assertEquals("ou=old,dc=example;", wizard.ctx.getProperty(LdapEnableDomainsPanel.PROP_DISABLED));
        assertEquals("<disable><domain dn=\"ou=old,dc=example\"/></disable>",
                wizard.ctx.getProperty(LdapEnableDomainsPanel.PROP_DISABLED_TEXT));
    }

    @Test
    public void storedDomainsAreReadBackEditedAndRemoved() throws Exception {
        // The preset lists B before A, yet the model reports its keys sorted, so table row 0 is A
        // and row 1 is B. In the disabled table, row 0 is ou=x.
        WizardHarness wizard = new WizardHarness(LdapEnableDomainsPanel.PROP_ENABLED + "=B=ou=b;A=ou=a;",
                LdapEnableDomainsPanel.PROP_DISABLED + "=ou=y;ou=x;");
        LdapEnableDomainsPanel panel = wizard.show(new LdapEnableDomainsPanel());
        assertEquals(List.of("A", "B"), panel.getModel().getSortedKeys());
        assertEquals("ou=a", panel.getModel().getValue("A"));
        JTable enabled = WizardHarness.get(panel, "valueTable");
        // Row 1 is B, so its DN becomes ou=bb. Row 0, A, is then removed, and so is row 0 of the
        // disabled table, ou=x.
        enabled.editCellAt(1, 1);
        type(enabled, "ou=bb");
        enabled.setRowSelectionInterval(0, 0);
        WizardHarness.<JButton>get(panel, "removeButton").doClick();
        JTable disabled = WizardHarness.get(panel, "disableTable");
        disabled.setRowSelectionInterval(0, 0);
        WizardHarness.<JButton>get(panel, "disableRemoveButton").doClick();
        // invokeAndWait returns only after every event already queued on the Swing event thread
        // has run. Any work the remove buttons posted there is therefore finished before next()
        // reads the models.
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(wizard.next());
        assertEquals("B=ou=bb;", wizard.ctx.getProperty(LdapEnableDomainsPanel.PROP_ENABLED));
        assertEquals("ou=y;", wizard.ctx.getProperty(LdapEnableDomainsPanel.PROP_DISABLED));
    }

    @Test
    public void aDomainRowIsNotRenamedToTheKeyOfAnotherRow() throws Exception {
        WizardHarness wizard = new WizardHarness(LdapEnableDomainsPanel.PROP_ENABLED + "=B=ou=b;A=ou=a;",
                LdapEnableDomainsPanel.PROP_DISABLED + "=ou=y;ou=x;");
        LdapEnableDomainsPanel panel = wizard.show(new LdapEnableDomainsPanel());
        JTable enabled = WizardHarness.get(panel, "valueTable");
        // Row 0 holds A. Renaming it to B, a key row 1 already has, must leave both entries and
        // their DNs as they were, neither merging nor overwriting them.
        enabled.editCellAt(0, 0);
        type(enabled, "B");
        assertEquals(List.of("A", "B"), panel.getModel().getSortedKeys());
        assertEquals("ou=a", panel.getModel().getValue("A"));
        assertEquals("ou=b", panel.getModel().getValue("B"));
        JTable disabled = WizardHarness.get(panel, "disableTable");
        // The same rule holds for the disabled list: renaming row 0, ou=x, to ou=y keeps two
        // distinct entries.
        disabled.editCellAt(0, 0);
        type(disabled, "ou=y");
        assertEquals(List.of("ou=x", "ou=y"), panel.getDisableModel().getSortedKeys());
        assertEquals(2, panel.getDisableModel().getValues().size());
    }

    @Test
    public void aDisabledDomainEditIsCommittedWhenItsEditorLosesFocus() {
        WizardHarness wizard = new WizardHarness(LdapEnableDomainsPanel.PROP_DISABLED + "=ou=y;ou=x;");
        LdapEnableDomainsPanel panel = wizard.show(new LdapEnableDomainsPanel());
        JTable disabled = WizardHarness.get(panel, "disableTable");
        // Row 1 of the sorted disabled list is ou=y.
        disabled.editCellAt(1, 0);
        JTextField editor = (JTextField) disabled.getEditorComponent();
        editor.setText("ou=z");
        // Instead of moving real focus, each focus listener of the editor is called directly with
        // a focus-lost event. The page must then stop editing and commit ou=z in place of ou=y.
        for (FocusListener listener : editor.getFocusListeners()) {
            listener.focusLost(new FocusEvent(editor, FocusEvent.FOCUS_LOST));
        }
        assertFalse(disabled.isEditing());
        assertEquals(List.of("ou=x", "ou=z"), panel.getDisableModel().getSortedKeys());
    }

    @Test
    public void searchRulesAreStoredWithTheScopeAsANumber() {
        WizardHarness wizard = new WizardHarness();
        LdapSearchRulesPanel users = wizard.show(new LdapSearchRulesPanel());
        // Subtree is the default scope. With one level chosen and the filter and limit left at
        // their defaults, the page stores objectClass=person, 10000 and the scope as the number 1.
        assertTrue(WizardHarness.<JRadioButton>get(users, "subtreeRadioButton").isSelected());
        WizardHarness.<JTextField>get(users, "baseField").setText("ou=People,dc=example");
        WizardHarness.<JRadioButton>get(users, "oneLevelRadioButton").doClick();
        assertTrue(wizard.next());
        assertEquals("ou=People,dc=example", wizard.ctx.getProperty(LdapSearchRulesPanel.PROP_BASE));
        assertEquals("objectClass=person", wizard.ctx.getProperty(LdapSearchRulesPanel.PROP_FILTER));
        assertEquals("10000", wizard.ctx.getProperty(LdapSearchRulesPanel.PROP_MAX_RESULTS));
        assertEquals("1", wizard.ctx.getProperty(LdapSearchRulesPanel.PROP_SCOPE));

        // The group page reads a stored 1 back as the one-level button and stores subtree as 2.
        // Both pages therefore number the scopes the same way: one level is 1 and subtree is 2.
        wizard = new WizardHarness(LdapGroupSearchRulesPanel.PROP_SCOPE + "=1");
        LdapGroupSearchRulesPanel groups = wizard.show(new LdapGroupSearchRulesPanel());
        assertTrue(WizardHarness.<JRadioButton>get(groups, "oneLevelRadioButton").isSelected());
        WizardHarness.<JTextField>get(groups, "limitField").setText("50");
        WizardHarness.<JRadioButton>get(groups, "subtreeRadioButton").doClick();
        assertTrue(wizard.next());
        assertEquals("50", wizard.ctx.getProperty(LdapGroupSearchRulesPanel.PROP_MAX_RESULTS));
        assertEquals("2", wizard.ctx.getProperty(LdapGroupSearchRulesPanel.PROP_SCOPE));
    }

    @Test
    public void userMappingRowsAreStoredAndARemovedRowClearsItsProperty() throws Exception {
        // Each preset property is shared.um.account.ldap followed by the key with its first letter
        // capitalised. The panel shows the keys starting lower case and sorted, so row 0 is email
        // and row 1 is loginName.
        WizardHarness wizard = new WizardHarness("shared.um.account.ldapLoginName=uid", "shared.um.account.ldapEmail=mail");
        LdapPropertyMappingPanel panel = wizard.show(userMapping());
        assertEquals(List.of("email", "loginName"), panel.getModel().getSortedKeys());
        JTable table = WizardHarness.get(panel, "valueTable");
        // loginName is a fixed row: its name cell is not editable, and selecting it disables
        // Remove.
        assertFalse(table.isCellEditable(1, 0));
        table.setRowSelectionInterval(1, 1);
        assertFalse(WizardHarness.<JButton>get(panel, "removeButton").isEnabled());
        // Removing email must later clear shared.um.account.ldapEmail rather than leave the old
        // mail value behind.
        table.setRowSelectionInterval(0, 0);
        WizardHarness.<JButton>get(panel, "removeButton").doClick();
        SwingUtilities.invokeAndWait(() -> { });
        // The added row sits at index 1 while its DN attribute is typed, even though fullName
        // would sort before loginName.
        WizardHarness.<JButton>get(panel, "addButton").doClick();
        type(table, "fullName");
        table.editCellAt(1, 1);
        type(table, "cn");
        assertTrue(wizard.next());
        assertEquals("uid", wizard.ctx.getProperty("shared.um.account.ldapLoginName"));
        assertEquals("cn", wizard.ctx.getProperty("shared.um.account.ldapFullName"));
        assertNull(wizard.ctx.getProperty("shared.um.account.ldapEmail"));
        // A valid sequence of edits reports no messages.
        assertTrue(errors.isEmpty());
    }

    @Test
    public void aMappingKeyRenamedInTheCaseOfItsFirstLetterKeepsItsProperty() {
        WizardHarness wizard = new WizardHarness("shared.um.account.ldapLoginName=uid", "shared.um.account.ldapEmail=mail");
        LdapPropertyMappingPanel panel = wizard.show(userMapping());
        JTable table = WizardHarness.get(panel, "valueTable");
        // Renaming email to Email changes only the case of the first letter. Since the property
        // name capitalises that letter anyway, both names map to ldapEmail, and the stored mail
        // value must survive.
        table.editCellAt(0, 0);
        type(table, "Email");
        assertTrue(wizard.next());
        assertEquals("mail", wizard.ctx.getProperty("shared.um.account.ldapEmail"));
        assertEquals("uid", wizard.ctx.getProperty("shared.um.account.ldapLoginName"));
    }

    @Test
    public void groupMappingHasAFixedMemberRowAndRefusesAnEmptyNameOrValue() throws Exception {
        WizardHarness wizard = new WizardHarness();
        LdapGroupPropertyMappingPanel panel = wizard.show(groupMapping());
        // A fresh group page holds only a member row with no value. next() fails and reports
        // ValueEmpty formatted with member, and removing that message leaves errors empty for the
        // next check.
        assertEquals(List.of("member"), panel.getModel().getSortedKeys());
        assertFalse(wizard.next());
        assertEquals(panel.getResourceText("LBL_Ldap_Group_Mapping_ValueEmpty", new Object[] {"member"}), errors.remove(0));
        JTable table = WizardHarness.get(panel, "valueTable");
        table.editCellAt(0, 1);
        type(table, "uniqueMember");
        WizardHarness.<JButton>get(panel, "addButton").doClick();
        // The added row's name is left empty, so the next attempt fails with NameEmpty as the only
        // message. Member's value is not stored while any row is invalid.
        type(table, "");
        assertFalse(wizard.next());
        assertEquals(List.of(panel.getResourceText("LBL_Ldap_Group_Mapping_NameEmpty")), errors);
        assertNull(wizard.ctx.getProperty("shared.um.group.ldapMember"));

        // Naming the added row and giving it cn makes both rows valid. Each row is stored as
        // shared.um.group.ldap followed by its key with the first letter capitalised.
        table.editCellAt(1, 0);
        type(table, "name");
        table.editCellAt(1, 1);
        type(table, "cn");
        assertTrue(wizard.next());
        assertEquals("uniqueMember", wizard.ctx.getProperty("shared.um.group.ldapMember"));
        assertEquals("cn", wizard.ctx.getProperty("shared.um.group.ldapName"));
    }

    /** Types into the cell being edited and leaves it. */
    private static void type(JTable table, String text) {
        // The cast expects a cell to be in editing with a text field editor. stopCellEditing hands
        // the text to the table model; without it the value would stay in the editor and neither
        // the model nor next() would see it.
        JTextField editor = (JTextField) table.getEditorComponent();
        editor.setText(text);
        table.getCellEditor().stopCellEditing();
    }

    private static String text(Object panel, String name) {
        return WizardHarness.<JTextField>get(panel, name).getText();
    }

    private LdapPropertyMappingPanel userMapping() {
        // Overrides showErrorMessage so the panel's messages are appended to errors, where
        // assertions can read them.
        return new LdapPropertyMappingPanel() {
            public void showErrorMessage(String message) {
                errors.add(message);
            }
        };
    }

    private LdapGroupPropertyMappingPanel groupMapping() {
        // The same capture as userMapping, for the group mapping page.
        return new LdapGroupPropertyMappingPanel() {
            public void showErrorMessage(String message) {
                errors.add(message);
            }
        };
    }
}
