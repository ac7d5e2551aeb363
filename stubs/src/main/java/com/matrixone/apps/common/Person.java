/*
 * Stand-in for the platform class com.matrixone.apps.common.Person (the host, not part of this project): see README.
 */
package com.matrixone.apps.common;

public class Person extends com.matrixone.apps.domain.DomainObject {
    public static final java.lang.String ATTRIBUTE_EMAIL_ADDRESS = "Email Address";
    public static final java.lang.String ATTRIBUTE_FIRST_NAME = "First Name";
    public static final java.lang.String ATTRIBUTE_LAST_NAME = "Last Name";
    public static final java.lang.String SELECT_LAST_NAME = "attribute[Last Name]";
    public static final java.lang.String SELECT_FIRST_NAME = "attribute[First Name]";
    public static final java.lang.String SELECT_EMAIL_ADDRESS = "attribute[Email Address]";
    public static final java.lang.String SELECT_ATTRIBUTE_FIRSTNAME = "attribute[First Name]";
    public static final java.lang.String SELECT_ATTRIBUTE_LASTNAME = "attribute[Last Name]";
    public Person() {
    }
    public Person(com.matrixone.apps.common.Person p0) {
        _objectId = p0._objectId;
    }
    public Person(java.lang.String p0) {
        _objectId = p0;
    }
    public static com.matrixone.apps.common.Person getPerson(matrix.db.Context p0, java.lang.String p1) throws com.matrixone.apps.domain.util.FrameworkException {
        com.lanvebex.platform.store.Store.Obj person = com.lanvebex.platform.store.Store.get().person(p1);
        if (person == null) {
            throw new com.matrixone.apps.domain.util.FrameworkException("No person " + p1);
        }
        return new Person(person.id);
    }
    public matrix.db.AttributeList getAttributes(matrix.db.Context p0, matrix.util.StringList p1) throws matrix.util.MatrixException {
        matrix.db.AttributeList attributes = new matrix.db.AttributeList();
        for (java.lang.String name : p1) {
            if (obj().attributes.containsKey(name)) {
                attributes.add(new matrix.db.Attribute(name, obj().attributes.get(name)));
            }
        }
        return attributes;
    }
    public void setName(matrix.db.Context p0, java.lang.String p1) throws com.matrixone.apps.domain.util.FrameworkException {
        com.lanvebex.platform.store.Store.get().set(p0, obj(), "name", p1);
    }
    public void setOwner(matrix.db.Context p0, java.lang.String p1) throws com.matrixone.apps.domain.util.FrameworkException {
        com.lanvebex.platform.store.Store.get().set(p0, obj(), "owner", p1);
    }
    public void setPassword(matrix.db.Context p0, java.lang.String p1, boolean p2) throws com.matrixone.apps.domain.util.FrameworkException {
        com.lanvebex.platform.store.Store.get().set(p0, obj(), "property:password", p1);
    }
    public void close(matrix.db.Context p0) throws matrix.util.MatrixException {
        // Changes are written to the store as they are made: nothing is left to close.
    }
    public com.matrixone.apps.common.Company getCompany(matrix.db.Context p0) throws com.matrixone.apps.domain.util.FrameworkException {
        for (com.lanvebex.platform.store.Store.Rel r : com.lanvebex.platform.store.Store.get().rels(obj(), "Employee", false)) {
            try {
                return new Company(r.from.id);
            } catch (matrix.util.MatrixException e) {
                throw new com.matrixone.apps.domain.util.FrameworkException(e);
            }
        }
        return null;
    }
    public void demote(matrix.db.Context p0) throws matrix.util.MatrixException {
        changeState(p0, "Active", "Inactive");
    }
    public void promote(matrix.db.Context p0) throws matrix.util.MatrixException {
        changeState(p0, "Inactive", "Active");
    }
    public void psedonomize(matrix.db.Context p0, java.util.Map p1, boolean p2) throws com.matrixone.apps.domain.util.FrameworkException {
        // the personal data of the person replaced by the values p1; its login kept when p2, else a pseudonym
        for (Object entry : p1.entrySet()) {
            java.util.Map.Entry<?, ?> attribute = (java.util.Map.Entry<?, ?>) entry;
            com.lanvebex.platform.store.Store.get().set(p0, obj(), (java.lang.String) attribute.getKey(), (java.lang.String) attribute.getValue());
        }
        if (!p2) {
            com.lanvebex.platform.store.Store.get().set(p0, obj(), "name", "P-" + obj().physicalid);
        }
    }
    public void setAttributeValues(matrix.db.Context p0, java.util.Map p1) throws com.matrixone.apps.domain.util.FrameworkException {
        for (Object name : p1.keySet()) {
            setAttributeValue(p0, (java.lang.String) name, (java.lang.String) p1.get(name));
        }
    }
    public java.lang.String getAttributeValue(matrix.db.Context p0, java.lang.String p1) throws com.matrixone.apps.domain.util.FrameworkException {
        return obj().attributes.getOrDefault(p1, "");
    }
    public void setAttributeValue(matrix.db.Context p0, java.lang.String p1, java.lang.String p2) throws com.matrixone.apps.domain.util.FrameworkException {
        com.lanvebex.platform.store.Store.get().set(p0, obj(), p1, p2);
    }
    public void setSite(matrix.db.Context p0, java.lang.String p1) throws com.matrixone.apps.domain.util.FrameworkException {
        com.lanvebex.platform.store.Store.get().set(p0, obj(), "property:site", p1);
    }
    public com.matrixone.apps.domain.DomainRelationship createAndConnect(matrix.db.Context p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4, java.lang.String p5, java.lang.String p6, com.matrixone.apps.domain.DomainObject p7, boolean p8) throws com.matrixone.apps.domain.util.FrameworkException {
        // The admin person made before (PeopleUtil.createAdminPerson) gets its business object part.
        com.lanvebex.platform.store.Store store = com.lanvebex.platform.store.Store.get();
        com.lanvebex.platform.store.Store.Obj person = store.find(p1, p2);
        if (person == null) {
            person = store.create(p0, p1, p2, p3);
        } else if (!person.policy.isEmpty()) {
            throw new com.matrixone.apps.domain.util.FrameworkException("Business object " + p1 + " " + p2 + " already exists");
        }
        person.revision = p3;
        store.set(p0, person, "policy", p4);
        store.set(p0, person, "current", "Inactive");
        _objectId = person.id;
        if (p7 != null && !p6.isEmpty()) {
            store.connect(p0, p6, p8 ? p7.obj() : person, p8 ? person : p7.obj());
        }
        // This stub always returns a new, empty DomainRelationship that is not tied to any
        // connection made above. The platform instead returns the relationship that was created.
        return new com.matrixone.apps.domain.DomainRelationship();
    }
    public void deleteObject(matrix.db.Context p0) throws java.lang.Exception {
        com.lanvebex.platform.store.Store.get().delete(p0, obj());
    }
    public static boolean doesPersonExists(matrix.db.Context p0, java.lang.String p1) throws matrix.util.MatrixException {
        return com.lanvebex.platform.store.Store.get().person(p1) != null;
    }

    /** Moves the person from one state of its policy to the next (promote) or previous (demote). */
    private void changeState(matrix.db.Context p0, java.lang.String from, java.lang.String to) throws matrix.util.MatrixException {
        if (!from.equals(obj().current)) {
            throw new matrix.util.MatrixException("Person " + obj().name + " is not " + from);
        }
        com.lanvebex.platform.store.Store.get().set(p0, obj(), "current", to);
    }
}
