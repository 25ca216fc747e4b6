/*
 * Stand-in for the app's PHP web service (AppConst.MAIN + *.php), which can't be had here: a small
 * working server on the JDK's com.sun.net.httpserver that answers the thirteen endpoints of
 * AuthenticationAPI and DataAPI under /webservice/, from form and multipart requests, with JSON
 * shaped as the app's models read it. Its state lives in memory, starts from the seed below and
 * changes with every request; uploaded files keep only their names.
 *
 * Alone:  java stubs/server/webservice/WebServiceStub.java [port]   (default 8080)
 * The app reaches it through -Dwebservice.url=http://127.0.0.1:PORT/webservice/
 */
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WebServiceStub implements HttpHandler {

    static final List<String> USER_FIELDS = Arrays.asList("id", "first_name", "last_name", "email", "phone_no",
            "phone_no_show", "email_show", "photo", "id_proof", "id_proof_verify_status", "city", "country", "address",
            "service_id", "skills", "experience", "search_keywords", "rate", "working_hours", "charges_details",
            "latitude", "longitude", "user_type");
    static final List<String> EDITABLE = USER_FIELDS.subList(1, USER_FIELDS.size() - 1);
    static final List<String> STATUSES = Arrays.asList("pending", "accepted", "completed", "reschedule", "cancelled");
    static final long DAY = 24L * 60 * 60 * 1000;

    public final Map<String, Map<String, String>> services = new LinkedHashMap<>();
    public final Map<String, Map<String, String>> users = new LinkedHashMap<>();
    public final Map<String, Map<String, String>> appointments = new LinkedHashMap<>();
    public final Map<String, Map<String, String>> posts = new LinkedHashMap<>();
    public final List<Map<String, String>> notifications = new ArrayList<>();
    /** "post id:provider id" of each interest sent. */
    public final Set<String> interests = new LinkedHashSet<>();
    /** The script of each request, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private final HttpServer server;
    private final SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
    private final SimpleDateFormat stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private WebServiceStub(int port) throws IOException {
        seed();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/webservice/", this);
        server.start();
    }

    public static WebServiceStub start(int port) throws IOException {
        return new WebServiceStub(port);
    }

    public static void main(String[] args) throws IOException {
        WebServiceStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Web service stand-in at " + stub.url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/webservice/";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The seed: four services, two providers (the second without a service yet), two seekers,
     * appointments for the first provider, posts for two services, and notifications, oldest
     * first.
     */
    private void seed() {
        String[] names = {"Plumber", "Electrician", "Carpenter", "Painter"};
        for (int i = 0; i < names.length; i++) {
            services.put("" + (i + 1), record("id", "" + (i + 1), "name", names[i]));
        }
        addUser(record("first_name", "Ravi", "last_name", "Kumar", "phone_no", "+919876543210", "email", "ravi@example.com",
                "city", "Pune", "country", "India", "address", "12 MG Road", "service_id", "1", "user_type", "service_provider",
                "skills", "Pipe fitting, leak repair", "experience", "5 years", "rate", "hourly", "working_hours", "9am-6pm",
                "charges_details", "300 per hour", "search_keywords", "plumber", "latitude", "18.5204", "longitude", "73.8567",
                "id_proof_verify_status", "yes", "email_show", "no"));
        addUser(record("first_name", "Asha", "last_name", "Rao", "phone_no", "+919811111111", "user_type", "service_seeker"));
        addUser(record("first_name", "Ben", "last_name", "Cole", "phone_no", "+15550100", "user_type", "service_seeker"));
        addUser(record("first_name", "Neha", "last_name", "Shah", "phone_no", "+919822222222", "email", "neha@example.com",
                "city", "Mumbai", "country", "India", "user_type", "service_provider"));
        long now = System.currentTimeMillis();
        addAppointment("1", "2", now + DAY, "10:30", "Kitchen sink is leaking", "pending");
        addAppointment("1", "3", now + 3 * DAY, "15:00", "", "accepted");
        addAppointment("1", "2", now - 5 * DAY, "11:00", "Bathroom tap", "completed");
        posts.put("1", record("id", "1", "user_id", "3", "service_id", "2", "post_title", "Rewire the living room",
                "post_description", "Four sockets and two lights.", "post_date", day.format(new Date(now + 7 * DAY)),
                "created_at", stamp.format(new Date(now - DAY))));
        posts.put("2", record("id", "2", "user_id", "2", "service_id", "1", "post_title", "Fix a leaking bathroom tap",
                "post_description", "The tap drips all night.", "post_date", day.format(new Date(now + 2 * DAY)),
                "created_at", stamp.format(new Date(now - DAY / 12))));
        notifications.add(record("appointment_id", "2", "to_id", "1", "send_from", "3",
                "notification_text", "Ben Cole booked an appointment", "created_at", stamp.format(new Date(now - DAY))));
        notifications.add(record("appointment_id", "1", "to_id", "1", "send_from", "2",
                "notification_text", "Asha Rao booked an appointment", "created_at", stamp.format(new Date(now - DAY / 8))));
    }

    private Map<String, String> addUser(Map<String, String> fields) {
        Map<String, String> user = new LinkedHashMap<>();
        for (String field : USER_FIELDS) {
            user.put(field, "");
        }
        user.put("phone_no_show", "yes");
        user.put("email_show", "yes");
        user.put("id_proof_verify_status", "no");
        user.putAll(fields);
        user.put("id", "" + (users.size() + 1));
        users.put(user.get("id"), user);
        return user;
    }

    private void addAppointment(String provider, String seeker, long date, String time, String note, String status) {
        String id = "" + (appointments.size() + 1);
        appointments.put(id, record("id", id, "service_provider_id", provider, "service_seeker_id", seeker,
                "appointment_date", day.format(new Date(date)), "appointment_time", time, "note", note,
                "appointment_by_id", seeker, "appointment_status", status, "created_at", stamp.format(new Date()),
                "updated_at", stamp.format(new Date())));
    }

    static Map<String, String> record(String... pairs) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/webservice/".length());
        Object answer;
        synchronized (this) {
            requests.add(name);
            answer = answer(name, form(exchange));
        }
        byte[] body = (answer == null ? "{\"error\":\"no such script\"}" : json(answer)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private Object answer(String name, Map<String, String> in) {
        Map<String, String> user = users.get(in.get("user_id"));
        switch (name) {
            case "check_phone.php": {
                Map<String, String> found = userByPhone(in.get("phone_no"));
                return found == null ? userAnswer(0, "Phone number not registered", null) : userAnswer(1, "Welcome back", found);
            }
            case "register.php": {
                if (blank(in.get("first_name")) || blank(in.get("phone_no"))) {
                    return userAnswer(0, "Registration failed", null);
                }
                if (userByPhone(in.get("phone_no")) != null) {
                    return userAnswer(2, "Phone Number already exist", null);
                }
                Map<String, String> fields = new HashMap<>();
                for (String field : EDITABLE) {
                    if (in.containsKey(field)) {
                        fields.put(field, in.get(field));
                    }
                }
                fields.put("user_type", in.containsKey("user_type") ? in.get("user_type") : "service_provider");
                return userAnswer(1, "Registered", addUser(fields));
            }
            case "get_user_details.php":
                return user == null ? userAnswer(0, "User not found", null) : userAnswer(1, "", user);
            case "edit_profile.php":
                if (user == null) {
                    return userAnswer(0, "User not found", null);
                }
                for (String field : EDITABLE) {
                    if (in.containsKey(field)) {
                        user.put(field, in.get(field));
                    }
                }
                return userAnswer(1, "Profile updated", user);
            case "update_settings.php": {
                String tag = in.get("update_tag"), value = in.get("update_tag_value");
                boolean ok = user != null && Arrays.asList("email_show", "phone_no_show").contains(tag)
                        && Arrays.asList("yes", "no").contains(value);
                if (ok) {
                    user.put(tag, value);
                }
                return success(ok ? "1" : "0");
            }
            case "change_phone_no.php": {
                String phone = in.get("phone_no");
                if (user == null || blank(phone)) {
                    return success("0");
                }
                Map<String, String> other = userByPhone(phone);
                if (other != null && other != user) {
                    return success("2");
                }
                user.put("phone_no", phone);
                return success("1");
            }
            case "update_fcm.php":
                if (user == null || blank(in.get("fcm_id"))) {
                    return success("0");
                }
                user.put("fcm_id", in.get("fcm_id"));
                user.put("device_id", String.valueOf(in.get("device_id")));
                user.put("device_type", String.valueOf(in.get("device_type")));
                return success("1");
            case "get_service_list.php":
                return new ArrayList<>(services.values());
            case "get_appointment_list.php":
                return appointmentList(in.get("user_id"), in.get("user_type"), in.get("duration"));
            case "appointment_status_update.php": {
                Map<String, String> appointment = appointments.get(in.get("appointment_id"));
                String status = in.get("status");
                if (appointment == null || user == null || !STATUSES.contains(status)
                        || !(user.get("id").equals(appointment.get("service_provider_id"))
                        || user.get("id").equals(appointment.get("service_seeker_id")))) {
                    return success("0");
                }
                if (!blank(in.get("appointment_date")) && !blank(in.get("appointment_time"))) {
                    appointment.put("appointment_date", in.get("appointment_date"));
                    appointment.put("appointment_time", in.get("appointment_time"));
                }
                appointment.put("appointment_status", status);
                appointment.put("updated_at", stamp.format(new Date()));
                return success("1");
            }
            case "get_notification_list.php": {
                List<Map<String, String>> list = new ArrayList<>();
                for (Map<String, String> notification : notifications) {
                    if (notification.get("to_id").equals(in.get("user_id"))) {
                        Map<String, String> row = joined(appointments.get(notification.get("appointment_id")));
                        row.putAll(notification);
                        row.put("sender_name", fullName(users.get(notification.get("send_from"))));
                        list.add(row);
                    }
                }
                Collections.reverse(list);
                return list;
            }
            case "add_post_interest.php": {
                String post = in.get("post_id"), provider = in.get("service_provider_id");
                if (!posts.containsKey(post) || !users.containsKey(provider)) {
                    return success("0");
                }
                interests.add(post + ":" + provider);
                return success("1");
            }
            case "view_post.php": {
                List<Map<String, String>> list = new ArrayList<>();
                for (Map<String, String> post : posts.values()) {
                    if (post.get("service_id").equals(in.get("service_id"))) {
                        Map<String, String> row = new LinkedHashMap<>(post);
                        row.put("user_name", fullName(users.get(post.get("user_id"))));
                        list.add(row);
                    }
                }
                Collections.reverse(list);
                return list;
            }
            default:
                return null;
        }
    }

    /** "present" lists the appointments from today on, "past" those before today, soonest first. */
    private List<Map<String, String>> appointmentList(String userId, String userType, String duration) {
        String today = day.format(new Date());
        String side = "service_seeker".equals(userType) ? "service_seeker_id" : "service_provider_id";
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> appointment : appointments.values()) {
            String date = appointment.get("appointment_date");
            boolean past = date.compareTo(today) < 0;
            if (appointment.get(side).equals(userId)
                    && !("present".equals(duration) && past) && !("past".equals(duration) && !past)) {
                list.add(joined(appointment));
            }
        }
        Collections.sort(list, new Comparator<Map<String, String>>() {
            @Override
            public int compare(Map<String, String> a, Map<String, String> b) {
                return (a.get("appointment_date") + a.get("appointment_time"))
                        .compareTo(b.get("appointment_date") + b.get("appointment_time"));
            }
        });
        return list;
    }

    private Map<String, String> joined(Map<String, String> appointment) {
        Map<String, String> row = new LinkedHashMap<>(appointment);
        Map<String, String> provider = users.get(appointment.get("service_provider_id"));
        Map<String, String> seeker = users.get(appointment.get("service_seeker_id"));
        row.put("service_provider_name", fullName(provider));
        row.put("service_seeker_name", fullName(seeker));
        row.put("service_provider_photo", provider == null ? "" : provider.get("photo"));
        row.put("service_seeker_photo", seeker == null ? "" : seeker.get("photo"));
        return row;
    }

    private Map<String, String> userByPhone(String phone) {
        for (Map<String, String> user : users.values()) {
            if (!blank(phone) && user.get("phone_no").equals(phone)) {
                return user;
            }
        }
        return null;
    }

    private static String fullName(Map<String, String> user) {
        return user == null ? "" : (user.get("first_name") + " " + user.get("last_name")).trim();
    }

    private static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static Map<String, Object> userAnswer(int success, String message, Map<String, String> user) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", success);
        answer.put("message", message);
        if (user != null) {
            answer.put("user", user);
        }
        return answer;
    }

    private static Map<String, String> success(String success) {
        return record("success", success);
    }

    /** The fields of a GET query, a form-encoded body or a multipart body; a file part gives its file name. */
    static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        byte[] body = readAll(exchange.getRequestBody());
        if (type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String headers = part.substring(0, split);
                String value = part.substring(split + 4, part.length() - 2);
                String name = between(headers, "name=\"");
                String file = between(headers, "filename=\"");
                form.put(name, file != null ? file : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        } else {
            String query = exchange.getRequestURI().getRawQuery();
            String encoded = body.length > 0 ? new String(body, StandardCharsets.UTF_8) : query == null ? "" : query;
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return form;
    }

    private static String between(String text, String start) {
        int from = text.indexOf(start);
        return from < 0 ? null : text.substring(from + start.length(), text.indexOf('"', from + start.length()));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static String json(Object value) {
        StringBuilder out = new StringBuilder();
        if (value instanceof Map) {
            out.append('{');
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                out.append(out.length() > 1 ? "," : "").append(json(entry.getKey())).append(':').append(json(entry.getValue()));
            }
            return out.append('}').toString();
        }
        if (value instanceof Collection) {
            out.append('[');
            for (Object item : (Collection<?>) value) {
                out.append(out.length() > 1 ? "," : "").append(json(item));
            }
            return out.append(']').toString();
        }
        if (value instanceof Number) {
            return value.toString();
        }
        out.append('"');
        for (char c : String.valueOf(value).toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }
}
