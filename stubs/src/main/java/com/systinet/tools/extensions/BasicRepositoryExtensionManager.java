// Stand-in for the product's extension library: the repository extensions of a folder.
package com.systinet.tools.extensions;

import java.io.File;

public class BasicRepositoryExtensionManager extends FileExtensionManagerImpl {
    public BasicRepositoryExtensionManager(File dir) throws ExtensionManagerException {
        super(dir, "repository");
    }
}
