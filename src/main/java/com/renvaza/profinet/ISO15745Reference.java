/*
 * Builds the ISO15745Reference element with Part, Edition and ProfileTechnology children, in that
 * order, all from the same version.
 */
package com.renvaza.profinet;

/**
<ISO15745Reference>
  <ISO15745Part>4</ISO15745Part>
  <ISO15745Edition>1</ISO15745Edition>
  <ProfileTechnology>GSDML</ProfileTechnology>
</ISO15745Reference>
*/

class ISO15745Reference extends StandardElement {
	ISO15745Reference(GSDMLVersion configuration) {
		super(new StandardElement[] { new ISO15745Part(configuration), new ISO15745Edition(configuration), new ProfileTechnology(configuration) });
	}
}
