/*
 * Stand-in for the call-control server's AXL service (test use only, not part of the product).
 * Answers one SOAP request: the method is the local name of the first element child of Body;
 * add/get/update/remove/list work on any entity type, a few requests have their own code.
 */
package axl;

import java.io.ByteArrayInputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * The call-control side of the AXL stand-in. One request at a time (synchronized).
 */
final class CcmService {
    /** The response: its XML text and whether it is a fault (sent with status 500). */
    record Answer(boolean fault, String xml) {
    }

    /** An AXL error: axlcode and axlmessage. */
    private static final class Fault extends Exception {
        final String code;

        Fault(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final String DUPLICATE = "Could not insert new row - duplicate value in a UNIQUE INDEX column.";
    private static final Pattern VERB = Pattern.compile("(add|get|update|remove|list)([A-Z]\\w*)");
    private static final Pattern UUID_LITERAL =
        Pattern.compile("'\\{?([0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12})\\}?'");
    private static final String[] DEVICES = {"phone", "ctiRoutePoint"};

    private final CcmStore store;
    private final Document doc;
    private final String version;
    private final DocumentBuilderFactory parsers = DocumentBuilderFactory.newInstance();
    /** ctiControlledDeviceProfiles of each application user (by pkid); no table holds them. */
    private final Map<String, Element> profiles = new HashMap<>();

    CcmService(CcmStore store, String version) throws Exception {
        this.store = store;
        this.doc = store.doc;
        this.version = version;
        parsers.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
    }

    /**
     * Parses the envelope (without namespaces) and answers its method.
     */
    synchronized Answer handle(byte[] body) {
        String method = "?";
        String ns = "";
        try {
            Element root = parsers.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
            ns = root.getAttribute("xmlns:ns");
            Element soapBody = null;
            for (Element c : children(root)) {
                soapBody = local(c.getTagName()).equals("Body") ? c : soapBody;
            }
            List<Element> calls = children(soapBody);
            if (calls.isEmpty()) {
                throw new Fault("5003", "No request in the SOAP body");
            }
            Element m = (Element) doc.importNode(calls.get(0), true);
            method = local(m.getTagName());
            Element ret = doc.createElement("return");
            dispatch(method, m, ret);
            System.err.println("AXL " + method + " ok");
            String call = "ns:" + method + "Response";
            return new Answer(false, envelope("<" + call + " xmlns:ns=\"" + esc(ns.isEmpty() ? "urn:axl" : ns) + "\">" + xml(ret) + "</" + call + ">"));
        } catch (Fault f) {
            return fault(method, f.code, f.getMessage());
        } catch (SQLException e) {
            boolean dup = "23505".equals(e.getSQLState());
            // Only a duplicate key (SQLSTATE 23505) keeps its own code, -239; every other database
            // error is reported as -201, a syntax error, whereas the real service passes on the
            // database's own error code.
            return fault(method, dup ? "-239" : "-201", dup ? DUPLICATE : "A syntax error has occurred. " + e.getMessage().split("\n")[0]);
        } catch (Exception e) {
            return fault(method, "5003", "Request not understood: " + e);
        }
    }

    private void dispatch(String method, Element m, Element ret) throws Exception {
        switch (method) {
            case "executeSQLQuery", "executeSQLUpdate" -> sql(method.endsWith("Query"), text(child(m, "sql")), ret);
            case "doAuthenticateUser" -> authenticate(m, ret);
            case "getCCMVersion" -> add(add(ret, "componentVersion"), "version").setTextContent(version);
            case "getAppUser" -> getAppUser(m, ret);
            case "updateAppUser" -> updateAppUser(m, ret);
            case "listRoutePlan" -> listRoutePlan(m, ret);
            default -> {
                Matcher verb = VERB.matcher(method);
                if (!verb.matches()) {
                    throw new Fault("5007", "Request not served by this stand-in: " + method);
                }
                String type = Character.toLowerCase(verb.group(2).charAt(0)) + verb.group(2).substring(1);
                switch (verb.group(1)) {
                    case "add" -> add(type, m, ret);
                    case "get" -> ret.appendChild(render(found(type, m, new HashSet<>()), type.equals("line") ? "directoryNumber" : type));
                    case "update" -> update(type, m, ret);
                    case "remove" -> remove(type, m, ret);
                    default -> list(type, m, ret);
                }
            }
        }
    }

    // ---------------------------------------------------------------- generic verbs

    /**
     * Stores the payload (first child of the method) as a new entity and answers its uuid
     * ("true" for a user).
     */
    private void add(String type, Element m, Element ret) throws Exception {
        Element payload = child(m, null);
        if (payload == null) {
            throw new Fault("5003", "Nothing to add");
        }
        Element e = doc.createElement(type);
        for (Element c : children(payload)) {
            e.appendChild(c);
        }
        normalise(e);
        prune(e, true);
        String key = keys(type)[0];
        if (value(child(e, key)).isEmpty()) {
            throw new Fault("5003", "Missing mandatory field: " + key);
        }
        if (type.equals("applicationUserCapfProfile") && value(child(e, "applicationUser")).isEmpty()) {
            throw new Fault("5007", "Item not valid: The specified Application User was not found");
        }
        unique(type, e, null);
        String uuid = UUID.randomUUID().toString();
        e.setAttribute("uuid", CcmStore.braced(uuid));
        store.of(type).put(uuid, e);
        store.project(type, uuid, e);
        ret.setTextContent(type.equals("user") ? "true" : CcmStore.braced(uuid));
    }

    /**
     * Every child other than the ones that found the entity replaces the stored child of the same
     * name (newX renames X); an empty one clears it.
     */
    private void update(String type, Element m, Element ret) throws Exception {
        Set<String> used = new HashSet<>();
        Element e = found(type, m, used);
        Element changes = doc.createElement("changes");
        for (Element c : children(m)) {
            String n = c.getTagName();
            if (!used.contains(n)) {
                changes.appendChild(n.matches("new[A-Z]\\w*") ? doc.renameNode(c, null, Character.toLowerCase(n.charAt(3)) + n.substring(4)) : c);
            }
        }
        normalise(changes);
        for (Element c : children(changes)) {
            Element old = child(e, c.getTagName());
            prune(c, false);
            if (empty(c)) {
                if (old != null) {
                    e.removeChild(old);
                }
            } else if (old != null) {
                e.replaceChild(c, old);
            } else {
                e.appendChild(c);
            }
        }
        String uuid = CcmStore.canon(e.getAttribute("uuid"));
        unique(type, e, uuid);
        store.project(type, uuid, e);
        ret.setTextContent(type.equals("user") ? "true" : echo(type, m, used, uuid));
    }

    private void remove(String type, Element m, Element ret) throws Exception {
        Set<String> used = new HashSet<>();
        String uuid = CcmStore.canon(found(type, m, used).getAttribute("uuid"));
        store.of(type).remove(uuid);
        store.unproject(type, uuid);
        if (List.of(DEVICES).contains(type)) {
            store.exec("DELETE FROM applicationuserdevicemap WHERE fkdevice = ?", uuid);
        }
        if (type.equals("line")) {
            for (String t : DEVICES) {
                for (Map.Entry<String, Element> d : store.of(t).entrySet()) {
                    boolean changed = false;
                    for (Element line : children(child(d.getValue(), "lines"))) {
                        if (uuid.equals(CcmStore.canon(child(line, "dirn") == null ? null : child(line, "dirn").getAttribute("uuid")))) {
                            line.getParentNode().removeChild(line);
                            changed = true;
                        }
                    }
                    if (changed) {
                        store.project(t, d.getKey(), d.getValue());
                    }
                }
            }
        }
        ret.setTextContent(type.equals("user") || type.equals("css") ? "true" : echo(type, m, used, uuid));
    }

    /**
     * The three list forms: searchCriteria + returnedTags; searchString; plain field children.
     */
    private void list(String type, Element m, Element ret) throws Exception {
        Element criteria = child(m, "searchCriteria");
        Element tags = child(m, "returnedTags");
        Element search = child(m, "searchString");
        for (Element e : store.of(type).values()) {
            Element r = render(e, type);
            boolean match = true;
            if (search != null) {
                match = false;
                // name, pattern or userid; only a line matches on its description too
                for (String f : new String[] {"name", "pattern", type.equals("line") ? "description" : "name", "userid"}) {
                    match |= child(r, f) != null && like(text(child(r, f)), text(search));
                }
            } else {
                for (Element c : children(criteria != null ? criteria : m)) {
                    match &= like(text(child(r, c.getTagName())), text(c));
                }
            }
            if (!match) {
                continue;
            }
            Element item = add(ret, type);
            item.setAttribute("uuid", e.getAttribute("uuid"));
            if (tags != null) {
                for (Element tag : children(tags)) {
                    Element v = child(r, tag.getTagName());
                    if (v != null) {
                        item.appendChild(v);
                    }
                }
                continue;
            }
            String label = text(child(r, "name"));
            for (String f : new String[] {"pattern", "userid"}) {
                label = label.isEmpty() ? text(child(r, f)) : label;
            }
            add(item, "name").setTextContent(label);
            for (String f : new String[] {"pattern", "description", "userid", "firstname", "lastname"}) {
                if (child(r, f) != null) {
                    item.appendChild(child(r, f));
                }
            }
        }
    }

    /**
     * The entity that the request's uuid (or {type}Id), or else its key fields, name; the names
     * of the children used are put in used. Not found is fault 5007.
     */
    private Element found(String type, Element m, Set<String> used) throws Exception {
        for (Element c : children(m)) {
            String n = c.getTagName();
            if (n.equals("uuid") || n.equals(type + "Id")) {
                used.add(n);
                return notNull(type, store.of(type).get(CcmStore.canon(text(c))));
            }
        }
        Map<String, String> want = new LinkedHashMap<>();
        for (String k : keys(type)) {
            String id = k.endsWith("Name") ? k.substring(0, k.length() - 4) + "Id" : null;
            Element c = child(m, k);
            if (c == null && id != null && child(m, id) != null) {
                used.add(id);
                c = doc.createElement(k);
                c.setAttribute("uuid", text(child(m, id)));
            }
            if (c != null) {
                used.add(k);
                if (CcmStore.REFS.containsKey(k)) {
                    resolve(c);
                }
                want.put(k, value(c));
            }
        }
        return notNull(type, want.isEmpty() ? null : match(new String[] {type}, want, null));
    }

    private static Element notNull(String type, Element e) throws Fault {
        if (e == null) {
            throw new Fault("5007", "Item not valid: The specified " + Character.toUpperCase(type.charAt(0)) + type.substring(1) + " was not found");
        }
        return e;
    }

    /** The first entity of the types whose key values equal want (case-insensitive), other than skip. */
    private Element match(String[] types, Map<String, String> want, String skip) {
        for (String t : types) {
            for (Map.Entry<String, Element> e : store.of(t).entrySet()) {
                boolean all = !e.getKey().equals(skip);
                for (Map.Entry<String, String> w : want.entrySet()) {
                    all &= value(child(e.getValue(), w.getKey())).equalsIgnoreCase(w.getValue());
                }
                if (all) {
                    return e.getValue();
                }
            }
        }
        return null;
    }

    /** Fault -239 when another entity (any device, for a device) has the same key. */
    private void unique(String type, Element e, String self) throws Fault {
        Map<String, String> key = new LinkedHashMap<>();
        for (String k : keys(type)) {
            key.put(k, value(child(e, k)));
        }
        if (match(List.of(DEVICES).contains(type) ? DEVICES : new String[] {type}, key, self) != null) {
            throw new Fault("-239", DUPLICATE);
        }
    }

    /** The key fields of a type; the first one is mandatory on add. */
    private static String[] keys(String type) {
        return switch (type) {
            case "user" -> new String[] {"userid"};
            case "applicationUserCapfProfile" -> new String[] {"instanceId"};
            case "mohAudioSource" -> new String[] {"sourceId"};
            case "callPark" -> new String[] {"pattern"};
            case "line" -> new String[] {"pattern", "routePartitionName"};
            default -> new String[] {"name"};
        };
    }

    /** The uuid as the client sent it when it named the entity by uuid, else the stored one. */
    private static String echo(String type, Element m, Set<String> used, String uuid) {
        for (String n : new String[] {"uuid", type + "Id"}) {
            if (used.contains(n)) {
                return child(m, n).getTextContent();
            }
        }
        return CcmStore.braced(uuid);
    }

    /** A key field: a reference's uuid, else the text; "" when absent. */
    private static String value(Element c) {
        String v = c == null ? null : CcmStore.REFS.containsKey(c.getTagName()) ? CcmStore.canon(c.getAttribute("uuid")) : text(c);
        return v == null ? "" : v;
    }

    // ---------------------------------------------------------------- references

    /**
     * Brings a request tree to the stored form: fooId becomes fooName with a uuid, references
     * get uuid and name, device lines get their own uuid and a dirn given by pattern becomes a
     * reference to that line (made when missing).
     */
    private void normalise(Element e) throws Exception {
        for (Element c : children(e)) {
            String n = c.getTagName();
            if (n.endsWith("Id") && CcmStore.REFS.containsKey(n.substring(0, n.length() - 2) + "Name")) {
                Element r = doc.createElement(n.substring(0, n.length() - 2) + "Name");
                r.setAttribute("uuid", text(c));
                e.replaceChild(r, c);
                c = r;
                n = r.getTagName();
            }
            if (n.equals("line") && e.getTagName().equals("lines")) {
                String id = CcmStore.canon(c.getAttribute("uuid"));
                id = id != null ? id : CcmStore.canon(c.getAttribute("ctiid"));
                c.removeAttribute("ctiid");
                c.setAttribute("uuid", CcmStore.braced(id != null ? id : UUID.randomUUID().toString()));
                if (children(c).isEmpty() && !text(c).isEmpty()) {
                    Element dirn = doc.createElement("dirn");
                    dirn.setAttribute("uuid", text(c));
                    c.setTextContent("");
                    c.appendChild(dirn);
                }
            }
            if (n.equals("dirn") && !children(c).isEmpty()) {
                normalise(c);
                Map<String, String> key = Map.of("pattern", value(child(c, "pattern")), "routePartitionName", value(child(c, "routePartitionName")));
                Element line = match(new String[] {"line"}, key, null);
                String uuid;
                if (line == null) {
                    line = (Element) c.cloneNode(true);
                    doc.renameNode(line, null, "line");
                    prune(line, true);
                    uuid = UUID.randomUUID().toString();
                    line.setAttribute("uuid", CcmStore.braced(uuid));
                    store.of("line").put(uuid, line);
                    store.project("line", uuid, line);
                } else {
                    uuid = CcmStore.canon(line.getAttribute("uuid"));
                }
                Element dirn = doc.createElement("dirn");
                dirn.setAttribute("uuid", CcmStore.braced(uuid));
                e.replaceChild(dirn, c);
            } else if (CcmStore.REFS.containsKey(n)) {
                resolve(c);
            } else {
                normalise(c);
            }
        }
    }

    /**
     * Completes a reference: the name from the uuid, or the uuid from the name. What does not
     * resolve stays as sent; an empty uuid attribute is dropped.
     */
    private void resolve(Element ref) throws SQLException {
        String type = CcmStore.REFS.get(ref.getTagName());
        String id = CcmStore.canon(ref.getAttribute("uuid"));
        if (id != null) {
            ref.setAttribute("uuid", CcmStore.braced(id));
            String name = nameOf(type, id);
            if (name != null) {
                ref.setTextContent(name);
            }
        } else {
            ref.removeAttribute("uuid");
            String uuid = text(ref).isEmpty() ? null : uuidOf(type, text(ref));
            if (uuid != null) {
                ref.setAttribute("uuid", CcmStore.braced(uuid));
            }
        }
    }

    private String nameOf(String type, String uuid) throws SQLException {
        if (type.equals("appUser")) {
            List<String> names = store.column("SELECT name FROM applicationuser WHERE pkid = ?", uuid);
            return names.isEmpty() ? null : names.get(0);
        }
        Element e = store.of(type).get(uuid);
        return e == null || child(e, "name") == null ? null : text(child(e, "name"));
    }

    private String uuidOf(String type, String name) throws SQLException {
        if (type.equals("appUser")) {
            List<String> ids = store.column("SELECT pkid FROM applicationuser WHERE name = ?", name);
            return ids.isEmpty() ? null : ids.get(0);
        }
        Element e = match(new String[] {type}, Map.of("name", name), null);
        return e == null ? null : CcmStore.canon(e.getAttribute("uuid"));
    }

    /** A copy for output, named as asked, references brought up to date, no password. */
    private Element render(Element e, String name) throws SQLException {
        Element r = (Element) doc.renameNode(e.cloneNode(true), null, name);
        if (child(r, "password") != null) {
            r.removeChild(child(r, "password"));
        }
        refresh(r);
        return r;
    }

    private void refresh(Element e) throws SQLException {
        for (Element c : children(e)) {
            if (CcmStore.REFS.containsKey(c.getTagName())) {
                resolve(c);
            }
            refresh(c);
        }
    }

    /**
     * Drops empty references at any depth, and at the top also every other empty child.
     */
    private static void prune(Element e, boolean top) {
        for (Element c : children(e)) {
            if (empty(c) && (top || CcmStore.REFS.containsKey(c.getTagName()))) {
                e.removeChild(c);
            } else {
                prune(c, false);
            }
        }
    }

    private static boolean empty(Element e) {
        NamedNodeMap attributes = e.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            if (!((Attr) attributes.item(i)).getValue().isEmpty()) {
                return false;
            }
        }
        return children(e).isEmpty() && text(e).isEmpty();
    }

