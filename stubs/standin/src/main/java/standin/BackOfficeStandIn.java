// Stand-in for the retailer's loyalty back office: the cash server (CsService), the accounting
// server (AccountingService, AccountingAdminService), the counter service (CounterService) and the
// card issuance service (IssuanceCardService), in one HTTP server over an in-memory store seeded
// from a JSON file.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import ru.max.botapi.client.MaxBotAPI;

/**
 * Clients are found and patched by phone (digits compared), cards by client id, a card's balances
 * by number. Balances are in hundredths. Seed cards give expiring bonuses as days left from today.
 */
public final class BackOfficeStandIn implements AutoCloseable {

    private static final Pattern ACCOUNTING_CARD = Pattern.compile("/cards/([^/]+)");
    private static final Pattern ASSET_GROUPS = Pattern.compile("/card/([^/]+)/assetGroup");
    private static final Pattern COUNTER_BY_ID = Pattern.compile("/v1/destinations/([^/]+)/counters/([^/]+)");

    private final HttpServer server;
    private final ArrayNode clients;
    private final ArrayNode cards;
    private final AtomicLong ids = new AtomicLong(5000);

    private BackOfficeStandIn(HttpServer server, JsonNode seed) {
        this.server = server;
        this.clients = (ArrayNode) seed.get("clients");
        this.cards = (ArrayNode) seed.get("cards");
        for (JsonNode card : cards) {
            ArrayNode expiring = ((ObjectNode) card).withArray("balanceExpiring");
            for (JsonNode bonus : expiring) {
                ((ObjectNode) bonus).put("dateEnd", LocalDate.now().plusDays(bonus.path("daysLeft").asLong()).toString());
            }
        }
    }

