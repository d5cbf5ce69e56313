/*
 * Wizard page where the user enters one or more JDBC driver archive paths, held in a single text
 * field as a comma-separated list. activate loads the list from the runtime context under
 * DRIVER_PATH_PROPERTY, and storeProperties writes the field text back under the same key. The
 * Browse button opens a multi-select file chooser limited to .jar and .zip files, starting in the
 * folder of the first listed path. Its result replaces the field with the chosen files joined by
 * commas. The inner filter keeps directories visible so the user can move between folders.
 */
package com.hp.systinet.setup.rdbms;

import com.hp.systinet.ifwk.main.Main;
import com.hp.systinet.ifwk.util.GridBagConstraintsExt;
import com.hp.systinet.ifwk.wizard.panels.AbstractContentPanel;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

public class DatabaseDriverPanel extends AbstractContentPanel {

    /**
     * Runtime-context key read in activate and written in storeProperties.
     */
    public static final String DRIVER_PATH_PROPERTY = "shared.db.driver.path";

    /**
     * May hold several paths separated by commas, as written by the Browse handler. It is created
     * in initialize, so activate and the path accessors need initialize to have run first.
     */
    private JTextField targetField;


    public String getTitle() {
        return getResourceText("SETUP_DB_Title_jdbc");
    }

    @Override
    protected int addTitle() {
        int row = super.addTitle();
        // The info line differs between install mode and other modes. Returning the next free row
        // lets later components go below it.
        add(createResText(Main.isInstallMode() ? "SETUP_DB_Title_jdbc_info2" : "SETUP_DB_Title_jdbc_info"), gbcTitle(row++));
        return row;
    }

    @Override
    public void initialize() {
        super.initialize();
        int row = 1;

        targetField = new JTextField();
        autoSelectAll(targetField);
        linkEnterKeyToNextButton(targetField);

        // The label takes row 1 across two columns. The field and the Browse button then share row
        // 2, the button in column 1 with a small horizontal weight.
        GridBagConstraintsExt labelConstraints = gbcRowInsets(row++, 11, 11);
        labelConstraints.gridwidth = 2;
        labelConstraints.fill = GridBagConstraints.BOTH;
        contentPanel.add(createResLabel("SETUP_DB_JdbcPath_Label",targetField), labelConstraints);
        contentPanel.add(targetField, gbcInput(row));


        JButton browseButton = createResButton("BTN_TXT_Browse", new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                browseButtonActionPerformed();
            }
        });
        GridBagConstraintsExt browseConstraints = gbcColRowInsets(1, row, 1, 11);
        browseConstraints.weightx = .1;
        contentPanel.add(browseButton, browseConstraints);
    }


     @Override
     public boolean activate() {
        // Reloads the stored value on each activation; a missing property gives null, and
        // setText(null) simply clears the field.
        setSelectedPath(getRuntimeContext().getProperty(DRIVER_PATH_PROPERTY));
        targetField.grabFocus();
        return true;
     }

    protected void storeProperties() {
        // Stores the raw field text, commas included and untrimmed.
        getRuntimeContext().setProperty(DRIVER_PATH_PROPERTY, targetField.getText());
    }


    private void browseButtonActionPerformed() {
        JFileChooser fc = new JFileChooser();
        // Several archives can be picked at once; they are joined into the comma list after
        // approval.
        fc.setMultiSelectionEnabled(true);

        // Offers only .jar and .zip files plus directories, matching extensions
        // case-insensitively.
        ArchiveFileFilter aff = new ArchiveFileFilter();
        aff.addExtension("jar");
        aff.addExtension("zip");
        aff.setDescription(getResourceText("SETUP_DB_JdbcPath_Dialog_Description"));
        fc.setFileFilter(aff);

        fc.setEnabled(true);
        // start browsing from the first path of a comma separated list
        String targetText = targetField.getText();
        int delim = targetText.indexOf(',');
        if (delim != -1) {
            targetText = targetText.substring(0, delim);
        }
        // If the first path does not exist, browsing starts from its parent, e.g.
        // '/opt/lib/missing.jar' opens '/opt/lib'. A path with no parent is passed on unchanged.
        File dest = new File(targetText);
        if (!dest.exists() && dest.getParentFile() != null) {
            dest = dest.getParentFile();
        }
        fc.setCurrentDirectory(dest);
        int returnValue = fc.showOpenDialog(this);
        if  (returnValue == JFileChooser.APPROVE_OPTION)  {
            // Builds text like '/a/x.jar,/b/y.zip' from absolute paths in the order the chooser
            // returns them. Cancelling leaves the field untouched.
            StringBuffer selectedPath = new StringBuffer();
            File[] files = fc.getSelectedFiles();
            for(int i = 0; i < files.length; i++) {
                if (i > 0) {
                    selectedPath.append(',');
                }
                selectedPath.append(files[i].getAbsolutePath());
            }
            setSelectedPath(selectedPath.toString());
        }
    }

  public void setSelectedPath(String path) {
    targetField.setText(path);
  }

  public String getSelectedPath() {
    return targetField.getText();
    
  }

  /**
   * Treats the entire field text as one path, resolving a relative value against the process
   * working directory.
   */
  public String getSelectedAbsolutePath() {
    File f = new File(targetField.getText());
    return f.getAbsolutePath();
  }


    /**
     * The extension map is keyed by lowercased extension, and its values serve only as presence
     * markers.
     */
    class ArchiveFileFilter extends FileFilter {

                private HashMap<String, ArchiveFileFilter> filters = null;
                private String  description = null;


                public ArchiveFileFilter() {
                    this.filters = new HashMap<String, ArchiveFileFilter>();
                }

                

                /**
                 * Adds each extension in order; a null description leaves the description null.
                 */
                public ArchiveFileFilter(String[] filters, String description) {
                    this();
                    for (String filter : filters) {
                        addExtension(filter);
                    }
                    if (description!=null) {
                        setDescription(description);
                    }
                }

                /**
                 * Directories are always accepted so the chooser can descend into them. A file
                 * passes only when its extension is in the map, and a null file is rejected.
                 */
                @Override
                public boolean accept(File f) {
                    if (f != null) {
                        if (f.isDirectory()) {
                            return true;
                        }
                        String extension = getExtension(f);
                        if ((extension != null) && (filters.get(extension) != null)) {
                             return true;
                        }
                    }
                    return false;
                }

                /**
                 * Returns the lowercased text after the last dot, or null when there is no dot,
                 * when the dot is first (as in '.jar') or when it is last (as in 'driver.').
                 * Example: 'Driver.JAR' gives 'jar'.
                 */
                public String getExtension(File f) {
                    if (f != null) {
                        String filename = f.getName();
                        int i = filename.lastIndexOf('.');
                        if ((i > 0) && (i < filename.length() - 1)) {
                            return filename.substring(i+1).toLowerCase();
                        }
                    }
                    return null;
                }

                /**
                 * Keys are lowercased, so 'JAR' and 'jar' share one entry and a repeated extension
                 * just overwrites it.
                 */
                public void addExtension(String extension) {
                    if (filters == null) {
                        filters = new HashMap<String, ArchiveFileFilter>(5);
                    }
                    filters.put(extension.toLowerCase(), this);
                }

                @Override
                public String getDescription() {
                    return description;
                }

                public void setDescription(String description) {
                 this.description = description;
                }
            }


}
