// Stand-in for the product's extension library: the extensions of one kind.
package com.systinet.tools.extensions;

public interface ExtensionManager {
    /** Each extension after those it requires, otherwise by file name. */
    ExtensionDescriptor[] getSortedExtensions() throws ExtensionManagerException;
}
