// Stand-in for the product's extension library: the descriptor of a jar or exploded folder.
package com.systinet.tools.extensions;

import java.io.File;
import java.util.List;

import org.w3c.dom.Element;

/** Read from {@code <extension type= uri= version= timestamp=><name/><description/><requires uri=/>}. */
public class FileExtensionDescriptor implements ExtensionDescriptor {
    private final File file;
    private final String type;
    private final String uri;
    private final String version;
    private final String timeStamp;
    private final String name;
    private final String description;
    final List<String> requires;

    FileExtensionDescriptor(File file, Element root, List<String> requires) {
        this.file = file;
        this.type = root.getAttribute("type");
        this.uri = root.getAttribute("uri");
        this.version = root.getAttribute("version");
        this.timeStamp = root.getAttribute("timestamp");
        this.name = childText(root, "name");
        this.description = childText(root, "description");
        this.requires = requires;
    }

    private static String childText(Element root, String tag) {
        return root.getElementsByTagName(tag).getLength() == 0 ? null
                : root.getElementsByTagName(tag).item(0).getTextContent().trim();
    }

    String getType() {
        return type;
    }

    /** The jar file or the exploded folder. */
    public File getBaseDirectory() {
        return file;
    }

    public String getExtensionFileName() {
        return file.getName();
    }

    public String getName() {
        return name;
    }

    public String getURI() {
        return uri;
    }

    public String getVersion() {
        return version;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getDescription() {
        return description;
    }
}