    // ---------------------------------------------------------------- requests of their own

    /**
     * A client's SQL statement on the database; quoted uuids become the pkid form first.
     */
    private void sql(boolean query, String sql, Element ret) throws Exception {
        if (sql.isEmpty()) {
            throw new Fault("-201", "A syntax error has occurred.");
        }
        Matcher uuids = UUID_LITERAL.matcher(sql);
        StringBuilder plain = new StringBuilder();
        while (uuids.find()) {
            uuids.appendReplacement(plain, "'" + uuids.group(1).toLowerCase(Locale.ROOT) + "'");
        }
        int[] count = {0};
        List<String[]> table = store.client(uuids.appendTail(plain).toString(), count);
        if (query != (table != null)) {
            throw new Fault("-201", "A syntax error has occurred. Not a " + (query ? "query" : "change"));
        }
        if (!query) {
            add(ret, "rowsUpdated").setTextContent(String.valueOf(count[0]));
            return;
        }
        for (String[] row : table.subList(1, table.size())) {
            Element r = add(ret, "row");
            for (int c = 0; c < row.length; c++) {
                add(r, table.get(0)[c]).setTextContent(row[c] == null ? "" : row[c]);
            }
        }
    }

    /** Password or pin of a user made with addUser; a wrong one is code 1, not a fault. */
    private void authenticate(Element m, Element ret) {
        Element secret = child(m, "password") != null ? child(m, "password") : child(m, "pin");
        Element user = match(new String[] {"user"}, Map.of("userid", text(child(m, "userid"))), null);
        boolean ok = user != null && secret != null && child(user, secret.getTagName()) != null
                     && text(child(user, secret.getTagName())).equals(text(secret));
        add(ret, "userAuthenticated").setTextContent(String.valueOf(ok));
        add(ret, "code").setTextContent(ok ? "0" : "1");
        // These two values are fixed here; the real service reports the user's actual expiry and
        // working period.
        add(ret, "daysToExpiry").setTextContent("0");
        add(ret, "isWorkingPeriod").setTextContent("true");
    }

