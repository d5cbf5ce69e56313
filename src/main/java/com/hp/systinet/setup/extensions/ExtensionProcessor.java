/*
 * An Ant task configured with nested handler elements. It runs the onStart target, then processes
 * the platform, reporting and policy-manager exploded directories in that order, skipping any that
 * are missing. For each sorted extension it sets the current-extension properties, lists the meta
 * subdirectory in handler-priority order, and runs the target of every handler whose dir equals an
 * inner directory name. The onEnd target runs last, and only if nothing failed.
 */
package com.hp.systinet.setup.extensions;

import com.hp.systinet.ifwk.ant.LocalizedBuildException;
import com.hp.systinet.ifwk.wizard.panels.L10nIFWKPanel;
import com.systinet.tools.extensions.BasicPolicyMgrExtensionManager;
import com.systinet.tools.extensions.BasicReportingExtensionManager;
import com.systinet.tools.extensions.BasicRepositoryExtensionManager;
import com.systinet.tools.extensions.ExtensionDescriptor;
import com.systinet.tools.extensions.ExtensionManager;
import com.systinet.tools.extensions.ExtensionManagerException;
import com.systinet.tools.extensions.FileExtensionDescriptor;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class ExtensionProcessor extends Task {
    /**
     * Gives handlers the ids 0, 1, 2… in creation order; Handler equality depends only on this id.
     */
    private int handlerCounter = 0;
    private List<Handler> handlers = new ArrayList<Handler>();
    private String onStartTarget = "";
    private String onEndTarget = "";
    /**
     * Reset once per processAll, not per manager, so extensions are numbered across all three
     * categories.
     */
    private int counter;


    public final void execute() throws BuildException {
        try {
            processAll();
        } catch (RuntimeException e) {
            // The trace goes to standard error, and then the same exception is rethrown unchanged.
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Ant calls this for each nested handler element and then sets the attributes on the returned
     * object.
     */
    public Handler createHandler() {
        Handler handler = new Handler();
        handler.setId(handlerCounter++);
        handlers.add(handler);
        return handler;
    }

    protected void executeTarget(String targetName) {
        getProject().executeTarget(targetName);
    }

    protected String getProperty(String name) {
        return getProject().getProperty(name);
    }

    protected void setProperty(String name, String value) {
        getProject().setUserProperty(name, value);
    }

    public void setOnEndTarget(String onEndTarget) {
        this.onEndTarget = onEndTarget;
    }

    public void setOnStartTarget(String onStartTarget) {
        this.onStartTarget = onStartTarget;
    }

    /**
     * Runs the start target only when the project defines a target with that name.
     */
    public void onStart() {
        if (isTargetExist(onStartTarget)) {
            executeTarget(onStartTarget);
        }
    }

    public void onEnd() {
        if (isTargetExist(onEndTarget)) {
            executeTarget(onEndTarget);
        }
    }


    public boolean isTargetExist(String targetName) {
        return getProject().getTargets().get(targetName) != null;
    }

    protected void processAll() {
        // Makes DirFileNameMapper instances used by handler targets start again from the first
        // directory name.
        DirFileNameMapper.resetHelperCounter();
        counter = 0;
        onStart();
        try {
            // A missing property, or a path that is not an existing directory, skips that category
            // without error.
            File explodedDir = checkExplodedPath(getProperty(ExtensionConstants.EXT_DIR_EXPLODED_PROPERTY_PLATFORM));
            if (explodedDir != null) {
                process(new BasicRepositoryExtensionManager(explodedDir));
            }

            explodedDir = checkExplodedPath(getProperty(ExtensionConstants.EXT_DIR_EXPLODED_PROPERTY_REPORTING));
            if (explodedDir != null) {
                process(new BasicReportingExtensionManager(explodedDir));
            }
            explodedDir = checkExplodedPath(getProperty(ExtensionConstants.EXT_DIR_EXPLODED_PROPERTY_POLICYMGR));
            if (explodedDir != null) {
                process(new BasicPolicyMgrExtensionManager(explodedDir));
            }
        } catch (ExtensionManagerException e) {
            throw new LocalizedBuildException(
                    new L10nIFWKPanel(this, "EXT_P_cantLoad"), e);
        }
        // Not reached when loading or sorting throws.
        onEnd();
    }

    private File checkExplodedPath(String explodedPath) {
        if (explodedPath == null) {
            return null;
        }
        File tempExplodedDir = new File(explodedPath);
        if (tempExplodedDir.exists() && tempExplodedDir.isDirectory()) {
            return tempExplodedDir;
        }

        return null;
    }

    protected void process(ExtensionManager extensionManager) {
        ExtensionDescriptor sortedDescriptors[];
        try {
            sortedDescriptors = extensionManager.getSortedExtensions();
        } catch (ExtensionManagerException e) {
            throw new LocalizedBuildException(new L10nIFWKPanel(this, "EXT_P_cantSort"), e);
        }
        // Created anew for each manager, so an onlyOnce handler runs at most once per category
        // rather than once overall; Handler equality by id makes the map act as a set.
        Map<Handler, Handler> executedHandlers = new HashMap<Handler, Handler>();
        for (ExtensionDescriptor descriptor : sortedDescriptors) {
            // Three platform extensions get 0000, 0001 and 0002; the first reporting extension
            // then gets 0003.
            setProperty(ExtensionConstants.CUR_PROCESSED_4_COUNTER, format4Counter(counter++));
            FileExtensionDescriptor extDescriptor = (FileExtensionDescriptor) descriptor;
            String extDir = extDescriptor.getBaseDirectory().getPath();
            setProperty(ExtensionConstants.CUR_PROCESSED_DIR_PROPERTY_NAME, extDir);

            // A null name becomes "", so the property is always replaced rather than keeping the
            // previous extension's value.
            setProperty(ExtensionConstants.CUR_PROCESSED_EXTENSION_NAME, extDescriptor.getName() == null ? "" : extDescriptor.getName());
            setProperty(ExtensionConstants.CUR_PROCESSED_EXTENSION_URI, extDescriptor.getURI());


            File extDirContent = new File(extDir + File.separator + getProperty(ExtensionConstants.EXT_META_DIR_PROPERTY_NAME));
            String[] content = extDirContent.list();

            // Directories matched by lower priority numbers are handled first, so their targets
            // run earlier.
            Arrays.sort(content, new ExtensionInnerDirComparator(handlers));

            for (String aContent : content) {
                File innerDir = new File(extDirContent.getPath() + File.separator + aContent);
                if (innerDir.exists() && innerDir.isDirectory()) {

                    // Takes the last path segment, which is the listed entry name itself.
                    String dirName = innerDir.getPath().substring(innerDir.getPath().lastIndexOf(File.separator) + 1);

                    // Every handler whose dir matches runs, in creation order, so several handlers
                    // can share one directory.
                    for (Handler handler : handlers) {
                        if (dirName.equals(handler.getDir())) {
                            // Set before the onlyOnce check, so the property points at this
                            // directory even when the handler is skipped.
                            setProperty(ExtensionConstants.CUR_PROCESSED_INNER_DIR_PROPERTY_NAME, innerDir.getPath());
                            if (!(handler.isOnlyOnce() && executedHandlers.get(handler) != null)) {
                                executeTarget(handler.getTarget());
                                executedHandlers.put(handler, handler);
                            }
                        }
                    }
                }

            }
        }
    }


    /**
     * Keeps the last four digits: 7 gives "0007", and 12345 gives "2345".
     */
    private String format4Counter(int i) {
        String s = "000" + Integer.toString(i);
        return s.substring(s.length() - 4);
    }


}