    /** Port 0 takes a free port; a null seed path takes the shipped seed. */
    public static BackOfficeStandIn start(int port, String seedPath) throws IOException {
        JsonNode seed;
        try (InputStream in = seedPath == null
                ? BackOfficeStandIn.class.getResourceAsStream("/backoffice-seed.json")
                : Files.newInputStream(Path.of(seedPath))) {
            seed = MaxBotAPI.JSON.readTree(in);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        BackOfficeStandIn backOffice = new BackOfficeStandIn(server, seed);
        server.createContext("/", backOffice::serve);
        server.start();
        return backOffice;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The stored clients with the phone, for a look at what the bot sent. */
    public synchronized List<JsonNode> clientsByPhone(String phone) {
        return byPhone(phone).stream().<JsonNode>map(ObjectNode::deepCopy).toList();
    }

    public synchronized JsonNode card(String number) {
        JsonNode card = find(cards, "number", number);
        return card == null ? null : card.deepCopy();
    }

    public synchronized List<JsonNode> cardsOfClient(String idClient) {
        List<JsonNode> found = new ArrayList<>();
        cards.forEach(card -> {
            if (card.path("idclient").asText().equals(idClient)) {
                found.add(card.deepCopy());
            }
        });
        return found;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private synchronized void serve(HttpExchange exchange) throws IOException {
        try {
            Map<String, List<String>> query = Http.query(exchange);
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            Matcher matcher;
            if ("GET".equals(method) && path.equals("/dictionaries/clients")) {
                Http.send(exchange, 200, clientsByPhone(Http.param(query, "phonenumber")));
            } else if ("GET".equals(method) && path.equals("/dictionaries/cards")) {
                Http.send(exchange, 200, cardsOfClient(Http.param(query, "idclient")));
            } else if ("PATCH".equals(method) && path.equals("/dictionaries/clients/update")) {
                patchClient(exchange, query);
            } else if ("GET".equals(method) && (matcher = ACCOUNTING_CARD.matcher(path)).matches()) {
                accountingCard(exchange, matcher.group(1), query);
            } else if ("POST".equals(method) && path.equals("/assets")) {
                addAsset(exchange, MaxBotAPI.JSON.readTree(exchange.getRequestBody()));
            } else if ("GET".equals(method) && (matcher = ASSET_GROUPS.matcher(path)).matches()) {
                JsonNode card = find(cards, "number", matcher.group(1));
                Http.send(exchange, card == null ? 404 : 200, card == null ? null : card.withArray("assetGroups"));
            } else if ("GET".equals(method) && path.equals("/v1/counters/sumCountersByName")) {
                JsonNode card = find(cards, "number", Http.param(query, "cardNumber"));
                Http.send(exchange, card == null ? 404 : 200,
                        card == null ? null : card.path("counters").path(Http.param(query, "counterName")).decimalValue());
            } else if ("GET".equals(method) && (matcher = COUNTER_BY_ID.matcher(path)).matches()) {
                JsonNode card = find(cards, "number", matcher.group(1));
                JsonNode sum = card == null ? null : card.path("countersById").get(matcher.group(2));
                Http.send(exchange, sum == null ? 404 : 200, sum == null ? null : Map.of("sum", sum.asDouble()));
            } else if ("POST".equals(method) && path.equals("/v1/issuancecard/noverify/create/card")) {
                issueCard(exchange, MaxBotAPI.JSON.readTree(exchange.getRequestBody()),
                        Boolean.parseBoolean(Http.param(query, "issueToExistingClient")));
            } else {
                Http.send(exchange, 404, Map.of("error", "no such endpoint: " + method + " " + path));
            }
        } catch (RuntimeException e) {
            Http.send(exchange, 400, Map.of("error", String.valueOf(e.getMessage())));
        }
    }

    private void patchClient(HttpExchange exchange, Map<String, List<String>> query) throws IOException {
        JsonNode changes = MaxBotAPI.JSON.readTree(exchange.getRequestBody());
        List<ObjectNode> found = byPhone(Http.param(query, "phonenumber"));
        if (found.size() != 1) {
            Http.send(exchange, found.isEmpty() ? 404 : 422, Map.of("error", found.size() + " clients with this phone"));
            return;
        }
        ObjectNode client = found.getFirst();
        for (String field : query.getOrDefault("fields", List.of())) {
            client.set(field, changes.get(field));
        }
        Http.send(exchange, 200, client);
    }

    private void accountingCard(HttpExchange exchange, String number, Map<String, List<String>> query) throws IOException {
        JsonNode card = find(cards, "number", number);
        if (card == null) {
            Http.send(exchange, 404, Map.of("error", "no card " + number));
            return;
        }
        ObjectNode answer = MaxBotAPI.JSON.createObjectNode()
                .put("number", number)
                .put("accountNumber", card.path("idcard").asText())
                .put("status", card.path("status").asText())
                .put("balance", card.path("balance").asLong())
                .put("balanceInactive", card.path("balanceInactive").asLong());
        if (Boolean.parseBoolean(Http.param(query, "withExpiringBalance"))) {
            String days = Http.param(query, "daysFromNowToCountExpiring");
            LocalDate until = days == null ? LocalDate.MAX : LocalDate.now().plusDays(Long.parseLong(days));
            ArrayNode expiring = answer.putArray("balanceExpiring");
            card.path("balanceExpiring").forEach(bonus -> {
                if (!LocalDate.parse(bonus.path("dateEnd").asText()).isAfter(until)) {
                    expiring.addObject().put("amountBurn", bonus.path("amountBurn").decimalValue())
                            .put("dateEnd", bonus.path("dateEnd").asText());
                }
            });
        }
        Http.send(exchange, 200, answer);
    }

    private void addAsset(HttpExchange exchange, JsonNode asset) throws IOException {
        ObjectNode card = find(cards, "number", asset.path("cardNumber").asText());
        if (card == null) {
            Http.send(exchange, 404, Map.of("error", "no card " + asset.path("cardNumber").asText()));
            return;
        }
        long amount = asset.path("amount").asLong();
        boolean credit = List.of("ADD", "BACK").contains(asset.path("type").asText());
        card.put("balance", card.path("balance").asLong() + (credit ? amount : -amount));
        ArrayNode groups = card.withArray("assetGroups");
        if (find(groups, "groupId", asset.path("acceptId").asText()) == null) {
            groups.addObject()
                    .put("groupId", asset.path("acceptId").asText())
                    .put("beginDate", asset.path("timeBeginAccept").asLong())
                    .put("endDate", asset.path("timeEndAccept").asLong())
                    .put("weight", asset.path("acceptWeight").asInt());
        }
        Http.send(exchange, 200, null);
    }

    private void issueCard(HttpExchange exchange, JsonNode request, boolean issueToExistingClient) throws IOException {
        List<ObjectNode> found = byPhone(request.path("phonenumber").asText());
        ObjectNode client;
        if (issueToExistingClient) {
            if (found.size() != 1) {
                Http.send(exchange, 200, issuance(false, found.isEmpty() ? 404 : 422, found.size() + " clients with this phone"));
                return;
            }
            client = found.getFirst();
        } else {
            if (!found.isEmpty()) {
                Http.send(exchange, 200, issuance(false, 409, "a client with this phone exists"));
                return;
            }
            client = clients.addObject()
                    .put("idclient", String.valueOf(ids.incrementAndGet()))
                    .put("name", request.path("name").textValue())
                    .put("lastname", request.path("lastname").textValue())
                    .put("patronymic", request.path("patronymic").textValue())
                    .put("phonenumber", request.path("phonenumber").textValue())
                    .put("birthday", request.path("birthday").isNumber()
                            ? Instant.ofEpochMilli(request.path("birthday").asLong()).atZone(ZoneId.systemDefault()).toLocalDate().toString()
                            : null)
                    .put("options", 0)
                    .put("subscriptionadj", 0);
            client.set("sex", request.get("sex"));
        }
        String number = String.valueOf(ids.incrementAndGet() + 7770000L);
        cards.addObject()
                .put("idcard", "c" + number)
                .put("idcardgroup", 1)
                .put("idclient", client.path("idclient").asText())
                .put("number", number)
                .put("blocked", 0)
                .put("cardstatus", 1)
                .put("status", "EARN_PAY")
                .put("balance", 0)
                .put("balanceInactive", 0);
        Http.send(exchange, 200, issuance(true, 200, "card " + number + " issued"));
    }

    private List<ObjectNode> byPhone(String phone) {
        List<ObjectNode> found = new ArrayList<>();
        clients.forEach(client -> {
            if (digits(client.path("phonenumber").asText()).equals(digits(phone))) {
                found.add((ObjectNode) client);
            }
        });
        return found;
    }

    private static ObjectNode issuance(boolean success, int status, String message) {
        return MaxBotAPI.JSON.createObjectNode().put("success", success).put("status", status).put("message", message);
    }

    private static ObjectNode find(ArrayNode nodes, String field, String value) {
        for (JsonNode node : nodes) {
            if (node.path(field).asText().equals(value)) {
                return (ObjectNode) node;
            }
        }
        return null;
    }

    private static String digits(String phone) {
        return phone == null ? "" : phone.replaceAll("\\D", "");
    }
}
