// Stand-in program: starts the MAX platform, the loyalty back office and MongoDB on loopback ports
// for a bot that can reach none of the real hosts here.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

/**
 * Ports are the system properties standin.platform.port, standin.backoffice.port and
 * standin.mongo.port; the back office seed is standin.seed (a file path; the shipped seed when unset).
 */
public final class StandIn {

    private StandIn() {
    }

    public static void main(String[] args) throws Exception {
        int platformPort = Integer.getInteger("standin.platform.port", 8090);
        int backOfficePort = Integer.getInteger("standin.backoffice.port", 8091);
        int mongoPort = Integer.getInteger("standin.mongo.port", 27017);

        new MongoServer(new MemoryBackend()).bind("127.0.0.1", mongoPort);
        BackOfficeStandIn.start(backOfficePort, System.getProperty("standin.seed"));
        PlatformStandIn platform = PlatformStandIn.start(platformPort, System.out);
        System.out.printf("Stand-ins up: platform %d, back office %d, MongoDB %d%n", platformPort, backOfficePort, mongoPort);
        System.out.println(PlatformStandIn.CONSOLE_HELP);

        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = console.readLine()) != null) {
            if (!line.isBlank()) {
                platform.type(line);
            }
        }
        // Standard input closed: keep serving until the process is stopped.
        Thread.currentThread().join();
    }
}
