/*
 * Stand-in for the platform class com.matrixone.apps.common.CommonDocument (the host, not part of this project): see README.
 * A document of the store: the master object keeps the current files (format generic, and an image
 * also under mxMedium Image, the format of the previews); each file
 * is also a version object (attribute Is Version Object), reached by Active Version and Latest
 * Version, whose revisions keep the earlier files.
 */
package com.matrixone.apps.common;

import com.lanvebex.platform.store.Store;

public class CommonDocument extends com.matrixone.apps.domain.DomainObject {
    public static final java.lang.String ATTRIBUTE_TITLE = "Title";
    public static final java.lang.String SELECT_FILE_NAMES_OF_ACTIVE_VERSION = "from[Active Version].to.attribute[Title]";
    public static final java.lang.String SELECT_ACTIVE_FILE_VERSION_ID = "from[Active Version].to.id";
    public static final java.lang.String SELECT_ACTIVE_FILE_LOCKED = "from[Active Version].to.locked";
    public static final java.lang.String SELECT_ATTRIBUTE_TITLE = "attribute[Title]";
    public static final java.lang.String RELATIONSHIP_ACTIVE_VERSION = "Active Version";
    public static final java.lang.String RELATIONSHIP_LATEST_VERSION = "Latest Version";
    public static final java.lang.String SELECT_MASTER_ID = "to[Active Version].from.id";
    public static final java.lang.String SELECT_CHECKIN_REASON = "attribute[Checkin Reason]";
    public static final java.lang.String SELECT_TITLE = "attribute[Title]";
    private static final java.util.List<java.lang.String> MULTI_VALUED = java.util.Arrays.asList(SELECT_FILE_NAMES_OF_ACTIVE_VERSION, SELECT_ACTIVE_FILE_VERSION_ID, SELECT_ACTIVE_FILE_LOCKED,
            "format.file.name", "format.file.format", "format.file.size");

