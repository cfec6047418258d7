/*
 * Renders DProperty key/value pairs in two forms, each with an array and a List overload. One form
 * is a command-line style string of space-led "-key:value" tokens. The other is an XML document
 * whose root <argument> element carries a name attribute and has one <properties> child per pair,
 * serialized in GB2312. GetKeys pulls the trimmed keys out in array order.
 */
package com.gs.db.util;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PropertyBuilder {

	/**
	 * Example: pairs (a,1) and (b,2) give " -a:1 -b:2", with a leading space. An empty array gives
	 * "", and a null array throws NullPointerException.
	 */
	public static String CommProperties(DProperty[] Pros) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < Pros.length; i++) {
			DProperty pro = Pros[i];
			sb.append(" ");
			sb.append("-").append(pro.getKey()).append(":").append(pro.getValue());
		}
		return sb.toString();
	}

	/**
	 * The List is raw, so each element is cast to DProperty; any other element type throws
	 * ClassCastException.
	 */
	public static String CommProperties(List Pros) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < Pros.size(); i++) {
			DProperty pro = (DProperty) Pros.get(i);
			sb.append(" ");
			sb.append("-").append(pro.getKey()).append(":").append(pro.getValue());
		}
		return sb.toString();
	}
	
	public static String xmlProperties(String name, DProperty[] Pros) throws ParserConfigurationException,
			TransformerException {
		DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		Document document = builder.newDocument();
		Element root = document.createElement("argument");
		root.setAttribute("name", name);
		// A null array still yields a document with only the named root element.
		if (Pros != null) {
			for (int i = 0; i < Pros.length; i++) {
				DProperty pro = Pros[i];
				Element client = document.createElement("properties");
				client.setAttribute("name", pro.getKey());
				client.setAttribute("value", pro.getValue());
				root.appendChild(client);
			}
		}
		document.appendChild(root);
		ByteArrayOutputStream out = new ByteArrayOutputStream(512);
		DOMSource source = new DOMSource(document);
		StreamResult result = new StreamResult(out);
		TransformerFactory tFactory = TransformerFactory.newInstance();
		Transformer transformer = tFactory.newTransformer();
		// Setting the encoding here makes the XML declaration name GB2312 and encodes the bytes
		// with it. The decode below must use the same charset, or non-ASCII values would be
		// garbled.
		Properties properties = transformer.getOutputProperties();
		properties.setProperty("encoding", "GB2312");
		transformer.setOutputProperties(properties);
		transformer.transform(source, result);
		return out.toString(Charset.forName("GB2312"));
	}

	/**
	 * Unlike the array overload, this one has no null check, so a null list throws
	 * NullPointerException.
	 */
	public static String xmlProperties(String name, List Pros) throws ParserConfigurationException,
			TransformerException {
		DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		Document document = builder.newDocument();
		Element root = document.createElement("argument");
		root.setAttribute("name", name);
		for (int i = 0; i < Pros.size(); i++) {
			DProperty pro = (DProperty) Pros.get(i);
			Element client = document.createElement("properties");
			client.setAttribute("name", pro.getKey());
			// String.valueOf turns any value type into text, and a null value becomes the
			// attribute value "null".
			client.setAttribute("value", String.valueOf(pro.getValue()));
			root.appendChild(client);
		}
		document.appendChild(root);
		ByteArrayOutputStream out = new ByteArrayOutputStream(512);
		DOMSource source = new DOMSource(document);
		StreamResult result = new StreamResult(out);
		TransformerFactory tFactory = TransformerFactory.newInstance();
		Transformer transformer = tFactory.newTransformer();
		Properties properties = transformer.getOutputProperties();
		properties.setProperty("encoding", "GB2312");
		transformer.setOutputProperties(properties);
		transformer.transform(source, result);
		return out.toString(Charset.forName("GB2312"));
	}

	/**
	 * The result has the same length and order as the input; a null key throws
	 * NullPointerException at trim.
	 */
	public static String[] GetKeys(DProperty[] Pros) {
		String[] keys = new String[Pros.length];
		for (int i = 0; i < Pros.length; i++) {
			DProperty pro = Pros[i];
			keys[i] = pro.getKey().trim();
		}
		return keys;
	}
}
