/*
 * Maps an exact, case-sensitive strategy name to a new strategy; any other name, null included,
 * yields null.
 */
package HTTPSCert;

public class CertStrategyFactory {
	public CertStrategy getStrategy(String name) {
		if ("KeytoolCertStrategyUnix".equals(name)) {
			return new KeytoolCertStrategyUnix();
		}
		return null;
	}
}