    private String appUser(Element m) throws Exception {
        String pkid = uuidOf("appUser", text(child(m, "userid")));
        if (pkid == null) {
            throw new Fault("5007", "Item not valid: The specified Application User was not found");
        }
        return pkid;
    }

    /** An application user of the tables with its devices, groups and device profiles. */
    private void getAppUser(Element m, Element ret) throws Exception {
        String pkid = appUser(m);
        // Only the user id, devices, groups and CTI device profiles are returned, fewer fields
        // than the real getAppUser response carries.
        Element user = add(ret, "appUser");
        user.setAttribute("uuid", CcmStore.braced(pkid));
        add(user, "userid").setTextContent(nameOf("appUser", pkid));
        Element devices = add(user, "associatedDevices");
        for (String name : store.column("SELECT d.name FROM applicationuserdevicemap m JOIN device d ON d.pkid = m.fkdevice"
                                        + " WHERE m.fkapplicationuser = ? AND m.tkuserassociation = 1", pkid)) {
            add(devices, "device").setTextContent(name);
        }
        Element groups = add(user, "associatedGroups");
        for (String name : store.column("SELECT g.name FROM applicationuserdirgroupmap m JOIN dirgroup g ON g.pkid = m.fkdirgroup"
                                        + " WHERE m.fkapplicationuser = ?", pkid)) {
            add(add(groups, "userGroup"), "name").setTextContent(name);
        }
        Element cti = profiles.get(pkid);
        user.appendChild(cti == null ? doc.createElement("ctiControlledDeviceProfiles") : cti.cloneNode(true));
    }

