/*
 * Enables HTTPS in a Tomcat directory under the user's home. findFile takes the first directory
 * that find reports with tomcat in its name, in any case, and createDirectory adds certs to it.
 * generateCertificate writes a fresh RSA keystore there with keytool, and addTomcatPort inserts a
 * port 8443 connector for that keystore into conf/server.xml. keytool and the connector share
 * KEYSTORE and PASSWORD, so they agree.
 */
package HTTPSCert;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Sets up HTTPS for Tomcat with the Unix find command and the JDK's keytool.
 */
public class KeytoolCertStrategyUnix implements CertStrategy {
	static final String KEYSTORE = "certs/tomcat.keystore";
	static final String PASSWORD = "changeit";
	/**
	 * addTomcatPort compares this text verbatim, so editing it leaves an older connector
	 * unrecognised and a second one gets added.
	 */
	static final String CONNECTOR = "<Connector port=\"8443\" protocol=\"org.apache.coyote.http11.Http11NioProtocol\" SSLEnabled=\"true\">"
			+ "<SSLHostConfig><Certificate certificateKeystoreFile=\"" + KEYSTORE + "\" certificateKeystorePassword=\"" + PASSWORD
			+ "\"/></SSLHostConfig></Connector>";

	@Override
	public String findFile(CertStrategy certStrategy) throws IOException {
		String home = System.getProperty("user.home");
		// -mindepth 1 stops home itself from matching, and -quit stops after the first hit, so
		// readLine sees at most one path.
		String workDir = new ProcessBuilder("find", home, "-mindepth", "1", "-type", "d", "-iname", "*tomcat*", "-print", "-quit")
				.redirectError(ProcessBuilder.Redirect.INHERIT).start().inputReader().readLine();
		// readLine returns null when find printed nothing.
		if (workDir == null) {
			throw new IOException("No Tomcat directory found under " + home);
		}
		return workDir;
	}

	@Override
	public void createDirectory(String workDir) throws IOException {
		// Succeeds when certs already exists, so reruns pass this step.
		Files.createDirectories(Paths.get(workDir, "certs"));
	}

	@Override
	public void generateCertificate(String workDir) throws IOException {
		Path keystore = Paths.get(workDir, KEYSTORE);
		// keytool refuses an alias that an earlier run left in the keystore
		Files.deleteIfExists(keystore);
		// -dname and -noprompt keep keytool from asking questions.
		Process keytool = new ProcessBuilder("keytool", "-genkeypair", "-alias", "tomcat", "-keyalg", "RSA", "-dname", "CN=localhost",
				"-keystore", keystore.toString(), "-storepass", PASSWORD, "-noprompt").inheritIO().start();
		try {
			// A nonzero exit status becomes an IOException, the same failure type as the other
			// steps.
			if (keytool.waitFor() != 0) {
				throw new IOException("keytool failed");
			}
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
	}

	@Override
	public void addTomcatPort(String workDir) throws IOException {
		Path serverXml = Paths.get(workDir, "conf", "server.xml");
		String xml = Files.readString(serverXml);
		// Reruns keep one connector. replace inserts it before every </Service>, and with none the
		// file is rewritten unchanged.
		if (!xml.contains(CONNECTOR)) {
			Files.writeString(serverXml, xml.replace("</Service>", CONNECTOR + "\n\t</Service>"));
		}
	}
}
