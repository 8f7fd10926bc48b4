/*
 * Pairs a contact name at tag 0 with a list of phone numbers at tag 1; UploadPhoneBookReq sends
 * lists of these, and addPhone appends to the list in place.
 */
package com.brilerix.sdk.protocol.setting;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

import java.util.ArrayList;
import java.util.List;

public class PhoneBook extends EntityBase{

    public String name;
    public List<String> phoneNumbers = new ArrayList<String>();

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void addPhone(String phone)
    {
        phoneNumbers.add(phone);
    }

    @Override
    public void writeTo(SafOutputStream oos) {
        oos.write(name, 0);
        oos.write(phoneNumbers, 1);
    }

    @Override
    public void readFrom(SafInputStream input) {
        name = input.read(name, 0,false);
        // Replaces the list reference with what readList returns for tag 1, so numbers added
        // before readFrom are no longer held by this object.
        phoneNumbers = input.readList(1, false);
    }
}
