/*
 * Stand-in for the platform's MQL command interpreter (the host, not part of this project): see README.
 * Answers, from the store, exactly the command shapes that the project sends; any other command
 * is refused.
 */
package com.lanvebex.platform.store;

import com.matrixone.apps.domain.util.FrameworkException;

/**
 * Runs each supported MQL command shape against the shared in-memory Store, finding pages by name,
 * business objects by id and persons by login, and throws FrameworkException when a lookup finds
 * nothing or an expression or person type is not handled.
 */
public final class Mql {

    private Mql() {
    }

    public static String run(matrix.db.Context ctx, String command, String... args) throws FrameworkException {
        Store store = Store.get();
        switch (command.trim()) {
        case "print page $1 select $2": {
            Store.Obj page = page(store, args[0]);
            return String.join("\n", store.select(page, args[1]));
        }
        case "mod page $1 property $2 value $3":
            store.set(ctx, page(store, args[0]), "property:" + args[1], args[2]);
            return "";
        case "print bus $1 select $2 dump $3":
            return String.join(args[2], store.select(bus(store, args[0]), args[1]));
        case "eval expr $1 on expand bus $2 from rel $3":
            if (!"count TRUE".equals(args[0])) {
                throw new FrameworkException("Unsupported expression " + args[0]);
            }
            return String.valueOf(store.rels(bus(store, args[1]), args[2], true).size());
        case "print type $1 select $2 dump $3":
            // The select and dump arguments are ignored and the type's direct parent is always
            // returned, whereas the platform's print type returns whatever the select asks for.
            return store.parentType(args[0]);
        case "query $1 type $2 where $3 limit $4": {
            // the types of the connections (args[0]) where the clause holds on their type, project and organization
            if (!"connection".equals(args[0])) {
                throw new FrameworkException("Unsupported query of " + args[0]);
            }
            java.util.Set<String> types = new java.util.LinkedHashSet<>();
            for (Store.Rel r : store.rels(null, null, true)) {
                Store.Obj owner = new Store.Obj();
                owner.type = r.type;
                owner.project = r.project;
                owner.organization = r.organization;
                if (Where.glob(r.type, args[1], false) && Where.matches(args[2], owner) && types.size() < Integer.parseInt(args[3])) {
                    types.add(r.type);
                }
            }
            return String.join("\n", types);
        }
        case "list person email $1": {
            java.util.List<String> logins = new java.util.ArrayList<>();
            for (Store.Obj person : store.objects(o -> "Person".equals(o.type) && o.attributes.getOrDefault("Email Address", "").equalsIgnoreCase(args[0]))) {
                logins.add(person.name);
            }
            return String.join("\n", logins);
        }
        case "print person $1 select $2 dump":
        case "print person $1 select $2 dump $3":
            return String.join(args.length > 2 ? args[2] : ",", store.select(person(store, args[0]), args[1]));
        case "mod person $1 type $2":
            if (!"active".equals(args[1]) && !"inactive".equals(args[1])) {
                throw new FrameworkException("Unsupported person type " + args[1]);
            }
            store.set(ctx, person(store, args[0]), "property:active", "active".equals(args[1]) ? "TRUE" : "FALSE");
            return "";
        case "mod person $1 rem property $2":
            store.set(ctx, person(store, args[0]), "property:" + args[1], null);
            return "";
        default:
            throw new FrameworkException("Unsupported MQL command: " + command);
        }
    }

    private static Store.Obj person(Store store, String login) throws FrameworkException {
        Store.Obj person = store.person(login);
        if (person == null) {
            throw new FrameworkException("No person " + login);
        }
        return person;
    }

    private static Store.Obj bus(Store store, String id) throws FrameworkException {
        Store.Obj o = store.byId(id);
        if (o == null) {
            throw new FrameworkException("No business object " + id);
        }
        return o;
    }

    private static Store.Obj page(Store store, String name) throws FrameworkException {
        Store.Obj page = store.find("Page", name);
        if (page == null) {
            throw new FrameworkException("No page " + name);
        }
        return page;
    }
}
