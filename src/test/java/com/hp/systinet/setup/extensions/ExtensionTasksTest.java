/*
 * Each test writes extension descriptors into jars or folders under a fresh temporary directory.
 * It then writes a build file declaring the selector and processor tasks and runs its target "all"
 * through Ant. The recorded echo messages, error-level log messages, project properties and
 * written files show which extensions were chosen, in what order, and how handler targets were
 * called.
 */
package com.hp.systinet.setup.extensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.Before;
import org.junit.Test;

/** Runs small build files through Ant's Project and ProjectHelper on extensions made here. */
public class ExtensionTasksTest {
    /**
     * Declared at the top of every generated build file, so "select" and "process" can be used in
     * any target.
     */
    private static final String TASKDEFS =
            "<taskdef name='select' classname='com.hp.systinet.setup.extensions.DefaultExtensionSelector'/>"
            + "<taskdef name='process' classname='com.hp.systinet.setup.extensions.ExtensionProcessor'/>";

    private File dir;
    private final List<String> echoes = new ArrayList<String>();
    /**
     * build() sorts log messages into these two lists; both start empty because JUnit makes a new
     * instance per test.
     */
    private final List<String> errors = new ArrayList<String>();

    @Before
    public void makeDir() throws Exception {
        // A new directory per test keeps one test's extensions out of the next.
        dir = Files.createTempDirectory("extensions").toFile();
    }

    @Test
    public void selectorListsEachKindInDependencyOrderAndWritesTheAppliedDescriptor() throws Exception {
        // alpha requires zeta, and the reporting folder rep requires alpha, a requirement across
        // kinds; pol has none.
        jar("ext/zeta.jar", "repository", "urn:zeta", "Zeta");
        jar("ext/alpha.jar", "repository", "urn:alpha", "Alpha", "urn:zeta");
        folder("ext/rep", "reporting", "urn:rep", "Reports", "urn:alpha");
        jar("ext/pol.jar", "policymgr", "urn:pol", "Policies");
        Project project = build("<select extensionDir='${basedir}/ext' selectedPlatform='p' selectedReporting='r'"
                + " selectedPolicymgr='m' createAppliedExtensionDescriptor='${basedir}/applied.xml'/>");
        // Repository extensions go to the platform property in requirement order, so zeta.jar
        // comes before alpha.jar despite the names. A folder is listed by its folder name.
        assertEquals("zeta.jar,alpha.jar", project.getProperty("p"));
        assertEquals("rep", project.getProperty("r"));
        assertEquals("pol.jar", project.getProperty("m"));
        String applied = Files.readString(new File(dir, "applied.xml").toPath());
        // Whitespace between tags is removed and single quotes become double quotes before
        // comparing. The entries follow the same order as the properties, and no type attribute is
        // expected.
        assertTrue(applied, applied.replaceAll(">\\s+<", "><").contains(("<extensions>"
                + "<extension timestamp='2026' uri='urn:zeta' version='1.0'><name>Zeta</name><description>Zeta text</description></extension>"
                + "<extension timestamp='2026' uri='urn:alpha' version='1.0'><name>Alpha</name><description>Alpha text</description></extension>"
                + "<extension timestamp='2026' uri='urn:rep' version='1.0'><name>Reports</name><description>Reports text</description></extension>"
                + "<extension timestamp='2026' uri='urn:pol' version='1.0'><name>Policies</name><description>Policies text</description></extension>"
                + "</extensions>").replace('\'', '"')));
        assertTrue(errors.isEmpty());
    }

