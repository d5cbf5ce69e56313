// Stand-in for the product's extension library: the reporting extensions of a folder.
package com.systinet.tools.extensions;

import java.io.File;

public class BasicReportingExtensionManager extends FileExtensionManagerImpl {
    public BasicReportingExtensionManager(File dir) throws ExtensionManagerException {
        super(dir, "reporting");
    }
}
