/*
 * Holds one server ticket and converts it to and from the JSON object form used by the account
 * store. equals and hashCode use only domain, name and value. A ticket whose path, lifetime or
 * domain id changed is still equal to the old one and lands in the same hash bucket.
 */
package com.dortefen.loginsdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One ticket (cookie) the passport server issued: name, value, the domain and path it belongs to,
 * and its lifetime in seconds.
 */
public class TicketBean implements IBaseCommonBeanAction, BaseType {
    private String name;
    private String value;
    private String domain;
    private String path;
    private int expire;
    private int domainId;

    public TicketBean() {
    }

    public TicketBean(String domain, String name, String value) {
        this.domain = domain;
        this.name = name;
        this.value = value;
    }

    /**
     * Two tickets are the same when domain, name and value agree.
     */
    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false without a null check.
        if (!(o instanceof TicketBean)) {
            return false;
        }
        TicketBean t = (TicketBean) o;
        return eq(domain, t.domain) && eq(name, t.name) && eq(value, t.value);
    }

    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal tickets get equal hashes. A
        // null field joins as the text "null", for example "null|a|b".
        return (domain + "|" + name + "|" + value).hashCode();
    }

    /**
     * Returns null only for a null object. Any other object, even an empty one, gives a ticket
     * whose name, value and domain are null.
     */
    public static TicketBean JsonToBean(JSONObject json) {
        if (json == null) {
            return null;
        }
        TicketBean bean = new TicketBean();
        bean.decode(json);
        return bean;
    }

    @Override
    public void decode(JSONObject json) {
        if (json == null) {
            return;
        }
        name = json.optString("name", null);
        value = json.optString("value", null);
        domain = json.optString("domain", null);
        // A missing path becomes "/". A missing expire or domainid becomes 0.
        path = json.optString("path", "/");
        expire = json.optInt("expire", 0);
        domainId = json.optInt("domainid", 0);
    }

    @Override
    public void encode(JSONObject json) {
        // A null name, value, domain or path drops that key, because org.json's put removes a key
        // whose value is null. decode then reads it back as null, or "/" for path.
        try {
            json.put("name", name);
            json.put("value", value);
            json.put("domain", domain);
            json.put("path", path);
            json.put("expire", expire);
            json.put("domainid", domainId);
        } catch (JSONException e) {
            // a key is never null here
        }
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        encode(json);
        return json;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getExpire() {
        return expire;
    }

    public void setExpire(int expire) {
        this.expire = expire;
    }

    public int getDomainId() {
        return domainId;
    }

    public void setDomainId(int domainId) {
        this.domainId = domainId;
    }
}
