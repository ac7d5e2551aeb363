/*
 * Stand-in for the platform's MQL command interpreter (the host, not part of this project): see README.
 * Answers, from the store, exactly the command shapes that the project sends; any other command
 * is refused.
 */
package com.lanvebex.platform.store;

import com.matrixone.apps.domain.util.FrameworkException;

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
        case "print type $1 select $2 dump $3":
            return store.parentType(args[0]);
        default:
            throw new FrameworkException("Unsupported MQL command: " + command);
        }
    }

    private static Store.Obj page(Store store, String name) throws FrameworkException {
        Store.Obj page = store.find("Page", name);
        if (page == null) {
            throw new FrameworkException("No page " + name);
        }
        return page;
    }
}
