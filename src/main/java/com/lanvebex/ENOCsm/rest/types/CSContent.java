package com.lanvebex.ENOCsm.rest.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CSContent complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="CSContent">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="title" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="desc" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="type" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="physicalid" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="urlthumb" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="typename" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CSContent", propOrder = {
    "title",
    "desc",
    "type",
    "physicalid",
    "urlthumb",
    "typename"
})
public class CSContent {

	@XmlElement(required = true)
	protected String title;
	@XmlElement(required = true)
	protected String desc;
	@XmlElement(required = true)
	protected String type;
	@XmlElement(required = true)
	protected String physicalid;
	@XmlElement(required = true)
	protected String urlthumb;
	@XmlElement(required = true)
	protected String typename;

	/**
	 * Gets the value of the title property.
	 * 
	 * @return
	 *         possible object is {@link String }
	 * 
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Sets the value of the title property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setTitle(String value) {
		this.title = value;
	}

	/**
	 * Gets the value of the desc property.
	 * 
	 * @return
	 *         possible object is {@link String }
	 * 
	 */
	public String getDesc() {
		return desc;
	}

	/**
	 * Sets the value of the desc property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDesc(String value) {
		this.desc = value;
	}

	/**
	 * Gets the value of the type property.
	 * 
	 * @return
	 *         possible object is {@link String }
	 * 
	 */
	public String getType() {
		return type;
	}

	/**
	 * Sets the value of the type property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setType(String value) {
		this.type = value;
	}

	/**
	 * Gets the value of the physicalid property.
	 * 
	 * @return
	 *         possible object is {@link String }
	 * 
	 */
	public String getPhysicalid() {
		return physicalid;
	}

	/**
	 * Sets the value of the physicalid property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setPhysicalid(String value) {
		this.physicalid = value;
	}

	/**
	 * Gets the value of the urlthumb property.
	 * 
	 * @return
	 *         possible object is {@link String }
	 * 
	 */
	public String getUrlthumb() {
		return urlthumb;
	}

	/**
	 * Sets the value of the urlthumb property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setUrlthumb(String value) {
		this.urlthumb = value;
	}

	/**
	 * Gets the value of the typename property.
	 * 
	 * @return
	 *         possible object is {@link String }
	 * 
	 */
	public String getTypename() {
		return typename;
	}

	/**
	 * Sets the value of the typename property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setTypename(String value) {
		this.typename = value;
	}

}
