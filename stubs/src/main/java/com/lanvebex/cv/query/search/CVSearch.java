/*
 * Stand-in for the platform class com.lanvebex.cv.query.search.CVSearch (the host, not part of this project): see README.
 * The search engine, answered from the store's objects of the collaborative spaces. It reads the
 * query shapes the project builds: free text, then NOT ( [ds6w:type]:T OR ... ), optionally
 * AND NOT [ds6w:responsible]:creator and AND [ds6w:modified]>="yyyy/MM/dd HH:mm:ss".
 * People search: [ds6w:type]:Person AND current:active, optionally
 * AND ( label:"*k1* k2*" BOR emailaddress:k1*k2* BOR name:k1 k2).
 */
package com.lanvebex.cv.query.search;

import com.lanvebex.federated_search.search_utils.answer.HitFacet;
import com.lanvebex.federated_search.search_utils.answer.JSONAnswer;
import com.lanvebex.federated_search.search_utils.answer.JSONHit;
import com.lanvebex.federated_search.search_utils.query.Order;
import com.lanvebex.federated_search.search_utils.query.RefineTagger;
import com.lanvebex.federated_search.search_utils.query.SearchQueryParam;
import com.lanvebex.platform.store.Store;
import com.lanvebex.platform.store.Where;

public class CVSearch {
    private static final java.util.regex.Pattern TYPE = java.util.regex.Pattern.compile("\\[ds6w:type\\]:(\"[^\"]*\"|\\S+)");
    private static final java.util.regex.Pattern MODIFIED = java.util.regex.Pattern.compile("\\[ds6w:modified\\]>=\"([^\"]*)\"");
    private static final java.util.regex.Pattern PEOPLE = java.util.regex.Pattern.compile("\\( label:\"([^\"]*)\" BOR emailaddress:(\\S*) BOR name:(.*)\\)");
    private static final java.lang.String[] FACETS = { "ds6w:what/ds6w:type", "ds6w:what/ds6w:status", "ds6w:who/ds6w:responsible" };

    public CVSearch() {
    }
    /**
     * The context is ignored: this stub answers every search from the in-memory store rather than
     * from the platform's search service.
     */
    public CVSearch(matrix.db.Context p0) throws com.lanvebex.federated_search.exceptions.FederatedSearchException {
    }
    /**
     * Unlike the platform's engine, which parses its whole query language, this stub recognises
     * only the shapes listed above, by prefix and regular expressions. The free text is whatever
     * precedes the first "NOT (", with a trailing AND removed.
     */
    public com.lanvebex.federated_search.search_utils.answer.JSONAnswer run(com.lanvebex.federated_search.search_utils.query.SearchQueryParam p0) throws com.lanvebex.federated_search.exceptions.FederatedSearchException {
        java.lang.String query = p0._query;
        if (query.startsWith("[ds6w:type]:Person AND current:active")) {
            return people(p0);
        }
        int not = query.indexOf("NOT (");
        java.lang.String text = (not < 0 ? query : query.substring(0, not)).replaceAll("\\s+AND\\s*$", "").trim();
        java.util.Set<java.lang.String> excluded = new java.util.HashSet<>();
        java.util.regex.Matcher type = TYPE.matcher(query);
        while (type.find()) {
            excluded.add(type.group(1).replace("\"", ""));
        }
        java.util.Date since = null;
        java.util.regex.Matcher modified = MODIFIED.matcher(query);
        if (modified.find()) {
            try {
                since = new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(modified.group(1));
            } catch (java.text.ParseException e) {
                throw new com.lanvebex.federated_search.exceptions.FederatedSearchException();
            }
        }
        boolean withoutCreator = query.contains("NOT [ds6w:responsible]:creator");

        java.util.List<java.util.Map<java.lang.String, JSONHit.HitAttribute>> hits = new java.util.ArrayList<>();
        for (Store.Obj o : Store.get().objects(o -> !o.project.isEmpty() && !"True".equals(o.attributes.get("Is Version Object")))) {
            java.util.Map<java.lang.String, JSONHit.HitAttribute> hit = attributes(o);
            if (!excluded.contains(o.type) && (since == null || !o.modified.before(since)) && !(withoutCreator && "creator".equals(o.owner))
                    && containsText(hit, text) && refined(hit, p0._refines)) {
                hits.add(hit);
            }
        }
        java.lang.String order = p0._orderField.substring(p0._orderField.lastIndexOf(':') + 1);
        java.util.Comparator<java.util.Map<java.lang.String, JSONHit.HitAttribute>> comparator = java.util.Comparator.comparing(h -> value(h, order).toUpperCase(java.util.Locale.ROOT));
        hits.sort(p0._order == Order.desc ? comparator.reversed() : comparator);

        JSONAnswer answer = new JSONAnswer();
        answer.infos = new JSONAnswer.Infos();
        answer.infos.nhits = hits.size();
        java.util.Map<java.lang.String, HitFacet> facets = new java.util.LinkedHashMap<>();
        for (java.util.Map<java.lang.String, JSONHit.HitAttribute> hit : hits) {
            for (java.lang.String facet : FACETS) {
                JSONHit.HitAttribute attribute = hit.get(facet);
                facets.computeIfAbsent(facet + "=" + attribute.getValue(), k -> new HitFacet(facet, attribute.getValue(), attribute.getDispValueOrValue())).count();
            }
        }
        answer.facets = new java.util.ArrayList<>(facets.values());
        answer.results = new java.util.ArrayList<>();
        for (java.util.Map<java.lang.String, JSONHit.HitAttribute> hit : hits.subList(Math.min(p0._start, hits.size()), (int) Math.min((long) p0._start + p0._nresults, hits.size()))) {
            JSONHit result = new JSONHit();
            result.attributes.addAll(hit.values());
            answer.results.add(result);
        }
        return answer;
    }

