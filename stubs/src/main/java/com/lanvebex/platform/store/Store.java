/*
 * Stand-in for the platform's object database (the host, not part of this project): see README.
 * One in-memory store of business objects, connections, persons, pages and types, read from a
 * plain seed file at start. Changes made inside a transaction of a Context are undone by abort().
 */
package com.lanvebex.platform.store;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

/**
 * Keeps business objects, connections, type parents, settings, file tickets and receipts in maps
 * of one shared instance, filled from the seed by load and held only in memory, so nothing
 * outlives the process, unlike the platform database. Changes through create, delete, set,
 * connect, disconnect, setOwnership and putFile push an inverse action onto the context's
 * transaction when there is one, and rollback runs those actions newest first. select reads object
 * fields and maps for the select forms it knows, and follows from[...] and to[...] connections
 * recursively.
 */
public final class Store {

    public static final String DATE_FORMAT = "MM/dd/yyyy hh:mm:ss a";
    public static final String VAULT = "eService Production";

    private static final Store INSTANCE = new Store();

    /** A business object. */
    public static final class Obj {
        public String id;
        public String physicalid;
        public String type;
        public String name;
        public String revision = "";
        public String policy = "";
        public String current = "";
        public String owner = "";
        public String description = "";
        public String organization = "";
        public String project = "";
        public Date originated = new Date();
        public Date modified = new Date();
        public final Map<String, String> attributes = new LinkedHashMap<>();
        /** format → file name → bytes */
        public final Map<String, Map<String, byte[]>> files = new LinkedHashMap<>();
        /** admin data of persons, pages and groups: password, properties, active */
        public final Map<String, String> properties = new LinkedHashMap<>();
    }

    /** A connection between two business objects. */
    public static final class Rel {
        public String id;
        public String type;
        public Obj from;
        public Obj to;
        public String organization = "";
        public String project = "";
    }

    /** Undo actions of the running transaction of a context. */
    public static final class Transaction {
        final List<Runnable> undo = new ArrayList<>();
    }

    private final AtomicLong _counter = new AtomicLong(10000);
    private final Map<String, Obj> _objects = new LinkedHashMap<>();
    private final List<Rel> _rels = new ArrayList<>();
    private final Map<String, String> _typeParents = new LinkedHashMap<>();
    private final Map<String, String> _settings = new LinkedHashMap<>();
    private final Map<String, Map.Entry<String, byte[]>> _receipts = new LinkedHashMap<>();
    private final Map<String, List<String[]>> _tickets = new LinkedHashMap<>();

    public static Store get() {
        return INSTANCE;
    }

    // ---------------------------------------------------------------- seed

