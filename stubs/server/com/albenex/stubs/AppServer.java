/*
 * Stand-in for the app's own server (not available here): a small HTTP server on loopback that
 * answers the addresses the app calls, in the JSON that core/Response reads (IsError, Message,
 * Total, Data or Rows). Its users, tasks with their forms' XML, products and option lists come
 * from one seed file; what the app sends (form submissions, sales reports, uploads) is kept in
 * memory and in a folder of its own.
 */
package com.albenex.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AppServer {
    public static final File SEED = new File("stubs/server/seed.xml");
    public static final File FILES = new File("stubs/server/files");

    private final Gson gson = new Gson();
    private final Element seed;
    private final File uploads;
    private HttpServer server;
    /** Kept submissions, each a row of the list control. */
    public final List<Map<String, Object>> submissions = new ArrayList<>();
    /** Kept sales reports: TaskID to the lines received. */
    public final Map<String, List<Object>> reports = new LinkedHashMap<>();

    public AppServer(File seedFile) throws Exception {
        seed = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(seedFile).getDocumentElement();
        uploads = Files.createTempDirectory("uploads").toFile();
    }

    /** Starts on a free loopback port and returns the base address, ending in "/". */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String path = ex.getRequestURI().getPath().substring(1);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> p = form(ex.getRequestURI().getRawQuery());
        if (type != null && type.startsWith("multipart/form-data")) {
            reply(ex, "application/json; charset=utf-8", upload(body, type));
            return;
        }
        p.putAll(form(new String(body, StandardCharsets.UTF_8)));
        try {
            Object answer = answer(path, p);
            if (answer instanceof String) reply(ex, "text/html; charset=utf-8", (String) answer);
            else if (answer != null) reply(ex, "application/json; charset=utf-8", gson.toJson(answer));
            else serveFile(ex, path);
        } catch (Exception e) {
            reply(ex, "application/json; charset=utf-8", gson.toJson(error(e.toString())));
        }
    }

    private Object answer(String path, Map<String, String> p) throws Exception {
        Element user = find("user", "ID", p.get("id"));
        switch (path) {
            case "User/Home/Login": {
                Element u = find("user", "Name", p.get("name"));
                if (u == null || !u.getAttribute("password").equals(p.get("password"))) return error("用户名或密码错误");
                return ok(null, attributes(u, "password"));
            }
            case "Home/Index":
                return home(user);
            case "Task/Home/GetMyTask": {
                List<Object> tasks = new ArrayList<>();
                for (Element t : children(user, "task")) {
                    if (t.getAttribute("CallKey").equalsIgnoreCase(p.get("key"))) tasks.add(task(t));
                }
                return ok(null, tasks);
            }
            case "Project/Home/GetProductList": {
                List<Object> products = new ArrayList<>();
                for (Element e : children(seed, "product")) products.add(attributes(e));
                return ok(null, products);
            }
            case "Project/Home/SaveSalesReport": {
                if (!ownsTask(user, p.get("TaskID"))) return error("任务不存在");
                List<Object> lines = gson.fromJson(p.get("Report"), List.class);
                reports.put(p.get("TaskID"), lines);
                return ok("已收到" + lines.size() + "条销量", null);
            }
            case "System/GetSysDate":
                return ok(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), null);
            case "System/GetSysDateTime":
                return ok(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), null);
            case "Form/Save": {
                JsonObject content = JsonParser.parseString(p.get("ContentEntity")).getAsJsonObject();
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("TaskID", content.get("TaskID").getAsInt());
                row.put("UserID", content.get("UserID").getAsInt());
                content.getAsJsonArray("List").forEach(v -> row.put(
                        v.getAsJsonObject().get("Name").getAsString(), v.getAsJsonObject().get("Value").getAsString()));
                submissions.add(row);
                return ok("提交成功", null);
            }
            case "Form/List": {
                List<Object> rows = new ArrayList<>();
                for (Map<String, Object> row : submissions) {
                    boolean match = String.valueOf(row.get("UserID")).equals(p.get("id"));
                    for (Map.Entry<String, String> f : p.entrySet()) {
                        if (!f.getKey().equals("id") && row.containsKey(f.getKey())) match &= f.getValue().equals(row.get(f.getKey()));
                    }
                    if (match) rows.add(row);
                }
                Map<String, Object> r = ok(null, null);
                r.put("Rows", rows);
                r.put("Total", rows.size());
                return r;
            }
            case "Form/Options": {
                Element options = find("options", "name", p.get("name"));
                return options == null ? error("没有选项") : ok(options.getTextContent().trim(), null);
            }
            default:
                return null;
        }
    }

    private String home(Element user) {
        if (user == null) return "<html><body>请先登录</body></html>";
        StringBuilder html = new StringBuilder("<html><body><h1>" + user.getAttribute("Name") + "</h1><ul>");
        List<String> keys = new ArrayList<>();
        for (Element t : children(user, "task")) {
            String key = t.getAttribute("CallKey");
            if (!keys.contains(key)) {
                keys.add(key);
                html.append("<li><a href=\"exec:task(").append(key).append(")\">").append(key).append("</a></li>");
            }
        }
        return html.append("</ul><a href=\"loadwebpage(notice.html)\">通知</a> <a href=\"exec:logout()\">退出</a></body></html>").toString();
    }

    private Map<String, Object> task(Element t) throws Exception {
        Map<String, Object> task = attributes(t);
        task.put("OffLine", Boolean.parseBoolean(t.getAttribute("OffLine")));
        List<Element> form = children(t, null);
        StringWriter xml = new StringWriter();
        if (form.isEmpty()) {
            task.put("Content", "");
            return task;
        }
        javax.xml.transform.Transformer tf = TransformerFactory.newInstance().newTransformer();
        tf.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        tf.transform(new DOMSource(form.get(0)), new StreamResult(xml));
        task.put("Content", xml.toString());
        return task;
    }

    private boolean ownsTask(Element user, String taskID) {
        for (Element t : children(user, "task")) {
            if (t.getAttribute("ID").equals(taskID)) return true;
        }
        return false;
    }

    /** Stores the multipart body's file part and answers its path. */
    private String upload(byte[] body, String type) throws IOException {
        byte[] boundary = ("\r\n--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0) + 4;
        int end = indexOf(body, boundary, start);
        if (start < 4 || end < 0) return gson.toJson(error("没有文件"));
        String name = "upload/" + System.nanoTime() + ".jpg";
        File file = new File(uploads, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), java.util.Arrays.copyOfRange(body, start, end));
        return gson.toJson(ok(name, null));
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        for (File dir : new File[]{uploads, FILES}) {
            File f = new File(dir, path);
            if (!path.contains("..") && f.isFile()) {
                byte[] data = Files.readAllBytes(f.toPath());
                ex.sendResponseHeaders(200, data.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(data);
                }
                return;
            }
        }
        ex.sendResponseHeaders(404, -1);
        ex.close();
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static void reply(HttpExchange ex, String type, String text) throws IOException {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static Map<String, Object> ok(String message, Object data) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("IsError", false);
        r.put("Message", message == null ? "" : message);
        if (data != null) r.put("Data", data);
        return r;
    }

    private static Map<String, Object> error(String message) {
        Map<String, Object> r = ok(message, null);
        r.put("IsError", true);
        return r;
    }

    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) return p;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return p;
    }

    private Element find(String tag, String attribute, String value) {
        NodeList list = seed.getElementsByTagName(tag);
        for (int i = 0; i < list.getLength(); i++) {
            Element e = (Element) list.item(i);
            if (e.getAttribute(attribute).equals(value)) return e;
        }
        return null;
    }

    private static List<Element> children(Element parent, String tag) {
        List<Element> list = new ArrayList<>();
        if (parent == null) return list;
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (tag == null || n.getNodeName().equals(tag))) list.add((Element) n);
        }
        return list;
    }

    private static Map<String, Object> attributes(Element e, String... skip) {
        Map<String, Object> map = new LinkedHashMap<>();
        NamedNodeMap attrs = e.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            String name = attrs.item(i).getNodeName();
            if (!java.util.Arrays.asList(skip).contains(name)) map.put(name, attrs.item(i).getNodeValue());
        }
        return map;
    }
}
