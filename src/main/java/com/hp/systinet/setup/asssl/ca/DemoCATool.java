/*
 * Creates a new key and certificate signed by an existing CA and writes them, with the CA chain
 * behind the new certificate, into a target keystore. GetoptManager calls the option methods by
 * name to configure the CA keystore reader, the target keystore writer and the signer. The shared
 * canContinue flag is cleared by help, by option-parsing errors and by every error() call. Once
 * cleared, run() skips the work and main() exits with code 1. The expected order is option
 * processing, then run() (validate, then perform), then printResults().
 */
package com.hp.systinet.setup.asssl.ca;

import com.hp.systinet.setup.asssl.ca.impl.CaSigner;
import com.hp.systinet.setup.asssl.ca.impl.KeyStoreAliasReader;
import com.hp.systinet.setup.asssl.ca.impl.KeyStoreAliasWriter;

import java.security.cert.X509Certificate;

import org.systinet.getopt.manager.GetoptManager;

public class DemoCATool {

    public static final String DEFAULT_CA_ALIAS = "CA";
    public static final String DEFAULT_SIGNED_ALIAS = "caSigned";

    /**
     * The reader holds the CA keystore settings, the writer holds the target keystore settings,
     * and caSigner holds the key and certificate parameters.
     */
    protected CaSigner caSigner = new CaSigner();
    protected KeyStoreAliasReader reader = new KeyStoreAliasReader();
    protected KeyStoreAliasWriter writer = new KeyStoreAliasWriter();

    protected boolean debug = false;
    protected boolean silent = false;
    /**
     * Package-private so that main() can read it after run() to choose the exit code and decide
     * whether to print results.
     */
    boolean canContinue = true;

    public DemoCATool() {
    }

    // signed (server) keystore
    public void optionKeystore(String keystoreName) {
        writer.setKeystore(keystoreName);
    }
    public void optionCaKeystore(String caKeystoreName) {
        reader.setKeystore(caKeystoreName);
    }
    public void optionDname(String dname) {
        caSigner.setDname(dname);
    }
    public void optionAlias(String alias) {
        writer.setAlias(alias);
    }
    public void optionStorepass(String storepass) {
        writer.setStorepass(storepass);
    }
    public void optionStoretype(String storetype) {
        writer.setStoretype(storetype);
    }
    public void optionKeypass(String keypass) {
        writer.setKeypass(keypass);
    }
    public void optionKeyalg(String keyalg) {
        caSigner.setKeyalg(keyalg);
    }
    /**
     * A value that is not a plain integer, such as "2k", makes parseInt throw. error() then
     * reports it and clears canContinue, and false is returned.
     */
    public boolean optionKeysize(String keysize) {
        try {
            int keysizeInt = Integer.parseInt(keysize);
            caSigner.setKeysize(keysizeInt);
            return true;
        } catch (Exception e) {
            error(DemoCAToolMessages.getString("ERR_INVALID_KEYSIZE_P1", keysize), e);
            return false;
        }
    }
    public void optionSigalg(String sigalg) {
        caSigner.setSigalg(sigalg);
    }
    /**
     * Parsed the same way as keysize. A non-integer value is reported and stops the run.
     */
    public boolean optionValidity(String validity) {
        try {
            int validityInt = Integer.parseInt(validity);
            caSigner.setValidity(validityInt);
            return true;
        } catch (Exception e) {
            error(DemoCAToolMessages.getString("ERR_INVALID_VALIDITY_P1", validity), e);
            return false;
        }
    }

    // CA keystore
    public void optionCaAlias(String caAlias) {
        reader.setAlias(caAlias);
    }
    public void optionCaStorepass(String caStorepass) {
        reader.setStorepass(caStorepass);
    }
    public void optionCaStoretype(String caStoretype) {
        reader.setStoretype(caStoretype);
    }
    public void optionCaKeypass(String caKeypass) {
        reader.setKeypass(caKeypass);
    }

    // help
    public void optionHelp(String unused) {
        this.info(DemoCAToolMessages.getString("OPTION_HELP"));
        canContinue = false;
    }
    public void optionDebug(String unused) {
        debug = true;
    }
    public void optionSilent(String unused) {
        silent = true;
    }
    /**
     * Called by GetoptManager with the error code and argument index. It always stops the run.
     */
    public boolean optionErrorHandler(int error, int index) {
        error(DemoCAToolMessages.getString("ERR_GETOPT_P2", new Object[] {String.valueOf(error), String.valueOf(index)}),
                null);
        canContinue = false;
        return false;
    }


    public void debug(String msg) {
        if (debug) {
            System.err.println(msg);
        }
    }

    public void debug(Throwable t) {
        if (debug) {
            t.printStackTrace();
        }
    }

    public void info(String msg) {
        if (!silent) {
            System.out.println(msg);
        }
    }

    /**
     * With no message, only the exception's own message is printed. With a message and an
     * exception, debug mode prints the stack trace, and otherwise a "Detail:" line is printed.
     * Every call clears canContinue.
     */
    public void error(String msg, Throwable t) {
        if (msg == null) {
            if (t != null) {
                System.err.println(t.getMessage());
                if (debug) {
                    t.printStackTrace(System.err);
                }
            }
        } else {
            System.err.println(msg);
            if (t != null) {
                if (debug) {
                    t.printStackTrace(System.err);
                } else {
                    String errMsg = t.getMessage();
                    if (errMsg != null && errMsg.length() > 0) {
                        System.err.println("Detail: " + errMsg);
                    } else {
                        // If the exception has no usable message, the stack trace is printed even
                        // outside debug mode, so some diagnostic always follows the message.
                        t.printStackTrace(System.err);
                    }
                }
            }
        }
        canContinue = false;
    }

