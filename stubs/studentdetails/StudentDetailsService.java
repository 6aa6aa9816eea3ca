// Stand-in for the StudentDetails SOAP web service (namespace http://student.com/, path
// /MDMSERVER/StudentDetails), which can't be had here. It reads its users, students and schools from
// data.txt beside it and computes each answer from them, in the forms that WebserviceCall parses.
// Updates are kept in memory. A deviceVersion below the minimum version it is started with gets
// "please update your version". JDK only; start it from the repository's root:
//   java stubs/studentdetails/StudentDetailsService.java PORT [MINIMUM_VERSION]
package studentdetails;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class StudentDetailsService {

    public static final Path DATA = Paths.get("stubs", "studentdetails", "data.txt");
    public static final String PATH = "/MDMSERVER/StudentDetails";
    static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    static final String[] PLACE = {"districtId", "mandalId", "villageId"};
    static final String[] STUDENT_FIELDS = {"UNIQUEID", "STUDENTNAME", "AADHAAR", "ADDRESS", "GEOLATITUDE",
            "GEOLONGITUDE", "UPDATEDSTATUS", "HOF", "RELATION", "STREET", "WARDNO"};

    final String minimumVersion;
    /** Each table in data.txt starts with "#TABLE|COLUMN|..."; each line after it is a row. */
    final Map<String, List<Map<String, String>>> tables = new HashMap<>();
    final HttpServer server;

    public StudentDetailsService(int port, String minimumVersion, Path data) throws IOException {
        this.minimumVersion = minimumVersion;
        List<Map<String, String>> rows = null;
        String[] columns = null;
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            String[] fields = line.split("\\|", -1);
            if (line.startsWith("#")) {
                columns = fields;
                rows = new ArrayList<>();
                tables.put(fields[0].substring(1), rows);
            } else if (!line.trim().isEmpty()) {
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 1; i < columns.length; i++) {
                    row.put(columns[i], fields[i - 1]);
                }
                rows.add(row);
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PATH, this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH + "?wsdl";
    }

    public void stop() {
        server.stop(0);
    }

    void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element envelope = factory.newDocumentBuilder().parse(exchange.getRequestBody()).getDocumentElement();
            Element call = firstElement((Element) envelope.getElementsByTagNameNS(SOAP_ENV, "Body").item(0));
            Map<String, String> params = new HashMap<>();
            for (Element p = firstElement(call); p != null; p = nextElement(p)) {
                params.put(p.getLocalName(), p.getTextContent());
            }
            String method = call.getLocalName();
            body = "<ns2:" + method + "Response xmlns:ns2=\"" + call.getNamespaceURI() + "\"><return>"
                    + escape(answer(method, params)) + "</return></ns2:" + method + "Response>";
        } catch (Exception e) {
            status = 500;
            body = "<S:Fault><faultcode>S:Server</faultcode><faultstring>" + escape(String.valueOf(e.getMessage()))
                    + "</faultstring></S:Fault>";
        }
        byte[] bytes = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><S:Envelope xmlns:S=\"" + SOAP_ENV + "\"><S:Body>"
                + body + "</S:Body></S:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml;charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    String answer(String method, Map<String, String> params) {
        if (older(params.get("deviceVersion"))) {
            return "please update your version";
        }
        switch (method) {
            case "checkLoginDetails":
                for (Map<String, String> user : tables.get("USER")) {
                    if (user.get("USERNAME").equals(params.get("userName")) && user.get("PASSWORD").equals(params.get("password"))) {
                        return "<MEOData>" + item(user, "DISTID", "DISTNAME", "MANADALID", "MANADALNAME") + "</MEOData>";
                    }
                }
                return "Invalid User Name / Password";
            case "getPeopleHubStudentInformation":
                return list("OOSStudentData", "STUDENT", params, STUDENT_FIELDS);
            case "getPeopleHubSchoolInformation":
                return list("OOSSchoolData", "SCHOOL", params, "SCHOOLID", "SCHOOLNAME");
            case "updateStudentInformation":
                String school = params.get("schoolId");
                if (!school.isEmpty() && tables.get("SCHOOL").stream().noneMatch(s -> s.get("SCHOOLID").equals(school))) {
                    return "Invalid SchoolCode Please Enter Valid School Code";
                }
                for (Map<String, String> student : tables.get("STUDENT")) {
                    if (student.get("UNIQUEID").equals(params.get("uniqueID"))) {
                        student.put("SCHOOLID", school);
                        student.put("CLASSID", params.get("classId"));
                        student.put("REASON", params.get("reason"));
                        student.put("REMARKS", params.get("remarks"));
                        student.put("UPDATEDSTATUS", "YES");
                        return "Student Deatils Successfully Updated";
                    }
                }
                return "Student Not Found";
            default:
                throw new IllegalArgumentException("Unknown method " + method);
        }
    }

    /** The table's rows at the request's district, mandal and village, or "No Data Available". */
    String list(String root, String table, Map<String, String> params, String... fields) {
        StringBuilder xml = new StringBuilder();
        for (Map<String, String> row : tables.get(table)) {
            boolean here = true;
            for (String key : PLACE) {
                here &= row.get(key).equals(params.get(key));
            }
            if (here) {
                xml.append(item(row, fields));
            }
        }
        return xml.length() == 0 ? "No Data Available" : "<" + root + ">" + xml + "</" + root + ">";
    }

    /** One list entry; values go raw, as the app escapes '&' itself before it parses. */
    static String item(Map<String, String> row, String... fields) {
        StringBuilder xml = new StringBuilder("<list>");
        for (String field : fields) {
            xml.append('<').append(field).append('>').append(row.get(field)).append("</").append(field).append('>');
        }
        return xml.append("</list>").toString();
    }

    boolean older(String version) {
        if (version == null) {
            return true;
        }
        String[] have = version.split("\\."), need = minimumVersion.split("\\.");
        for (int i = 0; i < Math.max(have.length, need.length); i++) {
            int a = i < have.length ? Integer.parseInt(have[i]) : 0, b = i < need.length ? Integer.parseInt(need[i]) : 0;
            if (a != b) {
                return a < b;
            }
        }
        return false;
    }

    static Element firstElement(Element parent) {
        return next(parent.getFirstChild());
    }

    static Element nextElement(Element element) {
        return next(element.getNextSibling());
    }

    static Element next(Node node) {
        while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
            node = node.getNextSibling();
        }
        return (Element) node;
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    public static void main(String[] args) throws IOException {
        StudentDetailsService service = new StudentDetailsService(Integer.parseInt(args[0]),
                args.length > 1 ? args[1] : "1.0", DATA);
        System.out.println("StudentDetails stand-in at " + service.url());
    }
}
