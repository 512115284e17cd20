/*
 * Builds a registry of shared business-object instances once, when the class is first used. It
 * reads bo.xml from the classpath, creates one instance per bo element from its class attribute,
 * and stores it under its id attribute. getBO then hands the same instance to every caller.
 */
package com.mirivia.mrhaosi.bo.context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class BOContext {
    private static Map<String, Object> context = new ConcurrentHashMap<String, Object>();

    static {
        try {
            SAXReader reader = new SAXReader();
            Document document = reader.read(BOContext.class
                    .getClassLoader().
                    getResourceAsStream("bo.xml"));
            
            List<Element> nodes = document.getRootElement().elements("bo");
            for (Element element : nodes) {
                // A repeated id aborts loading rather than replacing the first instance; this
                // exception is itself caught below and rewrapped.
                if (context.containsKey(element.attributeValue("id"))) {
                    throw new RuntimeException("init the bo.xml failed\uff0cthere are more than one BO named \""
                            + element.attributeValue("id") + "\"");
                }
                // Class.newInstance needs an accessible no-argument constructor; a missing class
                // or constructor ends up in the catch below.
                context.put(element.attributeValue("id"), Class.forName(
                        element.attributeValue("class")).newInstance());
            }
        } catch (Exception e) {
            // Any failure, including a bo element without an id (ConcurrentHashMap rejects null
            // keys), fails class initialization. The first use of BOContext then throws
            // ExceptionInInitializerError, and later uses throw NoClassDefFoundError.
            throw new RuntimeException("init the bo.xml failed,", e);
        }
    }
    
    public static Object getBO(String boName) {
        // Returns null for an unregistered name, and callers must cast the result to the expected
        // BO type.
        return context.get(boName);
    }
}
