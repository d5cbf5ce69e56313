/*
 * An Ant task that builds three extension managers over one extension directory: platform
 * (repository), reporting and policy manager, in that order. For each manager it takes the sorted
 * extensions and stores their file names, comma-joined, in the user property named by the matching
 * attribute. It then logs that manager's error text. When an output path is given, it also
 * collects each extension's URI, version, timestamp, name and description across all three
 * managers and writes them as one XML document after the last manager succeeds.
 */
package com.hp.systinet.setup.extensions;

import com.hp.systinet.ifwk.ant.LocalizedBuildException;
import com.hp.systinet.ifwk.util.XMLUtils;
import com.hp.systinet.ifwk.wizard.panels.L10nIFWKPanel;
import com.systinet.tools.extensions.BasicPolicyMgrExtensionManager;
import com.systinet.tools.extensions.BasicReportingExtensionManager;
import com.systinet.tools.extensions.BasicRepositoryExtensionManager;
import com.systinet.tools.extensions.ExtensionDescriptor;
import com.systinet.tools.extensions.ExtensionManager;
import com.systinet.tools.extensions.ExtensionManagerException;
import com.systinet.tools.extensions.FileExtensionDescriptor;
import com.systinet.tools.extensions.FileExtensionManagerImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

public class DefaultExtensionSelector extends Task {
    private String extensionDir;
    private String selectedPlatform;
    private String selectedReporting;
    private String selectedPolicymgr;
    private String createAppliedExtensionDescriptor;

    /**
     * Holds the last error text that was logged, so that identical text reported by the next
     * manager is not logged twice; only the most recently logged text is compared.
     */
    private String lastErrors = null;

    public void execute() throws BuildException {
        File edf = new File(extensionDir);
        // Fails before any manager is built; the message carries the configured directory path.
        if (!edf.exists()) {
            throw new LocalizedBuildException(new L10nIFWKPanel(this, "DEF_ES_prodDirNotFound", new Object[]{extensionDir}));
        }

        // A null builder turns off descriptor collection in getDefaultExtensionNames.
        AppliedExtensionDescriptorBuilder descriptorBuilder = createAppliedExtensionDescriptor == null ? null : new AppliedExtensionDescriptorBuilder();

        try {
            BasicRepositoryExtensionManager repositoryEM = new BasicRepositoryExtensionManager(edf);
            List<String> platformExtensions = getDefaultExtensionNames(repositoryEM, descriptorBuilder);
            // A user property set here takes precedence over an ordinary project property of the
            // same name.
            setProperty(selectedPlatform, asString(platformExtensions));
            showErrors(repositoryEM);

            BasicReportingExtensionManager reportingEM = new BasicReportingExtensionManager(edf);
            List<String> reportingExtensions = getDefaultExtensionNames(reportingEM, descriptorBuilder);
            setProperty(selectedReporting, asString(reportingExtensions));
            showErrors(reportingEM);

            BasicPolicyMgrExtensionManager policymgrEM = new BasicPolicyMgrExtensionManager(edf);
            List<String> policyMgrExtensions = getDefaultExtensionNames(policymgrEM, descriptorBuilder);
            setProperty(selectedPolicymgr, asString(policyMgrExtensions));
            showErrors(policymgrEM);

        } catch (ExtensionManagerException e) {
            // Properties set for managers that loaded earlier stay set when a later manager fails
            // to load.
            throw new LocalizedBuildException(
                    new L10nIFWKPanel(this, "EXT_P_cantLoad"), e);
        }
        // Reached only when all three managers succeed, so the document holds the extensions of
        // all three in processing order.
        if (descriptorBuilder != null) {
            XMLUtils.documentToFile(descriptorBuilder.getResultDocument(),
                    createAppliedExtensionDescriptor);
        }
    }

    private void showErrors(FileExtensionManagerImpl em) {
        String errors = em.getErrors() ;
        // Only non-empty text that differs from the last logged text is written. If the reporting
        // manager reports nothing, lastErrors keeps the repository text, so the same text from the
        // policy manager is still suppressed.
        if ( errors.length() > 0 && (lastErrors == null || !lastErrors.equals(errors))) {

            getProject().log(errors, Project.MSG_ERR);
            lastErrors = errors;
        }
    }

    private String asString(List<String> list) {
        // The capacity is only a sizing hint. For example, ["a.jar","b.jar"] becomes
        // "a.jar,b.jar", and an empty list gives "".
        StringBuffer string = new StringBuffer(list.size() * 42);
        for (String element : list) {
            if (string.length() != 0) {
                string.append(',');
            }
            string.append(element);
        }
        return string.toString();
    }


    /**
     * Returns the extension file names in the manager's sorted order and, if the builder is
     * non-null, records each extension's metadata in that same order.
     */
    private List<String> getDefaultExtensionNames(ExtensionManager extensionManager,
                                                  AppliedExtensionDescriptorBuilder descriptorBuilder) {
        ExtensionDescriptor sortedDescriptors[];
        try {
            sortedDescriptors = extensionManager.getSortedExtensions();
        } catch (ExtensionManagerException e) {
            // A sorting failure becomes a localized build failure, with the cause attached.
            throw new LocalizedBuildException(new L10nIFWKPanel(this, "EXT_P_cantSort"), e);
        }
        List<String> extensions = new ArrayList<String>();

        for (ExtensionDescriptor descriptor : sortedDescriptors) {
            // The cast requires every descriptor to be a FileExtensionDescriptor; any other type
            // throws ClassCastException.
            FileExtensionDescriptor extDescriptor = (FileExtensionDescriptor) descriptor;
            extensions.add(extDescriptor.getExtensionFileName());
            if (descriptorBuilder != null) {
                descriptorBuilder.extension(extDescriptor.getURI(),
                        extDescriptor.getVersion().toString(),
                        extDescriptor.getTimeStamp(),
                        extDescriptor.getName(),
                        extDescriptor.getDescription());
            }
        }
        return extensions;

    }

    protected String getProperty(String name) {
        return getProject().getProperty(name);
    }

    protected void setProperty(String name, String value) {
        getProject().setUserProperty(name, value);
    }

    public void setExtensionDir(String extensionDir) {
        this.extensionDir = extensionDir;
    }


    public void setSelectedPlatform(String selectedPlatform) {
        this.selectedPlatform = selectedPlatform;
    }


    public void setSelectedReporting(String selectedReporting) {
        this.selectedReporting = selectedReporting;
    }


    public void setSelectedPolicymgr(String selectedPolicymgr) {
        this.selectedPolicymgr = selectedPolicymgr;
    }

    /**
     * The path of the applied-extension XML file; leaving it unset skips the descriptor entirely.
     */
    public void setCreateAppliedExtensionDescriptor(String createAppliedExtensionDescriptor) {
        this.createAppliedExtensionDescriptor = createAppliedExtensionDescriptor;
    }

}
