// Stand-in for the MAX Bot API platform: serves the wire format of the stubs/max-bot-api replacement,
// keeps each chat's messages, and plays the chat users through a console.
package standin;

import java.io.IOException;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import ru.max.botapi.client.MaxBotAPI;
import ru.max.botapi.model.AttachmentRequest;
import ru.max.botapi.model.BotStartedUpdate;
import ru.max.botapi.model.Button;
import ru.max.botapi.model.CallbackButton;
import ru.max.botapi.model.ChatType;
import ru.max.botapi.model.ContactAttachment;
import ru.max.botapi.model.ImageAttachmentRequest;
import ru.max.botapi.model.ImageUploadedInfo;
import ru.max.botapi.model.InlineKeyboardAttachmentRequest;
import ru.max.botapi.model.Message;
import ru.max.botapi.model.MessageBody;
import ru.max.botapi.model.MessageCallbackUpdate;
import ru.max.botapi.model.MessageCreatedUpdate;
import ru.max.botapi.model.MessageRecipient;
import ru.max.botapi.model.NewMessageBody;
import ru.max.botapi.model.SendMessageResult;
import ru.max.botapi.model.SimpleQueryResult;
import ru.max.botapi.model.Subscription;
import ru.max.botapi.model.Update;
import ru.max.botapi.model.UpdateList;
import ru.max.botapi.model.UploadEndpoint;
import ru.max.botapi.model.UpdateType;

/**
 * Serves a chat platform on loopback: the HTTP handler serve routes each method and path to
 * in-memory state, and console lines become updates. Sent messages go into two per-chat lists,
 * chats and history; a delete removes only from chats, so press checks the buttons of the last
 * message still in chats. An update goes by POST to each webhook whose subscription lists its
 * type, and only when none does is it queued for GET /updates, which waits up to the timeout for
 * the first and then drains the rest. One counter, ids, numbers message ids, upload tokens,
 * callback ids and poll markers.
 */
public final class PlatformStandIn implements AutoCloseable {

    public static final String CONSOLE_HELP = """
            Console lines, each for one chat id:
              <chat> start               the user starts the bot
              <chat> text <words>        the user sends a text, e.g. 42 text /menu
              <chat> contact <phone>     the user shares a contact (vCard with a TEL line)
              <chat> press <payload>     the user presses a button of the chat's current message""";

    /** A message the bot sent and has not deleted. */
    public record Sent(String mid, long chatId, NewMessageBody body) {
    }

    /** An uploaded file. */
    public record Upload(String fileName, byte[] content) {
    }

    private final HttpServer server;
    private final PrintStream console;
    private final AtomicLong ids = new AtomicLong();
    private final Map<Long, List<Sent>> chats = new ConcurrentHashMap<>();
    private final Map<Long, List<Sent>> history = new ConcurrentHashMap<>();
    private final Map<String, Upload> uploads = new ConcurrentHashMap<>();
    private final List<String> answeredCallbacks = new ArrayList<>();
    private final BlockingQueue<Update> pending = new LinkedBlockingQueue<>();
    private final Map<String, Set<UpdateType>> subscriptions = new ConcurrentHashMap<>();
    private final HttpClient webhookClient = HttpClient.newHttpClient();

    private PlatformStandIn(HttpServer server, PrintStream console) {
        this.server = server;
        this.console = console;
    }

    /** Port 0 takes a free port. */
    public static PlatformStandIn start(int port, PrintStream console) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        PlatformStandIn platform = new PlatformStandIn(server, console);
        server.createContext("/", platform::serve);
        server.start();
        return platform;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Messages the bot sent to the chat and has not deleted, oldest first. */
    public synchronized List<Sent> messages(long chatId) {
        return List.copyOf(chats.getOrDefault(chatId, List.of()));
    }

    /** Every message the bot sent to the chat, deleted ones included, oldest first. */
    public synchronized List<Sent> history(long chatId) {
        return List.copyOf(history.getOrDefault(chatId, List.of()));
    }

    public Upload upload(String token) {
        return uploads.get(token);
    }

    public synchronized List<String> answeredCallbacks() {
        return List.copyOf(answeredCallbacks);
    }

    public Map<String, Set<UpdateType>> subscriptions() {
        return Map.copyOf(subscriptions);
    }

