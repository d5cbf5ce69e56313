package com.hp.systinet.setup.extensions;

import com.hp.systinet.ifwk.wizard.panels.AbstractContentPanel;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.io.FileUtils;

/** An abstract panel containing common code for AddExtensionsPanel and AddUpdatesPanel */
public abstract class AddJarsPanel extends AbstractContentPanel {

  public static final int FILES_ROWS = 2;

  protected JButton add;
  private String lastSelectedFile;

  protected void addList(final JList list, int row, String label, final String dialogDesc) {
    // Overridden so that disabling the scroll pane also disables the list inside it.
    JScrollPane scrollPane = new JScrollPane(list) {
      public void setEnabled(boolean enabled) { // propagates the enabled state to the child components
        Component[] c = getComponents();
        for (Component child : c) {
          child.setEnabled(enabled);
        }
        super.setEnabled(enabled);
      }
    };
    scrollPane.setBorder(createTextField(false).getBorder());
    scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    contentPanel.add(createResLabel(label, scrollPane), gbcInputLabel(row++).setGridWidth(2));
    contentPanel.add(scrollPane, gbcInput(row, 2).setAnchor(GridBagConstraints.NORTHWEST));

    add = createResButton("BTN_TXT_add", new ActionListener() {  // add button + its handler
      public void actionPerformed(ActionEvent evt) {
        addFilesActionHandler(dialogDesc, list);
      }
    });
    contentPanel.add(add, gbcButton(row).setGridX(1));

     JButton remove = createResButton("BTN_TXT_remove", new ActionListener() {  // remove button + its handler
      public void actionPerformed(ActionEvent evt) {
        DefaultListModel data = (DefaultListModel) list.getModel();
        int removedCount = 0;
        // Selected indices come in ascending order, and each removal shifts later items up by one,
        // so the offset grows with every item removed. Removing 2 and 5 deletes index 2 and then
        // index 4.
        for (int toRemove : list.getSelectedIndices()) {
          data.removeElementAt(toRemove - removedCount++);
        }
      }
    });
    contentPanel.add(remove, gbcButton(row + 1).setGridX(1).setAnchor(GridBagConstraints.NORTHWEST));

    row += 2;

    // An empty label with vertical weight takes up the extra height, keeping the list and buttons
    // at the top.
    contentPanel.add(createLabel(""), gbcInput(row++).setWeightY(2).setGridWidth(2));
  }

  /**
   * Splits on commas and semicolons, skips blank tokens and keeps the first copy of a duplicate.
   * Null input adds nothing.
   */
  protected void addFiles(String values, DefaultListModel dst) {
    if (values != null) {
      StringTokenizer t = new StringTokenizer(values, ",;");
      while (t.hasMoreTokens()) {
        String value = t.nextToken().trim(); // trimming because the input string may look like "/lib/commons-httpclient-3.0.1.jar, /lib/commons-logging-1.1.1.jar"
        if (value.length() > 0 && !dst.contains(value)) {
          dst.addElement(value);
        }
      }
    }
  }

  /**
   * Joins items with commas and no spaces; an empty model gives an empty string.
   */
  protected String toString(DefaultListModel src) {
    StringBuffer sb = new StringBuffer();
    Enumeration<String> elements = src.elements();
    if (elements.hasMoreElements()) {
      sb.append(elements.nextElement());
      while (elements.hasMoreElements()) {
        sb.append(',');
        sb.append(elements.nextElement());
      }
    }
    return sb.toString();
  }

