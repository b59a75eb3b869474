package com.lanbelor.hl7v3.ws.common;

import jakarta.xml.bind.annotation.XmlAttribute;

/**
 * Stand-in for the host's HL7v3 instance identifier: id@root and id@extension.
 */
public class II {

	@XmlAttribute
	private String root;
	@XmlAttribute
	private String extension;

	public II() {
	}

	public II(String root, String extension) {
		this.root = root;
		this.extension = extension;
	}

	public String getRoot() {
		return root;
	}

	public String getExtension() {
		return extension;
	}
}
