// Stand-in for the product's extension library: the extensions of one type found in a folder.
package com.systinet.tools.extensions;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * An extension is a {@code .jar} file or a folder directly in the directory, holding
 * {@code META-INF/extension.xml}. One whose descriptor is missing or malformed is skipped and
 * named in {@link #getErrors()}.
 */
public class FileExtensionManagerImpl implements ExtensionManager {
    static final String DESCRIPTOR = "META-INF/extension.xml";

    private final List<FileExtensionDescriptor> extensions = new ArrayList<FileExtensionDescriptor>();
    private final Set<String> presentUris = new HashSet<String>();
    private final StringBuilder errors = new StringBuilder();

    public FileExtensionManagerImpl(File dir, String type) throws ExtensionManagerException {
        File[] files = dir.listFiles();
        if (files == null) {
            throw new ExtensionManagerException("Cannot list the extension directory " + dir);
        }
        Arrays.sort(files);
        for (File file : files) {
            if (!file.isDirectory() && !file.getName().endsWith(".jar")) {
                continue;
            }
            try {
                FileExtensionDescriptor descriptor = read(file);
                presentUris.add(descriptor.getURI());
                if (type.equals(descriptor.getType())) {
                    extensions.add(descriptor);
                }
            } catch (Exception e) {
                errors.append("Cannot read the extension descriptor of ").append(file.getName())
                        .append(": ").append(e.getMessage()).append('\n');
            }
        }
    }

    private static FileExtensionDescriptor read(File file) throws Exception {
        InputStream in;
        JarFile jar = null;
        if (file.isDirectory()) {
            in = Files.newInputStream(new File(file, DESCRIPTOR).toPath());
        } else {
            jar = new JarFile(file);
            ZipEntry entry = jar.getEntry(DESCRIPTOR);
            if (entry == null) {
                jar.close();
                throw new IOException(DESCRIPTOR + " not found");
            }
            in = jar.getInputStream(entry);
        }
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            if (!"extension".equals(root.getTagName()) || root.getAttribute("uri").length() == 0) {
                throw new IOException("not an extension descriptor with a uri");
            }
            List<String> requires = new ArrayList<String>();
            NodeList nodes = root.getElementsByTagName("requires");
            for (int i = 0; i < nodes.getLength(); i++) {
                requires.add(((Element) nodes.item(i)).getAttribute("uri"));
            }
            return new FileExtensionDescriptor(file, root, requires);
        } finally {
            in.close();
            if (jar != null) {
                jar.close();
            }
        }
    }

    /** One line an unreadable extension; empty when there is none. */
    public String getErrors() {
        return errors.toString();
    }

    public ExtensionDescriptor[] getSortedExtensions() throws ExtensionManagerException {
        List<FileExtensionDescriptor> left = new ArrayList<FileExtensionDescriptor>(extensions);
        List<ExtensionDescriptor> sorted = new ArrayList<ExtensionDescriptor>();
        Set<String> placed = new HashSet<String>();
        for (FileExtensionDescriptor descriptor : left) {
            for (String uri : descriptor.requires) {
                if (!presentUris.contains(uri)) {
                    throw new ExtensionManagerException("Extension " + descriptor.getURI() + " requires " + uri
                            + ", which is not present");
                }
            }
        }
        Set<String> ownUris = new HashSet<String>();
        for (FileExtensionDescriptor descriptor : left) {
            ownUris.add(descriptor.getURI());
        }
        while (!left.isEmpty()) {
            FileExtensionDescriptor next = null;
            for (FileExtensionDescriptor candidate : left) {
                if (ready(candidate, placed, ownUris)) {
                    next = candidate;
                    break;
                }
            }
            if (next == null) {
                throw new ExtensionManagerException("Extensions require each other in a cycle: " + left.get(0).getURI());
            }
            left.remove(next);
            placed.add(next.getURI());
            sorted.add(next);
        }
        return sorted.toArray(new ExtensionDescriptor[0]);
    }

    /** Requirements of another type are present in the folder and need no place here. */
    private static boolean ready(FileExtensionDescriptor candidate, Set<String> placed, Set<String> ownUris) {
        for (String uri : candidate.requires) {
            if (ownUris.contains(uri) && !placed.contains(uri)) {
                return false;
            }
        }
        return true;
    }
}
