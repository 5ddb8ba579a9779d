package HTTPSCert;

import java.io.IOException;

public class CertStrategyFactoryDemo {
	/**
	 * Sets up HTTPS for Tomcat.
	 * 
	 * With three arguments, the third names a strategy class that the factory
	 * does not know, which is loaded and used.
	 * With one argument, it names a strategy known to the factory.
	 * Otherwise the Unix keytool strategy is run.
	 */
	public static void main(String[] args) {
		CertStrategyFactory certStrategyFactory = new CertStrategyFactory();
		CertStrategy certStrategy = null;

		//load a strategy class named on the command line
		if (args.length == 3 && (certStrategyFactory.getStrategy(args[2]) == null)) {
			// Only args[2] is read here. A name the factory already knows skips this branch.
			String className = args[2];
			// The named class must be on the classpath, implement CertStrategy and have an
			// accessible no-argument constructor.
			try {
				@SuppressWarnings("rawtypes")
				Class strategyClass = Class.forName(className);
				certStrategy = (CertStrategy) strategyClass.newInstance();
				System.out.println("Finding working Tomcat directory...");
				// workDir from findFile feeds every later step, and the certs directory is created
				// before the certificate is written into it, so this order must hold.
				String workDir = certStrategy.findFile(certStrategy);
				System.out.println("Found working Tomcat directory: " + workDir + "\n...If incorrect please change to unique directory name");
				System.out.println("Creating certs directory...");
				certStrategy.createDirectory(workDir);
				System.out.println("Generating certificate to /certs/ ...");
				certStrategy.generateCertificate(workDir);
				System.out.println("Adding Tomcat port to /conf/server.xml ...");
				certStrategy.addTomcatPort(workDir);
			} catch (ClassNotFoundException | InstantiationException | IllegalAccessException | IOException e) {
				// A failure stops the remaining steps of this branch only. The keytool run below
				// happens only when the class could not be loaded.
				e.printStackTrace();
				System.out.println("Unable to set up HTTPS");
			}
		}
		
		//use a strategy known to the factory
		if (args.length == 1 && (certStrategyFactory.getStrategy(args[0]) != null)) {
            certStrategy = certStrategyFactory.getStrategy(args[0]);
            try {
				System.out.println("Finding working Tomcat directory...");
				String workDir = certStrategy.findFile(certStrategy);
				System.out.println("Found working Tomcat directory: " + workDir + "\n...If incorrect please change to unique directory name");
				System.out.println("Creating certs directory...");
				certStrategy.createDirectory(workDir);
				System.out.println("Generating certificate to /certs/ ...");
				certStrategy.generateCertificate(workDir);
				System.out.println("Adding Tomcat port to /conf/server.xml ...");
				certStrategy.addTomcatPort(workDir);
			} catch (IOException e) {
				e.printStackTrace();
				System.out.println("Unable to set up HTTPS");
			}
		}
		
		if (certStrategy != null) {
			return;
		}

		//otherwise run the Unix keytool strategy
		certStrategy = certStrategyFactory
			.getStrategy("KeytoolCertStrategyUnix");
        // This runs only when no strategy was chosen above, so the setup is not repeated.
        // Any other argument count reaches only this run.
        try {
			System.out.println("Finding working Tomcat directory...");
			String workDir = certStrategy.findFile(certStrategy);
			System.out.println("Found working Tomcat directory: " + workDir + "\n...If incorrect please change to unique directory name");
			System.out.println("Creating certs directory...");
			certStrategy.createDirectory(workDir);
			System.out.println("Generating certificate to /certs/ ...");
			certStrategy.generateCertificate(workDir);
			System.out.println("Adding Tomcat port to /conf/server.xml ...");
			certStrategy.addTomcatPort(workDir);
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("Unable to set up HTTPS");
		}
	}
}
