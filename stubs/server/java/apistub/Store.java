// Stand-in for the law office's REST server, which can't be had: the data it keeps and the
// answers it computes from them (the HTTP side is ApiServer).
package apistub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Seed data from seed.json plus whatever the app posts, kept in memory, and one method per
 * endpoint. Not thread-safe: ApiServer holds the store's lock around each call.
 */
final class Store {

    /** A failure the app should report; answered as StatusCode "0" with this message. */
    static final class Failure extends Exception {
        Failure(String message) {
            super(message);
        }
    }

    /** One endpoint: the request's fields and the signed-in user (null without a token) in, the answer's rows out. */
    interface Endpoint {
        JSONArray answer(Map<String, String> p, User caller) throws Failure;
    }

    static final class User {
        final String login, password, userCode, empCode, name, payCode, branch, lineManager;
        final boolean admin, lawyer;

        User(JSONObject o) throws JSONException {
            login = o.getString("login");
            password = o.getString("password");
            userCode = o.getString("UserCode");
            empCode = o.getString("EmpCode");
            name = o.getString("name");
            payCode = o.getString("PayCode");
            branch = o.getString("Branch");
            admin = o.getBoolean("isAdmin");
            lawyer = o.getBoolean("isLawyer");
            lineManager = o.optString("lineManager", "");
        }
    }

    /** One step in a document's history. */
    private record Step(User actor, LocalDate date, String status, String note) {
    }

    /** What vacation requests and expenses share: owner, approver chain, workflow state and history. */
    private abstract static class Doc {
        String docNo;
        User owner;
        LocalDate date;
        String note;
        List<User> chain;
        int order;
        String status = PENDING;
        String managerNote = "";
        final List<Step> history = new ArrayList<>();
    }

    private static final class Vacation extends Doc {
        LocalDate start, end;
        String type, branch;
        int totalDays;
    }

    private static final class Expense extends Doc {
        String typeCode, categoryCode, clientCode, matterCode, image, branch;
        double amount;
    }

    private record TimeEntry(String docNo, User lawyer, LocalDate date, String client, String matter,
                             String activity, String task, String hours, String minutes,
                             String nonChargeableHours, String nonChargeableMinutes, String note) {
    }

    private static final String PENDING = "PENDING", APPROVED = "APPROVED", REJECTED = "REJECTED";
    private static final DateTimeFormatter IN =
            DateTimeFormatter.ofPattern("uuuu/M/d").withResolverStyle(ResolverStyle.STRICT);
    private static final DateTimeFormatter OUT = DateTimeFormatter.ofPattern("dd-MM-uuuu");

    private final Map<String, User> users = new LinkedHashMap<>();          // by UserCode
    private final Map<String, String> clients = new LinkedHashMap<>();      // code -> name, likewise below
    private final Map<String, String> matters = new LinkedHashMap<>();
    private final Map<String, String> matterClient = new HashMap<>();
    private final Map<String, Map<String, String>> tasks = new HashMap<>(); // by matter code
    private final Map<String, String> activities = new LinkedHashMap<>();
    private final Map<String, String> vacationTypes = new LinkedHashMap<>();
    private final Map<String, String> expenseTypes = new LinkedHashMap<>();
    private final Set<String> chargedToClient = new HashSet<>();            // expense type codes
    private final Map<String, String> categories = new LinkedHashMap<>();
    private final Map<String, String> categoryType = new HashMap<>();
    private final Set<LocalDate> holidays = new HashSet<>();
    private final int entitlementDays;

    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, Integer> counters = new HashMap<>();          // by DOCTYPE-BRANCH
    private final List<TimeEntry> timeEntries = new ArrayList<>();
    private final List<Vacation> vacations = new ArrayList<>();
    private final List<Expense> expenses = new ArrayList<>();

