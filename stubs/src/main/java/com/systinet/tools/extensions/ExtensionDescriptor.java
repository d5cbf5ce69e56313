// Stand-in for the product's extension library: what an extension's descriptor says.
package com.systinet.tools.extensions;

public interface ExtensionDescriptor {
    String getName();

    String getURI();

    String getVersion();

    String getTimeStamp();

    String getDescription();
}
