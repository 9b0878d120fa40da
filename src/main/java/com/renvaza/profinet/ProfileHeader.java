/*
 * Header element with six fixed children. getElement writes them in this order.
 */
package com.renvaza.profinet;

class ProfileHeader extends StandardElement {

    ProfileHeader(GSDMLVersion configuration) {
        super(new ProfileIdentification(configuration),
                new ProfileRevision(configuration),
                new ProfileName(configuration),
                new ProfileSource(configuration),
                new ProfileClassID(configuration),
                new ISO15745Reference(configuration));
    }

}
