/*
 * Steps of an HTTPS setup: findFile yields the working directory string that each of the other
 * three steps takes.
 */
package HTTPSCert;

import java.io.IOException;

public interface CertStrategy {
	String findFile(CertStrategy certStrategy) throws IOException;

	void createDirectory(String workDir) throws IOException;

	void generateCertificate(String workDir) throws IOException;

	void addTomcatPort(String workDir) throws IOException;
}
