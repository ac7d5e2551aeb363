package com.lanvebex.ENOCsm.rest.types;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="success" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="csname" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="securityctx" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="results" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="cscontent" type="CSContent" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "success",
    "csname",
    "securityctx",
    "results",
    "cscontent"
})
@XmlRootElement(name = "CSContentList")
public class CSContentList {

	protected boolean success;
	protected int results;
	@XmlElement(required = true)
	protected String csname;
	@XmlElement(required = true)
	protected String securityctx;
	@XmlElement(required = true)
	protected List<CSContent> cscontent;

	/**
	 * Gets the value of the success property.
	 * 
	 */
	public boolean isSuccess() {
		return success;
	}

	/**
	 * Sets the value of the success property.
	 * 
	 */
	public void setSuccess(boolean value) {
		this.success = value;
	}

	/**
	 * Gets the value of the results property.
	 * 
	 */
	public int getResults() {
		return results;
	}

	/**
	 * Sets the value of the results property.
	 * 
	 */
	public void setResults(int value) {
		this.results = value;
	}

	/**
	 * Gets the value of the csname property.
	 * 
	 * @return
	 *         possible object is {@link String }
	 * 
	 */
	public String getCSName() {
		return csname;
	}

	/**
	 * Sets the value of the csname property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setCSName(String value) {
		this.csname = value;
	}

	/**
	 * Gets the value of the securityctx property.
	 * 
	 * @return
	 *         possible object is {@link String }
	 * 
	 */
	public String getSecurityCtx() {
		return securityctx;
	}

	/**
	 * Sets the value of the securityctx property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setSecurityCtx(String value) {
		this.securityctx = value;
	}

	/**
	 * Gets the value of the cscontent property.
	 * 
	 * <p>This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the cscontent property.
	 * 
	 * <p>For example, to add a new item, do as follows:
	 * <pre>
	 *    getCSContent().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>Objects of the following type(s) are allowed in the list
	 * {@link CSContent }
	 * 
	 * 
	 */
	public List<CSContent> getCSContent() {
		if (cscontent == null) {
			cscontent = new ArrayList<CSContent>();
		}
		return this.cscontent;
	}

}
