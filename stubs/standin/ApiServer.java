// Stand-in of the app's backend API, for tests and local runs: a plain JDK HTTP server that holds its
// data in memory, seeded from stubs/standin/seed.json, and answers the GET endpoints the screens call
// (paths after /api/) with the {"StatusCode", "Message", "Data"} envelope the app's response classes read.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.Year;
import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class ApiServer {
    static final String SECRET = "devsecret2026";
    static final int PAGE = 20;
    static final List<String> ROLES = Arrays.asList("Retailer", "Supplier", "Company", "Other");
    static final Set<String> SIGNED = new HashSet<>(Arrays.asList("Customer/GetCustomerById", "Customer/UpdateProfile",
            "Customer/ProfileUpdateReq", "Customer/AddUserRequest", "Medicine/GetMedicineByName", "Medicine/GetSupplierMedicine",
            "Supplier/GetSupplierByName", "Supplier/GetSupplierByMedicineId", "Supplier/GetSupplierHasMedicine",
            "Company/GetSupplierByCompanyId", "Company/GetCompanyByName", "Company/GetCompanyByCustomerId",
            "Company/ActiveInactiveSupplierCompany", "Company/GetDivisionByCompany", "Company/ActiveInactiveSupplierDivision",
            "NonMovingGoods/GetGoodsByName", "NonMovingGoods/GetCustomersGoods", "NonMovingGoods/AddNonMovingGoodsDetail",
            "NonMovingGoods/UpdateNonMovingGoodsDetail", "Notification/GetNotification", "Job/GetAllJob", "Job/GetJobByCustomer",
            "Job/UpdateJobDetail", "Job/ActiveInactiveJob"));
    static final String[] PROFILE = {"EmailAdd", "FirmName", "FullName", "Area", "Address", "DrugLicenceNo", "GSTINNo", "ESTDYear", "Contacts"};

    // Stored shapes; field names are the JSON names of seed.json and of the answers.
    public static class Division { public int Id; public String DivisionName; }
    public static class Company { public int Id; public String CompanyName, Detail, ImageUrl; public List<Division> Divisions = new ArrayList<>(); }
    public static class Medicine { public int Id; public String MedicineName; public int CompanyId; }
    public static class Supplier { public int Id; public String FirmName, City, Area, Address, DrugLicenceNo, GSTINNo, ESTDYear, Contacts, ImageUrl; public List<Integer> Medicines = new ArrayList<>(); }
    public static class Customer {
        public String UserId, MobileNo, UserRole, City, EmailAdd, FirmName, FullName, Area, Address, DrugLicenceNo, GSTINNo, ESTDYear, Contacts;
        public boolean AllowNonMovingGood, AllowPostJob;
        public Integer SupplierId; // the supplier firm this customer runs, if any
        public Set<String> InactiveCompanies = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        public Set<Integer> InactiveDivisions = new TreeSet<>();
    }
    public static class Goods { public int Id; public String CustomerId, Title, Description, Qty, MRP, DiscountPercent; public Integer ExpiryMonth, ExpiryYear; }
    public static class Job { public int Id; public String CustomerId, FirmName, MobileNo, City, Title, Description; public int NoOfPost; public boolean Status; }
    public static class Note { public String Title, Message, City; }
    static class Seed { List<String> cities; List<Company> companies; List<Medicine> medicines; List<Supplier> suppliers; List<Customer> customers; List<Goods> goods; List<Job> jobs; List<Note> notifications; }

    static class Refused extends RuntimeException {
        final String code;
        Refused(String code, String msg) { super(msg); this.code = code; }
    }

    private final Gson gson = new Gson();
    private final Seed db;
    private final Map<String, Customer> customers = new LinkedHashMap<>();
    private final Map<String, String> pendingRegs = new LinkedHashMap<>(); // regId -> mobile number
    private final Map<String, String> smsCodes = new HashMap<>();          // mobile number -> last code
    private final List<Map<String, String>> userRequests = new ArrayList<>(), profileRequests = new ArrayList<>();
    private int nextId = 2001;
    private HttpServer http;

    private ApiServer(String seedJson) {
        db = gson.fromJson(seedJson, Seed.class);
        for (Customer c : db.customers) customers.put(c.UserId, c);
    }

    public static ApiServer start(int port) throws IOException {
        String seed = new String(Files.readAllBytes(Paths.get(System.getProperty("standin.seed", "stubs/standin/seed.json"))), StandardCharsets.UTF_8);
        ApiServer s = new ApiServer(seed);
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    public static void main(String[] args) throws IOException {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("http://127.0.0.1:" + s.port());
    }

    // ---- read accessors for tests (live objects; lists are copies) ----
    public synchronized List<Map<String, String>> userRequests() { return new ArrayList<>(userRequests); }
    public synchronized List<Map<String, String>> profileRequests() { return new ArrayList<>(profileRequests); }
    public synchronized Customer customer(String id) { return customers.get(id); }
    public synchronized Customer customerByMobile(String mobile) { return customers.values().stream().filter(c -> c.MobileNo.equals(mobile)).findFirst().orElse(null); }
    public synchronized List<Goods> goodsOf(String customerId) { return db.goods.stream().filter(g -> g.CustomerId.equals(customerId)).collect(Collectors.toList()); }
    public synchronized Job jobOf(String customerId) { return db.jobs.stream().filter(j -> customerId.equals(j.CustomerId)).findFirst().orElse(null); }
    public synchronized String smsCode(String mobile) { return smsCodes.get(mobile); }

    // ---- HTTP ----
    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int at = path.indexOf("/api/");
        Map<String, Object> env = new LinkedHashMap<>();
        int status = 200;
        try {
            Object[] r = route(at < 0 ? path : path.substring(at + 5), query(ex.getRequestURI().getRawQuery()));
            if (r == null) { status = 404; r = new Object[]{"404", "Unknown endpoint " + path, null}; }
            env.put("StatusCode", r[0]); env.put("Message", r[1]); env.put("Data", r[2]);
        } catch (Refused e) {
            env.put("StatusCode", e.code); env.put("Message", e.getMessage());
        } catch (RuntimeException e) {
            env.put("StatusCode", "500"); env.put("Message", "Server error: " + e);
        }
        byte[] body = gson.toJson(env).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) for (String p : raw.split("&")) {
            if (p.isEmpty()) continue;
            int e = p.indexOf('=');
            q.put(dec(e < 0 ? p : p.substring(0, e)), e < 0 ? "" : dec(p.substring(e + 1)));
        }
        return q;
    }

    static String dec(String s) {
        try { return URLDecoder.decode(s, StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { return s; }
    }

    static String md5(String s) {
        try {
            String h = new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))).toString(16);
            while (h.length() < 32) h = "0" + h;
            return h;
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    static Object[] ok(String msg, Object data) { return new Object[]{"0", msg, data}; }
    static void need(boolean cond, String msg) { if (!cond) throw new Refused("1", msg); }
    static void checkHash(Map<String, String> q, String signed) {
        if (!md5(SECRET + signed).equals(q.get("hashKey"))) throw new Refused("2", "Invalid hashKey, request refused");
    }
    static String str(Map<String, String> q, String k) { String v = q.get(k); return v == null ? "" : v.trim(); }
    static boolean has(String text, String part) { return text != null && text.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT)); }
    static Integer num(String s) { try { return Integer.valueOf(s.trim()); } catch (RuntimeException e) { return null; } }
    static boolean bool(Map<String, String> q) {
        String s = str(q, "status");
        need(s.equalsIgnoreCase("true") || s.equalsIgnoreCase("false"), "status must be true or false");
        return Boolean.parseBoolean(s);
    }
    static boolean inCity(String rowCity, Map<String, String> q) { String c = str(q, "city"); return c.isEmpty() || c.equalsIgnoreCase(rowCity); }

    JsonObject row(Object o, String... drop) {
        JsonObject j = gson.toJsonTree(o).getAsJsonObject();
        for (String d : drop) j.remove(d);
        return j;
    }

    /** Rows from `records` on (the count already shown), PAGE at a time, with TotalCount and NUMBER. */
    <T> Object[] page(List<T> all, Map<String, String> q, int size, Function<T, JsonObject> f) {
        Integer r = num(str(q, "records"));
        int from = r == null || r < 0 ? 0 : r;
        List<JsonObject> out = new ArrayList<>();
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            JsonObject j = f.apply(all.get(i));
            j.addProperty("TotalCount", all.size());
            j.addProperty("NUMBER", i + 1);
            out.add(j);
        }
        return ok(out.isEmpty() ? "No record found" : "Success", out);
    }

    static <T> List<T> where(List<T> l, Predicate<T> p) { return l.stream().filter(p).collect(Collectors.toList()); }

    Company company(int id) { return db.companies.stream().filter(c -> c.Id == id).findFirst().orElse(null); }
    Company company(String name) { return db.companies.stream().filter(c -> c.CompanyName.equalsIgnoreCase(name.trim())).findFirst().orElse(null); }
    Medicine medicine(int id) { return db.medicines.stream().filter(m -> m.Id == id).findFirst().orElse(null); }
    Supplier supplier(Integer id) { return id == null ? null : db.suppliers.stream().filter(s -> s.Id == id).findFirst().orElse(null); }
    boolean stockedIn(Medicine m, Map<String, String> q) { return db.suppliers.stream().anyMatch(s -> s.Medicines.contains(m.Id) && inCity(s.City, q)); }
    JsonObject medRow(Medicine m) { JsonObject j = row(m, "CompanyId"); j.addProperty("CompanyName", company(m.CompanyId).CompanyName); j.addProperty("ImageUrl", ""); return j; }
    JsonObject firmRow(Supplier s) { return row(s, "City", "Medicines"); }

    Map<String, Object> profile(Customer c) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("UserId", c.UserId); p.put("FullName", c.FullName); p.put("FirmName", c.FirmName); p.put("ProfileImage", "");
        p.put("IsSupplier", "Supplier".equalsIgnoreCase(c.UserRole));
        p.put("AllowNonMovingGood", c.AllowNonMovingGood); p.put("AllowPostJob", c.AllowPostJob);
        p.put("BannerImages", new ArrayList<String>());
        p.put("Quantity", Arrays.asList("1", "2", "5", "10", "20", "50", "100"));
        List<String> months = new ArrayList<>(), years = new ArrayList<>();
        for (int m = 1; m <= 12; m++) months.add("" + m);
        for (int y = Year.now().getValue(), k = 0; k < 6; k++) years.add("" + (y + k));
        p.put("ExpMonth", months); p.put("ExpYear", years); p.put("City", db.cities);
        return p;
    }

    Object[] route(String route, Map<String, String> q) {
        switch (route) {
            case "Common/GetAllCities": return ok("Success", db.cities);
            case "Customer/CustomerSMS": {
                String mob = str(q, "mobileNo"), code = str(q, "smsCode");
                checkHash(q, mob + code);
                if (!mob.matches("[1-9][0-9]{9}")) throw new Refused("3", "Please enter a valid 10 digit mobile number");
                if (code.isEmpty()) throw new Refused("3", "smsCode is missing");
                smsCodes.put(mob, code);
                Customer known = customerByMobile(mob);
                if (known != null) return new Object[]{"1", "Mobile number already registered", known.UserId + ",0"};
                String reg = pendingRegs.entrySet().stream().filter(e -> e.getValue().equals(mob)).map(Map.Entry::getKey).findFirst().orElse(null);
                if (reg == null) pendingRegs.put(reg = "" + nextId++, mob);
                return ok("Verification code generated", reg + ",0");
            }
            case "Customer/RegisterCustomer": {
                String id = str(q, "Id"), mob = pendingRegs.get(id);
                need(mob != null, "Unknown registration id, please ask for a new code");
                checkHash(q, mob);
                need(ROLES.contains(str(q, "userRole")), "Please select user type");
                String city = db.cities.stream().filter(x -> x.equalsIgnoreCase(str(q, "city"))).findFirst().orElse(null);
                need(city != null, "Please select city");
                Customer c = new Customer();
                c.UserId = id; c.MobileNo = mob; c.UserRole = str(q, "userRole"); c.City = city; c.FirmName = str(q, "firmName");
                c.FullName = ""; c.Contacts = mob; c.AllowNonMovingGood = true; c.AllowPostJob = true;
                customers.put(id, c);
                pendingRegs.remove(id);
                return ok("Registration successful", profile(c));
            }
            case "Customer/CustomerLogin": {
                checkHash(q, str(q, "userId"));
                Customer c = customers.get(str(q, "userId"));
                need(c != null, "User not found, please register again");
                return ok("Login successful", profile(c));
            }
        }
        // Everything else is signed with secret_key + customerId and needs a known customer.
        if (!SIGNED.contains(route)) return null;
        checkHash(q, str(q, "customerId"));
        Customer c = customers.get(str(q, "customerId"));
        need(c != null, "Unknown customer");
        switch (route) {
            case "Customer/GetCustomerById": {
                JsonObject all = row(c), p = new JsonObject();
                for (String k : PROFILE) if (all.has(k)) p.add(k, all.get(k));
                return ok("Success", p);
            }
            case "Customer/UpdateProfile":
                for (String k : PROFILE) if (q.containsKey(k)) {
                    try { Customer.class.getField(k).set(c, str(q, k)); } catch (ReflectiveOperationException e) { throw new IllegalStateException(e); }
                }
                return ok("Profile updated successfully", c.UserId);
            case "Customer/ProfileUpdateReq": {
                need(!str(q, "DrugLicenceNo").isEmpty(), "Please Enter Drug Licence Number");
                Map<String, String> r = new LinkedHashMap<>();
                r.put("customerId", c.UserId); r.put("DrugLicenceNo", str(q, "DrugLicenceNo"));
                r.put("GSTINNo", q.containsKey("gstinNo") ? str(q, "gstinNo") : str(q, "GSTINNo"));
                profileRequests.add(r);
                return ok("Your update request has been sent", null);
            }
            case "Customer/AddUserRequest": {
                need(!str(q, "message").isEmpty(), "Please enter your search details.");
                Map<String, String> r = new LinkedHashMap<>();
                r.put("customerId", c.UserId);
                for (String k : new String[]{"module", "SearchString", "message", "city"}) r.put(k, str(q, k));
                userRequests.add(r);
                return ok("Your request has been sent", null);
            }
            case "Medicine/GetMedicineByName":
                return page(where(db.medicines, m -> has(m.MedicineName, str(q, "medicineName")) && stockedIn(m, q)), q, PAGE, this::medRow);
            case "Medicine/GetSupplierMedicine": {
                Supplier s = supplier(num(str(q, "SupplierId")));
                need(s != null, "Supplier not found");
                return page(where(db.medicines, m -> s.Medicines.contains(m.Id) && inCity(s.City, q) && has(m.MedicineName, str(q, "medicineName"))), q, PAGE, this::medRow);
            }
            case "Supplier/GetSupplierByName":
                return page(where(db.suppliers, s -> has(s.FirmName, str(q, "supplierName")) && inCity(s.City, q)), q, PAGE, this::firmRow);
            case "Supplier/GetSupplierByMedicineId": {
                Integer id = num(str(q, "medicineId"));
                need(id != null && medicine(id) != null, "Medicine not found");
                return page(where(db.suppliers, s -> s.Medicines.contains(id) && inCity(s.City, q)), Collections.emptyMap(), Integer.MAX_VALUE, this::firmRow);
            }
            case "Company/GetSupplierByCompanyId": {
                Integer id = num(str(q, "companyId"));
                Company co = id == null ? null : company(id);
                need(co != null, "Company not found");
                return page(where(db.suppliers, s -> inCity(s.City, q) && s.Medicines.stream().anyMatch(m -> medicine(m).CompanyId == co.Id)),
                        Collections.emptyMap(), Integer.MAX_VALUE, this::firmRow);
            }
            case "Supplier/GetSupplierHasMedicine": {
                Supplier s = supplier(num(str(q, "supplierId")));
                need(s != null, "Supplier not found");
                List<Map<String, Object>> catalog = new ArrayList<>();
                for (Company co : db.companies) {
                    List<JsonObject> meds = db.medicines.stream().filter(m -> m.CompanyId == co.Id && s.Medicines.contains(m.Id))
                            .sorted(Comparator.comparing(m -> m.MedicineName)).map(m -> row(m, "CompanyId")).collect(Collectors.toList());
                    if (meds.isEmpty()) continue;
                    Map<String, Object> group = new LinkedHashMap<>();
                    group.put("CompanyName", co.CompanyName); group.put("MedicineList", meds);
                    catalog.add(group);
                }
                return ok(catalog.isEmpty() ? "No medicine found for this supplier" : "Success", catalog);
            }
            case "Company/GetCompanyByName":
                return page(where(db.companies, co -> has(co.CompanyName, str(q, "companyName"))
                        && db.medicines.stream().anyMatch(m -> m.CompanyId == co.Id && stockedIn(m, q))), q, PAGE, co -> row(co, "Divisions"));
            case "Company/GetCompanyByCustomerId": {
                Supplier own = supplier(c.SupplierId);
                List<Company> list = own == null ? db.companies
                        : where(db.companies, co -> own.Medicines.stream().anyMatch(id -> medicine(id).CompanyId == co.Id));
                List<JsonObject> rows = new ArrayList<>();
                for (Company co : list) {
                    JsonObject j = new JsonObject();
                    j.addProperty("CompanyName", co.CompanyName);
                    j.addProperty("IsActive", !c.InactiveCompanies.contains(co.CompanyName));
                    j.addProperty("DivisionCount", co.Divisions.size());
                    rows.add(j);
                }
                return ok(rows.isEmpty() ? "No record found" : "Success", rows);
            }
            case "Company/ActiveInactiveSupplierCompany": {
                Company co = company(str(q, "company"));
                need(co != null, "Company not found");
                boolean on = bool(q);
                if (on) c.InactiveCompanies.remove(co.CompanyName); else c.InactiveCompanies.add(co.CompanyName);
                return ok(co.CompanyName + (on ? " activated" : " deactivated"), null);
            }
            case "Company/GetDivisionByCompany": {
                Company co = company(str(q, "company"));
                need(co != null, "Company not found");
                List<JsonObject> rows = new ArrayList<>();
                for (Division d : co.Divisions) {
                    JsonObject j = row(d);
                    j.addProperty("IsActive", !c.InactiveDivisions.contains(d.Id));
                    rows.add(j);
                }
                return ok(rows.isEmpty() ? "No record found" : "Success", rows);
            }
            case "Company/ActiveInactiveSupplierDivision": {
                Integer id = num(str(q, "divisionId"));
                Division d = db.companies.stream().flatMap(co -> co.Divisions.stream()).filter(x -> id != null && x.Id == id).findFirst().orElse(null);
                need(d != null, "Division not found");
                boolean on = bool(q);
                if (on) c.InactiveDivisions.remove(d.Id); else c.InactiveDivisions.add(d.Id);
                return ok(d.DivisionName + (on ? " activated" : " deactivated"), null);
            }
            case "NonMovingGoods/GetGoodsByName":
                return page(where(db.goods, g -> has(g.Title, str(q, "title")) && customers.containsKey(g.CustomerId) && inCity(customers.get(g.CustomerId).City, q)), q, PAGE, g -> {
                    Customer owner = customers.get(g.CustomerId);
                    JsonObject j = row(g, "CustomerId");
                    j.addProperty("Customer", owner.FirmName);
                    j.addProperty("MobileNo", owner.MobileNo);
                    return j;
                });
            case "NonMovingGoods/GetCustomersGoods": {
                List<JsonObject> rows = goodsOf(c.UserId).stream().map(g -> row(g, "CustomerId")).collect(Collectors.toList());
                return ok(rows.isEmpty() ? "No goods added yet" : "Success", rows);
            }
            case "NonMovingGoods/AddNonMovingGoodsDetail":
            case "NonMovingGoods/UpdateNonMovingGoodsDetail": {
                boolean update = route.equals("NonMovingGoods/UpdateNonMovingGoodsDetail");
                Integer gid = num(str(q, "goodsId"));
                Goods g = update ? goodsOf(c.UserId).stream().filter(x -> gid != null && x.Id == gid).findFirst().orElse(null) : new Goods();
                need(g != null, "Goods not found");
                need(c.AllowNonMovingGood, "Non-moving goods are not enabled for your account");
                String title = str(q, "title");
                need(!title.isEmpty(), "Please enter goods title");
                need(title.length() <= 25, "Title text is too long, text limit is up 25 characters");
                need(!str(q, "QTY").isEmpty(), "Please enter quantity");
                need(!str(q, "mrp").isEmpty(), "Please enter mrp value");
                need(!str(q, "discountPercent").isEmpty(), "Please enter discount percentage");
                g.Title = title; g.Qty = str(q, "QTY"); g.MRP = str(q, "mrp"); g.DiscountPercent = str(q, "discountPercent");
                g.Description = str(q, "description"); g.ExpiryMonth = num(str(q, "expMonth")); g.ExpiryYear = num(str(q, "expYear"));
                if (!update) {
                    g.Id = db.goods.stream().mapToInt(x -> x.Id).max().orElse(0) + 1;
                    g.CustomerId = c.UserId;
                    db.goods.add(g);
                }
                return ok(update ? "Goods updated successfully" : "Goods added successfully", "" + g.Id);
            }
            case "Notification/GetNotification": {
                List<JsonObject> rows = where(db.notifications, n -> n.City == null || inCity(n.City, q)).stream().map(n -> row(n, "City")).collect(Collectors.toList());
                return ok(rows.isEmpty() ? "No notification found" : "Success", rows);
            }
            case "Job/GetAllJob":
                return page(where(db.jobs, j -> j.Status && inCity(j.City, q)), q, PAGE, j -> row(j, "CustomerId", "City", "Status"));
            case "Job/GetJobByCustomer": {
                Job j = jobOf(c.UserId);
                return j == null ? ok("No job posted yet", null) : ok("Success", row(j, "CustomerId", "City", "FirmName", "MobileNo"));
            }
            case "Job/UpdateJobDetail": {
                need(c.AllowPostJob, "Posting jobs is not enabled for your account");
                need(!str(q, "title").isEmpty(), "Please enter job title");
                need(!str(q, "description").isEmpty(), "Please enter job description");
                Integer posts = num(str(q, "noOfPost"));
                need(posts == null || posts > 0, "noOfPost must be a positive number");
                Job j = jobOf(c.UserId);
                boolean isNew = j == null;
                if (isNew) {
                    j = new Job();
                    j.Id = db.jobs.stream().mapToInt(x -> x.Id).max().orElse(0) + 1;
                    j.CustomerId = c.UserId; j.Status = true;
                    db.jobs.add(j);
                }
                j.FirmName = c.FirmName; j.MobileNo = c.MobileNo; j.City = c.City;
                j.NoOfPost = posts == null ? 1 : posts; j.Title = str(q, "title"); j.Description = str(q, "description");
                return ok(isNew ? "Job posted successfully" : "Job updated successfully", "" + j.Id);
            }
            case "Job/ActiveInactiveJob": {
                Job j = jobOf(c.UserId);
                need(j != null && str(q, "jobId").equals("" + j.Id), "Job not found");
                j.Status = bool(q);
                return ok(j.Status ? "Job activated" : "Job deactivated", null);
            }
            default:
                return null; // not reached: SIGNED lists every case above
        }
    }
}