    /**
     * Password, devices (replaced; names of the device table), groups (replaced; names of
     * dirgroup) and device profiles of an application user of the tables.
     */
    private void updateAppUser(Element m, Element ret) throws Exception {
        String pkid = appUser(m);
        Map<String, List<String>> ids = new HashMap<>();
        String[][] lists = {
            {"associatedDevices", "SELECT pkid FROM device WHERE LOWER(name) = LOWER(?)", "Device"},
            {"associatedGroups", "SELECT pkid FROM dirgroup WHERE name = ?", "User Group"},
        };
        for (String[] l : lists) {
            if (child(m, l[0]) == null) {
                continue;
            }
            List<String> found = new ArrayList<>();
            for (Element item : children(child(m, l[0]))) {
                String name = text(child(item, "name") != null ? child(item, "name") : item);
                List<String> pkids = store.column(l[1], name);
                if (pkids.isEmpty()) {
                    throw new Fault("5007", "Item not valid: The specified " + l[2] + " " + name + " was not found");
                }
                found.add(pkids.get(0));
            }
            ids.put(l[0], found);
        }
        if (child(m, "password") != null) {
            store.exec("UPDATE applicationuser SET password = ? WHERE pkid = ?", text(child(m, "password")), pkid);
        }
        if (ids.containsKey("associatedDevices")) {
            store.exec("DELETE FROM applicationuserdevicemap WHERE fkapplicationuser = ? AND tkuserassociation = 1", pkid);
            for (String device : ids.get("associatedDevices")) {
                store.exec("INSERT INTO applicationuserdevicemap(pkid, fkapplicationuser, fkdevice, tkuserassociation) VALUES(?, ?, ?, 1)",
                           UUID.randomUUID().toString(), pkid, device);
            }
        }
        if (ids.containsKey("associatedGroups")) {
            store.exec("DELETE FROM applicationuserdirgroupmap WHERE fkapplicationuser = ?", pkid);
            for (String group : ids.get("associatedGroups")) {
                store.exec("INSERT INTO applicationuserdirgroupmap(pkid, fkapplicationuser, fkdirgroup) VALUES(?, ?, ?)",
                           UUID.randomUUID().toString(), pkid, group);
            }
        }
        if (child(m, "ctiControlledDeviceProfiles") != null) {
            // The profiles are kept only in this object's memory and never written to the tables,
            // so they are lost when the server stops; the real service stores them with the user.
            profiles.put(pkid, child(m, "ctiControlledDeviceProfiles"));
        }
        ret.setTextContent(CcmStore.braced(pkid));
    }