    public void run() throws Exception {
        canContinue = validate();
        if (canContinue) {
            perform();
        }
    }

    /**
     * Returns false at once if option parsing already failed. Otherwise it fills in the default
     * aliases and validates the reader, the writer and the signer in that order, stopping at the
     * first failure with a message naming the missing group of arguments.
     */
    protected boolean validate() throws Exception {
        if (!canContinue) {
            return false;
        }

        // If no alias was given, the CA entry is read as "CA" and the new entry is written as
        // "caSigned".
        if (reader.getAlias() == null) {
            reader.setAlias(DEFAULT_CA_ALIAS);
        }
        if (writer.getAlias() == null) {
            writer.setAlias(DEFAULT_SIGNED_ALIAS);
        }

        try {
            reader.validate();
        } catch (Exception e) {
            error(DemoCAToolMessages.getString("ERR_MISSING_CA_ARGS"), e);
            return false;
        }

        try {
            writer.validate();
        } catch (Exception e) {
            error(DemoCAToolMessages.getString("ERR_MISSING_KEYSTORE_ARGS"), e);
            return false;
        }

        try {
            caSigner.validate();
        } catch (Exception e) {
            error(DemoCAToolMessages.getString("ERR_MISSING_CERT_ARGS"), e);
            return false;
        }

        return true;
    }

    protected void perform() throws Exception {
        // The CA key and certificates are loaded here first, because every following step uses
        // them.
        reader.process();

        // The subject DN of the first CA certificate is passed to the signer together with the CA
        // key.
        caSigner.process(reader.getKey(), reader.getCertificates()[0].getSubjectDN().getName());
        writer.setKey(caSigner.getKey());

        X509Certificate[] caCerts = reader.getCertificates();
        // The new chain is one longer than the CA chain. For example, a single CA certificate
        // gives [new certificate, CA certificate].
        X509Certificate[] certs = new X509Certificate[caCerts.length + 1];

        certs[0] = caSigner.getCertificate();

        for (int i = 0; i < caCerts.length; i++) {
            certs[i + 1] = caCerts[i];
        }
        writer.setCertificates(certs);

        writer.process();
    }

    /**
     * Describes the first certificate handed to the writer, which is the newly signed one. Nothing
     * is printed if the writer has no certificates.
     */
    public void printResults() {
        X509Certificate[] certificates = writer.getCertificates();
        if (certificates != null && certificates.length > 0) {
            X509Certificate serverCert = certificates[0];

            info(DemoCAToolMessages.getString("OUT_SERVER_CERTIFICATE"));
            info(" " + DemoCAToolMessages.getString("OUT_CERTIFICATE_SUBJECT_P1", serverCert.getSubjectDN()));
            info(" " + DemoCAToolMessages.getString("OUT_CERTIFICATE_ISSUER_P1", serverCert.getIssuerDN()));
            info(" " + DemoCAToolMessages.getString("OUT_CERTIFICATE_ALGORITHM_P1", serverCert.getPublicKey().getAlgorithm()));
            info(" " + DemoCAToolMessages.getString("OUT_CERTIFICATE_VALIDFROM_P1", serverCert.getNotBefore()));
            info(" " + DemoCAToolMessages.getString("OUT_CERTIFICATE_VALIDTO_P1", serverCert.getNotAfter()));
        }
    }


    public static void main(String[] args) throws Exception {

        DemoCATool tool = new DemoCATool();

        // Running with no arguments prints help and exits with code 0.
        if (args.length == 0) {
            tool.optionHelp(null);
            System.exit(0);
        }

        // GetoptManager calls methods on the tool by name, including "optionErrorHandler" when
        // parsing fails.
        GetoptManager getoptManager = new GetoptManager("DemoCATool", args, tool, "optionErrorHandler");

        // 2 = option takes an argument, 1 = option takes no argument
        getoptManager.addOption("keystore", 2, "optionKeystore");
        getoptManager.addOption("caKeystore", 2, "optionCaKeystore");
        getoptManager.addOption("dname", 2, "optionDname");

        getoptManager.addOption("caAlias", 2, "optionCaAlias");
        getoptManager.addOption("caStorepass", 2, "optionCaStorepass");
        getoptManager.addOption("caStoretype", 2, "optionCaStoretype");
        getoptManager.addOption("caKeypass", 2, "optionCaKeypass");

        getoptManager.addOption("alias", 2, "optionAlias");
        getoptManager.addOption("storepass", 2, "optionStorepass");
        getoptManager.addOption("storetype", 2, "optionStoretype");
        getoptManager.addOption("keypass", 2, "optionKeypass");
        getoptManager.addOption("keyalg", 2, "optionKeyalg");
        getoptManager.addOption("keysize", 2, "optionKeysize");
        getoptManager.addOption("sigalg", 2, "optionSigalg");
        getoptManager.addOption("validity", 2, "optionValidity");

        getoptManager.addOption("silent", 1, "optionSilent");
        getoptManager.addOption('s', 1, "optionSilent");
        getoptManager.addOption("debug", 1, "optionDebug");
        getoptManager.addOption('d', 1, "optionDebug");
        getoptManager.addOption("help", 1, "optionHelp");
        getoptManager.addOption('h', 1, "optionHelp");

        getoptManager.process();

        try {
            tool.run();
            // Results are shown only after a successful run and only when silent mode is off.
            if (tool.canContinue && !tool.silent) {
                tool.printResults();
            }
        } catch (Exception e) {
            // An exception escaping run() is reported through its own message and ends the program
            // with code 1.
            tool.error(null, e);
            System.exit(1);
        }

        // The exit code is 0 only if nothing cleared canContinue during parsing or the run.
        if (tool.canContinue) {
            System.exit(0);
        } else {
            System.exit(1);
        }
    }
}
