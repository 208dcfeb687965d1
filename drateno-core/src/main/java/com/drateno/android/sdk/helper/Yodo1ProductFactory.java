/*
 * Loads the product elements from an XML resource on the class path the first time getInstance is
 * called and keeps them in the single instance, from which getAllProduct hands them out.
 */
package com.drateno.android.sdk.helper;

import com.drateno.android.sdk.kit.YLog;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The game's products: the product elements of drateno_products.xml, which ships with the main
 * code at the root of the class path. Read once, on first use.
 */
public class Yodo1ProductFactory {
    public static final String PRODUCT_FILE = "drateno_products.xml";

    private static Yodo1ProductFactory instance;
    private final List<Element> products = new ArrayList<>();

    private Yodo1ProductFactory() {
        // When the resource is missing the stream is null and parse throws, so the catch logs it
        // and the list stays empty instead of the caller failing.
        try (InputStream in = Yodo1ProductFactory.class.getClassLoader().getResourceAsStream(PRODUCT_FILE)) {
            NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                    .getElementsByTagName("product");
            for (int i = 0; i < nodes.getLength(); i++) {
                products.add((Element) nodes.item(i));
            }
        } catch (Exception e) {
            YLog.e("Yodo1ProductFactory", "product file unreadable: " + PRODUCT_FILE, e);
        }
    }

    /**
     * Synchronized so that two threads calling first at once still build only one instance.
     */
    public static synchronized Yodo1ProductFactory getInstance() {
        if (instance == null) {
            instance = new Yodo1ProductFactory();
        }
        return instance;
    }

    /**
     * Returns the instance's own list, so a change made by one caller is seen by every later
     * caller.
     */
    public List<Element> getAllProduct() {
        return products;
    }
}