    /** A console line: turns it into an update and delivers it; a bad line is reported on the console. */
    public void type(String line) {
        try {
            deliver(toUpdate(line));
        } catch (IllegalArgumentException e) {
            console.println("! " + e.getMessage() + "\n" + CONSOLE_HELP);
        }
    }

    /** Parses a console line into the update it stands for. */
    public synchronized Update toUpdate(String line) {
        String[] words = line.trim().split("\\s+", 3);
        if (words.length < 2 || !words[0].matches("-?\\d+")) {
            throw new IllegalArgumentException("Unreadable line: " + line);
        }
        long chatId = Long.parseLong(words[0]);
        String rest = words.length > 2 ? words[2] : "";
        long now = System.currentTimeMillis();
        return switch (words[1]) {
            case "start" -> new BotStartedUpdate(now, chatId, "ru");
            case "text" -> new MessageCreatedUpdate(now, incoming(chatId, now, rest, null), "ru");
            case "contact" -> new MessageCreatedUpdate(now, incoming(chatId, now, null, List.of(new ContactAttachment(
                    new ContactAttachment.ContactPayload("BEGIN:VCARD\nVERSION:3.0\nTEL;TYPE=cell:" + rest + "\nEND:VCARD")))), "ru");
            case "press" -> press(chatId, rest, now);
            default -> throw new IllegalArgumentException("Unknown action: " + words[1]);
        };
    }