    /** Reads apistub/seed.json from the classpath. */
    Store() throws IOException {
        try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
            if (in == null) throw new IOException("apistub/seed.json is not on the classpath");
            JSONObject seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (JSONObject o : objects(seed, "users")) {
                User u = new User(o);
                users.put(u.userCode, u);
            }
            for (JSONObject c : objects(seed, "clients")) {
                clients.put(c.getString("code"), c.getString("name"));
                for (JSONObject m : objects(c, "matters")) {
                    matters.put(m.getString("code"), m.getString("name"));
                    matterClient.put(m.getString("code"), c.getString("code"));
                    Map<String, String> own = new LinkedHashMap<>();
                    for (JSONObject t : objects(m, "tasks")) own.put(t.getString("code"), t.getString("name"));
                    tasks.put(m.getString("code"), own);
                }
            }
            for (JSONObject a : objects(seed, "activities")) activities.put(a.getString("code"), a.getString("name"));
            for (JSONObject t : objects(seed, "vacationTypes")) vacationTypes.put(t.getString("code"), t.getString("name"));
            for (JSONObject t : objects(seed, "expenseTypes")) {
                expenseTypes.put(t.getString("code"), t.getString("name"));
                if (t.getBoolean("chargedToClient")) chargedToClient.add(t.getString("code"));
                for (JSONObject c : objects(t, "categories")) {
                    categories.put(c.getString("code"), c.getString("name"));
                    categoryType.put(c.getString("code"), t.getString("code"));
                }
            }
            JSONArray days = seed.getJSONArray("publicHolidays");
            for (int i = 0; i < days.length(); i++) holidays.add(LocalDate.parse(days.getString(i)));
            entitlementDays = seed.getInt("yearlyEntitlementDays");
        } catch (JSONException | DateTimeParseException e) {
            throw new IOException("bad seed.json: " + e.getMessage(), e);
        }
    }

    /** The user the token was issued to at sign-in, or null. */
    User userForToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    // ---- Users

    JSONArray login(Map<String, String> p, User caller) throws Failure {
        String login = required(p, "UserName");
        String password = required(p, "Password");
        for (User u : users.values()) {
            if (u.login.equals(login) && u.password.equals(password)) {
                String token = UUID.randomUUID().toString();
                tokens.put(token, u);
                return rows(row("Token", token, "UserName", u.name, "EmpCode", u.empCode, "UserCode", u.userCode,
                        "PayCode", u.payCode, "Branch", u.branch,
                        "isAdmin", String.valueOf(u.admin), "isLawyer", String.valueOf(u.lawyer)));
            }
        }
        throw new Failure("Wrong user name or password");
    }

    // ---- Time sheet

    JSONArray customers(Map<String, String> p, User caller) {
        return codeNameRows(clients, "CustomerName", "CustomerCode");
    }

    JSONArray matters(Map<String, String> p, User caller) throws Failure {
        String client = required(p, "CustomerCode");
        Map<String, String> own = new LinkedHashMap<>();
        matters.forEach((code, name) -> {
            if (client.equals(matterClient.get(code))) own.put(code, name);
        });
        return codeNameRows(own, "MatterName", "MatterCode");
    }

    JSONArray allMatters(Map<String, String> p, User caller) {
        return codeNameRows(matters, "MatterName", "MatterCode");
    }

    /** The same activities serve every client. */
    JSONArray activities(Map<String, String> p, User caller) {
        return codeNameRows(activities, "ActivityName", "ActivityCode");
    }

    JSONArray tasks(Map<String, String> p, User caller) throws Failure {
        return codeNameRows(tasks.getOrDefault(required(p, "MatterCode"), Map.of()), "TaskName", "TaskCode");
    }

    /** The number the next document of that type and branch will get; nothing is used up. */
    JSONArray documentNumber(Map<String, String> p, User caller) throws Failure {
        return rows(row("DOCNO", docNo(required(p, "DOCTYPE"), required(p, "BRANCH"), false)));
    }

    JSONArray timeEntry(Map<String, String> p, User caller) throws Failure {
        User lawyer = user(required(p, "LawyerCode"));
        LocalDate date = date(p, "Date");
        String client = required(p, "ClientCode"), matter = required(p, "MatterNumber");
        String activity = required(p, "ActivityCode");
        String hours = required(p, "TimeWorkedHours"), minutes = required(p, "TimeWorkedMinutes");
        String docNo = docNo("TS", optional(p, "Branch", lawyer.branch), true);
        timeEntries.add(new TimeEntry(docNo, lawyer, date, client, matter, activity, optional(p, "Task", ""),
                hours, minutes, optional(p, "NonChargeableHours", "0"), optional(p, "NonchargeableMinutes", "0"),
                optional(p, "Note", "")));
        return rows(row("DOCNO", docNo));
    }

    JSONArray timeReportEmployee(Map<String, String> p, User caller) throws Failure {
        String userCode = required(p, "EmployeeCode");
        return timeRows(p, e -> e.lawyer.userCode.equals(userCode));
    }

    JSONArray timeReportAdmin(Map<String, String> p, User caller) throws Failure {
        return timeRows(p, e -> true);
    }

    private JSONArray timeRows(Map<String, String> p, Predicate<TimeEntry> keep) throws Failure {
        Predicate<LocalDate> within = range(p);
        JSONArray rows = new JSONArray();
        for (TimeEntry e : timeEntries) {
            if (!keep.test(e) || !within.test(e.date)) continue;
            rows.put(row("LawyerCode", e.lawyer.userCode, "DocNumber", e.docNo, "Date", OUT.format(e.date),
                    "ClientCode", e.client, "MatterNumber", e.matter, "ActivityCode", e.activity,
                    "TimeWorkedHours", e.hours, "TimeWorkedMinutes", e.minutes,
                    "NonChargeableHours", e.nonChargeableHours, "NonchargeableMinutes", e.nonChargeableMinutes,
                    "Note", e.note, "Task", e.task));
        }
        return rows;
    }

    // ---- Vacation

    JSONArray statusNames(Map<String, String> p, User caller) {
        return rows(row("StatusName", PENDING, "StatusCode", "1"), row("StatusName", APPROVED, "StatusCode", "2"),
                row("StatusName", REJECTED, "StatusCode", "3"));
    }

    JSONArray employeeList(Map<String, String> p, User caller) {
        return people(false, true);
    }

    JSONArray userList(Map<String, String> p, User caller) {
        return people(false, false);
    }

    JSONArray lawyerList(Map<String, String> p, User caller) {
        return people(true, false);
    }

    private JSONArray people(boolean lawyersOnly, boolean byEmpCode) {
        JSONArray rows = new JSONArray();
        for (User u : users.values()) {
            if (!lawyersOnly || u.lawyer) {
                rows.put(row("EmployeeName", u.name, "EmployeeCode", byEmpCode ? u.empCode : u.userCode));
            }
        }
        return rows;
    }

    JSONArray vacationTypes(Map<String, String> p, User caller) {
        return codeNameRows(vacationTypes, "TypeName", "TypeCode");
    }

    JSONArray balance(Map<String, String> p, User caller) throws Failure {
        return rows(row("VacationBalance", String.valueOf(balance(employee(required(p, "empCode"))))));
    }

    /** The entitlement less every approved request of the user, whatever its year. */
    private int balance(User u) {
        int left = entitlementDays;
        for (Vacation v : vacations) {
            if (v.owner == u && v.status.equals(APPROVED)) left -= v.totalDays;
        }
        return left;
    }

    JSONArray holidays(Map<String, String> p, User caller) throws Failure {
        int[] days = countDays(date(p, "startDate"), date(p, "endDate"));
        return rows(row("RequestDays", String.valueOf(days[0]), "WeekDays", String.valueOf(days[1]),
                "Holidays", String.valueOf(days[2]), "Total_days", String.valueOf(days[3])));
    }

    /** Calendar days from start to end, the Fridays and Saturdays among them, the public holidays among the rest, and what is left. */
    private int[] countDays(LocalDate start, LocalDate end) {
        int all = 0, weekend = 0, holiday = 0;
        for (LocalDate d = start; !d.isAfter(end); d = d.plusDays(1)) {
            all++;
            if (d.getDayOfWeek() == DayOfWeek.FRIDAY || d.getDayOfWeek() == DayOfWeek.SATURDAY) weekend++;
            else if (holidays.contains(d)) holiday++;
        }
        return new int[]{all, weekend, holiday, all - weekend - holiday};
    }

    /** Stores a request; its day counts are computed here from its dates, not taken from the form. */
    JSONArray vacationRequest(Map<String, String> p, User caller) throws Failure {
        Vacation v = new Vacation();
        v.owner = user(required(p, "UserCode"));
        v.date = date(p, "Date");
        v.start = date(p, "StartDate");
        v.end = date(p, "EndDate");
        if (v.end.isBefore(v.start)) throw new Failure("The end date is before the start date");
        v.type = required(p, "Type");
        v.note = optional(p, "Note", "");
        v.branch = optional(p, "Branch", v.owner.branch);
        v.totalDays = countDays(v.start, v.end)[3];
        open(v, docNo("VAC", v.branch, true));
        vacations.add(v);
        return rows(row("DOCNO", v.docNo));
    }

    JSONArray vacationsOfEmployee(Map<String, String> p, User caller) throws Failure {
        String empCode = required(p, "EmployeeCode");
        return vacationRows(p, v -> v.owner.empCode.equals(empCode));
    }

    JSONArray vacationReportUser(Map<String, String> p, User caller) throws Failure {
        User u = users.get(required(p, "EmployeeCode"));
        return vacationRows(p, v -> v.owner == u || level(v, u) > 0);
    }

    JSONArray vacationReportAdmin(Map<String, String> p, User caller) throws Failure {
        return vacationRows(p, v -> true);
    }

    private JSONArray vacationRows(Map<String, String> p, Predicate<Vacation> keep) throws Failure {
        Predicate<LocalDate> within = range(p);
        JSONArray rows = new JSONArray();
        for (Vacation v : vacations) {
            if (!keep.test(v) || !within.test(v.date)) continue;
            rows.put(row("DocNumber", v.docNo, "EmployeeName", v.owner.name, "Date", OUT.format(v.date),
                    "Status", v.status, "EmployeeCode", v.owner.empCode, "Type", v.type, "Branch", v.branch,
                    "TotalDays", String.valueOf(v.totalDays), "StartDate", OUT.format(v.start),
                    "EndDate", OUT.format(v.end)));
        }
        return rows;
    }

    JSONArray vacationQueue(Map<String, String> p, User caller) throws Failure {
        User u = users.get(required(p, "UserCode"));
        Predicate<LocalDate> within = range(p);
        JSONArray rows = new JSONArray();
        for (Vacation v : vacations) {
            if (level(v, u) == 0 || !within.test(v.date)) continue;
            rows.put(row("DocNo", v.docNo, "EmployeeName", v.owner.name, "Date", OUT.format(v.date),
                    "VacationStatus", v.status, "EmpCode", v.owner.empCode,
                    "WorkFlowUserLevel", String.valueOf(level(v, u)), "WKFLW_Current_Order", String.valueOf(v.order)));
        }
        return rows;
    }

    /** BalanceDays is the requester's balance now; EmployeeCode is the requester's UserCode. */
    JSONArray vacationDetails(Map<String, String> p, User caller) throws Failure {
        Vacation v = find(vacations, p);
        return rows(row("DocNumber", v.docNo, "StartDate", OUT.format(v.start), "EndDate", OUT.format(v.end),
                "TotalDays", String.valueOf(v.totalDays), "Type", v.type, "Note", v.note,
                "BalanceDays", String.valueOf(balance(v.owner)), "ManagerNote", v.managerNote,
                "WKFLW_APPROVAL_CURRENT_ORDER", String.valueOf(v.order), "EmployeeCode", v.owner.userCode));
    }

    JSONArray vacationDecision(Map<String, String> p, User caller) throws Failure {
        return decide(find(vacations, p), p, caller);
    }

    JSONArray vacationHistory(Map<String, String> p, User caller) throws Failure {
        Vacation v = find(vacations, p);
        return historyRows(v, v.type);
    }

    // ---- Expense

    JSONArray expenseTypes(Map<String, String> p, User caller) {
        return codeNameRows(expenseTypes, "TypeName", "TypeCode");
    }

    JSONArray expenseCategories(Map<String, String> p, User caller) throws Failure {
        String type = required(p, "ExpenseID");
        JSONArray rows = new JSONArray();
        categories.forEach((code, name) -> {
            if (type.equals(categoryType.get(code))) {
                rows.put(row("CategoryName", name, "CategoryCode", code, "ExpenseId", type));
            }
        });
        return rows;
    }

    JSONArray expenseEntry(Map<String, String> p, User caller) throws Failure {
        Expense e = new Expense();
        e.owner = user(required(p, "UserCode"));
        e.date = date(p, "Date");
        e.typeCode = required(p, "TypeValue");
        if (!expenseTypes.containsKey(e.typeCode)) throw new Failure("Unknown expense type " + e.typeCode);
        e.categoryCode = required(p, "CategoryCode");
        try {
            e.amount = Double.parseDouble(required(p, "TotalAmount"));
        } catch (NumberFormatException x) {
            throw new Failure("TotalAmount is not a number");
        }
        if (!Double.isFinite(e.amount)) throw new Failure("TotalAmount is not a number");
        e.clientCode = optional(p, "ClientCode", "");
        e.matterCode = optional(p, "MatterNumber", "");
        if (chargedToClient.contains(e.typeCode) && (e.clientCode.isEmpty() || e.matterCode.isEmpty())) {
            throw new Failure("An expense charged to a client needs a client and a matter");
        }
        e.image = optional(p, "Image", "");
        e.note = optional(p, "Note", "");
        e.branch = optional(p, "Branch", e.owner.branch);
        open(e, docNo("EXP", e.branch, true));
        expenses.add(e);
        return rows(row("DOCNO", e.docNo));
    }

    JSONArray expenseList(Map<String, String> p, User caller) throws Failure {
        String userCode = required(p, "EmployeeCode");
        Predicate<LocalDate> within = range(p);
        JSONArray rows = new JSONArray();
        for (Expense e : expenses) {
            if (!e.owner.userCode.equals(userCode) || !within.test(e.date)) continue;
            rows.put(row("DocNo", e.docNo, "Date", OUT.format(e.date), "Status", e.status, "Amount", e.amount,
                    "Category", name(categories, e.categoryCode), "Type", name(expenseTypes, e.typeCode),
                    "WKFLW_APPROVAL_CURRENT_ORDER", String.valueOf(e.order), "Matter", name(matters, e.matterCode)));
        }
        return rows;
    }

    JSONArray expenseQueue(Map<String, String> p, User caller) throws Failure {
        User u = users.get(required(p, "UserCode"));
        return expenseRows(p, u, e -> level(e, u) > 0);
    }

    JSONArray expenseReportUser(Map<String, String> p, User caller) throws Failure {
        User u = users.get(required(p, "EmployeeCode"));
        return expenseRows(p, u, e -> e.owner == u || level(e, u) > 0);
    }

    JSONArray expenseReportAdmin(Map<String, String> p, User caller) throws Failure {
        return expenseRows(p, users.get(required(p, "EmployeeCode")), e -> true);
    }

    /** Rows for the queue and the reports; WorkFlowUserLevel is the viewer's level, "0" outside the chain. */
    private JSONArray expenseRows(Map<String, String> p, User viewer, Predicate<Expense> keep) throws Failure {
        Predicate<LocalDate> within = range(p);
        JSONArray rows = new JSONArray();
        for (Expense e : expenses) {
            if (!keep.test(e) || !within.test(e.date)) continue;
            rows.put(row("DocNo", e.docNo, "EmployeeName", e.owner.name, "Date", OUT.format(e.date),
                    "Status", e.status, "Amount", e.amount, "Type", name(categories, e.categoryCode),
                    "ExpenseType", name(expenseTypes, e.typeCode),
                    "WorkFlowUserLevel", String.valueOf(level(e, viewer)),
                    "WKFLW_Current_Order", String.valueOf(e.order), "Matter", name(matters, e.matterCode)));
        }
        return rows;
    }

    /** EmployeeCode is the requester's UserCode, as for vacationDetails. */
    JSONArray expenseDetails(Map<String, String> p, User caller) throws Failure {
        Expense e = find(expenses, p);
        return rows(row("DocNo", e.docNo, "EmployeeName", e.owner.name, "Date", OUT.format(e.date),
                "Type", name(expenseTypes, e.typeCode), "Category", name(categories, e.categoryCode),
                "Client", name(clients, e.clientCode), "Matter", name(matters, e.matterCode), "Amount", e.amount,
                "Note", e.note, "ManagerNote", e.managerNote,
                "WKFLW_APPROVAL_CURRENT_ORDER", String.valueOf(e.order), "EmployeeCode", e.owner.userCode));
    }

    JSONArray expenseDocument(Map<String, String> p, User caller) throws Failure {
        return rows(row("Image", find(expenses, p).image));
    }

    JSONArray expenseDecision(Map<String, String> p, User caller) throws Failure {
        return decide(find(expenses, p), p, caller);
    }

    JSONArray expenseHistory(Map<String, String> p, User caller) throws Failure {
        Expense e = find(expenses, p);
        return historyRows(e, name(expenseTypes, e.typeCode));
    }

    /** The user's total per category, over all their expenses whatever the status; categories without any are left out. */
    JSONArray chart(Map<String, String> p, User caller) throws Failure {
        String userCode = required(p, "EmployeeCode");
        Map<String, Double> totals = new LinkedHashMap<>();
        for (String category : categories.keySet()) {
            for (Expense e : expenses) {
                if (e.owner.userCode.equals(userCode) && e.categoryCode.equals(category)) {
                    totals.merge(category, e.amount, Double::sum);
                }
            }
        }
        JSONArray rows = new JSONArray();
        totals.forEach((category, amount) -> rows.put(row("Name", categories.get(category), "Amount", amount)));
        return rows;
    }

    // ---- Web page

    /** GET /: who is or will be absent, as a plain HTML table of the vacation requests. */
    String absencePage() {
        StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<title>Absences</title></head><body>\n<h1>Vacation requests</h1>\n<table border=\"1\">\n"
                + "<tr><th>Employee</th><th>Start</th><th>End</th><th>Status</th></tr>\n");
        for (Vacation v : vacations) {
            html.append("<tr><td>").append(escape(v.owner.name)).append("</td><td>").append(OUT.format(v.start))
                    .append("</td><td>").append(OUT.format(v.end)).append("</td><td>").append(v.status)
                    .append("</td></tr>\n");
        }
        return html.append("</table>\n</body></html>\n").toString();
    }

    // ---- Approval workflow

    /** Sets the chain (line manager, then admin; once if the same), the number, and the requester's first history row. */
    private void open(Doc d, String docNo) {
        d.docNo = docNo;
        d.chain = new ArrayList<>();
        User manager = users.get(d.owner.lineManager);
        if (manager != null) d.chain.add(manager);
        for (User u : users.values()) {
            if (u.admin && u != manager) {
                d.chain.add(u);
                break;
            }
        }
        d.history.add(new Step(d.owner, d.date, PENDING, d.note));
    }

    /** The user's level in the document's chain (1 = line manager), 0 if not in it. */
    private static int level(Doc d, User u) {
        return d.chain.indexOf(u) + 1;
    }

    private JSONArray decide(Doc d, Map<String, String> p, User caller) throws Failure {
        String flag = required(p, "Flag");
        int status;
        try {
            status = Integer.parseInt(required(p, "Status"));
        } catch (NumberFormatException e) {
            throw new Failure("Status is not a number");
        }
        if (flag.equalsIgnoreCase("approve")) {
            d.status = status >= d.chain.size() ? APPROVED : PENDING;
        } else if (flag.equalsIgnoreCase("reject")) {
            d.status = REJECTED;
        } else {
            throw new Failure("Flag must be approve or reject");
        }
        d.order = status;
        d.managerNote = optional(p, "ManagerNote", "");
        d.history.add(new Step(users.getOrDefault(optional(p, "USERCODE", ""), caller), LocalDate.now(),
                d.status, d.managerNote));
        return new JSONArray();
    }

    private JSONArray historyRows(Doc d, String type) {
        JSONArray rows = new JSONArray();
        for (Step s : d.history) {
            rows.put(row("DocNumber", d.docNo, "EmployeeName", s.actor.name, "Date", OUT.format(s.date),
                    "Status", s.status, "EmployeeCode", s.actor.empCode, "Type", type, "Note", s.note));
        }
        return rows;
    }

    private static <D extends Doc> D find(List<D> docs, Map<String, String> p) throws Failure {
        String docNo = required(p, "DocNo");
        for (D d : docs) {
            if (d.docNo.equals(docNo)) return d;
        }
        throw new Failure("No document " + docNo);
    }

    // ---- Helpers

    /** DOCTYPE-BRANCH-n; take = false only peeks at the next n. */
    private String docNo(String type, String branch, boolean take) {
        String key = type + "-" + branch;
        int n = counters.getOrDefault(key, 0) + 1;
        if (take) counters.put(key, n);
        return key + "-" + n;
    }

    private User user(String userCode) throws Failure {
        User u = users.get(userCode);
        if (u == null) throw new Failure("No user " + userCode);
        return u;
    }

    private User employee(String empCode) throws Failure {
        for (User u : users.values()) {
            if (u.empCode.equals(empCode)) return u;
        }
        throw new Failure("No employee " + empCode);
    }

    private static String required(Map<String, String> p, String field) throws Failure {
        String value = p.get(field);
        if (value == null || value.trim().isEmpty()) throw new Failure(field + " is required");
        return value.trim();
    }

    private static String optional(Map<String, String> p, String field, String fallback) {
        String value = p.get(field);
        return value == null || value.trim().isEmpty() ? fallback : value.trim();
    }

    private static LocalDate date(Map<String, String> p, String field) throws Failure {
        String value = required(p, field);
        try {
            return LocalDate.parse(value, IN);
        } catch (DateTimeParseException e) {
            throw new Failure(field + " is not a yyyy/MM/dd date: " + value);
        }
    }

    /** StartDate..EndDate, both ends included. */
    private static Predicate<LocalDate> range(Map<String, String> p) throws Failure {
        LocalDate start = date(p, "StartDate");
        LocalDate end = date(p, "EndDate");
        return d -> !d.isBefore(start) && !d.isAfter(end);
    }

    private static String name(Map<String, String> names, String code) {
        return names.getOrDefault(code, code);
    }

    private static JSONArray codeNameRows(Map<String, String> names, String nameKey, String codeKey) {
        JSONArray rows = new JSONArray();
        names.forEach((code, name) -> rows.put(row(nameKey, name, codeKey, code)));
        return rows;
    }

    private static JSONArray rows(JSONObject... rows) {
        JSONArray array = new JSONArray();
        for (JSONObject r : rows) array.put(r);
        return array;
    }

    /** A JSON object from alternating keys and values. */
    static JSONObject row(Object... keysAndValues) {
        JSONObject row = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) row.put((String) keysAndValues[i], keysAndValues[i + 1]);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return row;
    }

    private static List<JSONObject> objects(JSONObject parent, String key) throws JSONException {
        JSONArray array = parent.getJSONArray(key);
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) list.add(array.getJSONObject(i));
        return list;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