    public CommonDocument() {
    }
    public CommonDocument(java.lang.String p0) throws matrix.util.MatrixException {
        super(p0);
    }
    /**
     * Creates a document of type p1 with the attributes p3 (policy, title, description, noOfFiles,
     * then fileName0, format0, description0, ...) and the file checked in under the receipt p6, in
     * the space and organization of the context's role; answers {parentId}.
     */
    public java.util.Map createDocument(matrix.db.Context p0, java.lang.String p1, java.lang.Object p2, java.util.Map p3, java.lang.Object p4, java.lang.String p5, java.lang.String p6, boolean p7) throws matrix.util.MatrixException {
        Store store = Store.get();
        java.util.Map.Entry<java.lang.String, byte[]> file = received(p6);
        java.lang.String[] role = p0.getRole().replace("ctx::", "").split("\\.", 3);
        Store.Obj document = store.create(p0, p1, "DOC-" + store.autoNumber(), "A");
        document.policy = (java.lang.String) p3.get("policy");
        document.current = "IN_WORK";
        document.organization = role.length == 3 ? role[1] : "";
        document.project = role.length == 3 ? role[2] : "";
        document.description = (java.lang.String) p3.get("description");
        document.attributes.put(ATTRIBUTE_TITLE, (java.lang.String) p3.get("title"));
        int files = Integer.parseInt((java.lang.String) p3.get("noOfFiles"));
        for (int i = 0; i < files; i++) {
            Store.Obj version = store.create(p0, p1, document.name + "-" + (i + 1), "1");
            version.policy = "Version";
            version.current = "EXISTS";
            version.organization = document.organization;
            version.project = document.project;
            version.attributes.put("Is Version Object", "True");
            version.attributes.put(ATTRIBUTE_TITLE, (java.lang.String) p3.get("fileName" + i));
            version.attributes.put("Checkin Reason", (java.lang.String) p3.get("description" + i));
            java.lang.String format = (java.lang.String) p3.get("format" + i);
            version.files.computeIfAbsent(format, f -> new java.util.LinkedHashMap<>()).put((java.lang.String) p3.get("fileName" + i), file.getValue());
            document.files.computeIfAbsent(format, f -> new java.util.LinkedHashMap<>()).put((java.lang.String) p3.get("fileName" + i), file.getValue());
            thumbnail(p0, document, (java.lang.String) p3.get("fileName" + i), file.getValue());
            store.connect(p0, RELATIONSHIP_ACTIVE_VERSION, document, version);
            store.connect(p0, RELATIONSHIP_LATEST_VERSION, document, version);
        }
        java.util.Map<java.lang.String, java.lang.String> result = new java.util.HashMap<>();
        result.put("parentId", document.id);
        return result;
    }
    public java.lang.String getModified(matrix.db.Context p0) throws matrix.util.MatrixException {
        return Store.format(obj().modified);
    }
    /** The files of the active versions and of the formats: these selects always answer a list. */
    @Override
    public java.util.Map getInfo(matrix.db.Context p0, matrix.util.StringList p1) throws com.matrixone.apps.domain.util.FrameworkException {
        java.util.Map<java.lang.String, java.lang.Object> info = com.matrixone.apps.domain.util.MapList.row(obj(), p1, false);
        for (java.lang.String select : p1) {
            if (MULTI_VALUED.contains(select)) {
                matrix.util.StringList values = new matrix.util.StringList();
                values.addAll(Store.get().select(obj(), select));
                info.put(select, values);
            }
        }
        return info;
    }
    /** Deletes the documents with their version objects and all their revisions. */
    public static void deleteDocuments(matrix.db.Context p0, java.lang.String[] p1) throws matrix.util.MatrixException {
        Store store = Store.get();
        for (java.lang.String id : p1) {
            Store.Obj document = new CommonDocument(id).obj();
            for (Store.Rel r : store.rels(document, RELATIONSHIP_LATEST_VERSION, true)) {
                for (Store.Obj revision : revisions(r.to)) {
                    store.delete(p0, revision);
                }
            }
            store.delete(p0, document);
        }
    }
    /** The files of the documents: objectIds, fileNames, formats, locks, paths, vcVersions, vcIndexs and zipName. */
    public static java.util.Map checkout(matrix.db.Context p0, java.util.List p1, java.lang.String p2) throws matrix.util.MatrixException {
        java.util.List<java.lang.String[]> files = new java.util.ArrayList<>();
        java.lang.String zipName = "";
        for (java.lang.Object id : p1) {
            Store.Obj o = new CommonDocument((java.lang.String) id).obj();
            zipName = o.attributes.getOrDefault(ATTRIBUTE_TITLE, o.name);
            for (java.util.Map.Entry<java.lang.String, java.util.Map<java.lang.String, byte[]>> format : o.files.entrySet()) {
                for (java.lang.String name : format.getValue().keySet()) {
                    files.add(new java.lang.String[] { o.id, name, format.getKey() });
                }
            }
        }
        java.util.Map<java.lang.String, java.lang.Object> result = new java.util.HashMap<>();
        result.put("objectIds", files.stream().map(f -> f[0]).toArray(java.lang.String[]::new));
        result.put("fileNames", files.stream().map(f -> f[1]).toArray(java.lang.String[]::new));
        result.put("formats", files.stream().map(f -> f[2]).toArray(java.lang.String[]::new));
        result.put("locks", files.stream().map(f -> "").toArray(java.lang.String[]::new));
        result.put("paths", files.stream().map(f -> "").toArray(java.lang.String[]::new));
        result.put("vcVersions", files.stream().map(f -> "").toArray(java.lang.String[]::new));
        result.put("vcIndexs", new long[files.size()]);
        result.put("zipName", zipName);
        return result;
    }
    /** Checks out (action p1) the active file p2 of format p3; the store keeps no lock for a checkout. */
    public void checkout(matrix.db.Context p0, java.lang.String p1, java.lang.String p2, java.lang.String p3) throws matrix.util.MatrixException {
        if (activeVersion(p2) == null) {
            throw new com.matrixone.apps.domain.util.FrameworkException("No file " + p2 + " in " + obj().name);
        }
    }
    /**
     * Replaces the active file p1 by the file p2 checked in under the receipt p5: a new revision of
     * its version object, with the comment of p3; answers {objectId} of that revision.
     */
    public java.util.HashMap reviseDocumentFile(matrix.db.Context p0, java.lang.String p1, java.lang.String p2, java.util.Map p3, java.lang.String p4, java.lang.String p5) throws matrix.util.MatrixException {
        Store store = Store.get();
        Store.Obj document = obj();
        Store.Rel active = activeVersion(p1);
        java.util.Map.Entry<java.lang.String, byte[]> file = received(p5);
        java.lang.String format = (java.lang.String) p3.get("format");
        Store.Obj version = active.to;
        Store.Obj revision = store.create(p0, version.type, version.name, String.valueOf(Integer.parseInt(version.revision) + 1));
        revision.policy = version.policy;
        revision.current = version.current;
        revision.organization = version.organization;
        revision.project = version.project;
        revision.attributes.putAll(version.attributes);
        revision.attributes.put(ATTRIBUTE_TITLE, p2);
        revision.attributes.put("Checkin Reason", (java.lang.String) p3.get("comments"));
        revision.files.computeIfAbsent(format, f -> new java.util.LinkedHashMap<>()).put(p2, file.getValue());
        for (Store.Rel r : store.rels(document, null, true)) {
            if (r.to == version) {
                store.disconnect(p0, r);
                store.connect(p0, r.type, document, revision);
            }
        }
        store.putFile(p0, document, format, p1, null);
        store.putFile(p0, document, format, p2, file.getValue());
        thumbnail(p0, document, p1, null);
        thumbnail(p0, document, p2, file.getValue());
        java.util.HashMap<java.lang.String, java.lang.String> result = new java.util.HashMap<>();
        result.put("objectId", revision.id);
        return result;
    }
    public static java.util.Map checkout(matrix.db.Context p0, java.util.ArrayList p1, java.lang.String p2) throws matrix.util.MatrixException {
        return checkout(p0, (java.util.List) p1, p2);
    }
    /** Rows of the selects p1 for every revision of this object, the first revision first. */
    public com.matrixone.apps.domain.util.MapList getRevisionsInfo(matrix.db.Context p0, matrix.util.StringList p1, matrix.util.StringList p2) throws com.matrixone.apps.domain.util.FrameworkException {
        com.matrixone.apps.domain.util.MapList rows = new com.matrixone.apps.domain.util.MapList();
        for (Store.Obj revision : revisions(obj())) {
            rows.add(com.matrixone.apps.domain.util.MapList.row(revision, p1, false));
        }
        return rows;
    }
    public void setAttributeValue(matrix.db.Context p0, java.lang.String p1, java.lang.String p2) throws matrix.util.MatrixException {
        Store.get().set(p0, obj(), p1, p2);
    }