    /** Posts the update to every webhook subscribed to its type, or queues it for long polling. */
    public void deliver(Update update) {
        List<String> urls = subscriptions.entrySet().stream()
                .filter(entry -> entry.getValue().contains(update.updateType()))
                .map(Map.Entry::getKey)
                .toList();
        if (urls.isEmpty()) {
            pending.add(update);
            return;
        }
        for (String url : urls) {
            try {
                HttpRequest request = HttpRequest.newBuilder(URI.create(url))
                        .header("Content-Type", "application/json")
                        .POST(HttpRequest.BodyPublishers.ofByteArray(MaxBotAPI.JSON.writerFor(Update.class).writeValueAsBytes(update)))
                        .build();
                webhookClient.send(request, HttpResponse.BodyHandlers.discarding());
            } catch (IOException e) {
                console.println("! webhook " + url + " unreachable: " + e.getMessage());
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public boolean hasPendingUpdates() {
        return !pending.isEmpty();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private Message incoming(long chatId, long now, String text, List<ru.max.botapi.model.Attachment> attachments) {
        return new Message(null, new MessageRecipient(chatId, ChatType.DIALOG, chatId, null), now, null,
                new MessageBody("in." + ids.incrementAndGet(), ids.get(), text, attachments, null), null, null, null);
    }

    private MessageCallbackUpdate press(long chatId, String payload, long now) {
        List<Sent> sent = chats.getOrDefault(chatId, List.of());
        if (sent.isEmpty()) {
            throw new IllegalArgumentException("Chat " + chatId + " has no message to press");
        }
        Sent current = sent.getLast();
        boolean offered = buttons(current.body()).stream()
                .anyMatch(button -> button instanceof CallbackButton callback && callback.payload().equals(payload));
        if (!offered) {
            throw new IllegalArgumentException("The current message of chat " + chatId + " has no button " + payload);
        }
        return new MessageCallbackUpdate(now, new MessageCallbackUpdate.Callback("cb." + ids.incrementAndGet(), payload),
                new Message(null, new MessageRecipient(chatId, ChatType.DIALOG, chatId, null), now, null,
                        new MessageBody(current.mid(), null, current.body().text(), null, null), null, null, null));
    }

    private static List<Button> buttons(NewMessageBody body) {
        List<Button> buttons = new ArrayList<>();
        for (AttachmentRequest attachment : body.attachments() == null ? List.<AttachmentRequest>of() : body.attachments()) {
            if (attachment instanceof InlineKeyboardAttachmentRequest keyboard) {
                keyboard.payload().buttons().forEach(buttons::addAll);
            }
        }
        return buttons;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            Map<String, List<String>> query = Http.query(exchange);
            String route = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
            switch (route) {
                case "POST /messages" -> Http.send(exchange, 200, sendMessage(Long.parseLong(Http.param(query, "chat_id")),
                        MaxBotAPI.JSON.readValue(exchange.getRequestBody(), NewMessageBody.class)));
                case "DELETE /messages" -> Http.send(exchange, 200, new SimpleQueryResult(deleteMessage(Http.param(query, "message_id"))));
                case "POST /answers" -> {
                    synchronized (this) {
                        answeredCallbacks.add(Http.param(query, "callback_id"));
                    }
                    Http.send(exchange, 200, new SimpleQueryResult(true));
                }
                case "POST /uploads" -> Http.send(exchange, 200,
                        new UploadEndpoint("http://127.0.0.1:" + port() + "/upload/" + ids.incrementAndGet()));
                case "GET /updates" -> Http.send(exchange, 200, poll(Integer.parseInt(Http.param(query, "timeout"))));
                case "POST /subscriptions" -> {
                    Subscription subscription = MaxBotAPI.JSON.readValue(exchange.getRequestBody(), Subscription.class);
                    subscriptions.put(subscription.url(), subscription.updateTypes());
                    console.println("* webhook subscribed: " + subscription.url() + " " + subscription.updateTypes());
                    Http.send(exchange, 200, new SimpleQueryResult(true));
                }
                case "DELETE /subscriptions" -> {
                    boolean removed = subscriptions.remove(Http.param(query, "url")) != null;
                    console.println("* webhook unsubscribed: " + Http.param(query, "url"));
                    Http.send(exchange, 200, new SimpleQueryResult(removed));
                }
                default -> {
                    if (route.startsWith("POST /upload/")) {
                        String token = route.substring("POST /upload/".length());
                        uploads.put(token, new Upload(Http.param(query, "name"), exchange.getRequestBody().readAllBytes()));
                        Http.send(exchange, 200, new ImageUploadedInfo(Map.of("token", token)));
                    } else {
                        Http.send(exchange, 404, new SimpleQueryResult(false));
                    }
                }
            }
        } catch (RuntimeException e) {
            Http.send(exchange, 400, new SimpleQueryResult(false));
        }
    }

    private synchronized SendMessageResult sendMessage(long chatId, NewMessageBody body) {
        Sent sent = new Sent("m." + ids.incrementAndGet(), chatId, body);
        chats.computeIfAbsent(chatId, id -> new ArrayList<>()).add(sent);
        history.computeIfAbsent(chatId, id -> new ArrayList<>()).add(sent);
        print(sent);
        return new SendMessageResult(new Message(null, new MessageRecipient(chatId, ChatType.DIALOG, chatId, null),
                System.currentTimeMillis(), null, new MessageBody(sent.mid(), ids.get(), body.text(), null, null), null, null, null));
    }

    private synchronized boolean deleteMessage(String mid) {
        for (List<Sent> sent : chats.values()) {
            for (Sent message : sent) {
                if (message.mid().equals(mid)) {
                    sent.remove(message);
                    console.printf("[chat %d] deleted %s%n", message.chatId(), mid);
                    return true;
                }
            }
        }
        return false;
    }

    private UpdateList poll(int timeoutSeconds) {
        List<Update> updates = new ArrayList<>();
        try {
            Update first = pending.poll(timeoutSeconds, TimeUnit.SECONDS);
            if (first != null) {
                updates.add(first);
                pending.drainTo(updates);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return new UpdateList(updates, ids.incrementAndGet());
    }

    private void print(Sent sent) {
        StringBuilder out = new StringBuilder("[chat " + sent.chatId() + "] " + sent.mid());
        if (sent.body().text() != null) {
            out.append(" ").append(sent.body().text().replace("\n", "\n    "));
        }
        for (AttachmentRequest attachment : sent.body().attachments() == null ? List.<AttachmentRequest>of() : sent.body().attachments()) {
            if (attachment instanceof ImageAttachmentRequest image) {
                Upload upload = uploads.get(image.payload().photos().get("token"));
                out.append("\n    [image: ").append(upload == null ? "?" : upload.fileName()).append("]");
            }
        }
        for (Button button : buttons(sent.body())) {
            out.append("\n    [").append(button.text())
                    .append(button instanceof CallbackButton callback ? " -> press " + callback.payload() : " -> contact <phone>")
                    .append("]");
        }
        console.println(out);
    }
}
