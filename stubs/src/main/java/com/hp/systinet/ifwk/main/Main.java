// Stand-in for the installer wizard host: starts a wizard over the panels named on the command line.
package com.hp.systinet.ifwk.main;

import com.hp.systinet.ifwk.core.RuntimeContext;
import com.hp.systinet.ifwk.core.RuntimeContextImpl;
import com.hp.systinet.ifwk.core.text.TextStack;
import com.hp.systinet.ifwk.wizard.WizardFrame;
import com.hp.systinet.ifwk.wizard.panels.AbstractPanel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * {@code Main [--install] [--scenario NAME] [name=value ...] PanelClass ...}: shows the panels in
 * order; on Finish prints the stored properties as sorted {@code name=value} lines, then the
 * collected messages, and exits 0. A panel class without a package is looked up in the packages
 * of the setup panels.
 */
public final class Main {
    private static boolean installMode;

    private Main() {
    }

    public static boolean isInstallMode() {
        return installMode;
    }

    public static void setInstallMode(boolean install) {
        installMode = install;
    }

    public static void main(String[] args) throws Exception {
        final RuntimeContext ctx = new RuntimeContextImpl();
        final List<AbstractPanel> panels = new ArrayList<AbstractPanel>();
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            if ("--install".equals(arg)) {
                installMode = true;
            } else if ("--scenario".equals(arg) && i + 1 < args.length) {
                ctx.setSessionProperty("setup.scenario.name", args[++i]);
            } else if (arg.indexOf('=') > 0) {
                ctx.setProperty(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
            } else {
                panels.add((AbstractPanel) findPanel(arg).getDeclaredConstructor().newInstance());
            }
        }
        if (panels.isEmpty()) {
            System.err.println("usage: Main [--install] [--scenario NAME] [name=value ...] PanelClass ...");
            System.exit(2);
        }
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                WizardFrame frame = new WizardFrame();
                frame.setPanels(panels, ctx, new Runnable() {
                    public void run() {
                        finish(ctx);
                    }
                });
                frame.setVisible(true);
            }
        });
    }

    private static final String[] PACKAGES = {"admin", "asselection", "assetup", "extensions", "ldap",
        "license", "pe", "rdbms", "repositoryimport", "server", "siteminder", "smtp"};

    private static Class<?> findPanel(String name) throws ClassNotFoundException {
        if (name.indexOf('.') >= 0) {
            return Class.forName(name);
        }
        for (String pkg : PACKAGES) {
            try {
                return Class.forName("com.hp.systinet.setup." + pkg + "." + name);
            } catch (ClassNotFoundException e) {
                // try the next package
            }
        }
        throw new ClassNotFoundException(name);
    }

    private static void finish(RuntimeContext ctx) {
        for (String name : ctx.getPropertyNames()) {
            System.out.println(name + "=" + ctx.getProperty(name));
        }
        for (String message : TextStack.getInstance().getMessages()) {
            System.out.println(message);
        }
        System.out.flush();
        System.exit(0);
    }
}
