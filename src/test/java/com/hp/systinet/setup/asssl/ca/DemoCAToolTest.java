/*
 * Makes a CA key pair once with the JDK's keytool in a temporary directory. It then runs
 * DemoCATool's main in child JVMs through ChildJvm and checks exit codes, printed text and the
 * keystores written. Key-size rules are checked in-process on CaSigner.validate. Every keystore
 * here, CA and target alike, is JKS opened with "changeit".
 */
package com.hp.systinet.setup.asssl.ca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.systinet.setup.ChildJvm;
import com.hp.systinet.setup.asssl.ca.impl.CaSigner;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class DemoCAToolTest {
    private static File dir;
    private static File caKeystore;

    @BeforeClass
    public static void makeTheCa() throws Exception {
        dir = Files.createTempDirectory("democa").toFile();
        caKeystore = new File(dir, "ca.jks");
        // keytool gets every answer as an option so it never prompts. Runs below omit -caAlias and
        // -caStorepass, so they rely on the tool defaulting to this alias "CA" and password
        // "changeit".
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "CA", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=Test CA, O=Example, C=US",
                "-validity", "365", "-keystore", caKeystore.getPath(), "-storetype", "JKS",
                "-storepass", "changeit", "-keypass", "changeit").redirectErrorStream(true).start();
        process(keytool);
    }

    @Test
    public void signsANewKeyWithTheCaAndWritesKeyAndChain() throws Exception {
        File target = new File(dir, "server.jks");
        ChildJvm run = tool("-caKeystore", caKeystore.getPath(), "-keystore", target.getPath(),
                "-dname", "CN=host.example.com, O=Example, C=US", "-keysize", "2048", "-sigalg", "SHA256withRSA");
        // The child's output is the assertion message, so a failing run shows what the tool
        // printed.
        assertEquals(run.output, 0, run.exitCode);
        assertTrue(run.output, run.output.contains("Issuer: CN=Test CA, O=Example, C=US"));

        KeyStore store = load(target);
        assertTrue(store.isKeyEntry(DemoCATool.DEFAULT_SIGNED_ALIAS));
        Certificate[] chain = store.getCertificateChain(DemoCATool.DEFAULT_SIGNED_ALIAS);
        // The entry holds the new certificate first and the CA certificate second.
        assertEquals(2, chain.length);
        X509Certificate cert = (X509Certificate) chain[0];
        X509Certificate ca = (X509Certificate) load(caKeystore).getCertificate("CA");
        // RFC1779 form separates parts with ", ", so it compares directly with the dname as
        // passed.
        assertEquals("CN=host.example.com, O=Example, C=US", cert.getSubjectX500Principal().getName("RFC1779"));
        assertEquals(ca.getSubjectX500Principal(), cert.getIssuerX500Principal());
        assertEquals(ca, chain[1]);
        // verify throws if the certificate was not signed by the CA's key.
        cert.verify(ca.getPublicKey());
        assertEquals(2048, ((java.security.interfaces.RSAKey) cert.getPublicKey()).getModulus().bitLength());
    }

    @Test
    public void anExistingTargetKeystoreKeepsItsEntries() throws Exception {
        File target = new File(dir, "shared.jks");
        // The first run gives no -alias, -keysize or -sigalg, so its entry shows the defaults:
        // alias "caSigned", SHA256withRSA and a 2048-bit key. The second run adds its own alias to
        // the same file.
        assertEquals(0, tool("-s", "-caKeystore", caKeystore.getPath(), "-keystore", target.getPath(), "-dname", "CN=one").exitCode);
        ChildJvm second = tool("--silent", "-caKeystore", caKeystore.getPath(), "-keystore", target.getPath(),
                "-dname", "CN=two", "-alias", "second");
        assertEquals(second.output, 0, second.exitCode);
        // Both -s and --silent are accepted, and a silent run prints nothing at all.
        assertEquals("", second.output);
        KeyStore store = load(target);
        X509Certificate one = (X509Certificate) store.getCertificate("caSigned");
        assertEquals("CN=one", one.getSubjectX500Principal().getName());
        assertEquals("SHA256withRSA", one.getSigAlgName());
        assertEquals(2048, ((java.security.interfaces.RSAKey) one.getPublicKey()).getModulus().bitLength());
        assertEquals("CN=two", ((X509Certificate) store.getCertificate("second")).getSubjectX500Principal().getName());
    }

    @Test
    public void badOptionsAndAMissingCaEndWithAMessageAndExitOne() throws Exception {
        String ca = caKeystore.getPath();
        String target = new File(dir, "never.jks").getPath();
        // The first two cases fail while parsing: an unknown option, and -keystore with no value.
        // The later ones pass parsing and fail on a value, on the CA keystore or on the dname.
        assertFails("Invalid command line: error 1 at argument 0", "-unknown");
        assertFails("Invalid command line: error 2 at argument 0", "-keystore");
        assertFails("Invalid key size: 1k", "-caKeystore", ca, "-keystore", target, "-dname", "CN=x", "-keysize", "1k");
        assertFails("Invalid validity: year", "-caKeystore", ca, "-keystore", target, "-dname", "CN=x", "-validity", "year");
        assertFails("The CA keystore is missing or wrong", "-caKeystore", new File(dir, "none.jks").getPath(),
                "-keystore", target, "-dname", "CN=x");
        assertFails("No certificate found under alias 'other'", "-caKeystore", ca, "-caAlias", "other",
                "-keystore", target, "-dname", "CN=x");
        assertFails("Keystore was tampered with, or password was incorrect", "-caKeystore", ca, "-caStorepass", "wrong",
                "-keystore", target, "-dname", "CN=x");
        assertFails("Invalid dname supplied", "-caKeystore", ca, "-keystore", target, "-dname", "no name");
        // No failing run leaves the target keystore behind.
        assertTrue(!new File(target).exists());
    }

    @Test
    public void helpPrintsTheUsageOfEveryOption() throws Exception {
        // With no arguments the tool prints its usage and exits with 0; -h prints the same text.
        ChildJvm none = tool();
        assertEquals(0, none.exitCode);
        for (String option : List.of("-keystore", "-caKeystore", "-dname", "-caAlias", "-caStorepass", "-caStoretype",
                "-caKeypass", "-alias", "-storepass", "-storetype", "-keypass", "-keyalg", "-keysize", "-sigalg",
                "-validity", "-silent", "-debug", "-help")) {
            // Each option must appear indented by two spaces.
            assertTrue(option, none.output.contains("  " + option));
        }
        assertEquals(none.output, tool("-h").output);
    }

    @Test
    public void keySizeIsRoundedDownToAPowerOfTwoOfAtLeast512() throws Exception {
        // Sizes round down to a power of two: 1500 gives 1024, 4095 gives 2048, 1023 gives 512. A
        // size of 0 selects the defaults for size, signature algorithm and validity, and 511,
        // below 512, is refused.
        assertEquals(1024, validated(1500).getKeysize());
        assertEquals(2048, validated(2048).getKeysize());
        assertEquals(2048, validated(4095).getKeysize());
        assertEquals(512, validated(1023).getKeysize());
        assertEquals(CaSigner.DEFAULT_KEY_SIZE, validated(0).getKeysize());
        assertEquals(CaSigner.DEFAULT_SIG_ALG, validated(0).getSigalg());
        assertEquals(CaSigner.DEFAULT_VALIDITY, validated(0).getValidity());
        try {
            validated(511);
            fail();
        } catch (IllegalStateException e) {
            assertTrue(e.getMessage().startsWith("Invalid keysize"));
        }
    }

    private static CaSigner validated(int keysize) throws Exception {
        // A fixed dname means only the key size varies between calls.
        CaSigner signer = new CaSigner();
        signer.setDname("CN=x");
        signer.setKeysize(keysize);
        signer.validate();
        return signer;
    }

    private static void assertFails(String message, String... args) throws Exception {
        ChildJvm run = tool(args);
        assertEquals(run.output, 1, run.exitCode);
        // A failure must exit with 1 and print the message somewhere in the combined output.
        assertTrue(run.output, run.output.contains(message));
    }

    private static ChildJvm tool(String... args) throws Exception {
        // No extra JVM options are passed; the child runs with the test class path.
        return ChildJvm.run(List.of(), DemoCATool.class.getName(), args);
    }

    private static KeyStore load(File file) throws Exception {
        KeyStore store = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(file)) {
            store.load(in, "changeit".toCharArray());
        }
        return store;
    }

    private static void process(Process p) throws Exception {
        // The output is read to the end before waitFor so a full pipe cannot stall keytool. A
        // nonzero exit throws with keytool's text.
        String out = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) {
            throw new IllegalStateException(out);
        }
    }
}
