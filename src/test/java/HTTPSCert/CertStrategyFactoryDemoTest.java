/*
 * Runs the demo entry point against a temporary home and checks its printed output, the edited
 * server.xml and the generated keystore. run points user.home at the temp folder and captures
 * System.out. assertSetUp first copies a stub into tomcat/conf/server.xml, so find has a directory
 * to locate.
 */
package HTTPSCert;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CertStrategyFactoryDemoTest {
	@Rule
	public TemporaryFolder home = new TemporaryFolder();

	private String run(String... args) {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setProperty("user.home", home.getRoot().getPath());
		System.setOut(new PrintStream(printed));
		try {
			CertStrategyFactoryDemo.main(args);
		} finally {
			// Restored in finally, so a throwing main does not leave later output captured.
			System.setOut(out);
		}
		return printed.toString();
	}

	private void assertSetUp(String... args) throws Exception {
		Path serverXml = home.getRoot().toPath().resolve("tomcat/conf/server.xml");
		Files.createDirectories(serverXml.getParent());
		Files.copy(Paths.get("stubs/tomcat/conf/server.xml"), serverXml);
		String printed = run(args);
		assertFalse(printed.contains("Unable to set up HTTPS"));
		// Equal indexes mean the message appears at most once; both are -1 if it never appears.
		assertEquals(printed.indexOf("Adding Tomcat port"), printed.lastIndexOf("Adding Tomcat port"));
		String xml = Files.readString(serverXml);
		// Split limit -1 keeps trailing empty pieces, so n connectors give n+1 pieces: one
		// connector gives 2 - 1 = 1.
		assertEquals(1, xml.split("<Connector port=\"8443\"", -1).length - 1);
		File keystore = new File(home.getRoot(), "tomcat/certs/tomcat.keystore");
		assertTrue(xml.contains("certificateKeystoreFile=\"certs/tomcat.keystore\" certificateKeystorePassword=\"changeit\""));
		// Opening with changeit checks the password, and isKeyEntry checks keytool's tomcat alias.
		assertTrue(KeyStore.getInstance(keystore, "changeit".toCharArray()).isKeyEntry("tomcat"));
	}

	@Test
	public void strategyKnownToTheFactory() throws Exception {
		assertSetUp("KeytoolCertStrategyUnix");
	}

	@Test
	public void strategyClassNamedThird() throws Exception {
		assertSetUp("a", "b", "HTTPSCert.KeytoolCertStrategyUnix");
	}

	@Test
	public void noTomcatDirectory() {
		// This temp home has no tomcat directory, so setup must report failure.
		assertTrue(run().contains("Unable to set up HTTPS"));
	}
}