    /** The attributes of the hit of an object, by name. */
    private static java.util.Map<java.lang.String, JSONHit.HitAttribute> attributes(Store.Obj o) {
        java.text.SimpleDateFormat iso = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        iso.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        Store.Obj owner = Store.get().person(o.owner);
        java.lang.String ownerName = owner == null ? o.owner : owner.attributes.get("First Name") + " " + owner.attributes.get("Last Name");
        java.util.Map<java.lang.String, JSONHit.HitAttribute> hit = new java.util.LinkedHashMap<>();
        add(hit, "ds6w:where/ds6w:context/ds6w:project", o.project, null);
        add(hit, "resourceid", o.physicalid, null);
        add(hit, "ds6w:label", o.attributes.getOrDefault("Title", o.name), null);
        add(hit, "ds6w:identifier", o.name, null);
        add(hit, "ds6w:what/ds6w:type", o.type, o.type);
        java.lang.String state = "VPLM_SMB_Definition.emxFramework.State." + o.current;
        java.lang.String stateName = com.matrixone.apps.domain.util.EnoviaResourceBundle.getProperty(null, "emxFrameworkStringResource", null, state);
        add(hit, "ds6w:what/ds6w:status", o.current, state.equals(stateName) ? o.current : stateName);
        add(hit, "ds6w:what/ds6w:policy", o.policy, null);
        add(hit, "ds6w:who/ds6w:responsible", o.owner, ownerName);
        hit.put("ds6w:when/ds6w:created", new JSONHit.HitAttribute("ds6w:when/ds6w:created", iso.format(o.originated), null, "date"));
        hit.put("ds6w:when/ds6w:modified", new JSONHit.HitAttribute("ds6w:when/ds6w:modified", iso.format(o.modified), null, "date"));
        add(hit, "ds6w:description", o.description, null);
        add(hit, "owner", o.owner, null);
        add(hit, "ds6wg:revision", o.revision, null);
        add(hit, "ds6w:organizationResponsible", o.organization, null);
        add(hit, "type_icon_url", com.lanvebex.SNResourceServices.SNResourceServices.getTypeIconProperty(null, o.type, com.lanvebex.SNResourceServices.SNResourceServices.SNIconSize.SMALL), null);
        java.util.Map<java.lang.String, byte[]> images = o.files.getOrDefault("mxMedium Image", java.util.Map.of());
        if (!images.isEmpty()) {
            add(hit, "preview_url", com.matrixone.fcs.mcs.FileURL.downloadURL("", o, "mxMedium Image", images.keySet().iterator().next()), null);
        }
        return hit;
    }

    private static void add(java.util.Map<java.lang.String, JSONHit.HitAttribute> hit, java.lang.String name, java.lang.String value, java.lang.String dispValue) {
        hit.put(name, new JSONHit.HitAttribute(name, value == null ? "" : value, dispValue, "string"));
    }

