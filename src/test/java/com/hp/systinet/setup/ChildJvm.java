package com.hp.systinet.setup;

import com.hp.systinet.ifwk.main.Main;
import com.hp.systinet.ifwk.wizard.WizardFrame;

import java.awt.Frame;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

/** Runs a class's main in a child JVM with the test class path, as users run the tools. */
public class ChildJvm {
    public final int exitCode;
    public final String output;

    private ChildJvm(int exitCode, String output) {
        this.exitCode = exitCode;
        this.output = output;
    }

    /** jvmOptions such as -Dname=value, then the main class and its arguments. */
    public static ChildJvm run(List<String> jvmOptions, String mainClass, String... args) throws Exception {
        List<String> command = new ArrayList<String>();
        // Starts the same java that runs the tests, so the child has the same JDK and class path.
        command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        // JVM options must come before the main class, because everything after it is passed to
        // main.
        command.addAll(jvmOptions);
        command.add(mainClass);
        command.addAll(Arrays.asList(args));
        // Merging stderr into stdout gives one stream in output order, so only one pipe needs
        // draining.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // This read blocks until the child closes its output. The 120-second wait starts only
        // after that.
        byte[] out = process.getInputStream().readAllBytes();
        if (!process.waitFor(120, TimeUnit.SECONDS)) {
            process.destroyForcibly();
            throw new IllegalStateException("child JVM did not end");
        }
        // Output is decoded as UTF-8 whatever the platform default is.
        return new ChildJvm(process.exitValue(), new String(out, StandardCharsets.UTF_8));
    }

    /** Starts the wizard's Main with the arguments and clicks Next until it exits. */
    public static void main(String[] args) throws Exception {
        Main.main(args);
        // This loop has no exit, so the process ends only through System.exit or the kill in run.
        while (true) {
            // Frames are read and clicked on the event dispatch thread, where Swing state may be
            // touched.
            SwingUtilities.invokeAndWait(() -> {
                for (Frame frame : Frame.getFrames()) {
                    if (frame instanceof WizardFrame && frame.isShowing()) {
                        ((WizardFrame) frame).nextButton.doClick();
                    }
                }
            });
            // Gives each panel time to react to a click before the next one.
            Thread.sleep(200);
        }
    }
}