    private Store.Rel activeVersion(java.lang.String fileName) throws com.matrixone.apps.domain.util.FrameworkException {
        for (Store.Rel r : Store.get().rels(obj(), RELATIONSHIP_ACTIVE_VERSION, true)) {
            if (fileName.equals(r.to.attributes.get(ATTRIBUTE_TITLE))) {
                return r;
            }
        }
        return null;
    }

    /** Keeps (bytes) or removes (null) an image file also under the format of the previews, as the platform's thumbnail does. */
    private static void thumbnail(matrix.db.Context ctx, Store.Obj document, java.lang.String fileName, byte[] bytes) {
        if (fileName.toLowerCase(java.util.Locale.ROOT).matches(".*\\.(png|jpe?g|gif|bmp)")) {
            Store.get().putFile(ctx, document, "mxMedium Image", fileName, bytes);
        }
    }

    private static java.util.List<Store.Obj> revisions(Store.Obj o) {
        java.util.List<Store.Obj> revisions = Store.get().objects(r -> r.type.equals(o.type) && r.name.equals(o.name));
        revisions.sort(java.util.Comparator.comparing(r -> Integer.parseInt(r.revision)));
        return revisions;
    }

    private static java.util.Map.Entry<java.lang.String, byte[]> received(java.lang.String receipt) throws com.matrixone.apps.domain.util.FrameworkException {
        java.util.Map.Entry<java.lang.String, byte[]> file = Store.get().received(receipt);
        if (file == null) {
            throw new com.matrixone.apps.domain.util.FrameworkException("No file checked in under the receipt " + receipt);
        }
        return file;
    }
}