    /** Route plan rows: call pickup groups or directory numbers, with their pattern. */
    private void listRoutePlan(Element m, Element ret) {
        Element criteria = child(m, "searchCriteria");
        String kind = text(child(criteria, "type"));
        String type = kind.equalsIgnoreCase("Call Pick Up Group") ? "callPickupGroup" : kind.equalsIgnoreCase("Directory Number") ? "line" : "";
        Element filter = child(criteria, "dnOrPattern");
        for (Element e : store.of(type).values()) {
            if (filter == null || like(text(child(e, "pattern")), text(filter))) {
                Element item = add(ret, "routePlan");
                item.setAttribute("uuid", e.getAttribute("uuid"));
                add(item, "dnOrPattern").setTextContent(text(child(e, "pattern")));
            }
        }
    }

    void close() {
        store.close();
    }

    // ---------------------------------------------------------------- XML helpers

    /** SQL LIKE: % any run, _ one character, case-insensitive, whole value. */
    private static boolean like(String value, String pattern) {
        StringBuilder regex = new StringBuilder();
        for (char ch : pattern.toCharArray()) {
            regex.append(ch == '%' ? ".*" : ch == '_' ? "." : Pattern.quote(String.valueOf(ch)));
        }
        return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(value).matches();
    }

    /** The element children of e (none for null), as a list that stays valid while e changes. */
    static List<Element> children(Element e) {
        List<Element> list = new ArrayList<>();
        for (Node n = e == null ? null : e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                list.add((Element) n);
            }
        }
        return list;
    }

