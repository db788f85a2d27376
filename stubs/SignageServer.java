/*
 * Stand-in for the CYBERSignage signage server, for tests and trial runs only: the real server can't be had.
 * It answers the player's requests (csinfo, cs_info, createAccountPermission, auth, tenmei, install, instup,
 * chk_userid, api/reg_user_new, version, result, explain, inifile/, schedule/, downloadfile, downloadtelop,
 * downloaddeco, readfile; README: "Stand-in server") from the files in its data folder:
 *   terminals.txt   serial owner shop terminal expiry playerlogo edition installed(0/1) name
 *   users.txt       userid password level owner tencd
 *   server.properties  account.errcd (createAccountPermission.php), app.version (the newest version)
 *   shops/OOOO/SSSS/settime.ini, shops/OOOO/SSSS/schedule.ini (HAISIN and material sizes are filled in)
 *   materials/o<owner>/<sozaicd>/<fname>, telop/<contcd>/<fname>, deco/<contcd>/<fname>, quick/<akey>
 *   explain.html (the explanation page)
 * Registrations and new users live in memory until the server stops. Runs on the JDK alone:
 *   java stubs/SignageServer.java PORT DATA_FOLDER      (PORT 0 picks a free port)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class SignageServer {
    static File data;
    static final List<String[]> terminals = new ArrayList<>();
    static final List<String[]> users = new ArrayList<>();
    static final Properties settings = new Properties();

    public static void main(String[] args) throws IOException {
        data = new File(args[1]);
        terminals.addAll(table("terminals.txt"));
        users.addAll(table("users.txt"));
        try (InputStream in = new FileInputStream(new File(data, "server.properties"))) {
            settings.load(in);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", SignageServer::handle);
        server.start();
        System.out.println("listening on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    static List<String[]> table(String name) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(new File(data, name).toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                rows.add(line.trim().split("\\s+"));
            }
        }
        return rows;
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            ex.getRequestBody().transferTo(body);
            form(body.toString("UTF-8"), p);
            System.out.println(ex.getRequestMethod() + " " + path + " " + p);
            Object reply = answer(path, p, ex.getRequestHeaders().getFirst("Host"));
            byte[] out = reply instanceof File ? Files.readAllBytes(((File) reply).toPath())
                    : reply == null ? null : reply.toString().getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
            if (out != null) {
                ex.getResponseBody().write(out);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        }
        ex.close();
    }

    static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                p.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** The reply: text, a File to send, or null for 404. */
    static synchronized Object answer(String path, Map<String, String> p, String host) throws IOException {
        String[] t = find(terminals, 0, p.get("serial"));
        if (path.endsWith("/csinfo.php")) {
            String base = "http://" + host + "/";
            return "{\"FOOTER\":\"1\",\"CYBERSIGNAGE\":{\"URL\":\"" + base + "\",\"CACHE\":\"" + base + "\",\"URLS\":\""
                    + base + "\",\"ACCOUNT\":\"" + base + "account/\"}}";
        } else if (path.endsWith("/createAccountPermission.php")) {
            return "{\"cybersignage\":{\"errcd\":\"" + settings.getProperty("account.errcd") + "\"}}";
        } else if (path.endsWith("/cs_info.php")) {
            return t == null ? "E" : "S:" + t[4] + ":" + t[1] + ":" + t[2] + ":" + t[3] + ":" + t[5] + ":" + t[6];
        } else if (path.endsWith("/auth.php")) {
            String[] u = find(users, 0, p.get("user"));
            if (u == null) {
                return "E0";
            }
            return u[1].equals(p.get("pass")) ? "S:" + u[2] + ":" + u[3] + ":" + u[4] : "W";
        } else if (path.endsWith("/tenmei.php")) {
            StringBuilder sb = new StringBuilder();
            for (String[] r : terminals) {
                if (r[1].equals(p.get("owner")) && (p.get("tencd").equals("0") || r[2].equals(p.get("tencd")))) {
                    sb.append(sb.length() == 0 ? "" : ",").append("{\"name\":\"").append(r[8])
                            .append("\",\"serialkey\":\"").append(r[0]).append("\"}");
                }
            }
            return "{\"items\":[" + sb + "]}";
        } else if (path.endsWith("/install.php")) {
            if (t == null) {
                return "E0";
            }
            if (t[7].equals("1")) {
                return "W1";
            }
            t[7] = "1";
            return "S:" + t[1] + ":" + t[2] + ":" + t[3];
        } else if (path.endsWith("/instup.php")) {
            return t == null ? "E0" : t[7].equals("1") ? "S" : "W0";
        } else if (path.endsWith("/chk_userid.php")) {
            return find(users, 0, p.get("userid")) == null ? "0" : "1";
        } else if (path.endsWith("/api/reg_user_new.php")) {
            int owner = 0;
            for (String[] r : terminals) {
                owner = Math.max(owner, Integer.parseInt(r[1]));
            }
            owner++;
            String serial = String.format("NEW%04d%03d", owner, terminals.size());
            users.add(new String[] { p.get("userid"), p.get("password"), "1", "" + owner, "0" });
            terminals.add(new String[] { serial, "" + owner, "1", "1", "20991231", "0", "1", "0", p.get("order_company_name") });
            return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><result><serialkey>" + serial + "</serialkey></result>";
        } else if (path.endsWith("/version.php") && p.containsKey("ver")) {
            return "OK";
        } else if (path.endsWith("/version.php")) {
            return settings.getProperty("app.version");
        } else if (path.endsWith("/result.php")) {
            return "OK";
        } else if (path.endsWith("/explain.php")) {
            return new File(data, "explain.html");
        } else if (path.startsWith("/inifile/")) {
            return exists(new File(data, "shops" + path.substring(8)));
        } else if (path.startsWith("/schedule/")) {
            return schedule(path);
        } else if (path.endsWith("/downloadfile.php")) {
            return exists(new File(data, "materials/o" + p.get("owner") + "/" + p.get("sozaicd") + "/" + p.get("fname")));
        } else if (path.endsWith("/downloadtelop.php") || path.endsWith("/downloaddeco.php")) {
            String dir = path.endsWith("telop.php") ? "telop/" : "deco/";
            return exists(new File(data, dir + p.get("contcd") + "/" + p.get("fname")));
        } else if (path.endsWith("/readfile.php")) {
            return exists(new File(data, "quick/" + p.get("akey")));
        }
        return null;
    }

    static String[] find(List<String[]> rows, int col, String value) {
        for (String[] r : rows) {
            if (r[col].equals(value)) {
                return r;
            }
        }
        return null;
    }

    static File exists(File f) {
        return f.isFile() ? f : null;
    }

    /** schedule/OOOO/SSSS/yyyyMMddu.ini: the shop's schedule with HAISIN that date and each material's real size. */
    static String schedule(String path) throws IOException {
        String[] part = path.split("/");
        File f = new File(data, "shops/" + part[2] + "/" + part[3] + "/schedule.ini");
        if (!f.isFile() || !part[4].matches("\\d{8}u\\.ini")) {
            return null;
        }
        String owner = String.valueOf(Integer.parseInt(part[2]));
        StringBuilder sb = new StringBuilder();
        String section = "";
        for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
            if (line.startsWith("[")) {
                section = line;
            } else if (line.startsWith("HAISIN=")) {
                line = "HAISIN=" + part[4].substring(0, 8);
            } else if (section.startsWith("[DOWNLOAD") && line.matches("[A-Z]+\\d+=.*")) {
                String key = line.substring(0, line.indexOf('=') + 1);
                String[] v = line.substring(key.length()).split(":");
                String file = section.equals("[DOWNLOAD_DECO]") ? "deco/" + v[0] + "/" + v[1]
                        : section.startsWith("[DOWNLOAD_WTELOP") ? "telop/" + v[0] + "/" + v[1]
                        : v.length > 3 && v[3].equals("2") ? "quick/" + v[4]
                        : "materials/o" + (v.length > 3 && v[3].equals("1") ? v[4] : owner) + "/" + v[0] + "/" + v[1];
                v[2] = String.valueOf(new File(data, file).length());
                line = key + String.join(":", v);
            }
            sb.append(line).append("\n");
        }
        return sb.toString();
    }
}
