/*
 * Parses an XML string into a DOM document and offers element lookups on it; for an empty or
 * unparsable string the document stays null.
 */
package com.albenex.core;

import android.util.Log;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlHelper {
	private Document doc;
	public XmlHelper(String xml){
		if(xml.equals(""))
            return;		
		try{
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = f.newDocumentBuilder();
		    // getBytes uses the platform default charset.
		    doc = builder.parse(new ByteArrayInputStream(xml.getBytes())); 
		}catch(Exception e){
			Log.e("xmlHelper", e.getMessage());
		}
	}
	
	public Element getRoot(){
	try{
		// Returns null when no document was parsed, because the resulting exception is caught.
		return doc.getDocumentElement();	
	}catch(Exception e){
		Log.e("xmlHelper",e.getMessage());
	}
	 return null;
	}
	
	public NodeList getNodeList(Element e){
		// Direct children only, text nodes included; the overload below searches all descendants
		// by tag name.
		return e.getChildNodes();
	}
	
	public NodeList getNodeList(Element e,String Tname){
		return e.getElementsByTagName(Tname);
	}
	
	public Node getNodeByAttrib(Element e,String Tname,String key,String v){
		// Returns the first element named Tname, in document order, whose attribute key equals v,
		// or null if there is none.
		NodeList nlist=e.getElementsByTagName(Tname);	
		for(int i=0;i<nlist.getLength();i++){
			 NamedNodeMap nnm=nlist.item(i).getAttributes();
			 for(int j=0;j<nnm.getLength();j++){
				 if(nnm.item(j).getNodeName().equals(key)&& nnm.item(j).getNodeValue().equals(v))
				     return nlist.item(i);
			 }
		}		
		return null;
	}
	
}