    /** The first element child with that name (any name for null). */
    static Element child(Element e, String name) {
        for (Element c : children(e)) {
            if (name == null || c.getTagName().equals(name)) {
                return c;
            }
        }
        return null;
    }

    /** The trimmed text of an element; "" for null. */
    static String text(Element e) {
        return e == null ? "" : e.getTextContent().trim();
    }

    private Element add(Element parent, String name) {
        return (Element) parent.appendChild(doc.createElement(name));
    }

    private static String local(String name) {
        return name.substring(name.indexOf(':') + 1);
    }

    private static Answer fault(String method, String code, String message) {
        System.err.println("AXL " + method + " fault " + code + ": " + message);
        String text = esc(message);
        return new Answer(true, envelope("<soapenv:Fault><faultcode>soapenv:Client</faultcode><faultstring>" + text + "</faultstring><detail>"
                                         + "<axlError><axlcode>" + esc(code) + "</axlcode><axlmessage>" + text + "</axlmessage><request>"
                                         + esc(method) + "</request></axlError></detail></soapenv:Fault>"));
    }

    private static String envelope(String body) {
        return "<?xml version='1.0' encoding='UTF-8'?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
               + "<soapenv:Body>" + body + "</soapenv:Body></soapenv:Envelope>";
    }

    /** Compact XML of a node: no whitespace added. */
    private static String xml(Node n) {
        if (n.getNodeType() != Node.ELEMENT_NODE) {
            return n.getNodeType() == Node.TEXT_NODE ? esc(n.getNodeValue()) : "";
        }
        Element e = (Element) n;
        StringBuilder sb = new StringBuilder("<").append(e.getTagName());
        NamedNodeMap attributes = e.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Attr a = (Attr) attributes.item(i);
            sb.append(' ').append(a.getName()).append("=\"").append(esc(a.getValue())).append('"');
        }
        if (!e.hasChildNodes()) {
            return sb.append("/>").toString();
        }
        sb.append('>');
        for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
            sb.append(xml(c));
        }
        return sb.append("</").append(e.getTagName()).append('>').toString();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }
}
