// Stand-in for the product's extension library: the policymgr extensions of a folder.
package com.systinet.tools.extensions;

import java.io.File;

public class BasicPolicyMgrExtensionManager extends FileExtensionManagerImpl {
    public BasicPolicyMgrExtensionManager(File dir) throws ExtensionManagerException {
        super(dir, "policymgr");
    }
}