  private void addFilesActionHandler(String dialogDescKey, JList list) {
    JFileChooser fc = new JFileChooser();
    fc.setMultiSelectionEnabled(true);
    // We only want Jar's
    ArchiveFileFilter aff = new ArchiveFileFilter();
    aff.addExtension("jar");
    aff.setDescription(getResourceText(dialogDescKey));
    fc.setFileFilter(aff);
    fc.setEnabled(true);

    String selectedFile = lastSelectedFile;
    DefaultListModel listModel = (DefaultListModel) list.getModel();
    // With no earlier choice, the dialog opens near the selected item, or the last item if none is
    // selected.
    if (selectedFile == null && listModel.size() != 0) {
      int selected = list.getSelectedIndex();
      selectedFile = (String) listModel.getElementAt(selected != -1 ? selected : listModel.size() - 1);
    }
    if (selectedFile != null) {
      File dest = new File(selectedFile);
      // A path that no longer exists is replaced by its parent folder so the chooser can still
      // open nearby.
      if (!dest.exists() && dest.getParentFile() != null) {
        dest = dest.getParentFile();
      }
      fc.setCurrentDirectory(dest);
    }
    int returnValue = fc.showOpenDialog(this);
    if (returnValue == JFileChooser.APPROVE_OPTION) {
      StringBuffer selectedPath = new StringBuffer();


      File[] files = fc.getSelectedFiles();

      // If SOA_HOME is not set, this path begins with the text "null".
      File jarTmpDir = new File(System.getenv("SOA_HOME") + File.separator + "temp" + File.separator + "jarsTmp");


      for (int i = 0; i < files.length; i++) {


        if (i > 0) {
          selectedPath.append(',');
        }
        selectedFile = files[i].getAbsolutePath();



        // if there is a comma in the absolute path (selectedFile), the jar is copied to the SOA_HOME/temp/jarsTmp directory before it is passed to the step
        if (selectedFile.contains(",") && !files[i].getName().contains(",")) {
          showWarningMessage(getResourceText("ADD_JARS_Need_to_copy_jar_into_SOA_temp"));
          jarTmpDir.mkdirs();
          File tmpSelectedFile = new File(jarTmpDir+File.separator+new File(selectedFile).getName());
          try {
            FileUtils.copyFile(new File(selectedFile), tmpSelectedFile);
          } catch (IOException e) {
            e.printStackTrace();
            showErrorMessage(getResourceText("ADD_JARS_Cant_copy_jar", new Object[] {selectedFile, e.getMessage()}));
            continue;
          }
          selectedFile = tmpSelectedFile.getAbsolutePath();
        } else if (selectedFile.contains(",") && files[i].getName().contains(",")){
          showWarningMessage(getResourceText("ADD_JARS_Need_to_copy_jar_into_SOA_temp2"));
          jarTmpDir.mkdirs();
          File tmpSelectedFile = new File(jarTmpDir+File.separator+new File(selectedFile).getName());
          // Commas in the file name become underscores, so "a,b.jar" is copied as "a_b.jar".
          File newTmpSelectedFile = new File(tmpSelectedFile.getAbsolutePath().replace(",","_"));
          try {

            FileUtils.copyFile(new File(selectedFile), newTmpSelectedFile);
          } catch (IOException e) {
            e.printStackTrace();
            showErrorMessage(getResourceText("ADD_JARS_Cant_copy_jar", new Object[] {selectedFile, e.getMessage()}));
            continue;
          }
          selectedFile = newTmpSelectedFile.getAbsolutePath();
        }
        selectedPath.append(selectedFile);
        lastSelectedFile = selectedFile;
      }
      // Goes through addFiles, so paths already in the list are not added twice.
      addFiles(selectedPath.toString(), listModel);
    }
  }

  /**
   * File filter accepting directories and files with the registered extensions.
   */
  private static class ArchiveFileFilter extends FileFilter {

    //Accept all directories and all archive files.
    public boolean accept(File f) {
      if (f != null) {
        if (f.isDirectory()) {
          return true;
        }
        String extension = getExtension(f);
        if (extension != null && (filters.get(extension) != null)) {
          return true;
        }
      }

      return false;
    }

    //The description of this filter
    private String description = null;

    /**
     * Return the extension portion of the file's name .
     *
     * @param f The File.
     * @return The extension.
     * @see #getExtension
     * @see FileFilter#accept
     */
    public String getExtension(File f) {
      if (f != null) {
        String filename = f.getName();
        int i = filename.lastIndexOf('.');
        // A leading dot or a trailing dot gives no extension, so ".jar" and "lib." are both
        // rejected and only folders pass.
        if (i > 0 && i < filename.length() - 1) {
          return filename.substring(i + 1).toLowerCase();
        }
      }
      return null;
    }

    /**
     * A private map for the extensions.
     */
    private HashMap<String, ArchiveFileFilter> filters = null;

    public ArchiveFileFilter() {
      this.filters = new HashMap<String, ArchiveFileFilter>();
    }


    public ArchiveFileFilter(String[] filters, String description) {
      this();
      for (String filter : filters) {
        addExtension(filter);
      }
      if (description != null) {
        setDescription(description);
      }
    }

    /**
     * Adds a filetype extension to filter against.
     * <p/>
     * For example: the following code will create a filter that filters
     * out all files except those that end in ".jsp" and ".html":
     * <p/>
     * <pre>
     *   ArchiveFileFilter filter = new ArchiveFileFilter();
     *   filter.addExtension("jsp");
     *   filter.addExtension("html");
     * </pre>
     */
    public void addExtension(String extension) {
      if (filters == null) {
        filters = new HashMap<String, ArchiveFileFilter>(5);
      }
      // Extensions are stored in lower case, to match the lower-cased lookup in getExtension.
      filters.put(extension.toLowerCase(), this);
    }

    //Returns the human readable description of this filter.
    public String getDescription() {
      return description;
    }

    //Sets the human readable description of this filter.
    public void setDescription(String description) {
      this.description = description;
    }

  }
}
