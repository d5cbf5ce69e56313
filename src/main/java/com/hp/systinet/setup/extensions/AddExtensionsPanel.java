/*
 * Wizard panel in which the user picks extension jar files. The list is read from and written back
 * to the "install.extensions" runtime property as a comma-separated list. It is built once by
 * initialize(), refilled by each activate(), and saved by storeProperties(); main() shows it in a
 * standalone frame.
 */
package com.hp.systinet.setup.extensions;

import com.hp.systinet.ifwk.core.RuntimeContextImpl;
import com.hp.systinet.ifwk.wizard.WizardFrame;

import java.awt.BorderLayout;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;

public class AddExtensionsPanel extends AddJarsPanel {

  public static final String INSTALL_EXTENSIONS_PROPERTY = "install.extensions";

  private DefaultListModel fileItems = new DefaultListModel();

  public String getTitle() {
    return getResourceText("CUST_titleExt");
  }

  public void initialize() {
    super.initialize();

    // Row 0 holds the info text; addList places the list and its buttons from row 1 downward.
    int row = 0;
    contentPanel.add(createResText("CUST_extInfo"), gbcInfo(row++).setGridWidth(2));
    JList files = createList(fileItems);
    addList(files, row, "CUST_extFilesLabel", "CUST_extPathDialogDesc");

    linkEnterKeyToNextButton(files);
    // Must follow addList, because addList is what assigns the add button.
    linkEnterKeyToNextButton(add);
  }


  public boolean activate() {
    // Clearing first drops entries the property no longer holds; addFiles also skips duplicates.
    fileItems.clear();
    addFiles(getRuntimeContext().getProperty(INSTALL_EXTENSIONS_PROPERTY), fileItems);
    add.grabFocus();
    return true;
  }


  protected void storeProperties() {
    getRuntimeContext().setProperty(INSTALL_EXTENSIONS_PROPERTY, toString(fileItems));
  }


  public static void main(String[] args) {
    JFrame frame = new JFrame();
    AddExtensionsPanel panel = new AddExtensionsPanel();
    panel.setParentWizard(new WizardFrame());
    panel.setRuntimeContext(new RuntimeContextImpl());
    panel.initialize();
    panel.activate();
    panel.setVisible(true);

    frame.getContentPane().add(panel, BorderLayout.CENTER);
    frame.setSize(600, 600);
    frame.setVisible(true);

  }
}