    private static java.lang.String value(java.util.Map<java.lang.String, JSONHit.HitAttribute> hit, java.lang.String shortName) {
        for (JSONHit.HitAttribute attribute : hit.values()) {
            if (attribute.getField().equals("ds6w:" + shortName) || attribute.getField().equals(shortName)) {
                return attribute.getValue();
            }
        }
        return "";
    }

    /** Every word of the text is in the label, the identifier or the description. */
    private static boolean containsText(java.util.Map<java.lang.String, JSONHit.HitAttribute> hit, java.lang.String text) {
        java.lang.String searched = (hit.get("ds6w:label").getValue() + " " + hit.get("ds6w:identifier").getValue() + " " + hit.get("ds6w:description").getValue()).toLowerCase(java.util.Locale.ROOT);
        for (java.lang.String word : text.toLowerCase(java.util.Locale.ROOT).split("\\s+")) {
            if (!word.isEmpty() && !searched.contains(word)) {
                return false;
            }
        }
        return true;
    }

    private static boolean refined(java.util.Map<java.lang.String, JSONHit.HitAttribute> hit, java.util.Map<java.lang.String, java.util.List<RefineTagger>> refines) {
        for (java.util.Map.Entry<java.lang.String, java.util.List<RefineTagger>> refine : refines.entrySet()) {
            boolean found = false;
            for (RefineTagger tagger : refine.getValue()) {
                found |= tagger.matches(refine.getKey(), key -> hit.containsKey(key) ? hit.get(key).getValue() : null);
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    /** The active persons whose label, e-mail address or login match the people query. */
    private static JSONAnswer people(SearchQueryParam p0) {
        java.util.regex.Matcher keyword = PEOPLE.matcher(p0._query);
        boolean filtered = keyword.find();
        java.util.List<Store.Obj> persons = Store.get().objects(o -> "Person".equals(o.type) && "Active".equals(o.current) && "TRUE".equals(o.properties.get("active"))
                && (!filtered || Where.glob(label(o), keyword.group(1), true)
                        || Where.glob(o.attributes.getOrDefault("Email Address", ""), keyword.group(2), true) || o.name.equalsIgnoreCase(keyword.group(3))));
        java.lang.String order = p0._orderField.substring(p0._orderField.lastIndexOf(':') + 1);
        java.util.Comparator<Store.Obj> comparator = java.util.Comparator.comparing(o -> ("identifier".equals(order) ? o.name : label(o)).toUpperCase(java.util.Locale.ROOT));
        persons.sort(p0._order == Order.desc ? comparator.reversed() : comparator);

        JSONAnswer answer = new JSONAnswer();
        answer.infos = new JSONAnswer.Infos();
        answer.infos.nhits = persons.size();
        answer.facets = new java.util.ArrayList<>();
        answer.results = new java.util.ArrayList<>();
        for (Store.Obj o : persons.subList(Math.min(p0._start, persons.size()), (int) Math.min((long) p0._start + p0._nresults, persons.size()))) {
            JSONHit hit = new JSONHit();
            hit.attributes.add(new JSONHit.HitAttribute("resourceid", o.physicalid, null, "string"));
            hit.attributes.add(new JSONHit.HitAttribute("ds6w:label", label(o), null, "string"));
            hit.attributes.add(new JSONHit.HitAttribute("ds6w:identifier", o.name, null, "string"));
            hit.attributes.add(new JSONHit.HitAttribute("email", o.attributes.getOrDefault("Email Address", ""), null, "string"));
            hit.attributes.add(new JSONHit.HitAttribute("firstname", o.attributes.getOrDefault("First Name", ""), null, "string"));
            hit.attributes.add(new JSONHit.HitAttribute("lastname", o.attributes.getOrDefault("Last Name", ""), null, "string"));
            for (Store.Obj sc : Store.get().contexts(o.name, false)) {
                hit.attributes.add(new JSONHit.HitAttribute("assigned_security_context", sc.name, null, "string"));
            }
            answer.results.add(hit);
        }
        return answer;
    }

    private static java.lang.String label(Store.Obj person) {
        return person.attributes.getOrDefault("First Name", "") + " " + person.attributes.getOrDefault("Last Name", "");
    }
}
