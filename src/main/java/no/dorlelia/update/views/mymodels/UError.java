/*
 * Reads an error's Text and Value from XML attributes, not child elements.
 */
package no.dorlelia.update.views.mymodels;

import org.simpleframework.xml.Attribute;

public class UError {
	@Attribute(name = "Text", required = false)
	public String Text;
	@Attribute(name = "Value", required = false)
	public String Value;
}
