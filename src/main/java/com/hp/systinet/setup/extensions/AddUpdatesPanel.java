/*
 * Same flow as the extensions panel, but the jar list is kept in the "install.updates" property
 * and uses its own resource keys. initialize() must run before activate(), because addList assigns
 * the add button that activate() focuses.
 */
package com.hp.systinet.setup.extensions;

import javax.swing.DefaultListModel;
import javax.swing.JList;

public class AddUpdatesPanel extends AddJarsPanel {

  public static final String INSTALL_UPDATES_PROPERTY = "install.updates";

  private DefaultListModel fileItems = new DefaultListModel();

  public String getTitle() { return getResourceText("CUST_titleUpd"); }

  public void initialize() {
    super.initialize();

    int row = 0;
    contentPanel.add(createResText("CUST_updInfo"), gbcInfo(row++).setGridWidth(2));
    JList files = createList(fileItems);
    addList(files, row, "CUST_updFilesLabel", "CUST_updPathDialogDesc");

    linkEnterKeyToNextButton(files);
    linkEnterKeyToNextButton(add);
  }


  public boolean activate() {
    fileItems.clear();
    addFiles(getRuntimeContext().getProperty(INSTALL_UPDATES_PROPERTY), fileItems);
    add.grabFocus();
    return true;
  }


  protected void storeProperties() {
    getRuntimeContext().setProperty(INSTALL_UPDATES_PROPERTY, toString(fileItems));
  }
}