    /**
     * Reads the seed: one statement a line, fields separated by '|', '#' starts a comment.
     * <pre>
     * setting|name|value
     * type|name|parent
     * company|name
     * role|name[|parent,parent]
     * project|name|title|owner|solution|family|visibility
     * person|login|password|email|first|last|company
     * context|login|role|company|project          (a security context, assigned to login unless "-")
     * property|login|name|value                   (a property of a person)
     * page|name|property|value
     * group|uri|title|member,member
     * </pre>
     */
    public synchronized void load(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|", -1);
            switch (f[0]) {
            case "setting":
                _settings.put(f[1], f[2]);
                break;
            case "type":
                _typeParents.put(f[1], f[2]);
                break;
            case "company":
                create(null, "Company", f[1], "").current = "Active";
                break;
            case "role":
                create(null, "Role", f[1], "").properties.put("parents", f.length > 2 ? f[2] : "");
                break;
            case "project":
                createProject(null, f[1], f[2], f[3], f[4], f[5], f[6]);
                break;
            case "person":
                createPerson(null, f[1], f[2], f[3], f[4], f[5], f[6]);
                break;
            case "context":
                Obj sc = securityContext(null, f[2], f[3], f[4]);
                if (!"-".equals(f[1])) {
                    connect(null, "Assigned Security Context", person(f[1]), sc);
                }
                break;
            case "property":
                person(f[1]).properties.put(f[2], f[3]);
                break;
            case "page":
                Obj page = find("Page", f[1]);
                if (page == null) {
                    page = create(null, "Page", f[1], "");
                }
                page.properties.put(f[2], f[3]);
                break;
            case "group":
                Obj group = create(null, "Group Proxy", f[1], "");
                group.attributes.put("URI", f[1]);
                group.attributes.put("Title", f[2]);
                for (String member : f[3].split(",")) {
                    connect(null, "Group Member", group, person(member));
                }
                break;
            default:
                throw new IOException("Unknown seed line: " + line);
            }
        }
    }

    public String setting(String name) {
        return System.getProperty(name, _settings.getOrDefault(name, ""));
    }

    // ---------------------------------------------------------------- transactions

    private void undo(matrix.db.Context ctx, Runnable action) {
        Transaction tx = ctx == null ? null : ctx.transaction();
        if (tx != null) {
            tx.undo.add(action);
        }
    }

    public synchronized void rollback(Transaction tx) {
        for (int i = tx.undo.size() - 1; i >= 0; i--) {
            tx.undo.get(i).run();
        }
        tx.undo.clear();
    }

    // ---------------------------------------------------------------- objects

    public synchronized Obj create(matrix.db.Context ctx, String type, String name, String revision) {
        Obj o = new Obj();
        o.physicalid = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT);
        // The id is the same 32-character hex string as the physicalid, whereas on the platform an
        // object's id and physicalid are different values.
        o.id = o.physicalid;
        o.type = type;
        o.name = name;
        o.revision = revision;
        o.owner = ctx == null || ctx.getUser() == null ? "" : ctx.getUser();
        // Nothing checks for an existing object with the same type, name and revision, so
        // duplicates are kept, whereas the platform refuses to create one.
        _objects.put(o.id, o);
        undo(ctx, () -> delete(null, o));
        return o;
    }

    public synchronized void delete(matrix.db.Context ctx, Obj o) {
        _objects.remove(o.id);
        List<Rel> gone = new ArrayList<>();
        for (Rel r : _rels) {
            if (r.from == o || r.to == o) {
                gone.add(r);
            }
        }
        _rels.removeAll(gone);
        undo(ctx, () -> {
            _objects.put(o.id, o);
            _rels.addAll(gone);
        });
    }

    /** Sets a field ("description", "owner", "current", "name", ...) or an attribute, with undo. */
    public synchronized void set(matrix.db.Context ctx, Obj o, String what, String value) {
        String old = get(o, what);
        put(o, what, value);
        o.modified = new Date();
        undo(ctx, () -> put(o, what, old));
    }

    private static void put(Obj o, String what, String value) {
        switch (what) {
        case "name": o.name = value; break;
        case "description": o.description = value; break;
        case "owner": o.owner = value; break;
        case "current": o.current = value; break;
        case "policy": o.policy = value; break;
        case "organization": o.organization = value; break;
        case "project": o.project = value; break;
        default:
            if (what.startsWith("property:")) {
                putOrRemove(o.properties, what.substring(9), value);
            } else {
                putOrRemove(o.attributes, what, value);
            }
        }
    }

    private static void putOrRemove(Map<String, String> map, String key, String value) {
        if (value == null) {
            map.remove(key);
        } else {
            map.put(key, value);
        }
    }

    private static String get(Obj o, String what) {
        switch (what) {
        case "name": return o.name;
        case "description": return o.description;
        case "owner": return o.owner;
        case "current": return o.current;
        case "policy": return o.policy;
        case "organization": return o.organization;
        case "project": return o.project;
        default:
            return what.startsWith("property:") ? o.properties.get(what.substring(9)) : o.attributes.get(what);
        }
    }

    /** The object with this id or physicalid, or null. */
    public synchronized Obj byId(String id) {
        if (id == null) {
            return null;
        }
        return _objects.get(id);
    }

    public synchronized Obj find(String type, String name) {
        for (Obj o : _objects.values()) {
            if (o.type.equals(type) && o.name.equals(name)) {
                return o;
            }
        }
        return null;
    }

    public synchronized List<Obj> objects(Predicate<Obj> filter) {
        List<Obj> found = new ArrayList<>();
        for (Obj o : _objects.values()) {
            if (filter.test(o)) {
                found.add(o);
            }
        }
        return found;
    }

    // ---------------------------------------------------------------- connections

    public synchronized Rel connect(matrix.db.Context ctx, String type, Obj from, Obj to) {
        Rel r = new Rel();
        r.id = String.valueOf(_counter.incrementAndGet());
        r.type = type;
        r.from = from;
        r.to = to;
        r.organization = from.organization;
        r.project = from.project;
        _rels.add(r);
        undo(ctx, () -> _rels.remove(r));
        return r;
    }

    public synchronized void disconnect(matrix.db.Context ctx, Rel r) {
        _rels.remove(r);
        undo(ctx, () -> _rels.add(r));
    }

    /** Connections of a type (any when null) leaving (from) or reaching (!from) the object (any when null). */
    public synchronized List<Rel> rels(Obj o, String type, boolean from) {
        List<Rel> found = new ArrayList<>();
        for (Rel r : _rels) {
            if ((o == null || (from ? r.from : r.to) == o) && (type == null || r.type.equals(type))) {
                found.add(r);
            }
        }
        return found;
    }

    public synchronized void setOwnership(matrix.db.Context ctx, Rel r, String organization, String project) {
        String oldOrganization = r.organization;
        String oldProject = r.project;
        r.organization = organization;
        r.project = project;
        undo(ctx, () -> {
            r.organization = oldOrganization;
            r.project = oldProject;
        });
    }

    /** The connection with this id, or null. */
    public synchronized Rel relById(String id) {
        for (Rel r : _rels) {
            if (r.id.equals(id)) {
                return r;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- files

    /** Stores (bytes) or removes (null) a file of an object. */
    public synchronized void putFile(matrix.db.Context ctx, Obj o, String format, String name, byte[] bytes) {
        Map<String, byte[]> files = o.files.computeIfAbsent(format, f -> new LinkedHashMap<>());
        byte[] old = bytes == null ? files.remove(name) : files.put(name, bytes);
        o.modified = new Date();
        undo(ctx, () -> {
            if (old == null) {
                files.remove(name);
            } else {
                files.put(name, old);
            }
        });
    }

    /** A number for an automatic name. */
    public long autoNumber() {
        return _counter.incrementAndGet();
    }

    /** A ticket of the file server: for a check-in, no files; for a checkout, the files {id, format, name}. */
    public synchronized String ticket(List<String[]> files) {
        String ticket = UUID.randomUUID().toString();
        _tickets.put(ticket, files);
        return ticket;
    }

    public synchronized List<String[]> ticketFiles(String ticket) {
        return _tickets.get(ticket);
    }

    /** Keeps a file checked in with a ticket, until an object takes it; returns its receipt. */
    public synchronized String receive(String ticket, String name, byte[] bytes) {
        if (!_tickets.containsKey(ticket)) {
            throw new IllegalArgumentException("Unknown ticket");
        }
        String receipt = UUID.randomUUID().toString();
        _receipts.put(receipt, Map.entry(name, bytes));
        return receipt;
    }

    /** The file {name, bytes} of a receipt. */
    public synchronized Map.Entry<String, byte[]> received(String receipt) {
        return _receipts.get(receipt);
    }

    // ---------------------------------------------------------------- types

    /** The direct parent of a type, or "" at the root. */
    public synchronized String parentType(String type) {
        return _typeParents.getOrDefault(type, "");
    }

    public synchronized boolean isKindOf(String type, String ancestor) {
        for (String t = type; t != null && !t.isEmpty(); t = _typeParents.get(t)) {
            if (t.equals(ancestor)) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- model

    public synchronized Obj person(String login) {
        return find("Person", login);
    }

    public synchronized Obj createPerson(matrix.db.Context ctx, String login, String password, String email, String first, String last, String company) {
        Obj p = create(ctx, "Person", login, "");
        p.policy = "Person";
        p.current = "Active";
        p.properties.put("password", password);
        p.properties.put("active", "TRUE");
        p.attributes.put("Email Address", email);
        p.attributes.put("First Name", first);
        p.attributes.put("Last Name", last);
        if (company != null && !company.isEmpty()) {
            connect(ctx, "Employee", find("Company", company), p);
        }
        return p;
    }

    public synchronized Obj createProject(matrix.db.Context ctx, String name, String title, String owner, String solution, String family, String visibility) {
        Obj p = create(ctx, "PnOProject", name, "");
        p.policy = "PnOProject";
        p.current = "Active";
        p.owner = owner;
        p.attributes.put("Title", title);
        p.attributes.put("PnO Solution", solution);
        p.attributes.put("PnO Family", family);
        p.attributes.put("PnO Visibility", visibility);
        return p;
    }

    /** The security context Role.Company.Project, created when missing. */
    public synchronized Obj securityContext(matrix.db.Context ctx, String role, String company, String project) {
        String name = role + "." + company + "." + project;
        Obj sc = find("Security Context", name);
        if (sc == null) {
            sc = create(ctx, "Security Context", name, "");
            sc.policy = "Security Context";
            sc.current = "Active";
            connect(ctx, "Security Context Role", sc, orCreate(ctx, "Role", role));
            connect(ctx, "Security Context Organization", sc, orCreate(ctx, "Company", company));
            connect(ctx, "Security Context Project", sc, orCreate(ctx, "PnOProject", project));
        }
        return sc;
    }

    private Obj orCreate(matrix.db.Context ctx, String type, String name) {
        Obj o = find(type, name);
        return o != null ? o : create(ctx, type, name, "");
    }

    /** Security contexts of a person, or of a group (by URI), with those of its groups when asked. */
    public synchronized List<Obj> contexts(String user, boolean withGroups) {
        List<Obj> contexts = new ArrayList<>();
        Obj person = person(user);
        if (person == null) {
            Obj group = find("Group Proxy", user);
            if (group != null) {
                for (Rel r : rels(group, "Group Assigned Security Context", true)) {
                    contexts.add(r.to);
                }
            }
            return contexts;
        }
        for (Rel r : rels(person, "Assigned Security Context", true)) {
            contexts.add(r.to);
        }
        if (withGroups) {
            for (Rel member : rels(person, "Group Member", false)) {
                for (Rel r : rels(member.from, "Group Assigned Security Context", true)) {
                    contexts.add(r.to);
                }
            }
        }
        return contexts;
    }

    // ---------------------------------------------------------------- selects

    public static String format(Date date) {
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(date);
    }

    /**
     * Values of a select expression on an object: basic keywords, attribute[A], property[P],
     * from[R].to.&lt;select&gt;, to[R].from.&lt;select&gt;, from[R] / to[R] (True or False), from[R].id,
     * format[F].file.name and format.file.name|format|size.
     */
    public synchronized List<String> select(Obj o, String select) {
        List<String> values = new ArrayList<>();
        if (o == null) {
            return values;
        }
        String s = select.trim();
        if (s.startsWith("from[") || s.startsWith("to[")) {
            boolean from = s.startsWith("from[");
            int close = closing(s, s.indexOf('['));
            String relType = s.substring(s.indexOf('[') + 1, close);
            String rest = s.substring(close + 1);
            List<Rel> rels = rels(o, relType, from);
            if (rest.isEmpty()) {
                values.add(rels.isEmpty() ? "False" : "True");
                return values;
            }
            if (".id".equals(rest)) {
                for (Rel r : rels) {
                    values.add(r.id);
                }
                return values;
            }
            String end = from ? ".to" : ".from";
            if (!rest.startsWith(end)) {
                return values;
            }
            rest = rest.substring(end.length());
            String filter = "*|";
            if (rest.startsWith("[")) {
                // .to[typePattern|where]: only the ends of that type where the clause holds
                int filterEnd = closing(rest, 0);
                filter = rest.substring(1, filterEnd);
                rest = rest.substring(filterEnd + 1);
            }
            String typePattern = filter.contains("|") ? filter.substring(0, filter.indexOf('|')) : filter;
            String where = filter.contains("|") ? filter.substring(filter.indexOf('|') + 1) : "";
            for (Rel r : rels) {
                Obj other = from ? r.to : r.from;
                if (Where.glob(other.type, typePattern, false) && Where.matches(where, other)) {
                    values.addAll(select(other, rest.substring(1)));
                }
            }
            return values;
        }
        if (s.startsWith("type.kindof[")) {
            values.add(isKindOf(o.type, s.substring(12, s.indexOf(']'))) ? "TRUE" : "FALSE");
            return values;
        }
        if (s.startsWith("attribute[")) {
            String name = s.substring(10, s.indexOf(']'));
            String value = o.attributes.get(name);
            if (value != null) {
                values.add(value);
            }
            return values;
        }
        if (s.startsWith("property[")) {
            String name = s.substring(9, s.indexOf(']'));
            String value = o.properties.get(name);
            if (value != null) {
                values.add(s.endsWith(".value") ? value : name + " value " + value);
            }
            return values;
        }
        if (s.startsWith("format")) {
            for (Map.Entry<String, Map<String, byte[]>> format : o.files.entrySet()) {
                if (s.startsWith("format[") && !s.startsWith("format[" + format.getKey() + "]")) {
                    continue;
                }
                for (Map.Entry<String, byte[]> file : format.getValue().entrySet()) {
                    if (s.endsWith("file.name")) {
                        values.add(file.getKey());
                    } else if (s.endsWith("file.size")) {
                        values.add(String.valueOf(file.getValue().length));
                    } else if (s.endsWith("file.format")) {
                        values.add(format.getKey());
                    }
                }
            }
            return values;
        }
        String value;
        switch (s) {
        case "id": value = o.id; break;
        case "physicalid": value = o.physicalid; break;
        case "type": value = o.type; break;
        case "name": value = o.name; break;
        case "revision": value = o.revision; break;
        case "policy": value = o.policy; break;
        case "current": value = o.current; break;
        case "owner": value = o.owner; break;
        case "description": value = o.description; break;
        case "organization": value = o.organization; break;
        case "project": value = o.project; break;
        // Every object reports this one fixed vault, whereas on the platform the vault is the one
        // that holds the object.
        case "vault": value = VAULT; break;
        case "originated": value = format(o.originated); break;
        case "modified": value = format(o.modified); break;
        case "active": value = o.properties.get("active"); break;
        case "locked": value = o.properties.getOrDefault("locked", "FALSE"); break;
        default: value = null;
        }
        if (value != null) {
            values.add(value);
        }
        return values;
    }

    /**
     * The key under which a row holds the values of a select: a filter .to[pattern|where] is
     * named after the type of the ends it kept.
     */
    public synchronized String selectKey(Obj o, String select) {
        int bar = select.indexOf('|');
        if (bar < 0) {
            return select;
        }
        int open = select.lastIndexOf('[', bar);
        int close = closing(select, open);
        String head = select.substring(0, open);
        String type = select.substring(open + 1, bar);
        int relOpen = head.lastIndexOf('[');
        String relType = head.substring(relOpen + 1, closing(head, relOpen));
        for (Rel r : rels(o, relType, head.startsWith("from["))) {
            Obj other = head.startsWith("from[") ? r.to : r.from;
            if (Where.glob(other.type, type, false)) {
                type = other.type;
                break;
            }
        }
        return head + "[" + type + "]" + select.substring(close + 1);
    }

    /** Index of the bracket that closes the one at open. */
    private static int closing(String s, int open) {
        int depth = 0;
        for (int i = open; i < s.length(); i++) {
            if (s.charAt(i) == '[') {
                depth++;
            } else if (s.charAt(i) == ']' && --depth == 0) {
                return i;
            }
        }
        return s.length() - 1;
    }

    /** The first value of a select, or "". */
    public String selectOne(Obj o, String select) {
        List<String> values = select(o, select);
        return values.isEmpty() ? "" : values.get(0);
    }
}
