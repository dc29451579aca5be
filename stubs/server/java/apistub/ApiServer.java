// Stand-in for the law office's REST server, which can't be had.
// Serves every api/Users, api/TimeSheet, api/Vacation and api/Expense path that the app calls, and GET / (the absences page).
package apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A local HTTP server answering the app's calls from an in-memory {@link Store}: form-encoded
 * fields in (plus the query string), JSON out, a Bearer token from sign-in on every call but
 * Login, DocumentNumber and the page.
 */
public final class ApiServer {

    private static final String JSON = "application/json; charset=utf-8";
    private static final Set<String> OPEN = Set.of("api/Users/Login", "api/TimeSheet/DocumentNumber");

    private final Store store;
    private final Map<String, Store.Endpoint> routes = new HashMap<>();
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private ApiServer(int port) throws IOException {
        store = new Store();
        routes.put("api/Users/Login", store::login);
        routes.put("api/TimeSheet/Customer", store::customers);
        routes.put("api/TimeSheet/Matter", store::matters);
        routes.put("api/TimeSheet/Activity", store::activities);
        routes.put("api/TimeSheet/Task", store::tasks);
        routes.put("api/TimeSheet/AllMatter", store::allMatters);
        routes.put("api/TimeSheet/DocumentNumber", store::documentNumber);
        routes.put("api/TimeSheet/Entry", store::timeEntry);
        routes.put("api/TimeSheet/TimeSheetDetailsEmployeeReport", store::timeReportEmployee);
        routes.put("api/TimeSheet/TimeSheetDetailsAdminReport", store::timeReportAdmin);
        routes.put("api/Vacation/StatusName", store::statusNames);
        routes.put("api/Vacation/EmployeeList", store::employeeList);
        routes.put("api/Vacation/UserList", store::userList);
        routes.put("api/Vacation/LawyerList", store::lawyerList);
        routes.put("api/Vacation/Type", store::vacationTypes);
        routes.put("api/Vacation/Balance", store::balance);
        routes.put("api/Vacation/Holidays", store::holidays);
        routes.put("api/Vacation/vacationRequest", store::vacationRequest);
        routes.put("api/Vacation/VacationDetailsEmployee", store::vacationsOfEmployee);
        routes.put("api/Vacation/VacationDetailsHistory", store::vacationHistory);
        routes.put("api/Vacation/VacationQueue", store::vacationQueue);
        routes.put("api/Vacation/VacationDetails", store::vacationDetails);
        routes.put("api/Vacation/vacationManagerStatus", store::vacationDecision);
        routes.put("api/Vacation/VacationDetailsEmployeeReport", store::vacationReportUser);
        routes.put("api/Vacation/VacationAdminUserReport", store::vacationReportAdmin);
        routes.put("api/Expense/Type", store::expenseTypes);
        routes.put("api/Expense/Category", store::expenseCategories);
        routes.put("api/Expense/Entry", store::expenseEntry);
        routes.put("api/Expense/ExpenseList", store::expenseList);
        routes.put("api/Expense/ExpenseQueue", store::expenseQueue);
        routes.put("api/Expense/ExpenseUserReport", store::expenseReportUser);
        routes.put("api/Expense/ExpenseAdminReport", store::expenseReportAdmin);
        routes.put("api/Expense/ExpenseDetails", store::expenseDetails);
        routes.put("api/Expense/Document", store::expenseDocument);
        routes.put("api/Expense/ExpenseManagerStatus", store::expenseDecision);
        routes.put("api/Expense/ExpenseDetailsHistory", store::expenseHistory);
        routes.put("api/Expense/Chart", store::chart);

        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    /** Binds 127.0.0.1 on the port (0 = any free one), loads the seed and starts serving. */
    public static ApiServer start(int port) throws IOException {
        ApiServer api = new ApiServer(port);
        api.server.start();
        return api;
    }

    /** The base URL, ending in a slash, as the app stores it under BaseUrl. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            if (path.isEmpty()) {
                String page;
                synchronized (store) {
                    page = store.absencePage();
                }
                send(exchange, 200, "text/html; charset=utf-8", page);
                return;
            }
            Store.Endpoint endpoint = routes.get(path);
            if (endpoint == null) {
                send(exchange, 404, "text/plain; charset=utf-8", "No such path: " + path);
                return;
            }
            Map<String, String> fields = new HashMap<>();
            readForm(exchange.getRequestURI().getRawQuery(), fields);
            readForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), fields);

            JSONObject answer;
            synchronized (store) {
                Store.User caller = store.userForToken(bearerToken(exchange));
                if (caller == null && !OPEN.contains(path)) {
                    answer = null;
                } else {
                    try {
                        answer = Store.row("StatusCode", "1", "ResponseData", endpoint.answer(fields, caller));
                    } catch (Store.Failure f) {
                        answer = Store.row("StatusCode", "0", "Message", f.getMessage());
                    }
                }
            }
            if (answer == null) {
                send(exchange, 401, JSON, Store.row("Message", "Authorization has been denied for this request.").toString());
            } else {
                send(exchange, 200, JSON, answer.toString());
            }
        } finally {
            exchange.close();
        }
    }

    private static String bearerToken(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        return header != null && header.startsWith("Bearer ") ? header.substring(7).trim() : null;
    }

    /** Adds the URL-encoded (UTF-8) name=value pairs of a query string or form body. */
    private static void readForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
