/*
 * Names of the Ant project properties shared by the extension tasks. ExtensionProcessor reads the
 * three exploded-directory properties and the meta-directory name, and it sets the
 * current-extension properties before it runs each handler target.
 */
package com.hp.systinet.setup.extensions;

public class ExtensionConstants {
    public static final String WORKING_DIR_PROPERTY_NAME = "product.temp.dir";

    public static final String EXT_DIR_EXPLODED_PROPERTY_PLATFORM =
            "product.temp.dir.extensions.exploded.platform";

    public static final String EXT_DIR_EXPLODED_PROPERTY_REPORTING =
            "product.temp.dir.extensions.exploded.reporting";

    public static final String EXT_DIR_EXPLODED_PROPERTY_POLICYMGR =
            "product.temp.dir.extensions.exploded.policymgr";

    public static final String CUR_PROCESSED_DIR_PROPERTY_NAME =
            "product.current.processed.extension.dir";

    public static final String CUR_PROCESSED_INNER_DIR_PROPERTY_NAME =
            "product.current.processed.extension.inner.dir";

    /**
     * A subdirectory name under each extension's base directory; ExtensionProcessor lists the
     * inner directories there.
     */
    public static final String EXT_META_DIR_PROPERTY_NAME =
            "extension.meta.dir";

    public static final String CUR_PROCESSED_EXTENSION_NAME =
            "product.current.processed.extension.name";

    public static final String CUR_PROCESSED_EXTENSION_URI =
            "product.current.processed.extension.uri";


    /**
     * Set to a zero-padded four-digit running number of the current extension, such as "0007".
     */
    public static final String CUR_PROCESSED_4_COUNTER =
            "product.current.processed.4.counter";


}