    @Test
    public void processorRunsTheHandlersOfEachInnerFolderInPriorityOrder() throws Exception {
        folder("exploded/zeta", "repository", "urn:zeta", "Zeta");
        folder("exploded/alpha", "repository", "urn:alpha", "Alpha", "urn:zeta");
        folder("reports/rep", "reporting", "urn:rep", "Reports");
        // The policymgr location names a folder that does not exist, and the build still
        // completes. extension.meta.dir "meta" matches the meta/install and meta/config folders
        // that folder() creates, and the handler dirs resolve inside it.
        build("<property name='product.temp.dir.extensions.exploded.platform' location='exploded'/>"
                + "<property name='product.temp.dir.extensions.exploded.reporting' location='reports'/>"
                + "<property name='product.temp.dir.extensions.exploded.policymgr' location='none'/>"
                + "<property name='extension.meta.dir' value='meta'/>"
                + "<process onStartTarget='start' onEndTarget='end'>"
                + "<handler dir='config' target='config' priority='20'/>"
                + "<handler dir='config' target='once' priority='30' onlyOnce='true'/>"
                + "<handler dir='install' target='install' priority='10'/>"
                + "</process>",
                "<target name='start'><echo message='start'/></target>"
                + "<target name='end'><echo message='end'/></target>"
                + target("install") + target("config") + target("once"));
        // For each extension the handlers run by priority: install (10), then config (20), then
        // once (30). The four-digit counter runs on across both kinds. The onlyOnce handler ran
        // only for Zeta and Reports, the first extension of each folder, and not for Alpha.
        assertEquals(List.of("start",
                "install 0000 Zeta urn:zeta install", "config 0000 Zeta urn:zeta config", "once 0000 Zeta urn:zeta config",
                "install 0001 Alpha urn:alpha install", "config 0001 Alpha urn:alpha config",
                "install 0002 Reports urn:rep install", "config 0002 Reports urn:rep config", "once 0002 Reports urn:rep config",
                "end"), echoes);
    }

    @Test
    public void mapperPutsTheNthCopyIntoTheNthSortedFolder() throws Exception {
        Files.createDirectories(new File(dir, "src").toPath());
        Files.writeString(new File(dir, "src/a.txt").toPath(), "a");
        // The counter is static, so it is reset to make the first copy below go to the first
        // folder.
        DirFileNameMapper.resetHelperCounter();
        String copy = "<copy todir='out'><fileset dir='src'/>"
                + "<mapper classname='com.hp.systinet.setup.extensions.DirFileNameMapper' from='zeta.jar alpha.jar'/></copy>";
        // The from names sort to alpha.jar then zeta.jar. The first copy therefore goes to
        // out/alpha and the second to out/zeta, without the .jar ending.
        build(copy + copy);
        assertTrue(new File(dir, "out/alpha/a.txt").isFile());
        assertTrue(new File(dir, "out/zeta/a.txt").isFile());
    }

    @Test
    public void aMissingDirectoryOrAnUnsortableSetFailsTheBuildWithItsText() throws Exception {
        // A relative directory is named in the message as given.
        assertBuildFails("The extension directory nowhere does not exist.", "<select extensionDir='nowhere'/>");
        jar("ext/a.jar", "repository", "urn:a", "A", "urn:b");
        jar("ext/b.jar", "repository", "urn:b", "B", "urn:a");
        String select = "<select extensionDir='${basedir}/ext' selectedPlatform='p' selectedReporting='r' selectedPolicymgr='m'/>";
        // a and b require each other. Once b.jar is deleted, a requires an absent extension, and
        // sorting fails with the same message.
        assertBuildFails("The extensions cannot be sorted by their requirements.", select);
        new File(dir, "ext/b.jar").delete();
        assertBuildFails("The extensions cannot be sorted by their requirements.", select);
    }

