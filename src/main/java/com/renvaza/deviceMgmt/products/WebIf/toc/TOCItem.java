package com.renvaza.deviceMgmt.products.WebIf.toc;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * One page of the page tree (the <code>.toc</code> file of a product):
 * <code>&lt;item target="..." offlineTarget="..." dialogName="..."&gt;</code>, the
 * children nested as <code>item</code> elements.
 */
@XmlRootElement(name = "item")
@XmlAccessorType(XmlAccessType.FIELD)
public class TOCItem {

	/** key of the online view (ViewResource.getView) */
	@XmlAttribute(required = true)
	private String target;

	/** key of the offline view, null if the page has none */
	@XmlAttribute
	private String offlineTarget;

	/** name of the dialog: tree label, icon and help page */
	@XmlAttribute
	private String dialogName;

	/**
	 * Child items in document order; the list is empty for a leaf.
	 */
	@XmlElement(name = "item")
	private List<TOCItem> childList = new ArrayList<TOCItem>();

	public String getTarget() {
		return target;
	}

	public String getOfflineTarget() {
		return offlineTarget;
	}

	public String getDialogName() {
		return dialogName;
	}

	public List<TOCItem> getChildList() {
		return childList;
	}

	public boolean hasChilds() {
		return !childList.isEmpty();
	}

	public boolean hasOfflineTarget() {
		return offlineTarget != null;
	}

	/**
	 * @return true if any descendant has an offline target
	 */
	public boolean hasOfflineChilds() {
		for (TOCItem child : childList) {
			if (child.hasOfflineTarget() || child.hasOfflineChilds()) return true;
		}
		return false;
	}
}