    @Test
    public void aBrokenDescriptorIsSkippedAndLoggedOnce() throws Exception {
        jar("ext/good.jar", "reporting", "urn:good", "Good");
        // An archive with no descriptor and a folder with an unfinished descriptor must both be
        // skipped.
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(new File(dir, "ext/empty.jar")))) {
            out.putNextEntry(new ZipEntry("readme.txt"));
        }
        Files.createDirectories(new File(dir, "ext/bad/META-INF").toPath());
        Files.writeString(new File(dir, "ext/bad/META-INF/extension.xml").toPath(), "<extension");
        Project project = build("<select extensionDir='${basedir}/ext' selectedPlatform='p' selectedReporting='r' selectedPolicymgr='m'/>");
        assertEquals("", project.getProperty("p"));
        assertEquals("good.jar", project.getProperty("r"));
        // Both skipped entries are named in one error-level message, and the platform property is
        // empty rather than unset.
        assertEquals(errors.toString(), 1, errors.size());
        assertTrue(errors.get(0), errors.get(0).contains("bad") && errors.get(0).contains("empty.jar"));
    }

    private static String target(String name) {
        // An Ant property cannot change once set, so inner is declared local. Each call can then
        // set it to the basename of the handler folder being processed.
        return "<target name='" + name + "'><local name='inner'/><basename property='inner' file='${product.current.processed.extension.inner.dir}'/>"
                + "<echo message='" + name + " ${product.current.processed.4.counter} ${product.current.processed.extension.name}"
                + " ${product.current.processed.extension.uri} ${inner}'/></target>";
    }

    private void assertBuildFails(String message, String tasks) throws Exception {
        try {
            build(tasks);
            fail();
        } catch (BuildException e) {
            // The message must match exactly, not just contain the text.
            assertEquals(message, e.getMessage());
        }
    }

    /** Runs target "all" holding the tasks, with the other targets beside it; echoes and errors are recorded. */
    private Project build(String tasks, String... targets) throws Exception {
        File buildFile = new File(dir, "build.xml");
        Files.writeString(buildFile.toPath(), ("<project default='all'>" + TASKDEFS + "<target name='all'>" + tasks + "</target>"
                + String.join("", targets) + "</project>").replace('\'', '"'));
        Project project = new Project();
        project.init();
        // basedir is set as a user property before the build file is parsed, so ${basedir} in the
        // tasks resolves to the test directory.
        project.setUserProperty("basedir", dir.getPath());
        project.addBuildListener(new DefaultLogger() {
            public void messageLogged(BuildEvent event) {
                // Echo output is taken first, whatever its level; other messages count as errors
                // only at MSG_ERR.
                if (event.getTask() != null && "echo".equals(event.getTask().getTaskName())) {
                    echoes.add(event.getMessage());
                } else if (event.getPriority() == Project.MSG_ERR) {
                    errors.add(event.getMessage());
                }
            }
        });
        ProjectHelper.configureProject(project, buildFile);
        project.executeTarget("all");
        return project;
    }

    private static String descriptor(String type, String uri, String name, String... requires) {
        // Requires elements follow the name and description inside the extension element.
        StringBuilder xml = new StringBuilder("<extension type='" + type + "' uri='" + uri + "' version='1.0' timestamp='2026'>"
                + "<name>" + name + "</name><description>" + name + " text</description>");
        for (String required : requires) {
            xml.append("<requires uri='").append(required).append("'/>");
        }
        return xml.append("</extension>").toString();
    }

    private void folder(String path, String type, String uri, String name, String... requires) throws Exception {
        File base = new File(dir, path);
        Files.createDirectories(new File(base, "META-INF").toPath());
        // These folders are what the processor test's handler dirs point at.
        Files.createDirectories(new File(base, "meta/install").toPath());
        Files.createDirectories(new File(base, "meta/config").toPath());
        Files.writeString(new File(base, "META-INF/extension.xml").toPath(), descriptor(type, uri, name, requires));
    }

    private void jar(String path, String type, String uri, String name, String... requires) throws Exception {
        File file = new File(dir, path);
        Files.createDirectories(file.getParentFile().toPath());
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(file))) {
            // The jar holds only the descriptor entry.
            out.putNextEntry(new ZipEntry("META-INF/extension.xml"));
            out.write(descriptor(type, uri, name, requires).getBytes(StandardCharsets.UTF_8));
        }
    }
}
